/*
 * Turns a finished row selection in the flights table into form input. The flight of the selected
 * row is fetched through the model, written as text to the AirTravel result area between a
 * "Flight: " header and an end line, and its flight number, airline codes and carrier name are
 * copied into the AirTravel fields and its flight form panel.
 */
package com.velvorix.cds.airtravelstatus;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FlightsTableListener implements ListSelectionListener {

	public FlightsTableListener(final FlightTableModel mod, final JTable tab,
			final AirTravel air) {
		model = mod;
		this.tab = tab;
		this.airtravel = air;
	}

	public void valueChanged(final ListSelectionEvent e) {
		// Events fired while the selection is still moving are skipped, so each finished selection
		// is handled once.
		if (e.getValueIsAdjusting())
			return;
		if (tab == null)
			return;
		final FlightResponse.Flight flight = model.getValueAtRow(tab.getSelectedRow(), tab);
		if (flight == null)
			return;
		
		SBUF.setLength(0);  
		SBUF.append(FLIGHT).append(flight.getContentAsText("\n"));
		SBUF.append(END_STRING);
		airtravel.writeToResultArea(SBUF.toString());
		
		// Items are added, not replaced, so every handled selection adds more entries to these
		// lists.
		airtravel.cbxFlightNumber.addItem(String.valueOf(flight.flightNumber));
		airtravel.cbxAirlineIATA.addItem(flight.iata);
		airtravel.txtAirlineIATA.setText(flight.iata);
		airtravel.txtAirlineICAO.setText(flight.icao);
		airtravel.txtAirlineName.setText(flight.carrierName);
		
		airtravel.pnlFlightForm.cbxAirlineIATA.addItem(flight.iata);
		airtravel.pnlFlightForm.cbxAirlineICAO.addItem(flight.icao);
		airtravel.pnlFlightForm.cbxAirlineName.addItem(flight.carrierName);
		airtravel.pnlFlightForm.cbxFlightNumber.addItem(String.valueOf(flight.flightNumber));
		
	}

	private static final String END_STRING = "--- End ------------\n";
	/**
	 * This buffer is static and shared by every listener, so it is emptied before each use.
	 */
	private static final StringBuffer SBUF = new StringBuffer();
	private static final String FLIGHT = "Flight: ";

	FlightTableModel model;
	JTable tab;
	private AirTravel airtravel;
}
