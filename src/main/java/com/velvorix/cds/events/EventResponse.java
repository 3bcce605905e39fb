/*
 * Turns an Axiom XML document into lists of venues and events. parse walks the root's children and
 * hands each Venues element to parseVenue. parseVenue recurses through nested containers and fills
 * one Venue per call. Along the way it appends each nested Venue to the venues field, and each
 * Events element, built by parseEvent, to the events field. parseSupplierBrand and
 * parseVenueDetails copy child text into the Venue they are given and return that same object.
 * Both list fields stay null until their first element and are not reset, so a second parse on one
 * object appends to the earlier results.
 */
package com.velvorix.cds.events;

import com.velvorix.cds.Address;
import com.velvorix.cds.CDSResponse;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.log4j.Logger;

public class EventResponse implements CDSResponse {

    /**
     * Null until parseVenue meets its first Venue element at any depth; each such element adds one
     * entry, in the order its own parse finishes.
     */
    ArrayList<Venue> venues;

    /**
     * Holds the events of every venue in one list; parseVenue does not copy them into
     * Venue.events.
     */
    ArrayList<Event> events;

    @Override
    public void parse(OMDocument doc) {
        Iterator<OMElement> iter = doc.getOMDocumentElement().getChildElements();
        OMElement elm = null;
        while (iter.hasNext()) {
            elm = iter.next();
            // A null child ends the whole parse here, while the other parse methods skip it and go
            // on; anything already added to the lists stays.
            if (elm == null) {
                Logger.getLogger(getClass()).error("Something wrong with OMElement: it is null");
                return;
            }
            // Other root children are ignored, and the Venue returned for the Venues element is
            // dropped, so only what parseVenue adds to the two lists survives.
            if ("Venues".equalsIgnoreCase(elm.getLocalName())) {
                parseVenue(elm);
            }
        }

    }

    /**
     * Builds a new Venue from the children of rootElm and returns it; the containers Coordinate,
     * LocationReference, LRO and Venue are handled by calling this method again on them.
     */
    public Venue parseVenue(OMElement rootElm) {
        Iterator<OMElement> iter = rootElm.getChildElements();
        OMElement elm = null;
        Venue venue = new Venue();
        while (iter.hasNext()) {
            elm = iter.next();
            if (elm == null) {
                Logger.getLogger(getClass()).error("Something wrong with OMElement: it is null");
                continue;
            }
            // The switch tests the exact first character, so a case-insensitive name match is
            // reached only when the name starts with the listed capital; a child named venue, for
            // example, matches no case and is skipped.
            switch (elm.getLocalName().charAt(0)) {
                case 'A':
                    if ("Address".equalsIgnoreCase(elm.getLocalName())) {
                        Address adr = new Address();
                        adr.parse(elm);
                        venue.city = adr.getCity();
                        venue.country = adr.getCountryCode();
                        venue.housenumber = adr.getHouseNumber();
                        venue.state = adr.getState();
                        venue.streetName = adr.getStreetName();
                        venue.zipCode = adr.getZipCode();
                    }
                    break;
                case 'C':
                    if ("Coordinate".equalsIgnoreCase(elm.getLocalName())) {
                        // The Venue built for Coordinate is discarded; only Venue and Events
                        // elements found inside it still reach the shared lists.
                        parseVenue(elm);
                    }
                    break;
                case 'E':
                    // The events list is created once per EventResponse, on the first Events
                    // element, and every Events element adds its event.
                    if ("Events".equalsIgnoreCase(elm.getLocalName())) {
                        if (events == null) {
                            events = new ArrayList<Event>();
                        }
                        events.add(parseEvent(elm));
                    }
                    break;
                case 'L':
                    // The LRO id inside these containers belongs to this venue.
                    if ("LocationReference".equalsIgnoreCase(elm.getLocalName())) {
                        // Worked case: LocationReference holding LRO holding LROID64 with text 123
                        // sets lroId 123 in the innermost call, and each level copies it up. A
                        // container without any LROID child returns -1 and replaces an lroId set
                        // earlier.
                        venue.lroId = parseVenue(elm).lroId;
                    } else if ("LRO".equalsIgnoreCase(elm.getLocalName())) {
                        venue.lroId = parseVenue(elm).lroId;
                    } else if ("LROID32".equalsIgnoreCase(elm.getLocalName())
                            || "LROID64".equalsIgnoreCase(elm.getLocalName())
                            || "LROID128".equalsIgnoreCase(elm.getLocalName())) {

                        try {
                            // Trimming lets surrounding whitespace parse; on a format error,
                            // including values beyond the long range, lroId keeps its previous
                            // value, -1 unless set before, and the element name and line are
                            // logged.
                            venue.lroId = Long.parseLong(elm.getText().trim());
                        } catch (NumberFormatException nufe) {
                            Logger.getLogger(getClass()).error("Failed to parse LRO Id from \"" + elm.getLocalName() + "\" at line " + elm.getLineNumber(), nufe);
                        }
                    }
                    break;
                case 'S':
                    if ("SupplierBrand".equalsIgnoreCase(elm.getLocalName())) {
                        // parseSupplierBrand returns the object it was given, so this reassignment
                        // keeps the same Venue.
                        venue = parseSupplierBrand(elm, venue);
                    }
                    break;
                case 'V':
                    if ("VenueDetails".equalsIgnoreCase(elm.getLocalName())) {
                        venue = parseVenueDetails(elm, venue);
                    } else if ("Venue".equalsIgnoreCase(elm.getLocalName())) {
                        if (venues == null) {
                            venues = new ArrayList<Venue>();
                        }
                        // The nested Venue gets its own object and leaves this venue's fields
                        // alone. It is added after its own children are parsed, so Venue A
                        // containing Venue B yields the list order B, A.
                        Venue currentVenue = parseVenue(elm);
                        venues.add(currentVenue);
                    }
                    break;

            }
        }
        return venue;
    }

