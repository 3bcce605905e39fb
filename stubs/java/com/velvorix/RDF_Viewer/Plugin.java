package com.velvorix.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Stand-in for the map viewer's plug-in interface (the viewer itself is not to be had): only the
 * calls the plug-ins of this project implement.
 */
public interface Plugin {

    void init1(String name, Element config, Properties userSessionState) throws Exception;

    void init2(RDFViewerComponent mainComponent) throws Exception;

    void shutdown();
}
