/*
 * Collects location reference data from an Axiom element tree: LRO identifiers, a POI identifier,
 * a map version and a coordinate. parse walks an element's children and recurses into the wrapper
 * elements LocationReference, LRO, MapVersion and Coordinate. It stores leaf text in fields, so
 * later elements or repeated calls overwrite earlier values. Coordinates are kept both as parsed
 * doubles and as integers scaled by 100000, and the getters and hasGeometry read the scaled
 * integers. getContentAsText renders what was found as tab-indented lines.
 */
package com.velvorix.cds;

import com.velvorix.RDF_Viewer.util.GenericResultMapObject;
import com.velvorix.RDF_Viewer.util.ResultTextitem;

import java.util.Iterator;
import java.util.List;

import org.apache.axiom.om.OMComment;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.OMText;
import org.apache.log4j.Logger;

/**
 *
 * Holds location reference information parsed from an OM tree.
 *
 */
public class LocationReference extends GenericResultMapObject implements ResultTextitem {

    public void parse(OMElement parent) {
        // Without a logger, comments, unknown elements and number errors are skipped silently.
        parse(parent, null);
    }

    public void parse(OMElement parent, Logger logger) {

        OMNode nde = null;
        // Only direct children are visited here; nested levels are reached by the recursive calls
        // below.
        Iterator<OMNode> iter = parent.getChildren();
        while (iter.hasNext()) {
            nde = iter.next();
            if (nde == null) {
                continue;
            }
            // Every node type other than ELEMENT_NODE is at most logged and then skipped, so only
            // elements reach the name matching below.
            switch (nde.getType()) {
                case OMNode.COMMENT_NODE:
                    if (logger != null) {
                        logger.info(((OMComment) nde).getValue());
                    }
                    continue;

                case OMNode.CDATA_SECTION_NODE:
                    if (logger != null) {
                        logger.info("CDATA_SECTION_NODE=" + nde.toString());
                    }
                    continue;

                case OMNode.ENTITY_REFERENCE_NODE:
                    if (logger != null) {
                        logger.info("ENTITY_REFERENCE_NODE=" + nde.toString());
                    }
                    continue;

                case OMNode.PI_NODE:
                case OMNode.SPACE_NODE:
                case OMNode.DTD_NODE:
                    continue;

                case OMNode.TEXT_NODE:
                    // Text is logged only when trace is enabled, even though it is written at
                    // debug level.
                    if ((logger != null) && logger.isTraceEnabled()) {
                        logger.debug(((OMText) nde).getText());
                    }
                    continue;

                case OMNode.ELEMENT_NODE:
                    break;

                default:
                    if (logger != null) {
                        // The new Exception attaches a stack trace to the log entry, showing where
                        // the unknown node was met.
                        logger.info("unknown node=" + nde.toString(), new Exception());
                    }
                    continue;
            }
            OMElement elm = (OMElement) nde;
            // The first letter picks a group, and the full name is then compared ignoring case, so
            // "latitude" and "LATITUDE" both match Latitude.
            switch (elm.getLocalName().charAt(0)) {
                case 'L':
                case 'l':
                    if (elm.getLocalName().equalsIgnoreCase("LocationReference")) {
                        parse(elm, logger);
                    } else if (elm.getLocalName().equalsIgnoreCase("Latitude")) {
                        final String latTxt = elm.getText();
                        try {
                            latitude = Double.parseDouble(latTxt);
                            // The scaled value is truncated toward zero. For example, 52.123456
                            // gives 5212345. If parsing fails, both latitude fields keep their
                            // previous values.
                            lat = (int) (latitude * 100000f);
                        } catch (final NumberFormatException t) {
                            if (logger != null) {
                                // poiPVID is set only once a POIPVID element has been read, so it
                                // can still be null here if the coordinate comes first in the
                                // document.
                                logger.error("Cannot parse latitude for POI_PVID " + poiPVID, t);
                            }
                        }
                    } else if (elm.getLocalName().equalsIgnoreCase("Longitude")) {
                        final String lonTxt = elm.getText();
                        try {
                            longitude = Double.parseDouble(lonTxt);
                            lon = (int) (longitude * 100000f);
                        } catch (final NumberFormatException t) {
                            if (logger != null) {
                                logger.error("Cannot parse longitude for POI_PVID " + poiPVID, t);
                            }
                        }
                    } else if (elm.getLocalName().equalsIgnoreCase("LRO")) {
                        parse(elm, logger);
                    } else if (elm.getLocalName().equalsIgnoreCase("LROID32")) {
                        // The element text is stored as is, without trimming.
                        lroID32 = elm.getText();

                    } else if (elm.getLocalName().equalsIgnoreCase("LROID64")) {
                        lroID64 = elm.getText();

                    } else if (elm.getLocalName().equalsIgnoreCase("LROID128")) {
                        lroID128 = elm.getText();

                    } else if (logger != null) {
                        logger.error("Unknown element:" + elm.getQName().toString()
                                + " Value:" + elm.getText()
                                + " at line " + elm.getLineNumber(), new Exception());

                    }
                    continue;
                case 'M':
                case 'm':
                    if (elm.getLocalName().equalsIgnoreCase("MapVersion")) {
                        parse(elm, logger);
                    } else if (elm.getLocalName().equalsIgnoreCase("Major")) {
                        major = elm.getText();

                    } else if (elm.getLocalName().equalsIgnoreCase("Minor")) {
                        minor = elm.getText();

                    } else if (logger != null) {
                        logger.error("Unknown element:" + elm.getQName().toString()
                                + " Value:" + elm.getText()
                                + " at line " + elm.getLineNumber());

                    }
                    continue;

                case 'P':
                case 'p':
                    if (elm.getLocalName().equalsIgnoreCase("POIPVID")) {
                        poiPVID = elm.getText();
                    } else if (logger != null) {
                        logger.error("Unknown element:" + elm.getQName().toString()
                                + " Value:" + elm.getText()
                                + " at line " + elm.getLineNumber(), new Exception());

                    }
                    continue;

                case 'C':
                case 'c':
                    if (elm.getLocalName().equalsIgnoreCase("Coordinate")) {
                        parse(elm, logger);
                    } else if (logger != null) {
                        logger.error("Unknown element:" + elm.getQName().toString()
                                + " Value:" + elm.getText()
                                + " at line " + elm.getLineNumber());
                    }
                    continue;

                case 'D':
                case 'd':
                    // A DisplayPoint is accepted but not descended into, so coordinates inside it
                    // never overwrite the stored ones.
                    if (elm.getLocalName().equalsIgnoreCase("DisplayPoint")) {
                        // do nothing
                    } else if (logger != null) {
                        logger.error("Unknown element:" + elm.getQName().toString()
                                + " Value:" + elm.getText()
                                + " at line " + elm.getLineNumber());
                    }
                    continue;
                default:
                    if (logger != null) {
                        logger.error("Unknown element:" + elm.getQName().toString()
                                + " Value:" + elm.getText()
                                + " at line " + elm.getLineNumber(), new Exception());
                    }
                    continue;

            }
        }
    }

