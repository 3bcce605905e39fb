/*
 * Presents the airlines of an AirlineResponse as a read-only, three-column table of carrier name,
 * IATA code and ICAO code, built once in the constructor. getValueAtRow maps a selected view row
 * back to its Airline object for AirlineTableListener.
 */
package com.velvorix.cds.airtravelstatus;

import com.velvorix.RDF_Viewer.util.ResultTableModel;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class AirlineTableModel extends DefaultTableModel implements ResultTableModel {

	private static final long serialVersionUID = 6812328815079878608L;

	public AirlineTableModel(AirlineResponse resp) {
		this.resp = resp;
		init();
	}
	
	private void init() {
		columnIdentifiers = new Vector<String>();
		columnIdentifiers.add("carrierName");
		columnIdentifiers.add("IATA");
		columnIdentifiers.add("IACO");
		// Rows are added in the order of resp.airlines, so a model row index equals the list index
		// that getValueAtRow uses.
		dataVector = new Vector<Vector>();

		for(AirlineResponse.Airline air : resp.airlines) {
			Vector<String> row = new Vector<String>();
			row.add(air.carrierName);
			row.add(air.iata);
			row.add(air.icao);
			dataVector.add(row);
		}
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
    @Override public boolean isCellEditable(int row, int column) {
        //Note that the data/cell address is constant,
        //no matter where the cell appears onscreen.
        return false;
    }
    
	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnCount()
	 */
	@Override public int getColumnCount() {
		// Fixed at three to match the column identifiers set in init.
		return 3;
	}

	/**
	 * @see com.velvorix.RDF_Viewer.util.ResultTableModel#getValueAtRow(int, JTable)
	 */
	@Override public AirlineResponse.Airline getValueAtRow(int row, JTable tab) {
		if(row == -1) {return null;}
		if(this.resp.airlines.size() == 0 || this.resp.airlines.size() < row) {return null;}

		// Converts the view index to the model index, because sorting or filtering in the JTable
		// can reorder rows; the result indexes resp.airlines directly.
		int actualRow = tab.convertRowIndexToModel(row); 
		return this.resp.airlines.get(actualRow);
	}
	
	private AirlineResponse resp;
}
