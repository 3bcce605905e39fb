/*
 * Reads an airport status XML document, given as an Axiom object tree, into a list of Airport
 * records and renders them as indented text. The public parse walks the root's children. Each
 * "Airport" element gets a new record that the private parse fills, and an "Airports" wrapper is
 * descended into by that same private parse. Condition and Weather children carry no data inline:
 * their xlink href gets the caller's activation key appended, and an XLinkResolver is started with
 * that URL and an empty record, which implements CDSResponse so a fetched document can be fed to
 * its parse(OMDocument). Rendering reuses buffers: sBuf is shared by this response's airports, and
 * the static WBUF is shared by every Weather record.
 */
package com.velvorix.cds.airtravelstatus;

import com.velvorix.RDF_Viewer.util.ResultTextitem;
import com.velvorix.cds.Address;
import com.velvorix.cds.CDSResponse;
import com.velvorix.cds.LocationReference;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMComment;
import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;

/**
 * Contains {@link Airport} records, each of which can refer to {@link Condition} and {@link Weather} records.
 * A Condition can contain SecurityCheckPoint data, which is not fully read for the moment.
 */
public class AirportResponse implements CDSResponse{

	/**
	 * Matched case-insensitively by the top-level parse but exactly by the nested parse.
	 */
	public static final String ELEMENT_NAME="Airport";
	/**
	 * Source of the logger and the activation key used throughout parsing.
	 */
	AirTravel airTravel;


	/**
	 * Leaves the airport list empty until parse is called.
	 */
	public AirportResponse(AirTravel caller){
		this.airTravel=caller;
	}

	/**
	 * Parses immediately, so the airport list is filled when construction returns, apart from the
	 * xlinked Condition and Weather records.
	 */
	public AirportResponse(OMDocument doc,AirTravel caller){
		this.airTravel=caller;
		parse(doc);
	}

	/**
	 * One airport record whose text fields are null until the matching element is read.
	 */
	class Airport implements ResultTextitem{
		public String getContentAsText(String lineFeed) {
			// Clears the response-wide sBuf, so each call overwrites the previous rendering; the
			// returned String is independent of later calls.
			sBuf.setLength(0);
			sBuf.append(name);
			// IATA starts a new indented line, and ICAO and FAA follow on that same line separated
			// by tabs, e.g. "IATA:XXX", then a tab, then "ICAO:YYYY".
			if(iata!=null)
				sBuf.append(lineFeed).append('\t').append("IATA:").append(iata);
			if(icao!=null)
				sBuf.append('\t').append("ICAO:").append(icao);
			if(faa!=null)
				sBuf.append('\t').append("FAA:").append(faa);
			if(supplierBrand!=null)
				sBuf.append(lineFeed).append('\t').append("Supplier:").append(supplierBrand);

			// Each address goes on its own line through Address.toString.
			if(address.size()!=0)
				for (Address adr : address) 
					sBuf.append(lineFeed).append(adr.toString());
			// Each condition's text already begins with the line feed, so it is appended directly.
			if(conditions.size()!=0)
				for (Condition cond : conditions) 
					sBuf.append(cond.getContentAsText(lineFeed));
			// The size check is required because the do-while body runs once before its test, and
			// get(0) on an empty list would throw.
			if(weathers.size()!=0){
				// at most the first two weather records
				int i=0;
				// With three weathers, i takes the values 0 and 1 and the loop stops at 2. With
				// one weather, the body runs once and i<1 ends it.
				do {
					final Weather weath = weathers.get(i);
					sBuf.append(weath.getContentAsText(lineFeed));
					i++;	
				} while (i<2 && i<weathers.size());
			}
			// All location references are appended, with no cap unlike the weathers.
			for (LocationReference loc : locations) 
					sBuf.append(loc.getContentAsText(lineFeed));


			return sBuf.toString();
		}

		String iata;
		String icao;
		String faa;
		/**
		 * Stored from AirportCode but not included in the text output.
		 */
		String airportCode;
		String name;
		String supplierBrand;

		/**
		 * Each list starts at capacity one and grows as the parse adds entries.
		 */
		ArrayList<Address> address=new ArrayList<Address>(1);
		ArrayList<Condition> conditions=new ArrayList<Condition>(1);
		ArrayList<Weather> weathers=new ArrayList<Weather>(1);
		ArrayList<LocationReference> locations=new ArrayList<LocationReference>(1);
		@Override
		public String toString(){
			return getContentAsText("\n");
		}
		public boolean hasGeometry() {
			return false;
		}
	}

