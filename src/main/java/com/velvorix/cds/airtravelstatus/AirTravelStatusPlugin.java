/*
 * Hooks the air travel panel into the viewer's plugin system in two steps. init1 records the
 * plugin name, the configuration element and the session properties. init2 wraps a new AirTravel
 * panel in a scroll pane and registers it with the main component.
 */
package com.velvorix.cds.airtravelstatus;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import javax.swing.JScrollPane;

import org.w3c.dom.Element;

public class AirTravelStatusPlugin implements Plugin {
	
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
        
        AirTravel airTravel = new AirTravel(mainComponent);
        
        JScrollPane configScrollPane = new JScrollPane(
                 	airTravel,
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        
        // This takes the name stored by init1, so init1 has to run before init2 or the scroll pane
        // gets a null name.
        configScrollPane.setName(this.name);
        mainComponent.pluginWindowRegister(configScrollPane, "Live Services");
        
    }

    
    public void shutdown() {
        
    }
}
