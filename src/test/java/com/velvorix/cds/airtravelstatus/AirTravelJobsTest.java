/*
 * Exercises the air travel panel through a viewer loaded with both plug-ins and with the
 * activation keys in its session state. Tests fill its forms, press its buttons and menu items,
 * and check the results table, the map renderer's objects, the filled-in forms and the log
 * messages captured from log4j. The log is cleared in start, so each test sees only its own
 * messages. Dialog-opening actions run on the event thread with their answers queued first.
 * Weather and condition details arrive on other threads, so tests poll with waitFor before
 * asserting them.
 */
package com.velvorix.cds.airtravelstatus;

import static com.velvorix.cds.Viewers.LOG;
import static com.velvorix.cds.Viewers.answer;
import static com.velvorix.cds.Viewers.find;
import static com.velvorix.cds.Viewers.onEdt;
import static com.velvorix.cds.Viewers.panel;
import static com.velvorix.cds.Viewers.viewer;
import static com.velvorix.cds.Viewers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.cds.GeometricExtendInput;
import com.velvorix.cds.events.EventGUI;

import java.awt.event.MouseEvent;
import java.util.concurrent.Future;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The air travel jobs, run through the plug-in as the viewer stand-in starts it. */
public class AirTravelJobsTest {

    private RDFViewerComponent viewer;
    private AirTravel air;

    @Before
    public void start() throws Exception {
        viewer = viewer(true);
        air = panel(viewer, AirTravel.class);
        // Clears the messages logged while the viewer and plug-ins were loading.
        LOG.clear();
    }

    @After
    public void close() {
        // Only the viewer is disposed; a test that rebuilds the viewer stores the new one in
        // viewer, so that one is closed.
        viewer.dispose();
    }

    private int rows() {
        return air.tabResults.getRowCount();
    }

    /**
     * Joins one column's values with spaces, so rows holding LH430 and LH2029 give "LH430 LH2029";
     * the trim drops the trailing space.
     */
    private String column(int column) {
        StringBuilder values = new StringBuilder();
        for (int row = 0; row < rows(); row++) {
            values.append(air.tabResults.getValueAt(row, column)).append(' ');
        }
        return values.toString().trim();
    }

    /**
     * The renderer is null until the first search draws anything, which counts as 0 objects.
     */
    private int mapObjects() {
        return air.renderer == null ? 0 : air.renderer.getObjects().size();
    }