    public double getLatWgs() {
        // The scaled integer is divided back by 100000, so 5250000 gives 52.5, at a resolution of
        // 0.00001 degrees.
        return lat / 100000.0;
    }

    public double getLonWgs() {
        return lon / 100000.0;
    }

    @Override
	public String toString() {
        // Each present field is preceded by the line feed, so a non-empty result starts with a
        // newline.
        return getContentAsText("\n");
    }
    public String getContentAsText(final String lineFeed) {
        // one buffer per call, so calls on several threads do not mix their texts
        final StringBuilder buf = new StringBuilder();
        if (lroID32 != null) {
            buf.append(lineFeed);
            buf.append("\tlroID32=").append(lroID32);
        }
        if (lroID64 != null) {
            buf.append(lineFeed);
            buf.append("\tlroID64=").append(lroID64);
        }
        if (lroID128 != null) {
            buf.append(lineFeed);
            buf.append("\tlroID128=").append(lroID128);
        }
        if (poiPVID != null) {
            buf.append(lineFeed);
            buf.append("\tpoiPVID=").append(poiPVID);
        }
        if (major != null) {
            buf.append(lineFeed);
            // Major and minor are joined with no separator, so "3" and "1" print as 31. A missing
            // minor is appended as "null".
            buf.append("\tmapversion=").append(major).append(minor);
        }
        // The coordinate line is added only when at least one identifier or version is present. A
        // reference holding only a coordinate therefore renders as empty text. The line shows the
        // parsed doubles, not the scaled integers.
        if (buf.length() != 0) {
            buf.append(lineFeed);
            buf.append("\tlatitude / longitude= ").append(latitude).append(" / ").append(longitude);
        }
        return buf.toString();
    }
    /** Identifier of the LRO*/
    String lroID32;
    /** Identifier of the LRO*/
    String lroID64;
    /** Identifier of the LRO*/
    String lroID128;
    /** POI identifier*/
    String poiPVID;
    /** Major Version number*/
    String major;
    /** Minor Version number*/
    String minor;

    /** latitude as parsed*/
    public double latitude;
    /** longitude as parsed*/
    public double longitude;

    /** latitude scaled by 100000*/
    private int lat = 0;

    /** longitude scaled by 100000*/
    private int lon = 0;


    /**
     * Type 0 marks a point-like reference; LineLocation reports 1.
     */
    public int getType() {
        return 0;
    }

    public double[] getLats() {
        // Returns a one-element array built from the scaled value, so a single point is presented
        // in the same array form as a line.
        return new double[]{getLatWgs()};
    }

    public double[] getLons() {
        return new double[]{getLonWgs()};
    }

    public double[] getLatLonZ() {
        return null;
    }

    public List<double[]> getLatLonZList() {
        return null;
    }

	public boolean hasGeometry() {
		// A position that scales to exactly zero on both axes counts as having no geometry. For
		// example, a latitude of 0.000004 and a longitude of 0 truncate to 0 and 0.
		return lat != 0 || lon != 0;
	}


}
