/*
 * Drives the events plug-in's search panels by clicking their buttons and typing in their fields,
 * then reads the results table, and also checks the EventResponse parser directly. Each test gets
 * a fresh viewer with the plug-in's tab selected and laid out, disposed afterwards, so neither the
 * session key nor the table carries over. Where a click opens a dialog, answer is called first to
 * arrange the reply and the click goes through onEdt. The test then waits on the returned Future,
 * which yields the dialog's text.
 */
package com.velvorix.cds.events;

import static com.velvorix.cds.Viewers.answer;
import static com.velvorix.cds.Viewers.doc;
import static com.velvorix.cds.Viewers.onEdt;
import static com.velvorix.cds.Viewers.find;
import static com.velvorix.cds.Viewers.panel;
import static com.velvorix.cds.Viewers.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.cds.GeometricExtendInput;

import java.awt.event.KeyEvent;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The events jobs, run through the plug-in as the viewer stand-in starts it, and the parser rules. */
public class EventJobsTest {

    private RDFViewerComponent viewer;
    private EventGUI events;

    @Before
    public void start() throws Exception {
        viewer = viewer(true);
        events = panel(viewer, EventGUI.class);
        // Index 1 is the events plug-in's tab, as the title check in the first test shows.
        // validate lays the window out so the table's parent gets a real height.
        viewer.getPluginTabs().setSelectedIndex(1);
        viewer.validate();
    }

    @After
    public void close() {
        viewer.dispose();
    }

    /**
     * Appends every row's value in the column followed by '|'. An empty table gives "", an empty
     * string cell shows as nothing between two bars, and a null cell would print as null.
     */
    private String column(int column) {
        StringBuilder values = new StringBuilder();
        for (int row = 0; row < events.tabResults.getRowCount(); row++) {
            values.append(events.tabResults.getValueAt(row, column)).append('|');
        }
        return values.toString();
    }

    @Test
    public void startShowsTheFormsTheTableAndTheEditorButton() {
        assertEquals("EventsPlugin", viewer.getPluginTabs().getTitleAt(1));
        assertTrue(find(events, EventsGUIbyCatTag.class, null).btnSearchByEvent.isShowing());
        // A height above 100 pixels shows the table's container was given real space in the
        // layout.
        assertTrue(events.tabResults.getParent().getHeight() > 100);
        assertTrue(find(events, AbstractButton.class, "open RESTEditor").isShowing());
    }

    @Test
    public void keyIsAskedForOnceAndKeptInTheSession() throws Exception {
        // The shared viewer is replaced by viewer(false), with which the search first asks for a
        // key.
        viewer.dispose();
        viewer = viewer(false);
        events = panel(viewer, EventGUI.class);
        // An empty answer leaves the table with no rows. The second answer, ev-key, lets the
        // search return five events and is then kept in the user session under
        // EVENTS_ACTIVATION_KEY.
        Future<String> asked = answer("");
        onEdt(find(events, GeometricExtendInput.class, null).bntSearchBBox::doClick);
        assertTrue(asked.get().contains("Please insert your actication key"));
        assertEquals(0, events.tabResults.getRowCount());
        asked = answer("ev-key");
        onEdt(find(events, GeometricExtendInput.class, null).bntSearchBBox::doClick);
        // Waiting on the Future ensures the dialog was answered and the search ran before the
        // table is read.
        asked.get();
        assertEquals(5, events.tabResults.getRowCount());
        assertEquals("ev-key", viewer.getUserSessionState().getProperty(events.EVENTS_ACTIVATION_KEY));
    }

    @Test
    public void mapViewSearchListsTheEventsAndASelectionShowsTheEventsText() {
        find(events, GeometricExtendInput.class, null).bntSearchBBox.doClick();
        // Column 1 joins an event's performers with "; ", and the fifth event has none, giving an
        // empty cell.
        assertEquals("Evening Blues Revue|Winter Film Night|Blues Jam Session|Harmonica Night|Classic Cinema Marathon|", column(0));
        assertEquals("Delta Lights; Mae Carter|Theatre Organ Society|House Band|Billy Reed||", column(1));
        // Selecting row 2 shows that event's text: name, then price, performer and start, each on
        // its own line indented by three spaces.
        events.tabResults.setRowSelectionInterval(2, 2);
        assertTrue(viewer.getResultText().startsWith("Blues Jam Session\n   $12\n   House Band\n   Starting 2026-12-18T21:00:00Z"));
    }

