/*
 * Reacts to a row selection in the airline table. It pushes the chosen airline's IATA code, ICAO
 * code and carrier name into the AirTravel combo boxes, then writes its formatted text to the log
 * and to the result area.
 */
package com.velvorix.cds.airtravelstatus;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class AirlineTableListener implements ListSelectionListener {

	public AirlineTableListener(AirlineTableModel mod, JTable tab, AirTravel air) {
		this.model = mod;
		this.tab=tab;
		this.airtravel = air;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while the selection is still changing, so each completed
		// selection is handled once.
		if (e.getValueIsAdjusting()) { return; }
		if(tab==null) {return;}
		AirlineResponse.Airline company = this.model.getValueAtRow(this.tab.getSelectedRow(),this.tab);
		if(company == null) {return;}
		
		airtravel.cbxAirlineIATA.addItem(company.iata);
		airtravel.pnlFlightForm.cbxAirlineIATA.addItem(company.iata);
		airtravel.pnlFlightForm.cbxAirlineICAO.addItem(company.icao);
		airtravel.pnlFlightForm.cbxAirlineName.addItem(company.carrierName);
		
		// SBUF is static and shared by every listener instance; clearing it first drops the text
		// left from the previous selection.
		SBUF.setLength(0);
		SBUF.append("Airline: ").append(company.getContentAsText("\n"));
		SBUF.append("--- End ------------\n");
		Logger.getLogger(this.getClass()).info(SBUF.toString());
		airtravel.writeToResultArea(SBUF.toString());
	}

	private static final StringBuffer SBUF = new StringBuffer();
	private AirlineTableModel model;
	private JTable tab;
	private AirTravel airtravel;
}
