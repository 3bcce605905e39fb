/*
 * Turns an XML flight status document, read as an Axiom tree, into a list of Flight objects that
 * can render themselves as text. The constructor parses at once: parse(OMDocument) walks the
 * top-level children and creates a Flight for each Flight element, whether it stands alone or sits
 * inside a Flights wrapper. parse(OMElement, Flight) then fills that Flight's fields and recurses
 * into container elements. Airport elements carry an XLink href, which gets the caller's
 * activation key appended and is cached per url, so flights naming the same airport share one
 * AirportResponse. Times are reformatted without seconds, and both inner classes build their text
 * from element values.
 */
package com.velvorix.cds.airtravelstatus;

import com.velvorix.RDF_Viewer.util.ResultTextitem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.log4j.Logger;

public class FlightResponse {
	
	/**
	 * airTravel has to be set before parse runs, because the airport branches read the activation
	 * key and logger from it.
	 */
	public FlightResponse(OMDocument doc, AirTravel caller)
	{
		airTravel = caller;
		this.parse(doc);		
	}
	/**
	 * Dispatches on the first letter of each child element's local name and then confirms the full
	 * name case-insensitively. Each Flight is added to flights before it is filled, so the list
	 * keeps document order even when a field fails to parse.
	 */
	public final void parse( OMDocument doc )
	{
		OMNode nde = null;
		OMElement elm;
		Flight flight = null;
		Iterator<OMNode> iter = doc.getOMDocumentElement().getChildren();
		for( ; iter.hasNext();  )
		{
			nde = iter.next();
			if ( nde == null)
			{
				continue;
			}
			switch ( nde.getType())
			{
			default :
				{
					Logger.getLogger(getClass()).error("Unknown Node Type="+nde.getType() + " at  node "+nde.toString());
				}
				break;
				// Whitespace and text between elements arrive here.
				case OMNode.PI_NODE:
				case OMNode.TEXT_NODE:
				case OMNode.COMMENT_NODE:
				case OMNode.SPACE_NODE:
				case OMNode.ENTITY_REFERENCE_NODE:
				case OMNode.DTD_NODE:
				case OMNode.CDATA_SECTION_NODE:
					break;
			case OMNode.ELEMENT_NODE:
				elm = (OMElement)nde;
				switch( elm.getLocalName().charAt( 0 ) )
				{
				default:
						new Exception( "Unknown Element:"+ elm.getLocalName()).printStackTrace();
						break;
				case 'M':
				case 'm':
					if ( elm.getLocalName().equalsIgnoreCase("MoreResultsAvailable") )
					{
						break;
					}
					new Exception( "Unknown Element: name="+ elm.getLocalName()+ " getText="+elm.getText() ).printStackTrace();
					break;
				case 'F':
				case 'f':
					if ( elm.getLocalName().equalsIgnoreCase("Flights") )
					{
						// the wrapper holds the Flight elements, each read as below
						for ( Iterator<OMElement> wrapped = elm.getChildrenWithLocalName("Flight"); wrapped.hasNext(); )
						{
							flight = new Flight();
							flights.add( flight);
							// The same Flight instance is returned, so reassigning flight changes
							// nothing already stored in the list.
							flight = parse( wrapped.next(), flight);
						}
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("Flight") )
					{
						flight = new Flight();
						flights.add( flight);
						flight = parse( elm, flight);
						break;
					}
					new Exception( "Unknown Element: name="+ elm.getLocalName()+ " getText="+elm.getText() ).printStackTrace();								
					break;
					
				case 'N':
				case 'n':
					if ( elm.getLocalName().equalsIgnoreCase("NumberOfResults") )
					{
						//consume
						break;
					}
				}
				break;
			
			}
		}
	}
	