    /**
     * Reads BrandId, Name, Logo and Link as raw text into the venue. Parsing stops at the first
     * other child: the sequence BrandId, Extra, Name sets only brandId.
     */
    public Venue parseSupplierBrand(OMElement rootElm, Venue venue) {
        Iterator<OMElement> iter = rootElm.getChildElements();
        OMElement elm = null;
        while (iter.hasNext()) {
            elm = iter.next();
            if (elm == null) {
                (new Exception("Something wrong with OMElement: it is null")).printStackTrace();
                continue;
            }
            if ("BrandId".equalsIgnoreCase(elm.getLocalName())) {
                venue.brandId = elm.getText();
            } else if ("Name".equalsIgnoreCase(elm.getLocalName())) {
                venue.brandName = elm.getText();
            } else if ("Logo".equalsIgnoreCase(elm.getLocalName())) {
                venue.brandLogo = elm.getText();
            } else if ("Link".equalsIgnoreCase(elm.getLocalName())) {
                venue.brandLink = elm.getText();
            } else {
                return venue;
            }
        }
        return venue;
    }

    /**
     * Copies the known detail children into venue as untrimmed text and returns at the first
     * unknown child, leaving the later ones unread.
     */
    public Venue parseVenueDetails(OMElement rootElm, Venue venue) {
        Iterator<OMElement> iter = rootElm.getChildElements();
        OMElement elm = null;
        while (iter.hasNext()) {
            elm = iter.next();
            if (elm == null) {
                (new Exception("Something wrong with OMElement: it is null")).printStackTrace();
                continue;
            }
            if ("Name".equalsIgnoreCase(elm.getLocalName())) {
                venue.venueName = elm.getText();
            } else if ("ShortDescription".equalsIgnoreCase(elm.getLocalName())) {
                venue.shortDescription = elm.getText();
            } else if ("DetailedDescription".equalsIgnoreCase(elm.getLocalName())) {
                venue.detailedDescription = elm.getText();
            } else if ("Phone".equalsIgnoreCase(elm.getLocalName())) {
                venue.phone = elm.getText();
            } else if ("Fax".equalsIgnoreCase(elm.getLocalName())) {
                venue.fax = elm.getText();
            } else if ("URL".equalsIgnoreCase(elm.getLocalName())) {
                venue.url = elm.getText();
            } else if ("EMail".equalsIgnoreCase(elm.getLocalName())) {
                venue.eMail = elm.getText();
            } else if ("Neighborhood".equalsIgnoreCase(elm.getLocalName())) {
                venue.neighborhood = elm.getText();
            } else if ("NearestTrain".equalsIgnoreCase(elm.getLocalName())) {
                venue.nearestTrain = elm.getText();
            } else if ("HasDisabledAccess".equalsIgnoreCase(elm.getLocalName())) {
                // Boolean.parseBoolean gives true only for the text true in any letter case; 1,
                // yes, or true with surrounding whitespace give false, as does a missing element
                // through the field default.
                venue.hasDisabledAccess = Boolean.parseBoolean(elm.getText());
            } else if ("Rating".equalsIgnoreCase(elm.getLocalName())) {
                venue.rating = elm.getText();
            } else if ("ImageURL".equalsIgnoreCase(elm.getLocalName())) {
                venue.imageURL = elm.getText();
            } else if ("TimeZone".equalsIgnoreCase(elm.getLocalName())) {
                venue.timeZone = elm.getText();
            } else if ("UpdateTimeStamp".equalsIgnoreCase(elm.getLocalName())) {
                venue.updateTimeStamp = elm.getText();
            } else {
                return venue;
            }
        }
        return venue;
    }

