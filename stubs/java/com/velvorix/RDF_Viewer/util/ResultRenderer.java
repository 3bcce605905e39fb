package com.velvorix.RDF_Viewer.util;

import com.velvorix.RDF_Viewer.MapComponent;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.renderer.MDContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the map viewer's result renderer: holds the map objects of one plug-in, which the
 * viewer's map draws, and writes the geometric request parameters of the map's view.
 */
public class ResultRenderer {

    private final RDFViewerComponent mainComponent;
    private final List<GenericResultMapObject> objects = new CopyOnWriteArrayList<GenericResultMapObject>();

    public ResultRenderer(RDFViewerComponent mainComponent) {
        this.mainComponent = mainComponent;
        mainComponent.getMapComponent().addRenderer(this);
    }

    public void add(GenericResultMapObject object) {
        objects.add(object);
    }

    public void clear() {
        objects.clear();
        showResult();
    }

    /** The map redraws with what was added. */
    public void showResult() {
        mainComponent.getMapComponent().repaint();
    }

    public List<GenericResultMapObject> getObjects() {
        return objects;
    }

    public RDFViewerComponent getMainComponent() {
        return mainComponent;
    }

    /** BBox=minLat,minLon,maxLat,maxLon of the map's current view. */
    public String getBBoxForCurrentView() {
        MapComponent map = mainComponent.getMapComponent();
        MDContext context = map.getCurrentMDContext();
        double[] lowerLeft = new double[2];
        double[] upperRight = new double[2];
        context.screenToMap(0, map.getViewHeight(), lowerLeft);
        context.screenToMap(map.getViewWidth(), 0, upperRight);
        return "BBox=" + lowerLeft[1] + "," + lowerLeft[0] + "," + upperRight[1] + "," + upperRight[0];
    }

    /** Proximity=lat,lon,radiusMeters. */
    public String getPROXWgs(int radiusMeters, double lon, double lat) {
        return "Proximity=" + lat + "," + lon + "," + radiusMeters;
    }

    public String getPROXcurrentMapPosition(int radius) {
        MapComponent map = mainComponent.getMapComponent();
        return getPROXWgs(radius, map.getCenterLon(), map.getCenterLat());
    }
}
