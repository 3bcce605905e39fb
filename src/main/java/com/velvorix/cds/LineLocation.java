/*
 * Holds a polyline as parallel longitude and latitude arrays and reports it to map display as
 * result type 1. The first point serves as its single representative position. getLatLonZ flattens
 * the points into latitude, longitude and zero triples.
 */
package com.velvorix.cds;

import com.velvorix.RDF_Viewer.util.GenericResultMapObject;

import java.util.List;

import org.apache.log4j.Logger;

public class LineLocation extends GenericResultMapObject {

    public LineLocation(double[] lonX, double[] latY) {
        this.lonXwgs = lonX;
        this.latYwgs = latY;
    }
    /** Longitude values of the line points*/
    double[] lonXwgs;
    /** Latitude values of the line points*/
    double[] latYwgs;

    public double getLatWgs() {
        // A null array gives 0. Otherwise the first point's latitude is returned.
        return latYwgs == null ?  0d: latYwgs[0];
    }

    public double[] getLats() {
        return latYwgs;
    }

	public double getLonWgs() {
        return lonXwgs == null ? 0 : lonXwgs[0];
    }

    public double[] getLons() {
        return lonXwgs;
    }

	public int getType() {
        return 1;
    }

    public void setLatY(double[] latY) {
        latYwgs = latY;
    }

    public void setLonX(double[] lonX) {
        lonXwgs = lonX;
    }

    public double[] getLatLonZ() {
        if (lonXwgs != null) {
            try {
                // The array is sized from the longitude count. Two points give [lat0, lon0, 0,
                // lat1, lon1, 0]. If the latitude array is null or shorter, the exception is
                // caught and logged, and null is returned.
                double[] latLonz = new double[lonXwgs.length * 3];
                int cnt=0;
                for(int i = 0 ; i < lonXwgs.length ; i++) {
                    latLonz[cnt++] = latYwgs[i];
                    latLonz[cnt++] = lonXwgs[i];
                    latLonz[cnt++] = 0d;
                }
                return latLonz;
            } catch (Exception e) {
                Logger
                        .getLogger(getClass())
                        .error("Problem occurred while copying coordinates for map display", e);
            }
        }
        return null;
    }

    public List<double[]> getLatLonZList() {
        return null;
    }
}
