/*
 * Renderers join through addRenderer, and each repaint builds an MDContext from the current centre
 * and panel size, then draws every renderer's objects: blue segments between successive
 * coordinates, and a red dot with the label at the first coordinate. A right-button press goes to
 * the viewer's popup menu, and centerMap moves the centre and repaints.
 */
package com.velvorix.RDF_Viewer;

import com.velvorix.RDF_Viewer.util.GenericResultMapObject;
import com.velvorix.RDF_Viewer.util.ResultRenderer;
import com.velvorix.rdf_psf_lite.renderer.MDContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the viewer's map: a plain linear lon/lat view around its centre that draws the
 * points and lines its renderers hold, with their labels. The first view holds the Chicago
 * airports and venues of the content service stand-in's data.
 */
public class MapComponent extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final double DEGREES_PER_PIXEL = 0.0015;

    private double centerLon = -87.75;
    private double centerLat = 41.87;
    private final List<ResultRenderer> renderers = new CopyOnWriteArrayList<ResultRenderer>();

    MapComponent(final RDFViewerComponent viewer) {
        setPreferredSize(new Dimension(600, 500));
        setBackground(new Color(225, 238, 245));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    viewer.showRightClickPopupMenu(e.getX(), e.getY());
                }
            }
        });
    }

    public void addRenderer(ResultRenderer renderer) {
        renderers.add(renderer);
    }

    public void centerMap(double lon, double lat, boolean unused1, boolean unused2) {
        centerLon = lon;
        centerLat = lat;
        repaint();
    }

    public MDContext getCurrentMDContext() {
        return new MDContext(centerLon, centerLat, DEGREES_PER_PIXEL, getViewWidth(), getViewHeight());
    }

    public double getCenterLon() {
        return centerLon;
    }

    public double getCenterLat() {
        return centerLat;
    }

    /** The panel's width, or its preferred width before it is laid out. */
    public int getViewWidth() {
        return getWidth() > 0 ? getWidth() : getPreferredSize().width;
    }

    public int getViewHeight() {
        return getHeight() > 0 ? getHeight() : getPreferredSize().height;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        MDContext context = getCurrentMDContext();
        for (ResultRenderer renderer : renderers) {
            for (GenericResultMapObject object : renderer.getObjects()) {
                double[] lons = object.getLons();
                double[] lats = object.getLats();
                int x = context.mapToScreenX(lons[0]);
                int y = context.mapToScreenY(lats[0]);
                g.setColor(Color.BLUE);
                for (int i = 1; i < lons.length; i++) {
                    g.drawLine(context.mapToScreenX(lons[i - 1]), context.mapToScreenY(lats[i - 1]),
                            context.mapToScreenX(lons[i]), context.mapToScreenY(lats[i]));
                }
                g.setColor(Color.RED);
                g.fillOval(x - 4, y - 4, 8, 8);
                if (object.getLabel() != null) {
                    g.setColor(Color.BLACK);
                    g.drawString(object.getLabel(), x + 6, y - 6);
                }
            }
        }
    }
}
