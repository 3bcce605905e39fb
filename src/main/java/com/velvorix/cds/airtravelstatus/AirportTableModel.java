/*
 * Presents an AirportResponse's airports as a read-only Swing table that only has columns for
 * fields at least one airport fills in. The constructor stores the response and runs init, which
 * scans every airport to set the has-flags, then adds headers and one string row per airport in
 * one fixed column order. getValueAtRow maps a selected view row back to its airport.
 */
package com.velvorix.cds.airtravelstatus;

import com.velvorix.RDF_Viewer.util.ResultTableModel;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class AirportTableModel extends DefaultTableModel implements ResultTableModel{
	private static final long serialVersionUID = 541626736598375205L;
	AirportResponse resp;
	public AirportTableModel(AirportResponse resp){
		this.resp = resp;
		init();
	}

	private final void init(){
		// Each flag stays true once any airport supplies that field; e.g. one airport with an IATA
		// code among ten without still yields an IATA column.
		for(AirportResponse.Airport air : resp.airports){
			if(!hasName){
				hasName = air.name!=null;
			}
			
			if(!hasAddrs){
				hasAddrs = air.address!=null && air.address.size()!=0;
			}
			
			if(!hasICAO){
				hasICAO = air.icao!=null;
			}
			
			if(!hasIATA){
				hasIATA = air.iata!=null;
			}
			
			if(!hasFAA){
				hasFAA = air.faa!=null;
			}
			if(!hasBrand){
				hasBrand = air.supplierBrand!=null;
			}
		}
		
		// Headers are added in the same order the row loop fills cells, so cells line up with
		// columns; columnCount is tracked because getColumnCount returns it.
		if(hasName){
			columnCount++;
			columnIdentifiers.add("Name");
		}
		
		if(hasAddrs){
			columnCount++;
			columnIdentifiers.add("Address");
		}
		
		if(hasICAO){
			columnCount++;
			columnIdentifiers.add("ICAO");
		}
		
		if(hasIATA){
			columnCount++;
			columnIdentifiers.add("IATA");
		}
		
		if(hasFAA){
			columnCount++;
			columnIdentifiers.add("FAA");
		}
		
		if(hasBrand){
			columnCount++;
			columnIdentifiers.add("Supplier");
		}
		
		// Rows follow resp.airports order, which getValueAtRow relies on after converting the
		// index.
		dataVector = new Vector<>(resp.airports.size());
 
		for(AirportResponse.Airport air : resp.airports){
			Vector<String> row = new Vector<String>(); 
			if(hasName){
				row.add(air.name);
			}
			if(hasAddrs){
				// Only the first address is shown; an airport without one gets a null cell.
				row.add(air.address.isEmpty() ? null : air.address.get(0).toString());
			}
			if(hasICAO){
				row.add(air.icao);
			}
			if(hasIATA){
				row.add(air.iata);
			}
			if(hasFAA){
				row.add(air.faa);
			}
			if(hasBrand){
				row.add(air.supplierBrand);
			}
			dataVector.add(row);
		}
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public int getColumnCount() {
		return columnCount;
	}
	
	/**
	 * Returns null for -1 (no selection) or a row past the list, else indexes airports through the
	 * table's sorter mapping.
	 */
	public AirportResponse.Airport getValueAtRow(int row, JTable tab){ 
		if(row==-1) return null;
		if(resp.airports.size() == 0) return null;
		if(resp.airports.size() <= row) return null;
		int actualRow = tab.convertRowIndexToModel(row);
		return resp.airports.get(actualRow);
	}
	
	private int columnCount = 0;
	
	boolean hasName = false;
	boolean hasAddrs = false;
	boolean hasIATA = false;
	boolean hasICAO = false;
	boolean hasFAA = false;
	boolean hasBrand = false;
}