	/**
	 * Records in the order their Airport elements were met, including Airport elements nested
	 * inside an Airports wrapper.
	 */
	ArrayList<Airport> airports=new ArrayList<Airport>();

	@Override
	public void parse(OMDocument doc) {
		OMNode nde=null;
		// Holds the most recently created record. An "Airports" wrapper is passed the current
		// value, and the nested parse then creates its own record for each Airport child.
		Airport airport=null;
		Iterator<OMNode> iter=doc.getOMDocumentElement().getChildren();
		while(iter.hasNext()){
			nde=iter.next();
			if(nde==null)continue;
			switch (nde.getType()) {
			case OMNode.ELEMENT_NODE:
				OMElement elm=(OMElement)nde;
				// The first letter narrows the choice before full name comparisons. Elements whose
				// name starts with a letter other than A or a are skipped without logging.
				switch (elm.getLocalName().charAt(0)) {
				case 'A':
				case 'a':
					if(elm.getLocalName().equalsIgnoreCase(ELEMENT_NAME)){
						airport=new Airport();
						airports.add(airport);
						// The nested parse returns the last record it filled, which differs from
						// the one passed in only when an Airport element is nested inside this
						// one.
						airport=parse(elm,airport);
					} else 
				if(elm.getLocalName().equals("Airports")) {
					airTravel.getLogger().debug("Reading Airport Response.");
					parse(elm,airport);
				} else {
					// A fresh Exception is passed so the log carries a stack trace for the unknown
					// element.
					airTravel.getLogger().error(
							"Unknown element:\"" + elm.getLocalName()
							+ "\" Value:" + elm.getText() + " at line "
							+ elm.getLineNumber(), new Exception());

				}
					break;

				default:			
					break;
				}
				break;
			// Apart from elements, CDATA, comments and entity references are logged at info level,
			// while DTD, processing instructions, text and whitespace are skipped.
			case OMNode.CDATA_SECTION_NODE:
				airTravel.getLogger().info("CDATA_SECTION_NODE="+nde.toString());
				break;
			case OMNode.COMMENT_NODE:
				airTravel.getLogger().info(((OMComment)nde).getValue());
				break;
			case OMNode.DTD_NODE:
			case OMNode.PI_NODE:// bad sign
			case OMNode.TEXT_NODE:
			case OMNode.SPACE_NODE:
				break;
			case OMNode.ENTITY_REFERENCE_NODE:
				airTravel.getLogger().info("ENTITY_REFERENCE_NODE="+nde.toString());
				break;
			default:
				airTravel.getLogger().info("Unknown Node Type="+nde.getType()+" at  node "+nde.toString());
				break;
			}

		}

	}

