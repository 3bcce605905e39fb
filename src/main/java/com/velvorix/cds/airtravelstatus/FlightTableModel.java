/*
 * Swing table model built once from a parsed FlightResponse, with one read-only row per flight:
 * code, carrier, status, and departure and arrival as month-day-time. In the same pass it adds a
 * labelled line between the first located departure and arrival airports of each flight to the
 * caller's renderer. After the loop it asks the renderer to show the result. getValueAtRow maps a
 * view row back to its Flight through the table's row order.
 */
package com.velvorix.cds.airtravelstatus;

import com.velvorix.RDF_Viewer.util.ResultRenderer;
import com.velvorix.RDF_Viewer.util.ResultTableModel;
import com.velvorix.cds.LineLocation;
import com.velvorix.cds.LocationReference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class FlightTableModel extends DefaultTableModel implements
		ResultTableModel
{

	private static final long serialVersionUID = 6882903420184480973L;	
	
	public FlightTableModel(FlightResponse resp, AirTravel air)
	{
		this.air = air;
		this.resp = resp;
		init();
	}
	private final void init()
	{
		// These are DefaultTableModel's inherited protected fields, replaced directly rather than
		// filled through addRow.
		columnIdentifiers = new Vector<String>();
		columnIdentifiers.add("Flight");
		columnIdentifiers.add("Carrier");
		columnIdentifiers.add("Status");
		columnIdentifiers.add("Departure");
		columnIdentifiers.add("Arrival");
		
		dataVector = new Vector<Vector<String>>();
		ResultRenderer renderer = air.getRenderer();
		// Rows are appended in resp.flights order, so a model row index equals the index into
		// resp.flights.
		for ( FlightResponse.Flight flight : resp.flights )
		{
			Vector<String> row = new Vector<String>();
			if ( flight.iata == null)
			{
				row.add( (flight.icao==null?"":flight.icao) + flight.flightNumber);
			}
			else
			{
				row.add(flight.iata + flight.flightNumber);
			}
			
			row.add(flight.carrierName);
			row.add(flight.statusCode);
			try
			{
				// Drops the year from the FlightResponse output pattern. Text that does not match
				// is logged and shown unchanged, and a null date becomes an empty cell.
				if ( flight.departureDate != null )
				{
					row.add(formatter.format(inFormatter.parse(flight.departureDate)));
				}
				else
				{
					row.add(flight.departureDate);
				}
			}
			catch (ParseException e)
			{
				Logger.getLogger(this.getClass()).error("Cannot parse date from "+ flight.departureDate, e);
				row.add(flight.departureDate);
			}
			try
			{
				if ( flight.arrivalDate != null )
				{
					row.add(formatter.format(inFormatter.parse(flight.arrivalDate)));
				}
				else
				{
					row.add(flight.arrivalDate);
				}
			}
			catch (ParseException e)
			{
				Logger.getLogger(this.getClass()).error("Cannot parse date from "+ flight.arrivalDate, e);
				row.add(flight.arrivalDate);
			}
			dataVector.add( row );
			// The row is already added, so every skip below affects only the map line, never the
			// table.
			try 
			{
				if ( renderer == null )
				{
					continue;
				}
				AirportResponse.Airport start=null; 
				if ( flight.departureAirport != null && flight.departureAirport.airports.size()!=0 && flight.departureAirport.airports.get(0) != null ) 
				{
					start = flight.departureAirport.airports.get(0);
				}
				AirportResponse.Airport dest = null;
				if ( flight.arrivalAirport != null && flight.arrivalAirport.airports.size()!=0 && flight.arrivalAirport.airports.get(0) != null) 
				{
					dest = flight.arrivalAirport.airports.get(0);
				}
				if ( start == null || dest == null )
				{
					continue;
				}
				if ( start.locations.size()==0 || dest.locations.size()==0)
				{
					continue;
				}
				LocationReference loc = start.locations.get(0);
				if ( loc == null )
				{
					continue;
				}
				LocationReference locDest = dest.locations.get(0);			
				if ( locDest != null )
				{
					// Longitudes come first and latitudes second, each ordered departure then
					// arrival.
					LineLocation line = new LineLocation(
							new double[]{ loc.longitude, locDest.longitude}
							, new double[]{ loc.latitude, locDest.latitude} );
					// The label uses the ICAO code (empty if absent) plus the number, even when
					// the row itself shows the IATA code.
					line.setLabel( (flight.icao==null?"":flight.icao) + flight.flightNumber);
					renderer.add( line);
				}
				else
				{
					continue;
				}
			} catch ( Exception e ) 
			{
				Logger.getLogger(this.getClass()).error(e.getMessage(), e );
			}
			
		}
		// Called once after all flights are processed, and only if a renderer exists.
		if ( renderer != null )
		{
			renderer.showResult();
		}
	}
	@Override
	public int getColumnCount()
	{
		// Matches the five identifiers set in init.
		return 5;
	}
	
	@Override
	public boolean isCellEditable( int row, int column )
	{
		return false;
	}
	@Override
	public FlightResponse.Flight getValueAtRow(final int row, final JTable tab ) 
	{
		if ( row == -1 )
		{
			return null;
		}
		if ( resp.flights.size() == 0 || resp.flights.size() < row )
		{
			return null;
		}
		// Converts the view index to a model index, which equals the resp.flights index, before
		// looking up the Flight.
		int actualRow = tab.convertRowIndexToModel(row);
		return resp.flights.get(actualRow);
	}
	
	private SimpleDateFormat formatter = new SimpleDateFormat("MM-dd'T'HH:mm");
	private SimpleDateFormat inFormatter= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
	FlightResponse  resp;
	AirTravel air;
}