    /**
     * Looks only at the menu's direct items; getItem gives null for a separator, which is skipped.
     * Gives null when no item has the text.
     */
    private JMenuItem menuItem(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /**
     * The plug-ins' tabs come in load order, and the air travel plug-in adds the first right-click
     * item and an options submenu with clear and reset items.
     */
    @Test
    public void startRegistersBothPanelsTheRightClickItemAndTheOptionsMenu() {
        assertEquals("AirTravelStatusPlugin", viewer.getPluginTabs().getTitleAt(0));
        assertEquals("EventsPlugin", viewer.getPluginTabs().getTitleAt(1));
        assertEquals("Live Services", viewer.getPluginTabs().getToolTipTextAt(1));
        panel(viewer, EventGUI.class);
        assertEquals("Search Airport", ((JMenuItem) viewer.getRightClickPopupMenu().getComponent(0)).getText());
        JMenu plugin = (JMenu) menuItem(viewer.getMenu("Options"), "Air Travel PlugIn");
        assertTrue(menuItem(plugin, "Clear AirTravel Results") != null);
        assertTrue(menuItem(plugin, "reset AirTravel Credentials") != null);
    }

    /**
     * Rebuilds the viewer without keys so that the first search has to ask for one. An empty
     * answer sends nothing. A typed key is stored in the session and used at once. The reset item
     * asks again and replaces the stored key.
     */
    @Test
    public void keyIsAskedForOnceAndAnEmptyAnswerSendsNothing() throws Exception {
        viewer.dispose();
        viewer = viewer(false);
        air = panel(viewer, AirTravel.class);
        air.txtAirlineIATA.setText("LH");
        Future<String> asked = answer("");
        // postActionEvent stands for pressing Enter in the field; it runs on the event thread
        // because the key prompt is modal.
        onEdt(air.txtAirlineIATA::postActionEvent);
        assertTrue(asked.get().contains("Please insert your actication key"));
        assertEquals(0, rows());

        asked = answer("my-key");
        onEdt(air.txtAirlineIATA::postActionEvent);
        asked.get();
        assertEquals(1, rows());
        assertEquals("my-key", viewer.getUserSessionState().getProperty(AirTravel.AIR_TRAVEL_ACTIVATION_KEY));

        JMenu plugin = (JMenu) menuItem(viewer.getMenu("Options"), "Air Travel PlugIn");
        asked = answer("other-key");
        onEdt(menuItem(plugin, "reset AirTravel Credentials")::doClick);
        asked.get();
        assertEquals("other-key", viewer.getUserSessionState().getProperty(AirTravel.AIR_TRAVEL_ACTIVATION_KEY));
    }

    /**
     * Index 0 shows the airline fields, 1 the airport fields and 2 the flight form. validate lays
     * the panel out again so that isShowing reflects the new choice.
     */
    @Test
    public void searchForChooserShowsOnlyThatChoicesForms() {
        air.searchTypeChooser.setSelectedIndex(1);
        viewer.validate();
        assertTrue(air.txtAirportIATA.isShowing() && air.airportAdminPanel.isShowing());
        assertTrue(!air.txtAirlineIATA.isShowing() && !air.pnlFlightForm.isShowing());
        air.searchTypeChooser.setSelectedIndex(2);
        viewer.validate();
        assertTrue(air.pnlFlightForm.isShowing());
        assertTrue(!air.txtAirportIATA.isShowing() && !air.txtAirlineIATA.isShowing() && !air.txtArrivalDate.isShowing());
        air.searchTypeChooser.setSelectedIndex(0);
        viewer.validate();
        assertTrue(air.txtAirlineIATA.isShowing());
        assertTrue(!air.txtAirportIATA.isShowing() && !air.pnlFlightForm.isShowing() && !air.txtArrivalDate.isShowing());
    }

    /**
     * Enter in the ICAO field searches by that code. With the name radio selected, searchAirline
     * matches names containing "an". Selecting row 1 adds its column-1 code as the last item of
     * the flight form's airline box and logs the airline's details.
     */
    @Test
    public void airlineSearchByIataIcaoAndNameFillsTheTableAndASelectionFillsTheFlightForms() {
        air.txtAirlineICAO.setText("DLH");
        air.txtAirlineICAO.postActionEvent();
        assertEquals("Lufthansa", column(0));
        air.txtAirlineName.setText("an");
        air.rbAirlineName.setSelected(true);
        air.searchAirline(null);
        assertEquals(2, rows());
        air.tabResults.setRowSelectionInterval(1, 1);
        String selected = (String) air.tabResults.getValueAt(1, 1);
        assertEquals(selected, air.pnlFlightForm.cbxAirlineIATA.getItemAt(air.pnlFlightForm.cbxAirlineIATA.getItemCount() - 1));
        assertTrue(LOG.toString().contains("Bookings and changes"));
    }

    /**
     * A name search gives two rows and two map markers. Each airport's weather is then resolved in
     * the background, so the test waits until three weather entries exist in total and the second
     * airport's forecast is set.
     */
    @Test
    public void airportSearchByCodeShowsRowsMarkersAndResolvesConditionAndWeather() throws Exception {
        air.txtAirportName.setText("chicago");
        air.txtAirportName.postActionEvent();
        assertEquals(2, rows());
        assertEquals(2, mapObjects());
        final AirportTableModel chicago = (AirportTableModel) air.tabResults.getModel();
        final AirportResponse.Airport ohare = chicago.getValueAtRow(0, air.tabResults);
        final AirportResponse.Airport midway = chicago.getValueAtRow(1, air.tabResults);
        waitFor(() -> ohare.weathers.size() + midway.weathers.size() == 3 && midway.weathers.get(0).forecast != null);
        assertEquals("Clear and cold", ohare.weathers.get(1).forecast);
        assertEquals(1, midway.weathers.size());

        // An IATA search gives one airport, whose delay and temperature are also resolved in the
        // background. Selecting the row centres the map on the airport's longitude and fills the
        // ICAO field, the departure box and the city box.
        air.txtAirportIATA.setText("ORD");
        air.txtAirportIATA.postActionEvent();
        final AirportResponse.Airport ord = ((AirportTableModel) air.tabResults.getModel()).getValueAtRow(0, air.tabResults);
        waitFor(() -> ord.conditions.get(0).departureDelay != null && ord.weathers.get(0).temperature != null);
        assertEquals("25", ord.conditions.get(0).departureDelay);
        air.tabResults.setRowSelectionInterval(0, 0);
        assertEquals(-87.9048, viewer.getMapComponent().getCenterLon(), 1e-6);
        assertEquals("KORD", air.txtAirportICAO.getText());
        assertEquals("ORD", air.pnlFlightForm.cbxDepartIATA.getItemAt(0));
        assertEquals("Chicago", air.airportAdminPanel.cbxCity.getSelectedItem());
        assertTrue(LOG.toString().contains("Light snow"));
    }

    /**
     * A three-character ICAO code is refused with a message and a red field; a four-character code
     * searches.
     */
    @Test
    public void icaoCodeMustHaveFourCharacters() throws Exception {
        air.txtAirportICAO.setText("KOR");
        Future<String> message = answer("OK");
        onEdt(air.txtAirportICAO::postActionEvent);
        assertTrue(message.get().contains("it has to have 4 characters. actual:3"));
        assertEquals(java.awt.Color.red, air.txtAirportICAO.getBackground());
        air.txtAirportICAO.setText("EDDM");
        air.txtAirportICAO.postActionEvent();
        assertEquals("Munich Airport", column(0));
    }

    /**
     * Region and country with an empty state give two rows. A state written out in full is
     * refused. When a zip code and a city are both given, the user is asked, and Yes searches by
     * the zip code alone.
     */
    @Test
    public void airportSearchByAddress() throws Exception {
        air.airportAdminPanel.cbxRegion.setSelectedItem("EU");
        air.airportAdminPanel.cbxCountry.setSelectedItem("DE");
        air.airportAdminPanel.cbxState.setSelectedItem("");
        onEdt(() -> air.searchAirportByAdmin(null));
        assertEquals(2, rows());

        air.airportAdminPanel.cbxState.setSelectedItem("Bav");
        Future<String> message = answer("OK");
        onEdt(() -> air.searchAirportByAdmin(null));
        assertTrue(message.get().contains("The state has to be given in as abbreviation"));

        air.airportAdminPanel.cbxState.setSelectedItem("BY");
        air.airportAdminPanel.cbxZipcode.setSelectedItem("85356");
        air.airportAdminPanel.cbxCity.setSelectedItem("Frankfurt am Main");
        message = answer("Yes");
        onEdt(() -> air.searchAirportByAdmin(null));
        assertTrue(message.get().contains("Do you want to use only the zip code?"));
        assertEquals("Munich Airport", column(0));
    }

    /**
     * Searching by airline lists its two airports. A flight number that is not a number is refused
     * with a message. An empty departure date leaves the field white, while the value set below
     * turns it red.
     */
    @Test
    public void airportSearchByFlightChecksTheFlightNumberAndTheDates() throws Exception {
        air.cbxAirlineIATA.setSelectedItem("LH");
        onEdt(() -> air.searchAirportByFlight(null));
        assertEquals(2, rows());
        assertTrue(column(0).contains("O'Hare") && column(0).contains("Frankfurt"));

        air.cbxFlightNumber.setSelectedItem("91x");
        Future<String> message = answer("OK");
        onEdt(() -> air.searchAirportByFlight(null));
        assertTrue(message.get().contains("Cannot parse flight number \"91x\" as number"));

        air.txtDepartDate.postActionEvent();
        assertEquals(java.awt.Color.white, air.txtDepartDate.getBackground());
        air.txtDepartDate.setText("2026-12-17");
        air.txtDepartDate.postActionEvent();
        assertEquals(java.awt.Color.red, air.txtDepartDate.getBackground());
    }

    /**
     * The map-view search gives two rows and two markers; a 10000 metre radius from the map centre
     * takes in only one of them.
     */
    @Test
    public void airportSearchInTheMapViewAndInARadiusFromTheCentre() {
        GeometricExtendInput geometry = find(air, GeometricExtendInput.class, null);
        geometry.bntSearchBBox.doClick();
        assertEquals(2, rows());
        assertEquals(2, mapObjects());
        geometry.sldRadiusInMeter.setValue(10000);
        geometry.btnSearchFromPoint.doClick();
        assertEquals("Chicago Midway International Airport", column(0));
    }

    @Test
    public void airportSearchFromTheRightClickedSpot() {
        // Converts the longitude and latitude into screen pixels, so that the right-button press
        // on the map marks that spot for the popup item's search.
        int x = viewer.getMapComponent().getCurrentMDContext().mapToScreenX(-87.9048);
        int y = viewer.getMapComponent().getCurrentMDContext().mapToScreenY(41.9786);
        viewer.getMapComponent().dispatchEvent(new MouseEvent(viewer.getMapComponent(), MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
        ((JMenuItem) viewer.getRightClickPopupMenu().getComponent(0)).doClick();
        assertEquals("Chicago O'Hare International Airport", column(0));
    }

    /**
     * A search by airline and flight number gives one flight. The test waits until both of its
     * airports are resolved in the background. Selecting the row logs the flight with its
     * departure and arrival airports, and splits the flight code into an airline code and a number
     * for the airport forms.
     */
    @Test
    public void flightSearchFillsTheTableAndASelectionLogsTheFlightWithItsAirports() throws Exception {
        FlightFormPanel form = air.pnlFlightForm;
        form.cbxAirlineIATA.setSelectedItem("LH");
        form.chbFlightNumber.setSelected(true);
        form.cbxFlightNumber.setSelectedItem("9150");
        form.findFlights();
        assertEquals("UA940", column(0));
        final FlightResponse.Flight flight = ((FlightTableModel) air.tabResults.getModel()).getValueAtRow(0, air.tabResults);
        waitFor(() -> flight.departureAirport.airports.size() == 1 && flight.arrivalAirport.airports.size() == 1);
        air.tabResults.setRowSelectionInterval(0, 0);
        assertTrue(LOG.toString().contains("Departure Airport:\nChicago O'Hare"));
        assertTrue(LOG.toString().contains("Arrival Airport:\nFrankfurt am Main Airport"));
        assertEquals("UA", air.txtAirlineIATA.getText());
        assertEquals("940", air.cbxFlightNumber.getItemAt(air.cbxFlightNumber.getItemCount() - 1));

        // A second search by departure airport has the flight number unchecked and the airline
        // radio group cleared, so only the departure code filters, and it gives two flights.
        form.rbDepartureIATA.setSelected(true);
        form.cbxDepartIATA.setSelectedItem("FRA");
        form.chbFlightNumber.setSelected(false);
        form.rbAirlineIATA.setSelected(false);
        form.radioGroupAirline.clearSelection();
        form.findFlights();
        assertEquals("LH430 LH2029", column(0));
    }

    /**
     * A bounding-box search draws two markers; the Clear item removes every object from the
     * renderer.
     */
    @Test
    public void clearResultsEmptiesTheMap() {
        air.searchAirportByBoundingBox(null);
        assertEquals(2, mapObjects());
        JMenu plugin = (JMenu) menuItem(viewer.getMenu("Options"), "Air Travel PlugIn");
        menuItem(plugin, "Clear AirTravel Results").doClick();
        assertEquals(0, mapObjects());
    }
}