	// elements: IATA, ICAO, ...
	// conditions and weather are resolved through xlinks
	private Airport parse(OMElement parent,Airport airport) {
		// Fills the given record from the children of parent. Each recognised child sets one
		// field, or adds an address, location, condition or weather entry; anything unrecognised
		// under a known first letter is logged as an error.
		OMNode nde=null;
		Iterator<OMNode> iter=parent.getChildren();
		while(iter.hasNext()){
			nde=iter.next();
			if(nde==null)continue;
			switch (nde.getType()) {
			case OMNode.ELEMENT_NODE:
				OMElement elm=(OMElement)nde;
				switch (elm.getLocalName().charAt(0)) {
				case 'A':
				case 'a':
					// Exact match here, so "airport" in lower case is logged as unknown at this
					// level although the top level accepts it.
					if(elm.getLocalName().equals(ELEMENT_NAME)){
						airTravel.getLogger().debug("Reading Airline Response.");
						airport=new Airport();
						airports.add(airport);
						airport=parse(elm,airport);
					} else if(elm.getLocalName().equals("Address")){
						// The Address reads its own fields from the element and reports problems
						// through the shared logger.
						final Address adr = new Address();
						adr.parse(elm, airTravel.getLogger());
						airport.address.add(adr);
					} else if (elm.getLocalName().equals("AirportCode"))
						airport.airportCode=elm.getText();
					else 
						airTravel.getLogger().error(
								"Unknown element:" + elm.getQName().toString()
								+ " Value:" + elm.getText() + " at line "
								+ elm.getLineNumber(), new Exception());

					break;
				case 'C':
				case 'c':

					// The condition is added before its link is followed, so it is listed at once
					// with all fields null and renders as an empty string until filled.
					if(elm.getLocalName().equalsIgnoreCase("Condition")){
						final Condition condition = new Condition();
						airport.conditions.add(condition);
						// The href attribute in the standard XLink namespace gives the address of
						// the condition document.
						String url = elm.getAttributeValue(new QName("http://www.w3.org/1999/xlink", "href", "xlink"));
						if (url.indexOf('?') != -1) 
							url+="&";
						else 
							url+="?";
						url+="ActivationKey="+airTravel.getActivationKey();						
						// The resolver is handed the URL and the empty record, and this loop
						// continues without waiting for it.
						new XLinkResolver(url, condition).start();
					} else 
						airTravel.getLogger().error(
								"Unknown element:" + elm.getQName().toString()
								+ " Value:" + elm.getText() + " at line "
								+ elm.getLineNumber(), new Exception());
					break;
				case 'F':
				case 'f':
					if(elm.getLocalName().equalsIgnoreCase("FAA"))
						airport.faa=elm.getText();
					else 
						airTravel.getLogger().error(
								"Unknown element:" + elm.getQName().toString()
								+ " Value:" + elm.getText() + " at line "
								+ elm.getLineNumber(), new Exception());
					break;

				case 'I':
				case 'i':
					if(elm.getLocalName().equalsIgnoreCase("IATA"))
						airport.iata=elm.getText();
					else if(elm.getLocalName().equalsIgnoreCase("ICAO"))
						airport.icao=elm.getText();
					else 
						airTravel.getLogger().error(
								"Unknown element:" + elm.getQName().toString()
								+ " Value:" + elm.getText() + " at line "
								+ elm.getLineNumber(), new Exception());

					break;
				case 'N':
				case 'n':
					// Name and IATA should be read before any LocationReference, because the
					// location label is built from them.
					if(elm.getLocalName().equalsIgnoreCase("Name"))
						airport.name=elm.getText();
					else if(elm.getLocalName().equalsIgnoreCase("ICAO"))
						airport.icao=elm.getText();
					else 
						airTravel.getLogger().error(
								"Unknown element:" + elm.getQName().toString()
								+ " Value:" + elm.getText() + " at line "
								+ elm.getLineNumber(), new Exception());

					break;

				case 'S':
				case 's':
					if(elm.getLocalName().equalsIgnoreCase("SupplierBrand"))
						airport.supplierBrand=elm.getText();
					else
						airTravel.getLogger().error(
								"Unknown element:" + elm.getQName().toString()
								+ " Value:" + elm.getText() + " at line "
								+ elm.getLineNumber(), new Exception());

					break;

				case 'L':
				case 'l':
					// The label combines the values read so far. For example, name "North" and
					// IATA "NTH" give "North [NTH]", while fields not yet read appear as "null".
					if(elm.getLocalName().equalsIgnoreCase("LocationReference")){
						final LocationReference loc = new LocationReference();
						loc.parse(elm, airTravel.getLogger());
						loc.setLabel(airport.name+" ["+airport.iata+"]");
						airport.locations.add(loc);
					}else 
						airTravel.getLogger().error(
								"Unknown element:" + elm.getQName().toString()
								+ " Value:" + elm.getText() + " at line "
								+ elm.getLineNumber(), new Exception());

					break;
				case 'W':
				case 'w':
					// Both element names produce a Weather record resolved through its xlink in
					// the same way as a condition.
					if(elm.getLocalName().equalsIgnoreCase("Weather") || 
							elm.getLocalName().equalsIgnoreCase("WeatherForecast")){
						final Weather weather = new Weather();
						// The back-reference lets forecasts found in the fetched document be added
						// to this same airport.
						weather.airport = airport;
						airport.weathers.add(weather);
						String url = elm.getAttributeValue(new QName(
								"http://www.w3.org/1999/xlink", "href", "xlink"));
						if (url.indexOf('?') != -1) {
							url += "&";
						} else {
							url += "?";
						}
						url += "ActivationKey=" + airTravel.getActivationKey();
						new XLinkResolver(url,weather ).start();
					} else
						airTravel.getLogger().error(
								"Unknown element:" + elm.getQName().toString()
								+ " Value:" + elm.getText() + " at line "
								+ elm.getLineNumber(), new Exception());

					break;
				default:
					break;
				}
				break;
			case OMNode.CDATA_SECTION_NODE:
				airTravel.getLogger().info("CDATA_SECTION_NODE="+nde.toString());
				break;
			case OMNode.COMMENT_NODE:
				airTravel.getLogger().info(((OMComment)nde).getValue());
				break;
			case OMNode.DTD_NODE:
			case OMNode.PI_NODE:// bad sign
			case OMNode.TEXT_NODE:
			case OMNode.SPACE_NODE:
				break;
			case OMNode.ENTITY_REFERENCE_NODE:
				airTravel.getLogger().info("ENTITY_REFERENCE_NODE="+nde.toString());
				break;
			default:
				airTravel.getLogger().error("Unknown Node:"+nde.getType());
				break;
			}

		}

		return airport;
	}