	/**
	 * Writes every recognised child into the given flight and returns that same object.
	 * Codeshares, Status and Flighttimes are only containers, so their children are read by
	 * calling this method again on the same Flight. A leaf element met twice overwrites the
	 * earlier value.
	 */
	public  Flight parse( OMElement parent, Flight flight)
	{
		OMNode nde = null;
		OMElement elm;
		Iterator<OMNode> iter = parent.getChildren();
		for( ; iter.hasNext();  )
		{
			nde = iter.next();
			if ( nde == null)
			{
				continue;
			}
			switch ( nde.getType())
			{
			default : 
				continue;
			case OMNode.ELEMENT_NODE:
				elm = (OMElement)nde;
				switch( elm.getLocalName().charAt( 0 ) )
				{
				default:
						new Exception( "Unknown Element: name="+ elm.getLocalName()+ " getText="+elm.getText() ).printStackTrace();
						break;
				case 'I':
				case 'i':
					if ( elm.getLocalName().equalsIgnoreCase("IATA") )
					{
						flight.iata = elm.getText();
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("ICAO") )
					{
						flight.icao = elm.getText();
						break;
					}
					new Exception( "Unknown Element: name="+ elm.getLocalName()+ " getText="+elm.getText() ).printStackTrace();								
					break;
					
				case 'C':
				case 'c':
					if ( elm.getLocalName().equalsIgnoreCase("Codeshare") )
					{
						Codeshare cdeshare = new Codeshare();
						flight.codeshares.add(cdeshare);
						// The Codeshare is added to the list before its fields are read, and parse
						// returns the same instance.
						cdeshare = cdeshare.parse( elm, cdeshare);
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("Codeshares") )
					{
						flight = parse( elm, flight);
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("CarrierName") )
					{
						flight.carrierName = elm.getText();
						break;
					}
					new Exception( "Unknown Element: name="+ elm.getLocalName() + " getText="+elm.getText() ).printStackTrace();
					break;
					
				case 'S':
				case 's':
					if ( elm.getLocalName().equalsIgnoreCase("ScheduledDepartureTime") )
					{
						flight.scheduledDepartureTime = formatDate(elm.getText() );
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("ScheduledArrivalTime") )
					{
						flight.scheduledArrivalTime = formatDate(elm.getText( ));
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("StatusCode") )
					{
						flight.statusCode = elm.getText();
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("Status"))
					{
						flight = parse( elm, flight);
						break;
					}
					new Exception( "Unknown Element: name="+ elm.getLocalName() + " getText="+elm.getText() ).printStackTrace();
					break;
					
				case 'D':
				case 'd':
					if ( elm.getLocalName().equalsIgnoreCase("DepartureDate") )
					{
						flight.departureDate = formatDate(elm.getText());
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("DepartureAirport") )
					{
						// The href attribute in the XLink namespace names the airport resource;
						// without it no airport is linked for this flight.
						String url = elm.getAttributeValue( new QName( "http://www.w3.org/1999/xlink", "href", "xlink" ) );
						if ( url == null )
						{
							if ( airTravel != null )
							{
								airTravel.getLogger().error( "cannot resolve XLink for "+elm.toString());
							}
							break;
						}
						// Appends the key as a further query parameter. A url that already has a
						// '?' gets "&ActivationKey=" plus the key, and one without gets
						// "?ActivationKey=" plus the key.
						if ( url.indexOf( '?')!= -1 )
						{
							url += "&";
						}
						else
						{
							url +="?";
						}
						url += "ActivationKey="+airTravel.getActivationKey();
						AirportResponse hashedAirport = null;
						String code = getIATAFromUrl(url);
						if ( code != null )
						{
							flight.departureAirportIATA = code;//code is IATA or ICAO 
						}
						// The cache key is the full url including the activation key, so two
						// flights naming the same airport href share one AirportResponse within
						// this response.
						hashedAirport = codeAirportHT.get(url);
						if ( hashedAirport != null )
						{
							flight.departureAirport = hashedAirport;
						}else
						{
							// A new AirportResponse is attached to the flight and cached straight
							// away, and the resolver started here is given that same object. Later
							// flights with this url reuse it without starting another resolver.
							hashedAirport = new AirportResponse(airTravel);
							flight.departureAirport = hashedAirport;
							(new XLinkResolver( url, flight.departureAirport )).start();							
							codeAirportHT.put(url, hashedAirport);							
						}
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("DepartureGate") )
					{
						flight.departureGate = elm.getText();
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("DepartureTerminal") )
					{
						flight.departureTerminal = elm.getText();
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("Delay"))
					{
						flight.delay = elm.getText();
						break;
					}
					new Exception( "Unknown Element: name="+ elm.getLocalName() + " getText="+elm.getText() ).printStackTrace();
					break;
				case 'E':		
				case 'e':
					if ( elm.getLocalName().equalsIgnoreCase("Equipment") )
					{
						flight.equipment = elm.getText();
						break;
					}
					new Exception( "Unknown Element: name="+ elm.getLocalName() + " getText="+elm.getText() ).printStackTrace();
					break;
				case 'A':
				case 'a':
					if ( elm.getLocalName().equalsIgnoreCase("ActualDepartureTime"))
					{
						flight.actualDepartureTime = formatDate(elm.getText());						
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("ArrivalDate"))
					{
						flight.arrivalDate = formatDate(elm.getText());
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("ActualArrivalTime"))
					{
						flight.actualArrivalTime = formatDate(elm.getText());
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("ArrivalAirport"))
					{
						
						String url = elm.getAttributeValue( new QName( "http://www.w3.org/1999/xlink", "href", "xlink" ) );
						if ( url == null )
						{
							if ( airTravel != null )
							{
								airTravel.getLogger().error( "cannot resolve XLink for "+elm.toString());
							}
							break;
						}
						if ( url.indexOf( '?')!= -1 )
						{
							url += "&";
						}
						else
						{
							url +="?";
						}
						url += "ActivationKey="+airTravel.getActivationKey();
						AirportResponse hashedAirport = null;
						String code = getIATAFromUrl(url);
						if ( code != null )
						{
							flight.arrivalAirportIATA = code;//code is IATA or ICAO
						}
						hashedAirport = codeAirportHT.get(url);
						if ( hashedAirport != null )
						{
							flight.arrivalAirport = hashedAirport;
						}else
						{
							hashedAirport = new AirportResponse(airTravel);
							flight.arrivalAirport = hashedAirport;
							(new XLinkResolver( url, flight.arrivalAirport)).start();
							codeAirportHT.put(url, hashedAirport);							
						}
						
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("ArrivalGate") )
					{
						flight.arrivalGate = elm.getText();
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("ArrivalTerminal") )
					{
						flight.arrivalTerminal = elm.getText();
						break;
					}
					Logger.getLogger(getClass()).error("Unknown Element: name="+ elm.getLocalName() + " getText="+elm.getText(), new Exception() );
					break;
				case 'B':
				case 'b':
					if ( elm.getLocalName().equalsIgnoreCase("BaggageClaim") )
					{
						flight.baggageClaim = elm.getText();
						break;
					}
					new Exception( "Unknown Element: name="+ elm.getLocalName() + " getText="+elm.getText() ).printStackTrace();
					break;
				case 'L':
				case 'l':
					if ( elm.getLocalName().equalsIgnoreCase("LastUpdateTimestamp") )
					{
						flight.lastUpdateTimestamp = formatDate(elm.getText());
						break;
					}
					new Exception( "Unknown Element: name="+ elm.getLocalName() + " getText="+elm.getText() ).printStackTrace();
					break;
				case 'f':
				case 'F':
					if ( elm.getLocalName().equalsIgnoreCase("Flightnumber") )
					{
						try
						{
							// If the text is not an integer, flightNumber keeps its previous
							// value, which is 0 for a new Flight, and the text output then shows 0
							// after the carrier code.
							flight.flightNumber = Integer.parseInt(elm.getText());
						}
						catch(NumberFormatException nfe)
						{
							Logger.getLogger(getClass()).error("Cannot parse flight number from repsonse \""+elm.getText()+"\"", nfe);
						}
						break;
					}
					if ( elm.getLocalName().equalsIgnoreCase("Flighttimes"))
					{
						flight = parse( elm, flight);
						break;
					}
					new Exception( "Unknown Element: name="+ elm.getLocalName() + " getText="+elm.getText() ).printStackTrace();
					break;
				}
				break;			
			}
		}
		return flight;
	}
	
