/*
 * Presents the events of an EventResponse as a read-only Swing table with five text columns. The
 * constructor fills columns and rows once through init. getValueAtRow maps a selected view row
 * back to the Event object held in the same list that init read the rows from.
 */
package com.velvorix.cds.events;

import com.velvorix.RDF_Viewer.util.ResultTableModel;
import com.velvorix.RDF_Viewer.util.ResultTextitem;

import java.util.Collections;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class EventTableModel extends DefaultTableModel implements ResultTableModel {

    private static final long serialVersionUID = -2297267029043214527L;
    private EventResponse resp;

    public EventTableModel(EventResponse resp) {
        this.resp = resp;
        init();
    }

    /**
     * Columns and rows are built once, in the constructor. A response without events (null
     * resp.events) gives an empty table.
     */
    private void init() {
        columnIdentifiers = new Vector<String>();
        columnIdentifiers.add("Event");
        columnIdentifiers.add("Artist");
        columnIdentifiers.add("Start");
        columnIdentifiers.add("Duration");
        columnIdentifiers.add("End");

        dataVector = new Vector<Vector<String>>();
        // Missing fields show as empty cells rather than null.
        String empty = "";

        if (resp.events == null) {
            return;
        }
        // null entries get no row, so they leave the list and row i stays event i
        resp.events.removeAll(Collections.singleton(null));
        for (Event evt : resp.events) {
            if (evt == null) {
                continue;
            }
            Vector<String> row = new Vector<String>();
            row.add(evt.eventName == null ? empty : evt.eventName);
            row.add(evt.performers == null ? empty : evt.performers);
            row.add(evt.firstDate == null ? empty : evt.firstDate);
            row.add(evt.duration == null ? empty : evt.duration);
            row.add(evt.lastDate == null ? empty : evt.lastDate);
            dataVector.add(row);
        }
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public ResultTextitem getValueAtRow(int row, JTable tab) {
        // -1 is what JTable reports when no row is selected.
        if (row == -1) {
            return null;
        }
        if (resp.events.size() == 0 || resp.events.size() < row) {
            return null;
        }

        // With a row sorter the view order can differ; converting gives the model row, which is
        // also the index into resp.events.
        int col = tab.convertRowIndexToModel(row);
        return resp.events.get(col);
    }
}
