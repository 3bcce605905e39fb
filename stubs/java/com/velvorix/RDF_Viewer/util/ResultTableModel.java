package com.velvorix.RDF_Viewer.util;

import javax.swing.JTable;

/**
 * Stand-in for the map viewer's result table model: gives the result item behind a table row.
 */
public interface ResultTableModel {

    ResultTextitem getValueAtRow(int row, JTable tab);
}
