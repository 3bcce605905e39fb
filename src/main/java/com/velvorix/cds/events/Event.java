/*
 * Holds one event's fields, as parsed from an events response, and renders them as indented text
 * for the results view. getContentAsText writes the name first. Each other field that is not null
 * follows on its own line, indented by three spaces. List fields are written as comma-separated
 * items, and dates, duration, language and the update time carry a short label.
 */
package com.velvorix.cds.events;

import com.velvorix.RDF_Viewer.util.ResultTextitem;

import java.util.ArrayList;

public class Event implements ResultTextitem {

    public String eventName;
    public String priceInformation;
    public String price;	// price with currency value
    public String priceUnit;	// € for example
    public String priceCurrency;	// EUR
    public String shortDescription;
    public String detailedDescription;
    public String performers;
    public String eventUrl;
    public String editorsChoice;
    public ArrayList<String> categories;
    public ArrayList<String> tags;
    public ArrayList<String> imageURLs;
    public String ageSuitability;
    public String firstDate;  // "2013-03-11T17:00:00Z",
    public String lastDate;
    public String duration;
    public ArrayList<String> schedules;
    public String language;
    public String updateTimeStamp;

    /**
     * lineFeed ends every line. With "\n", name "Jazz", price "12", priceUnit "€" and all else
     * null, the result is "Jazz\n   €12\n".
     */
    public String getContentAsText(final String lineFeed) {

        SBUF.setLength(0);
        // The name is written even when null, since append gives the text "null" then.
        SBUF.append(eventName).append(lineFeed);

        if (priceInformation != null) {
            SBUF.append(' ').append(' ').append(' ');
            SBUF.append(priceInformation).append(lineFeed);
        }

        if (price != null) {
            SBUF.append(' ').append(' ').append(' ');
            // Only price is checked; the unit goes directly before it without a space, so "€" and
            // "12" give "€12".
            SBUF.append(priceUnit).append(price).append(lineFeed);
        }

        if (performers != null) {
            SBUF.append(' ').append(' ').append(' ');
            SBUF.append(performers).append(lineFeed);
        }

        if (eventUrl != null) {
            SBUF.append(' ').append(' ').append(' ');
            SBUF.append(eventUrl).append(lineFeed);
        }

        if (editorsChoice != null) {
            SBUF.append(' ').append(' ').append(' ');
            SBUF.append(editorsChoice).append(lineFeed);
        }

        if (categories != null) {
            SBUF.append(' ').append(' ').append(' ');
            // Every item is followed by ", ", the last one too: ["rock", "jazz"] gives "   rock,
            // jazz, ". An empty list gives an indented blank line.
            for (String cat : categories) {
                SBUF.append(cat).append(',').append(' ');
            }
            SBUF.append(lineFeed);
        }
        if (tags != null) {
            SBUF.append(' ').append(' ').append(' ');
            for (String tag : tags) {
                SBUF.append(tag).append(',').append(' ');
            }
            SBUF.append(lineFeed);
        }
        if (imageURLs != null) {
            SBUF.append(' ').append(' ').append(' ');
            for (String imageURL : imageURLs) {
                SBUF.append(imageURL).append(',').append(' ');
            }
            SBUF.append(lineFeed);
        }

        if (ageSuitability != null) {
            SBUF.append(' ').append(' ').append(' ');
            SBUF.append(ageSuitability).append(lineFeed);
        }

        if (firstDate != null) {
            SBUF.append(' ').append(' ').append(' ');
            SBUF.append("Starting ").append(firstDate).append(lineFeed);
        }
        if (lastDate != null) {
            SBUF.append(' ').append(' ').append(' ');
            SBUF.append("until ").append(lastDate).append(lineFeed);
        }

        if (duration != null) {
            SBUF.append(' ').append(' ').append(' ');
            SBUF.append("duration: ").append(duration).append(lineFeed);
        }

        if (schedules != null) {
            SBUF.append(' ').append(' ').append(' ');
            for (String schedule : schedules) {
                SBUF.append(schedule).append(',').append(' ');
            }
            SBUF.append(lineFeed);
        }

        if (language != null) {
            SBUF.append(' ').append(' ').append(' ');
            SBUF.append("language ").append(language).append(lineFeed);
        }

        if (updateTimeStamp != null) {
            SBUF.append(' ').append(' ').append(' ');
            SBUF.append("Updated: ").append(updateTimeStamp).append(lineFeed);
        }

        // toString makes a new String, so later calls that refill the shared builder do not change
        // a text already returned.
        return SBUF.toString();
    }
    /**
     * One builder is shared by all events and emptied at the start of each call.
     */
    private static final StringBuilder SBUF = new StringBuilder();

    @Override
    public boolean hasGeometry() {
        // An event carries no geometry of its own.
        return false;
    }
}
