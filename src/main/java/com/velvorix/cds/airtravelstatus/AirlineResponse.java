/*
 * Turns an XML result document into a list of Airline objects, each holding its carrier codes,
 * name and contact entries. The public parse walks the root element's direct children. For each
 * element named exactly Airline, it creates an Airline, appends it to airlines and hands it to the
 * private recursive parse, which fills fields from child elements. The AirTravel caller supplies
 * the logger used for unknown nodes and elements. The nested Airline and Contact classes render
 * themselves as indented text through ResultTextitem.
 */
package com.velvorix.cds.airtravelstatus;

import com.velvorix.RDF_Viewer.util.ResultTextitem;
import com.velvorix.cds.CDSResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;

public class AirlineResponse implements CDSResponse {
	
	/**
	 * constructor without parsing the document
	 */
	public AirlineResponse(AirTravel caller) {
		// This leaves airlines empty; parse can be called later with a document.
		this.airTravel = caller;
	}
	
	/**
	 * generic CDSResponse-constructor <br>
	 * parse XML result document into POJO
	 * 
	 * @see com.velvorix.cds.CDSResponse#parse(org.apache.axiom.om.OMDocument)
	 */
	public AirlineResponse(OMDocument doc, AirTravel caller) {
		this.airTravel = caller;
		// This parses immediately, so airTravel must be assigned first, because parse logs through
		// it.
		parse(doc);
	}

	@Override
	public final void parse(OMDocument doc) {
		
		OMNode nde = null;
		Airline airline = null;
		
		Iterator<OMNode> iter = doc.getOMDocumentElement().getChildren();
		while(iter.hasNext()) {
			nde = iter.next();
			if(nde == null) {
				continue;
			}
			switch(nde.getType()) {
				case(OMNode.ELEMENT_NODE): {
					OMElement elm = (OMElement)nde;
					// Switches on the first character of the local name as a prefilter. Only names
					// starting with a or A reach the exact, case-sensitive comparison with
					// ELEMENT_NAME; all other elements are skipped without logging.
					switch(elm.getLocalName().charAt(0)) {
						case('a'):
						case('A'): {
							if(elm.getLocalName().equals(ELEMENT_NAME)) {
								airline = new Airline();
								// The Airline is appended before its children are read, so list
								// order follows the document order of Airline elements.
								airlines.add(airline);
								airline = parse(elm, airline);
							}
							break;
						}
						default: break;
					}
					break;
				}
				case(OMNode.COMMENT_NODE): { break;}
				case(OMNode.SPACE_NODE): { break;}
				case(OMNode.CDATA_SECTION_NODE): { break;}
				case(OMNode.DTD_NODE): { break; }
				case(OMNode.PI_NODE): { break; }
				case(OMNode.ENTITY_REFERENCE_NODE): { break; }
				case(OMNode.TEXT_NODE): { break; }
				default: {
					// Node types not listed above are only logged at info level and otherwise
					// ignored.
					airTravel.getLogger().info("Unknown Node Type="+nde.getType()+" at  node "+nde.toString());
					break;
				}
				
			}
		}
			
	}
	
