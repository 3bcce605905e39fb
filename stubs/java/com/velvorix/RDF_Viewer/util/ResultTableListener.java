package com.velvorix.RDF_Viewer.util;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Stand-in for the map viewer's result table listener: on a finished selection it centres the map
 * on the row's item when that has a geometry, and shows the item's text in the viewer.
 */
public class ResultTableListener implements ListSelectionListener {

    private final JTable table;
    private final ResultRenderer renderer;

    public ResultTableListener(JTable table, ResultRenderer renderer) {
        this.table = table;
        this.renderer = renderer;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() || !(table.getModel() instanceof ResultTableModel)) {
            return;
        }
        ResultTextitem item = ((ResultTableModel) table.getModel()).getValueAtRow(table.getSelectedRow(), table);
        if (item == null) {
            return;
        }
        if (item instanceof GenericResultMapObject && item.hasGeometry()) {
            GenericResultMapObject object = (GenericResultMapObject) item;
            renderer.getMainComponent().getMapComponent().centerMap(object.getLonWgs(), object.getLatWgs(), true, true);
        }
        renderer.getMainComponent().showResultText(item.getContentAsText("\n"));
    }
}