    @Test
    public void radiusSearchFromTheMapCentreShowsAnEmptyTableWhenNothingIsNear() {
        GeometricExtendInput geometry = find(events, GeometricExtendInput.class, null);
        // The box search fills the table first, so the empty result of the point search shows it
        // really cleared the rows.
        find(events, GeometricExtendInput.class, null).bntSearchBBox.doClick();
        geometry.btnSearchFromPoint.doClick();
        assertEquals(0, events.tabResults.getRowCount());
        // With a radius of 10200 metres around the map centre, two of the five events are found.
        geometry.sldRadiusInMeter.setValue(10200);
        geometry.btnSearchFromPoint.doClick();
        assertEquals("Blues Jam Session|Harmonica Night|", column(0));
    }

    @Test
    public void venueByPoiPvidAndByLroId() throws Exception {
        EventsGUIVenuesByID byID = find(events, EventsGUIVenuesByID.class, null);
        // The same field's text is read as a POI PVID by one button and as an LRO id by the other.
        byID.txtLROorPOI_ID.setText("1004");
        onEdt(byID.btnVenueByPOI::doClick);
        assertEquals("New Year Gala|Jazz im Foyer|", column(0));
        byID.txtLROorPOI_ID.setText("5003");
        byID.btnVenueByLRO.doClick();
        assertEquals("Classic Cinema Marathon|", column(0));
        byID.txtLROorPOI_ID.setText("LRO/POI ID");
        // Text that is not a number gives an error dialog quoting it; answer closes that dialog
        // with OK.
        Future<String> message = answer("OK");
        onEdt(byID.btnVenueByPOI::doClick);
        assertTrue(message.get().contains("Cannot parse POI PVID \"LRO/POI ID\" as number"));
    }

    @Test
    public void poiNameSearchByButtonAndByEnter() {
        EventGUIByPOIName byName = find(events, EventGUIByPOIName.class, null);
        byName.txtPOIName.setText("blue chi");
        byName.btnSearchByPOIName.doClick();
        assertEquals("Blues Jam Session|Harmonica Night|", column(0));
        byName.txtPOIName.setText("Alte");
        // A typed newline in the name field starts the same search as the button.
        byName.txtPOIName.dispatchEvent(new KeyEvent(byName.txtPOIName, KeyEvent.KEY_TYPED,
                System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n'));
        assertEquals("New Year Gala|Jazz im Foyer|", column(0));
    }

    @Test
    public void eventSearchByCategoryTagsAndNameAndEnterInTheTagsField() {
        EventsGUIbyCatTag byEvent = find(events, EventsGUIbyCatTag.class, null);
        byEvent.cbxCategoryIds.setSelectedItem("1");
        byEvent.btnSearchByEvent.doClick();
        // Category 1 alone gives two events. Categories 1,2,3 narrowed by the name "night" give
        // the two events whose names contain Night.
        assertEquals("Winter Film Night|Classic Cinema Marathon|", column(0));
        byEvent.cbxCategoryIds.setSelectedItem("1,2,3");
        byEvent.txtEventName.setText("night");
        byEvent.btnSearchByEvent.doClick();
        assertEquals("Winter Film Night|Harmonica Night|", column(0));
        byEvent.txtTags.setText("jazz");
        // postActionEvent fires the field's action listeners as Enter would, starting the search
        // with the tag jazz.
        byEvent.txtTags.postActionEvent();
        assertEquals("Blues Jam Session|Jazz im Foyer|", column(0));
    }

    @Test
    public void parserKeepsEveryEventWithItsPerformersAndDatesTheVenuesLroIdAndNoneWithoutEvents() throws Exception {
        EventResponse res = new EventResponse();
        // The first Venue has one Events block with two performers, dates, duration and an LRO id.
        // The second has two Events blocks, so three events come from two venues, kept in document
        // order.
        res.parse(doc("<r><Venues><Venue><Events><Name>A</Name><Performer>P1</Performer><Performer>P2</Performer>"
                + "<FirstDate>F</FirstDate><LastDate>L</LastDate><Duration>D</Duration></Events>"
                + "<LocationReference><LRO><LROID32>5001</LROID32></LRO></LocationReference></Venue>"
                + "<Venue><Events><Name>B</Name></Events><Events><Name>C</Name></Events></Venue></Venues></r>"));
        assertEquals(3, res.events.size());
        assertEquals(2, res.venues.size());
        Event a = res.events.get(0);
        assertEquals("P1; P2 F L D", a.performers + " " + a.firstDate + " " + a.lastDate + " " + a.duration);
        assertEquals("C", res.events.get(2).eventName);
        assertEquals(5001L, res.venues.get(0).lroId);

        EventResponse none = new EventResponse();
        // A venue with only VenueDetails and no Events adds no row to the table model.
        none.parse(doc("<r><Venues><Venue><VenueDetails><Name>V</Name></VenueDetails></Venue></Venues></r>"));
        assertEquals(0, new EventTableModel(none).getRowCount());
    }
}
