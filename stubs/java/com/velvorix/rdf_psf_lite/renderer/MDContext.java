package com.velvorix.rdf_psf_lite.renderer;

/**
 * Stand-in for the viewer's map drawing context: a plain linear lon/lat view of a map panel, with
 * its centre at the middle of the panel and one scale in degrees per pixel for both axes.
 */
public class MDContext {

    private final double centerLon;
    private final double centerLat;
    private final double degreesPerPixel;
    private final int width;
    private final int height;

    public MDContext(double centerLon, double centerLat, double degreesPerPixel, int width, int height) {
        this.centerLon = centerLon;
        this.centerLat = centerLat;
        this.degreesPerPixel = degreesPerPixel;
        this.width = width;
        this.height = height;
    }

    /** Sets lonLat[0] to the longitude and lonLat[1] to the latitude of map-panel pixel x, y. */
    public void screenToMap(int x, int y, double[] lonLat) {
        lonLat[0] = centerLon + (x - width / 2.0) * degreesPerPixel;
        lonLat[1] = centerLat - (y - height / 2.0) * degreesPerPixel;
    }

    /** The pixel x of a longitude. */
    public int mapToScreenX(double lon) {
        return (int) Math.round(width / 2.0 + (lon - centerLon) / degreesPerPixel);
    }

    /** The pixel y of a latitude. */
    public int mapToScreenY(double lat) {
        return (int) Math.round(height / 2.0 - (lat - centerLat) / degreesPerPixel);
    }
}
