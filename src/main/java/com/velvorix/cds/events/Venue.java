/*
 * Holds the parsed fields of one venue and renders them as indented text lines for result display.
 * EventResponse fills the address, brand, detail and LRO fields. getContentAsText builds its text
 * in one static buffer shared by all instances and clears it at the start of each call.
 */
package com.velvorix.cds.events;

import com.velvorix.RDF_Viewer.util.ResultTextitem;

import java.util.ArrayList;

public class Venue implements ResultTextitem {

    // a venue may have one LRO ID and a poi PVID, otherwise both will be -1
    public long lroId = -1L;

    public long poiPVID = -1L;

    public String mapversion;
    
    public String brandId = null;

    public String brandName = null;
    
    public String brandLogo = null;

    public String brandLink = null;

    public String streetName;

    public String housenumber;

    public String city;

    public String state;

    public String country;

    public String zipCode;

    public String venueName;

    public String shortDescription;

    public String detailedDescription;

    public String phone;

    public String fax;

    public String url;

    public String eMail;

    public String neighborhood;

    public String nearestTrain;

    /**
     * Stays false when the details carry no HasDisabledAccess element.
     */
    public boolean hasDisabledAccess;

    public String rating;

    public String imageURL;

    public String timeZone;

    public String updateTimeStamp;

    /**
     * Not filled by EventResponse; when null, the event count line is left out.
     */
    public ArrayList<Event> events;

    private static final StringBuilder SBUF=new StringBuilder();
    
    @Override
    public String getContentAsText(String lineFeed) {
        SBUF.setLength(0);
        // A null venueName, like a null updateTimeStamp below, is written by StringBuilder as the
        // text null.
        SBUF.append (venueName);
        if (brandName!=null) SBUF.append(' ').append(brandName);
        SBUF.append (lineFeed);
        
        // The house number is shown only together with a street name.
        if (streetName!=null) {
            SBUF.append(' ').append(' ').append(' ');
            if (housenumber!=null) SBUF.append(housenumber).append(' ');
            SBUF.append(streetName);
        }
        if (city!=null) {
            SBUF.append (lineFeed).append(' ').append(' ').append(' ');
            SBUF.append (city);
            if (neighborhood!=null) SBUF.append(' ').append(neighborhood);
        }
        if (phone!=null) {
            SBUF.append (lineFeed).append(' ').append(' ').append(' ');
            SBUF.append ("Phone: ").append(phone);
        }
        if (url!=null) {
            SBUF.append (lineFeed).append(' ').append(' ').append(' ');        
            SBUF.append(url);
        }
        if (eMail!=null) {
            SBUF.append (lineFeed).append(' ').append(' ').append(' ');
            SBUF.append (eMail);
        }
        // The detailed description wins; the short one is shown only when no detailed one exists.
        if (detailedDescription!=null) {
            SBUF.append (lineFeed).append(' ').append(' ').append(' ');
            SBUF.append (detailedDescription);
        }
        else if (shortDescription!=null) {
            SBUF.append (lineFeed).append(' ').append(' ').append(' ');
            SBUF.append (shortDescription);
        }
        if (events!=null) {
            SBUF.append (lineFeed).append(' ').append(' ').append(' ');
            SBUF.append (events.size()).append(" events associated to this vanue");
        }
        
        // Example with lineFeed \n, venueName Hall, housenumber 5, streetName Main St and
        // everything else null: Hall\n   5 Main St\n   Time stamp: null.
        SBUF.append (lineFeed).append(' ').append(' ').append(' ');
        SBUF.append ("Time stamp: ").append(updateTimeStamp);
        
        return SBUF.toString();
    }

    @Override
    public boolean hasGeometry() {
        return false;
    }

}
