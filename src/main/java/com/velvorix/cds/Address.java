package com.velvorix.cds;

import java.util.Iterator;

import org.apache.axiom.om.OMComment;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.OMText;
import org.apache.log4j.Logger;

/**
 * Represents the address element of an POI search. The query result is stored
 * using the following object structure:<br>
 * Address <br>
 * - City <br>
 * - CountryCode <br>
 * - HouseNumber <br>
 * - State <br>
 * - StreetName <br>
 * - ZipCode<br/>
 * <br/>
 * The address has a english textual representation.
 * 
 */
public class Address {
	/**
	 * Parses the given address element. All subelements of
	 * the {@link org.apache.axiom.om.OMElement} are placed into internal
	 * attributes of this class.
	 * 
	 * @param ele
	 *            the input with all the information about the address.
	 * @see Address
	 */
	public void parse(final OMElement ele) {
		// With no logger, unknown elements, comments, CDATA and entity references are skipped
		// without any output.
		parse(ele, null);
	}
	
	/**
	 * Parses the given address element. All subelements of
	 * the {@link org.apache.axiom.om.OMElement} are placed into internal
	 * attributes of this class.
	 * 
	 * @param ele
	 *            the input with all the information about the address.
	 * @param log
	 *            the logger for unknown and informational nodes, may be null
	 * @see Address
	 */
	@SuppressWarnings("unchecked")
	public void parse(final OMElement ele, final Logger log) {
		OMNode subElem = null;
		OMElement elm = null;
		// Children are read in document order. When an element occurs twice, the later value
		// replaces the earlier one.
		final Iterator<OMNode> iter = ele.getChildren();
		while (iter.hasNext()) {
			subElem = iter.next();
			if (subElem == null) continue;
			switch (subElem.getType()) {
				case OMNode.ELEMENT_NODE:
					elm = (OMElement)subElem;
					
					// The first letter only narrows the candidates; the full, case-insensitive
					// name match decides. An element whose name starts with any other letter falls
					// to the default branch.
					switch (elm.getLocalName().charAt(0)) {
						case 'A':
						case 'a':
							if (elm.getLocalName().equalsIgnoreCase(
									ELEMENT_NAME)) {
								// A nested Address element is parsed recursively into this same
								// object, so its children overwrite values already read at this
								// level.
								parse(elm, log);
							}else{
								logUnkown(log,elm);
							}
							// continue moves on to the next child, so only the default branch
							// reaches the break after this switch.
							continue;
						case 'C':
						case 'c':
							if (elm.getLocalName().equalsIgnoreCase("CountryCode")) {
								this.countryCode = elm.getText();
							}else if (elm.getLocalName().equalsIgnoreCase("City")) {
								this.city = elm.getText();
							}else{
								logUnkown(log,elm);
							}
							continue;
						case 'H':
						case 'h':
							if (elm.getLocalName()
									.equalsIgnoreCase("HouseNumber")) {
								this.houseNumber = elm.getText();
							}else{
								logUnkown(log,elm);
							}
							continue;
						case 'S':
						case 's':
							if (elm.getLocalName().equalsIgnoreCase(
									"StreetName")) {
								this.streetName = elm.getText();
							}else if (elm.getLocalName().equalsIgnoreCase(
									"State")) {
								this.state = elm.getText();
							}else{
								logUnkown(log,elm);
							}
							continue;
						case 'Z':
						case 'z':
							if (elm.getLocalName().equalsIgnoreCase("ZipCode")) {
								this.zipCode = elm.getText();
							}else{
								logUnkown(log,elm);
							}
							continue;
						default:
							logUnkown(log,elm);
					}
					break;
				case OMNode.TEXT_NODE:
					// This may be the text within "Address" node, mostly to
					// break the lines
					// but may provide some minor info as well
					if (log != null && log.isTraceEnabled()) log.debug(((OMText)subElem).getText());
				break;
				case OMNode.CDATA_SECTION_NODE:
					if (log != null) log.info("CDATA_SECTION_NODE="+subElem.toString());
				break;
				case OMNode.ENTITY_REFERENCE_NODE:
					if (log != null) log.info("ENTITY_REFERENCE_NODE="+subElem.toString());
				break;
				case OMNode.COMMENT_NODE:
					if (log != null) log.info(((OMComment)subElem).getValue());
				break;
			}
		}
	}
	