    /**
     * Unlike the venue helpers, this loop skips unknown children and keeps reading, so the order
     * of children does not matter.
     */
    public Event parseEvent(OMElement rootElement) {

        Event event = new Event();
        Iterator<OMElement> iter = rootElement.getChildElements();
        OMElement elm = null;
        while (iter.hasNext()) {
            elm = iter.next();
            if (elm == null) {
                (new Exception("Something wrong with OMElement: it is null")).printStackTrace();
                continue;
            }
            if ("Name".equalsIgnoreCase(elm.getLocalName())) {
                event.eventName = elm.getText();
            } else if ("ShortDescription".equalsIgnoreCase(elm.getLocalName())) {
                event.shortDescription = elm.getText();
            } else if ("DetailedDescription".equalsIgnoreCase(elm.getLocalName())) {
                event.detailedDescription = elm.getText();
            } else if ("PriceInformation".equalsIgnoreCase(elm.getLocalName())) {
                event.priceInformation = elm.getText();
            } else if ("Price".equalsIgnoreCase(elm.getLocalName())) {
                event.price = elm.getText();
                // Units and Currency are read as unqualified attributes; a missing one leaves its
                // field null.
                event.priceUnit = elm.getAttributeValue(new QName("Units"));
                event.priceCurrency = elm.getAttributeValue(new QName("Currency"));

            } else if ("Performer".equalsIgnoreCase(elm.getLocalName())) {
                // Repeated Performer elements are joined: A then B gives A; B. An empty first
                // performer leaves an empty string, so the next one replaces it instead of being
                // joined to it.
                if (event.performers != null && event.performers.length() != 0) {
                    event.performers += "; " + elm.getText();
                } else {
                    event.performers = elm.getText();
                }
            } else if ("FirstDate".equalsIgnoreCase(elm.getLocalName())) {
                event.firstDate = elm.getText();
            } else if ("LastDate".equalsIgnoreCase(elm.getLocalName())) {
                event.lastDate = elm.getText();
            } else if ("Duration".equalsIgnoreCase(elm.getLocalName())) {
                event.duration = elm.getText();
            }
        }
        return event;
    }

}
