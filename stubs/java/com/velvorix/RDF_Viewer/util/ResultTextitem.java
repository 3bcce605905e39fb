package com.velvorix.RDF_Viewer.util;

/**
 * Stand-in for the map viewer's result item: a result that has a text and may have a geometry.
 */
public interface ResultTextitem {

    String getContentAsText(String lineFeed);

    boolean hasGeometry();
}