	/**
	 * Shared by every Airport of this response and cleared at the start of each rendering.
	 */
	final StringBuffer sBuf=new StringBuffer();


	/**
	 * Delay and wait-time values for one airport, filled from the document fetched through a
	 * Condition xlink.
	 */
	class Condition implements CDSResponse,ResultTextitem{


		@Override
		public void parse(OMDocument doc) {
			OMNode nde=null;
			// Each child element of the root is handed to parse(OMElement), which reads that
			// child's own children as fields.
			Iterator<OMNode> iter=doc.getOMDocumentElement().getChildren();
			while(iter.hasNext()){
				nde=iter.next();
				if(nde==null)continue;
				switch (nde.getType()) {
				case OMNode.ELEMENT_NODE:
					parse((OMElement)nde);
					break;
				default:
					break;
				}
			}
		}

		public void parse(OMElement parent) {
			OMNode nde=null;
			Iterator<OMNode> iter=parent.getChildren();
			while(iter.hasNext()){
				nde=iter.next();
				if(nde==null)continue;
				switch (nde.getType()) {
				case OMNode.ELEMENT_NODE:
					final OMElement elm=(OMElement)nde;
					// Unlike the airport parse, an unmatched first letter is logged as an error
					// here too.
					switch (elm.getLocalName().charAt(0)) {
					case 'A':
					case 'a':
						if(elm.getLocalName().equalsIgnoreCase("ArrivalDelay"))
							arrivalDelay=elm.getText();
						else if(elm.getLocalName().equalsIgnoreCase("AvgWaitTime"))
							avgWaitTime=elm.getText();
						else
							airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+" Value:"+elm.getText()+" at line "+elm.getLineNumber(),new Exception());

						break;
					case 'D':
					case 'd':
						// An element named "Date" is stored as the security wait time date.
						if(elm.getLocalName().equalsIgnoreCase("DepartureDelay"))
							departureDelay=elm.getText();
						else if(elm.getLocalName().equalsIgnoreCase("Date"))
							securityWaitTimeDate=elm.getText();
						else
							airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+" Value:"+elm.getText()+" at line "+elm.getLineNumber(),new Exception());

						break;
					case 'H':
					case 'h':
						// HourOfDay is accepted silently so it is not logged as unknown.
						if(elm.getLocalName().equalsIgnoreCase("HourOfDay"))
							; // hour of day is ignored
						else
							airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+" Value:"+elm.getText()+" at line "+elm.getLineNumber(),new Exception());
						break;

					case 'M':
					case 'm':
						if(elm.getLocalName().equalsIgnoreCase("MaxWaitTime"))
							maxWaitTime=elm.getText();
						else
							airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+" Value:"+elm.getText()+" at line "+elm.getLineNumber(),new Exception());
						break;
					case 'S':
					case 's':
						// The checkpoint's children are read into this same record, so with
						// several checkpoints each later value overwrites the earlier one, e.g.
						// the last MaxWaitTime read wins.
						if(elm.getLocalName().equalsIgnoreCase("SecurityCheckPoint"))
						parse(elm);						
						else
							airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+" Value:"+elm.getText()+" at line "+elm.getLineNumber(),new Exception());
						break;


