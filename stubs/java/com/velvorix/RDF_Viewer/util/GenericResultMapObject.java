package com.velvorix.RDF_Viewer.util;

import java.util.List;

/**
 * Stand-in for the map viewer's map object: a labelled point (type 0) or line (type 1) in WGS84
 * coordinates, drawn by the map through a ResultRenderer.
 */
public abstract class GenericResultMapObject {

    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public abstract double getLatWgs();

    public abstract double getLonWgs();

    public abstract double[] getLats();

    public abstract double[] getLons();

    public abstract double[] getLatLonZ();

    public abstract List<double[]> getLatLonZList();

    public abstract int getType();
}