	/**
	 * Returns the characters after the first "IATA-" (three of them) or, if that is absent, after
	 * "ICAO-" (four of them). For example "...IATA-XYZ?..." gives "XYZ". If the url ends too soon,
	 * substring throws, the error is logged and null is returned, so the flight's code field is
	 * left unset.
	 */
	private final String getIATAFromUrl(String url)
	{
		String res=null;
		try
		{
			// the code follows the "IATA-" / "ICAO-" prefix
			int indx = url.indexOf("IATA-");
			if ( indx != -1 )
			{
				res = url.substring(indx+5, indx+8);
			}
			else if((indx =  url.indexOf("ICAO-")) != -1 )
			{
				res = url.substring(indx+5, indx+9);				
			}
		}catch (Exception t)
		{
			Logger.getLogger(getClass()).error("Cannot parse the Airport IATA from the URL:\""+url+"\"");
		}
		return  res;
	}
	
	/**
	 * Parses with the seconds pattern and prints without seconds, so "...T14:35:20" becomes
	 * "...T14:35". Parsing starts at the beginning of the text, and anything after the seconds is
	 * ignored. Text that does not parse is logged and returned unchanged.
	 */
	private final String formatDate( String dateIn )
	{
		try
		{
			return formatter.format(formatterSeconds.parse(dateIn));
		} catch (ParseException e)
		{
			Logger.getLogger(getClass()).error("Cannot format date: "+dateIn, e);
		}
		return dateIn;
	}
	