					default:
						airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+" Value:"+elm.getText()+" at line "+elm.getLineNumber(),new Exception());
						break;
					}
					break;
				case OMNode.CDATA_SECTION_NODE:
					airTravel.getLogger().info("CDATA_SECTION_NODE="+nde.toString());
					break;
				default:
					break;
				}
			}		
		}

		@Override
		public String toString(){
			return getContentAsText("\n");
		}

		/**
		 * A per-instance buffer, so rendering a condition does not disturb the airport's sBuf that
		 * it is appended into.
		 */
		private final StringBuilder condiBuf=new StringBuilder();

		/**
		 * Each line is prefixed with lineFeed and a tab, so the result can follow the airport
		 * header directly and is empty when no field is set.
		 */
		public String getContentAsText(String lineFeed) {
			condiBuf.setLength(0);
			if(departureDelay!=null){
				condiBuf.append(lineFeed);
				condiBuf.append("\t ").append("Departure Delay: ").append(departureDelay);
			}
			if(arrivalDelay!=null){
				condiBuf.append(lineFeed);
				condiBuf.append("\t ").append("Arrival Delay: ").append(arrivalDelay);
			}
			if(securityWaitTimeDate!=null){
				condiBuf.append(lineFeed);
				condiBuf.append("\t ").append("Security wait time: ").append(securityWaitTimeDate);
			}
			if(avgWaitTime!=null){
				condiBuf.append(lineFeed);
				condiBuf.append("\t ").append("Average wait time: ").append(avgWaitTime);
			}
			if(maxWaitTime!=null){
				condiBuf.append(lineFeed);
				condiBuf.append("\t ").append("Max wait time: ").append(maxWaitTime);
			}
			if(tsaID!=null){
				condiBuf.append(lineFeed);
				condiBuf.append("\t ").append("TSA ID: ").append(tsaID);
			}
			if(securityCheckPointCode!=null){
				condiBuf.append(lineFeed);
				condiBuf.append("\t ").append("Security Check Point (code): ").append(securityCheckPointCode);
			}
			if(securityCheckPointName!=null){
				condiBuf.append(lineFeed);
				condiBuf.append("\t ").append("Security Check Point: ").append(securityCheckPointName);
			}
			return condiBuf.toString();

		}

		public boolean hasGeometry() {
			return false;
		}

		String departureDelay;
		String arrivalDelay;
		String securityWaitTimeDate;
		String avgWaitTime;
		String maxWaitTime;
		String tsaID;
		String securityCheckPointCode;
		String securityCheckPointName;

	}

	/**
	 * Static, so every Weather of every response writes into this one buffer and clears it at the
	 * start of each rendering.
	 */
	static final StringBuilder WBUF=new StringBuilder();

	/**
	 * One weather period for an airport, filled from the document fetched through a Weather or
	 * WeatherForecast xlink.
	 */
	class Weather implements CDSResponse,ResultTextitem{

		@Override
		public void parse(OMDocument doc) {
			OMNode nde=null;
			Iterator<OMNode> iter=doc.getOMDocumentElement().getChildren();
			while(iter.hasNext()){
				nde=iter.next();
				if(nde==null)continue;
				switch (nde.getType()) {
				case OMNode.ELEMENT_NODE:
					final OMElement elm = (OMElement)nde;
					parse(elm);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Recurses into Weather and Temperature children so that nested StartDate, Value or Unit
		 * elements land in this same record.
		 */
		public void parse(OMElement parent){
			OMNode nde=null;
			Iterator<OMNode> iter=parent.getChildren();
			while(iter.hasNext()){
				nde=iter.next();
				if(nde==null)continue;
				switch (nde.getType()) {
				case OMNode.ELEMENT_NODE:
					final OMElement elm = (OMElement)nde;
					switch (elm.getLocalName().charAt(0)) {
					case 'W':
					case 'w':
						if(elm.getLocalName().equalsIgnoreCase(
								"WeatherForecast")) {
							// Each forecast becomes a separate record. Since rendering prints only
							// the first two weathers of an airport, forecasts added here may not
							// appear.
							final Weather next = new Weather();
							// A forecast found inside a weather document is added to the airport
							// whose link was followed.
							next.airport = airport;
							airport.weathers.add(next);
							next.parse(elm);
						} else if (elm.getLocalName().equalsIgnoreCase(
								"Weather")) {
							// A nested Weather element is merged into this record rather than
							// creating a new one.
							parse(elm);
						} else {
							airTravel.getLogger().error(
									"Unknown element:" + elm.getQName().toString()
									+ " Value:" + elm.getText() + " at line "
									+ elm.getLineNumber(), new Exception());
						}
						break;
					case 'T':
					case 't':
						if(elm.getLocalName().equalsIgnoreCase("Temperature"))
							parse(elm);
						else {
							airTravel.getLogger().error(
									"Unknown element:" + elm.getQName().toString()
									+ " Value:" + elm.getText() + " at line "
									+ elm.getLineNumber(), new Exception());
						}
						break;

					case 'E':
					case 'e':
						if(elm.getLocalName().equalsIgnoreCase("EndDate"))
							endDate=elm.getText();
						else
						{
							airTravel.getLogger().error(
									"Unknown element:" + elm.getQName().toString()
									+ " Value:" + elm.getText() + " at line "
									+ elm.getLineNumber(), new Exception());
						}
						break;
					case 'S':
					case 's':
						if(elm.getLocalName().equalsIgnoreCase("StartDate"))
							startDate=elm.getText();
						else
							airTravel.getLogger().error(
									"Unknown element:" + elm.getQName().toString()
									+ " Value:" + elm.getText() + " at line "
									+ elm.getLineNumber(), new Exception());
						break;
					case 'U':
					case 'u':
						if(elm.getLocalName().equalsIgnoreCase("Unit"))
							unit=elm.getText();
						else
							airTravel.getLogger().error(
									"Unknown element:" + elm.getQName().toString()
									+ " Value:" + elm.getText() + " at line "
									+ elm.getLineNumber(), new Exception());
						break;

					case 'P':
					case 'p':
						if(elm.getLocalName().equalsIgnoreCase("PrecipitationProbability"))
							try {
								// The text is trimmed before parsing. On failure the error is
								// logged and the value stays -15, so no probability is shown.
								precipitationProbability = Integer.parseInt(elm.getText().trim());
							} catch (final NumberFormatException e) {
								airTravel.getLogger().error("Cannot parse precipitationProbability: " + e.getMessage(), e);
							}
						else
							airTravel.getLogger().error(
									"Unknown element:" + elm.getQName().toString()
									+ " Value:" + elm.getText() + " at line "
									+ elm.getLineNumber(), new Exception());
						break;
					case 'F':
					case 'f':
						if(elm.getLocalName().equalsIgnoreCase("Forecast"))
							forecast=elm.getText().trim();
						else
							airTravel.getLogger().error(
									"Unknown element:" + elm.getQName().toString()
									+ " Value:" + elm.getText() + " at line "
									+ elm.getLineNumber(), new Exception());
						break;
					case 'V':
					case 'v':
						if(elm.getLocalName().equalsIgnoreCase("Value"))
							temperature=elm.getText();
						else
							airTravel.getLogger().error(
									"Unknown element:" + elm.getQName().toString()
									+ " Value:" + elm.getText() + " at line "
									+ elm.getLineNumber(), new Exception());
						break;
					default:
						airTravel.getLogger().error(
								"Unknown element:" + elm.getQName().toString()
								+ " Value:" + elm.getText() + " at line "
								+ elm.getLineNumber(), new Exception());
						break;
					}
					break;
				case OMNode.CDATA_SECTION_NODE:
					airTravel.getLogger().info("CDATA_SECTION_NODE="+nde.toString());
					break;
				default:
					break;
				}
			}

		}

		@Override
		public String toString(){
			return getContentAsText("\n");
		}

		/** The airport whose Weather link gave this record. */
		Airport airport;
		String temperature;
		String unit;
		// -15 marks a probability that was not given
		int precipitationProbability=-15;
		String forecast;
		String startDate;
		String endDate;

		/**
		 * Dates are cut to at most 16 characters. A 25-character timestamp keeps its first 16, and
		 * a shorter one is kept whole through Math.min.
		 */
		public String getContentAsText(String lineFeed) {
			WBUF.setLength(0);
			if(startDate!=null){
				WBUF.append(lineFeed);
				WBUF.append("\t").append("Weather from ").append(startDate.substring(0,Math.min(16, startDate.length())));
			}
			if(endDate!=null){
				// With both dates the period is one line, "Weather from A to B". With only an end
				// date it reads "Weather until B".
				if(startDate!=null){
					WBUF.append(" to ").append(endDate.substring(0,Math.min(16, endDate.length())));
				} else {
					WBUF.append(lineFeed);
					WBUF.append("\t").append("Weather until ").append(endDate.substring(0,Math.min(16, endDate.length())));
				}
			}
			if(temperature!=null){
				WBUF.append(lineFeed);
				WBUF.append("\t").append("Temperature: ").append(temperature);
				// The unit follows the figure after a space, and only when a temperature is
				// present.
				if(unit!=null)
					WBUF.append(' ').append(unit);
			}
			if(forecast!=null){
				WBUF.append(lineFeed);
				WBUF.append("\t").append("Forecast: ").append(forecast);
			}
			// A parsed probability that equals -15 would also be hidden by this test.
			if(precipitationProbability!=-15){
				WBUF.append(lineFeed);
				WBUF.append("\t").append("Precipitation probability: ").append(precipitationProbability);
			}
			return WBUF.toString();
		}

		public boolean hasGeometry() {
			return false;
		}

	}

}
