/*
 * Adds the events search GUI to the viewer as a plugin window. init1 stores the name, config and
 * session state. init2 then builds an EventGUI, wraps it in a scroll pane named with the stored
 * name and registers it under Live Services, so init1 has to run first.
 */
package com.velvorix.cds.events;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.w3c.dom.Element;

public class EventsPlugin implements Plugin {

    Element config;
    Properties userSessionState;
    RDFViewerComponent mainComponent;
    private String name;

    public void init1(String name, Element config, Properties userSessionState) throws Exception {
        this.name = name;
        this.config = config;
        this.userSessionState = userSessionState;

    }

    public void init2(RDFViewerComponent mainComponent) throws Exception {

        this.mainComponent = mainComponent;

        EventGUI eventGUI = new EventGUI(mainComponent);
        // The vertical scrollbar is always shown, the horizontal one only when the GUI is wider
        // than the pane.
        JScrollPane configScrollPane = new JScrollPane(eventGUI, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        configScrollPane.setName(name);
        mainComponent.pluginWindowRegister(configScrollPane, "Live Services");

    }

    @Override
    public void shutdown() {
    }
}
