package com.velvorix.RDF_Viewer.util;

import javax.swing.JTable;

/**
 * Stand-in for the map viewer's result table: a plain JTable.
 */
public class ResultJTable extends JTable {

    private static final long serialVersionUID = 1L;
}