	/**
	 * Reads the children of one element into the given Airline and returns the Airline that later
	 * siblings should use. Names are matched ignoring case, except nested Airline elements, which
	 * need the exact name. Contact-level fields always go to the last entry in airline.contacts,
	 * so they rely on a Contact element having been read earlier for the same airline.
	 */
	private Airline parse(OMElement parent, Airline airline) {
		OMNode nde = null;
		
		Iterator<OMNode> iter = parent.getChildren();
		
		while(iter.hasNext()) {
			nde = iter.next();
			if(nde == null) {
				continue;
			}	
			switch(nde.getType()) {
				case(OMNode.ELEMENT_NODE): {
					OMElement elm = (OMElement)nde;
					switch(elm.getLocalName().charAt(0)) {
						case('a'):
						case('A'): {
							if(elm.getLocalName().equals(ELEMENT_NAME)) {
								airTravel.getLogger().debug("Reading Airline Response.");
								airline = new Airline();
								airlines.add(airline);
								// A nested Airline becomes a separate entry in airlines. Because
								// its returned object replaces the local variable, later siblings
								// in this parent are written into the nested Airline, not the
								// outer one.
								airline = parse(elm, airline);
							} else {
								airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+
										" Value:"+elm.getText()+" at line "+elm.getLineNumber());
							}
							break;
						}
						case('c'):
						case('C'): {
							if(elm.getLocalName().equalsIgnoreCase("Contact")) {
								Contact contact = new Contact();
								airline.contacts.add(contact);
								// The Contact's children are read by recursing with the same
								// Airline, not with the Contact. Fields such as Phone or EMail
								// inside it land on this Contact only because it is now the last
								// entry in contacts.
								airline = parse(elm, airline);
							} else if(elm.getLocalName().equalsIgnoreCase("CarrierName")) {
								airline.carrierName = elm.getText();
							} else if(elm.getLocalName().equalsIgnoreCase("CountryCode")) {
								// For example, with two contacts, size()-1 is 1, so CountryCode
								// goes to the second Contact.
								airline.contacts.get(airline.contacts.size()-1).countryCode = elm.getText();
							} else if(elm.getLocalName().equalsIgnoreCase("ContactingSituation")) {
								airline.contacts.get(airline.contacts.size()-1).contactingSituation = elm.getText();
							} else {
								airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+
										" Value:"+elm.getText()+" at line "+elm.getLineNumber());
							}
							break;
						}
						case('i'):
						case('I'): {
							if(elm.getLocalName().equalsIgnoreCase("IATA")) {
								airline.iata = elm.getText();
							} else if(elm.getLocalName().equalsIgnoreCase("ICAO")) {
								airline.icao = elm.getText();
							} else {
								airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+
										" Value:"+elm.getText()+" at line "+elm.getLineNumber());
							}
							break;
						}
						case('t'):
						case('T'): {
							if(elm.getLocalName().equalsIgnoreCase("type")) {
								airline.contacts.get(airline.contacts.size()-1).type = elm.getText();
							} else {
								airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+
										" Value:"+elm.getText()+" at line "+elm.getLineNumber());
							}
							break;
						}
						case('n'):
						case('N'): {
							if(elm.getLocalName().equalsIgnoreCase("name")) {
								airline.contacts.get(airline.contacts.size()-1).name = elm.getText();
							} else {
								airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+
										" Value:"+elm.getText()+" at line "+elm.getLineNumber());
							}
							break;
						}
						case('d'):
						case('D'): {
							if(elm.getLocalName().equalsIgnoreCase("Description")) {
								airline.contacts.get(airline.contacts.size()-1).descr = elm.getText();
							} else {
								airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+
										" Value:"+elm.getText()+" at line "+elm.getLineNumber());
							}
							break;
						}
						case('p'):
						case('P'): {
							if(elm.getLocalName().equalsIgnoreCase("Phone")) {
								airline.contacts.get(airline.contacts.size()-1).phone = elm.getText();
							} else {
								airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+
										" Value:"+elm.getText()+" at line "+elm.getLineNumber());
							}
							break;
						}
						case('e'):
						case('E'): {
							if(elm.getLocalName().equalsIgnoreCase("EMail")) {
								airline.contacts.get(airline.contacts.size()-1).email = elm.getText();
							} else {
								airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+
										" Value:"+elm.getText()+" at line "+elm.getLineNumber());
							}
							break;
						}
						case('u'):
						case('U'): {
							if(elm.getLocalName().equalsIgnoreCase("URL")) {
								airline.contacts.get(airline.contacts.size()-1).url = elm.getText();
							} else {
								airTravel.getLogger().error("Unknown element:"+elm.getQName().toString()+
										" Value:"+elm.getText()+" at line "+elm.getLineNumber());
							}
							break;
						}
						// Elements starting with any other letter are skipped silently, unlike
						// unknown names under the handled letters, which are logged as errors.
						default: {
							break;
						}
					}
					break;
				}
				// Text, comments and other non-element nodes are ignored here.
				default: {
				}
			}
			
		}
		
		return airline;
	}
	
	class Airline implements ResultTextitem {
		public String iata;
		public String icao;
		public String carrierName;
		public ArrayList<Contact> contacts = new ArrayList<Contact>(3);
		
		
		@Override public String toString() {
			// For example, iata AB and carrierName Carrier give "AB Carrier"; a field that was
			// never set prints as null.
			return iata + " "+carrierName;
		}

		/**
		 * Builds a header line of the carrier name plus the tab-separated IATA and ICAO codes that
		 * are present, then one block per contact, with each block followed by lineFeed.
		 */
		protected String toFormattedString(String lineFeed) {
			String res = carrierName;
			if(iata != null) {res += "\tIATA: "+iata;}
			if(icao != null) {res += "\tICAO: "+icao;}
			res += lineFeed;
			for(Contact cont : contacts) {
				res += cont.getContentAsText(lineFeed);
				res += lineFeed;
			}
			return res;
		}

		@Override
		public String getContentAsText(String lineFeed) {
			return toFormattedString(lineFeed);
		}

		@Override
		public boolean hasGeometry() {
			return false;
		}		
	}

	class Contact implements ResultTextitem {
		/**
		 * Starts with a tab and the description, then puts each non-null e-mail, phone, URL and
		 * contacting situation on its own line indented by two tabs. Type, name and countryCode
		 * are stored but not printed.
		 */
		public String getContentAsText(String lineFeed) {
			String res = "";
			res +="\t";
			res += this.descr;
			if(this.email != null) {
				res+=lineFeed+"\t\te-mail:";
				res+=this.email;
			}
			if(this.phone != null) {
				res+=lineFeed+"\t\tphone:";
				res+=this.phone;
			}
			if(this.url != null) {
				res+=lineFeed+"\t\tURL:";
				res+=this.url;
			}
			if(this.contactingSituation != null) {
				res+=lineFeed+"\t\tcontactingSituation:";
				res+=this.contactingSituation;
			}
			return res;
		}

		public boolean hasGeometry() {
			return false;
		}

		public String type;
		public String name;
		public String descr;
		public String phone;
		public String countryCode;
		public String contactingSituation;
		public String email;
		public String url;
		
		
	}
	
	
	
	protected String url;
	protected String plainResponse;

	private AirTravel airTravel;
	/**
	 * Filled by parse and read directly by AirlineTableModel to build its table rows.
	 */
	protected ArrayList<Airline> airlines = new ArrayList<Airline>();
	/**
	 * Matched exactly in both parse methods, while other element names are compared ignoring case.
	 */
	public static final String ELEMENT_NAME = "Airline";
}