	/**
	 * Returns a textual representation of the address in the following format:
	 * [HouseNumber] [StreetName]&lt;line separator&gt;[CountryCode]-[ZipCode] [City]
	 * 
	 * @return a textual representation of the address.
	 */
	public String toString() {
		// Example: house number 12, street Main St, country US, zip 60601 and city Springfield
		// give "12 Main St", a line separator, then "US-60601 Springfield". The state is never
		// printed, and a missing street name also drops the line separator.
		final StringBuffer sBuf = new StringBuffer();
		if (this.houseNumber != null) {
			sBuf.append(this.houseNumber);
			sBuf.append(' ');
		}
		if (this.streetName != null) {
			sBuf.append(this.streetName);
			sBuf.append(this.lineFeed);
		}
		if (this.countryCode != null) {
			sBuf.append(this.countryCode);
			sBuf.append('-');
		}
		if (this.zipCode != null) {
			sBuf.append(this.zipCode);
			sBuf.append(' ');
		}
		if (this.city != null) sBuf.append(this.city);
		return sBuf.toString();
	}
	
	
	public String getCountryCode() {
		return countryCode;
	}
	
	
	/**
	 * sets the CountryCode for the object.
	 * 
	 * @param countryCode
	 *            the String to set for the CountryCode
	 */
	public void setCountryCode(final String countryCode) {
		this.countryCode = countryCode;
	}
	
	
	public String getState() {
		return state;
	}
	
	
	/**
	 * sets the State for the object.
	 * 
	 * @param state
	 *            the String to set for the State
	 */
	public void setState(final String state) {
		this.state = state;
	}
	
	
	public String getCity() {
		return city;
	}
	
	
	/**
	 * sets the City for the object.
	 * 
	 * @param city
	 *            the String to set for the City
	 */
	public void setCity(final String city) {
		this.city = city;
	}
	
	
	public String getZipCode() {
		return zipCode;
	}
	
	
	/**
	 * sets the ZipCode for the object.
	 * 
	 * @param zipCode
	 *            the String to set for the ZipCode
	 */
	public void setZipCode(final String zipCode) {
		this.zipCode = zipCode;
	}
	
	
	public String getStreetName() {
		return streetName;
	}
	
	
	/**
	 * sets the StreetName for the object.
	 * 
	 * @param streetName
	 *            the String to set for the StreetName
	 */
	public void setStreetName(final String streetName) {
		this.streetName = streetName;
	}
	
	
	public String getHouseNumber() {
		return houseNumber;
	}
	
	
	/**
	 * sets the HouseNumber for the object.
	 * 
	 * @param houseNumber
	 *            the String to set for the HouseNumber
	 */
	public void setHouseNumber(final String houseNumber) {
		this.houseNumber = houseNumber;
	}
	
	/**
	 * Logs at error level with the element's qualified name, text and line number. Does nothing
	 * when log is null.
	 */
	private final void logUnkown(final Logger log, final OMElement elm) {
		if (log != null) log.error("Unknown element:" + elm.getQName().toString() + " Value:"
				+ elm.getText() + " at line " + elm.getLineNumber());
	}
	
	/**
	 * Read once per instance from the system property. toString places it after the street name.
	 */
	private final String lineFeed = System.getProperty("line.separator");
	protected String countryCode;
	protected String state;
	protected String city;
	protected String zipCode;
	protected String streetName;
	protected String houseNumber;
	
	public static final String ELEMENT_NAME = "Address";
}
