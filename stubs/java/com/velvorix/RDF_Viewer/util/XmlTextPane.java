package com.velvorix.RDF_Viewer.util;

import javax.swing.JTextPane;

/**
 * Stand-in for the map viewer's XML text pane: a plain text pane that shows XML as text.
 */
public class XmlTextPane extends JTextPane {

    private static final long serialVersionUID = 1L;

    public XmlTextPane() {
        setContentType("text/plain");
    }
}