	/**
	 * Holds one flight's values as the element text was read. Date and time fields hold formatDate
	 * output. The two airport references point at cached AirportResponse objects that may be
	 * shared with other flights.
	 */
	class Flight implements ResultTextitem
	{
		String iata;
		String icao;
		int flightNumber;
		String carrierName;
		String departureGate;
		String departureTerminal;
		String arrivalGate;
		String arrivalTerminal;
		String delay;
		String baggageClaim;
		String equipment;
		String statusCode;
		
		String departureDate;
		String actualDepartureTime;
		String scheduledDepartureTime;
		String arrivalDate;
		String actualArrivalTime;
		String scheduledArrivalTime;
		String lastUpdateTimestamp;
		/**
		 * Builds a tab-indented block. The first line is the carrier and flight code, then come
		 * aircraft, status, times, airports with terminal and gate, delay, baggage claim and one
		 * line per codeshare. Optional parts appear only when set.
		 */
		public String getContentAsText(String lineFeed)
		{
			// SBUF is static and shared by every Flight, so it is cleared first. toString returns
			// a separate String, so later calls do not alter text already returned.
			SBUF.setLength(0);
			SBUF.append(carrierName);
			if ( iata == null )
			{
				SBUF.append('\t');
				// The code is the IATA code if present, else the ICAO code, else empty, followed
				// directly by the int flight number.
				SBUF.append(icao==null?"":icao).append(flightNumber);
			}
			else
			{
				SBUF.append('\t');
				SBUF.append(iata).append(flightNumber);
			}
			
			if ( equipment != null )
			{
				SBUF.append(lineFeed).append('\t');
				SBUF.append("Aircraft:\t").append(equipment);
			}
			SBUF.append(lineFeed).append('\t');
			SBUF.append("Status:\t").append(statusCode);
			SBUF.append(lineFeed).append('\t');
			// When no actual departure time was read, the departure date is shown in its place.
			SBUF.append("Actual Departure\t").append(actualDepartureTime != null ? actualDepartureTime : departureDate);
			SBUF.append(lineFeed).append('\t');
			SBUF.append("Scheduled Departure\t").append(scheduledDepartureTime);
			if ( departureAirport != null )
			{
				// A header line is written for every airport the departure AirportResponse holds,
				// not just once.
				for ( AirportResponse.Airport airport : departureAirport.airports )
				{
					SBUF.append(lineFeed).append("\tDeparture Airport:").append(lineFeed);
					SBUF.append(airport.getContentAsText(lineFeed));
				}
			}
			if (departureTerminal != null)
			{
				SBUF.append(lineFeed).append('\t').append('\t');
				SBUF.append("Terminal ").append(departureTerminal);
				if ( departureGate != null )
				{
					SBUF.append(" Gate ").append(departureGate);
				}
			}
			SBUF.append(lineFeed).append('\t');
			SBUF.append("Actual Arrival Date\t");
			if ( actualArrivalTime != null )
			{
				SBUF.append(actualArrivalTime);
			}
			else
			{
				SBUF.append(arrivalDate);
			}
			SBUF.append(lineFeed).append('\t');
			SBUF.append("Scheduled Arrival\t").append(scheduledArrivalTime);
			if ( delay != null )
			{
				// Only a positive integer delay is shown. "15" prints, "0" does not, and
				// non-numeric text is logged and hidden because delayNum stays -1.
				int delayNum = -1;
				try
				{
					delayNum = Integer.parseInt(delay);
				}
				catch ( NumberFormatException t ){
					Logger.getLogger(FlightResponse.Flight.this.getClass()).error("Cannot parse delay: "+delay, t);
				}
				if ( delayNum > 0 )
				{
					SBUF.append(lineFeed).append('\t');
					SBUF.append("Delay\t").append(delay);
				}
			}
			if ( arrivalAirport != null )
			{
				for ( AirportResponse.Airport airport : arrivalAirport.airports )
				{
					SBUF.append(lineFeed).append("\tArrival Airport:").append(lineFeed);
					SBUF.append(airport.getContentAsText(lineFeed));
				}
			}
			if (arrivalTerminal != null)
			{
				SBUF.append(lineFeed).append('\t').append('\t');
				SBUF.append("Terminal ").append(arrivalTerminal);
				if ( arrivalGate != null )
				{
					SBUF.append(" Gate ").append(arrivalGate);
				}
			}
			if (baggageClaim != null)
			{
				SBUF.append(lineFeed).append('\t').append('\t');
				SBUF.append("Baggage Claim:\t").append(baggageClaim);
			}
			// Each codeshare gets its own line, in the order the Codeshare elements appeared.
			for ( Codeshare cdshre : codeshares )
			{
				SBUF.append(lineFeed).append("\tCodeshare\t").append(cdshre.getContentAsText(lineFeed));
			}
			SBUF.append(lineFeed);
			return SBUF.toString();
		}	
		public boolean hasGeometry() {		
			return false;
		}
		ArrayList<Codeshare> codeshares = new ArrayList<Codeshare>();
		AirportResponse arrivalAirport;
		AirportResponse departureAirport;
		String arrivalAirportIATA;
		String departureAirportIATA;
	}
	/**
	 * An alternate marketing code for a flight. Unlike Flight, it keeps the flight number as raw
	 * text.
	 */
	class Codeshare implements ResultTextitem
	{
		String iata;
		String icao;
		String flightNumber;
		String carrierName;
		/**
		 * Fills the given codeshare and returns it.
		 */
		public Codeshare parse(OMElement parent, final Codeshare codeshare)
		{
			OMNode nde = null;
			OMElement elm;
			Iterator<OMNode> iter = parent.getChildren();
			for( ; iter.hasNext();  )
			{
				nde = iter.next();
				if ( nde == null)
				{
					continue;
				}
				switch ( nde.getType())
				{
				default : 
					continue;
				case OMNode.ELEMENT_NODE:
					elm = (OMElement)nde;
					switch( elm.getLocalName().charAt( 0 ) )
					{
					// Unknown first letters are skipped silently here, whereas the Flight parser
					// prints a stack trace for them.
					default:
							break;
					case 'I':
					case 'i':
						if ( elm.getLocalName().equalsIgnoreCase("IATA") )
						{
							codeshare.iata = elm.getText();
							break;
						}
						if ( elm.getLocalName().equalsIgnoreCase("ICAO") )
						{
							codeshare.icao = elm.getText();
							break;
						}
						new Exception( "Unknown Element: name="+ elm.getLocalName()+ " getText="+elm.getText() ).printStackTrace();								
						break;
					case 'f':
					case 'F':
						if ( elm.getLocalName().equalsIgnoreCase("Flightnumber") )
						{
							codeshare.flightNumber = elm.getText();
							break;
						}
						new Exception( "Unknown Element: name="+ elm.getLocalName() + " getText="+elm.getText() ).printStackTrace();
						break;
					case 'C':
					case 'c':
						if ( elm.getLocalName().equalsIgnoreCase("CarrierName") )
						{
							codeshare.carrierName = elm.getText();
							break;
						}
						new Exception( "Unknown Element: name="+ elm.getLocalName() + " getText="+elm.getText() ).printStackTrace();
						break;
					}
					break;			
				}
				
			}
			return codeshare;
		}
		
		/**
		 * Concatenates the carrier, a tab with the IATA code (or else the ICAO code), and the
		 * flight number text.
		 */
		public String getContentAsText(String lineFeed)
		{
			String res = "";
			if ( carrierName != null )
			{
				res+= carrierName;
			}
			if ( iata != null ) 
			{
				res+="\t"+iata;
			}
			else if ( icao != null )
			{
				res+="\t"+icao;
			}				
			res+=flightNumber;					
			return res;
		}
		public boolean hasGeometry() {		
			return false;
		}		
	}	
	/**
	 * Input pattern with seconds. formatDate parses with it and prints with the pattern below,
	 * which drops the seconds.
	 */
	private SimpleDateFormat formatterSeconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
	private AirTravel airTravel; 
	/**
	 * Static, so one buffer serves all Flight instances of every FlightResponse.
	 */
	static final StringBuffer SBUF = new StringBuffer();
	/**
	 * Read directly by FlightTableModel, which turns each entry into one table row in this order.
	 */
	ArrayList<Flight> flights = new ArrayList<Flight>();	
	/**
	 * Maps a full airport url, including the activation key, to the AirportResponse created for
	 * it.
	 */
	private HashMap<String, AirportResponse> codeAirportHT = new HashMap<String, AirportResponse>();
}
