/*
 * Drives the REST request editor window through Swing in JUnit tests. Before each test a keyed
 * viewer is built, the editor is opened from the air travel panel's button, and the shown editor
 * window is found by scanning windows. Tests then type a request, pick a send mode and check the
 * results pane, the status label, the air travel table or the files written. Actions that open
 * modal dialogs run on the event thread, so the answer and choose futures must be started before
 * them. After each test every window is disposed.
 */
package com.velvorix.cds;

import static com.velvorix.cds.Viewers.KEY;
import static com.velvorix.cds.Viewers.answer;
import static com.velvorix.cds.Viewers.choose;
import static com.velvorix.cds.Viewers.find;
import static com.velvorix.cds.Viewers.onEdt;
import static com.velvorix.cds.Viewers.panel;
import static com.velvorix.cds.Viewers.service;
import static com.velvorix.cds.Viewers.viewer;
import static com.velvorix.cds.Viewers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.RDF_Viewer.util.XmlTextPane;
import com.velvorix.cds.airtravelstatus.AirTravel;
import com.velvorix.cds.airtravelstatus.FlightFormPanel;
import com.velvorix.cds.events.EventGUI;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The RESTful Mini Editor's jobs, standalone and opened from the panels. */
public class EditorJobsTest {

    /**
     * Rebuilt before each test; a test that opens a second editor stores it in editor so that the
     * helpers act on that window.
     */
    private RDFViewerComponent viewer;
    private AirTravel air;
    private CDSRESTRequestEditor editor;

    /**
     * The editor opens as its own window rather than being returned by the button, so it is looked
     * up with shownEditor.
     */
    @Before
    public void start() throws Exception {
        viewer = viewer(true);
        air = panel(viewer, AirTravel.class);
        button(air, "RESTful Editor").doClick();
        editor = shownEditor();
    }

    @After
    public void close() {
        // Disposes every window, not only the viewer, so that an editor, option pane or chooser
        // left open by a failing test cannot be picked up by the next test's window scans.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Polls through waitFor, for up to 15 seconds, until a showing editor window exists, and keeps
     * the last one in window order; the one-element array lets the lambda hand its result out.
     */
    private static CDSRESTRequestEditor shownEditor() throws InterruptedException {
        final CDSRESTRequestEditor[] shown = new CDSRESTRequestEditor[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof CDSRESTRequestEditor && window.isShowing()) {
                    shown[0] = (CDSRESTRequestEditor) window;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * Searches the container recursively for the first button whose text equals the given text,
     * and gives null when there is none.
     */
    private static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, text);
    }

    /**
     * find descends into each JMenu through getMenuComponents, so items nested in the editor's
     * menus are reached from the menu bar.
     */
    private AbstractButton menuItem(String text) {
        return button(editor.getJMenuBar(), text);
    }

    /**
     * Selects the mode, replaces the whole request text, and clicks Send on the event thread;
     * invokeAndWait returns only after any modal dialog the send opens is closed, which is why
     * answers must already be queued.
     */
    private void send(String mode, String request) throws Exception {
        button(editor, mode).setSelected(true);
        editor.txaRequestEditor.setText(request);
        onEdt(button(editor, "Send Request")::doClick);
    }

    /**
     * The first XmlTextPane found in the editor holds the shown response.
     */
    private String results() {
        return find(editor, XmlTextPane.class, null).getText();
    }

    /**
     * The first JLabel in the content pane is read as the status line.
     */
    private String status() {
        return ((JLabel) find(editor.getContentPane(), JLabel.class, null)).getText();
    }

    private String local(String pathAndQuery) throws Exception {
        return "http://localhost:" + service().getPort() + "/content/" + pathAndQuery;
    }

    /**
     * Send to GUI is enabled only when the editor is opened from the air travel panel; opened from
     * the events panel or through main it is disabled, yet the standalone editor still fetches and
     * shows responses.
     */
    @Test
    public void editorStartsOnItsOwnAndFromBothPanels() throws Exception {
        assertTrue(button(editor, "Send to GUI").isEnabled());
        editor.dispose();
        button(panel(viewer, EventGUI.class), "open RESTEditor").doClick();
        assertFalse(button(shownEditor(), "Send to GUI").isEnabled());
        shownEditor().dispose();
        // main with no arguments opens a fresh editor window, which replaces the one disposed
        // above.
        CDSRESTRequestEditor.main(new String[0]);
        editor = shownEditor();
        assertFalse(button(editor, "Send to GUI").isEnabled());
        send("Show here", local("airtravelstatus/Airlines-2.0?IATA=LH&ActivationKey=k"));
        assertTrue(results().contains("<CarrierName>Lufthansa</CarrierName>"));
    }

    /**
     * The bounding-box search, the flight search and the Add Airport Base URL item each append a
     * line to the editor. The searched requests keep ActivationKey= with an empty value, and the
     * session key never appears in the text.
     */
    @Test
    public void everySearchAndTheBaseUrlItemsAppendTheirRequestWithoutTheKey() {
        find(air, GeometricExtendInput.class, null).bntSearchBBox.doClick();
        find(air, FlightFormPanel.class, null).findFlights();
        menuItem("Add Airport Base URL").doClick();
        String text = editor.txaRequestEditor.getText();
        // (?s) lets the leading .* run across earlier lines, so only the last three appended lines
        // and their order are fixed.
        assertTrue(text.matches("(?s).*\n" + AirTravel.AIRPORTSBASEURL2_0 + "\\?BBox=[-0-9.,]+&ActivationKey=\n"
                + AirTravel.FLIGHTSBASEURL2_0 + "\\?ActivationKey=" + AirTravel.AIRPORTSBASEURL2_0));
        assertFalse(text.contains(KEY));
        // addRequestURL cuts the URL right after the ActivationKey= name, which drops the key's
        // value and every parameter after it.
        editor.addRequestURL("https://a.example/x?ActivationKey=secret&y=1");
        assertTrue(editor.txaRequestEditor.getText().endsWith("\nhttps://a.example/x?ActivationKey="));
    }

    /**
     * Save to file asks for a folder, creates it, writes the response under a Resp_ name of the
     * pattern below, and still shows the response in the pane.
     */
    @Test
    public void responsesAreShownSavedToANewFolderAndOpenedAsFile() throws Exception {
        // The folder lies two levels below a fresh temporary directory and does not exist yet, so
        // the save has to create both levels.
        File folder = new File(Files.createTempDirectory("responses").toFile(), "new/folder");
        Future<?> chosen = choose(folder);
        send("Save to file", local("airtravelstatus/Airports-2.0/IATA-SFO?ActivationKey=k"));
        // Waits until the chooser has been answered, which ties any failure to the chooser rather
        // than to the save.
        chosen.get();
        File[] saved = folder.listFiles();
        assertTrue(saved[0].getName().matches("Resp_\\d\\d-\\d\\dT\\d\\d_\\d\\d\\.xml"));
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), "UTF-8").contains("<IATA>SFO</IATA>"));
        assertTrue(results().contains("<IATA>SFO</IATA>"));

        // No chooser answer is queued here, so this mode must not ask for a folder again; its
        // response is read back from the folder chosen above.
        send("Open as file", local("airtravelstatus/Airports-2.0/IATA-MUC?ActivationKey=k"));
        assertTrue(new String(Files.readAllBytes(folder.listFiles()[0].toPath()), "UTF-8").contains("<IATA>MUC</IATA>"));
        // Either status is accepted because handing the file to another application can fail on
        // the test machine.
        assertTrue(status().startsWith("Failed to show URI") || status().startsWith("File:"));
    }

    /**
     * Nothing listens on port 1, so the request fails after the folder was chosen; nothing is
     * written, the pane stays empty and the status says why.
     */
    @Test
    public void aFailedRequestIsNeitherSavedNorShown() throws Exception {
        File folder = Files.createTempDirectory("responses").toFile();
        Future<?> chosen = choose(folder);
        send("Save to file", "http://localhost:1/content/nothing-listens-here");
        chosen.get();
        assertEquals(0, folder.listFiles().length);
        assertEquals("", results());
        assertEquals("Request failed", status());
    }

    /**
     * Cancelling the chooser leads to a message that is answered with OK, and no response is
     * fetched or shown.
     */
    @Test
    public void saveToFileWithTheChooserCancelledSendsNothing() throws Exception {
        Future<?> chosen = choose(null);
        Future<String> message = answer("OK");
        send("Save to file", local("airtravelstatus/Airports-2.0/IATA-SFO?ActivationKey=k"));
        chosen.get();
        assertTrue(message.get().contains("the destination directory should be set"));
        assertEquals("", results());
    }

    /**
     * Send to GUI picks the kind of table content by the base URL: airline rows, airport rows or
     * flight rows. The editor is cleared first each time, so the request is exactly the base URL
     * plus the typed query.
     */
    @Test
    public void sendToGuiShowsAirlinesAirportsAndFlightsByTheBaseUrl() throws Exception {
        JTable table = find(air, JTable.class, null);
        editor.txaRequestEditor.setText("");
        menuItem("Add Airline Base URL").doClick();
        // The base URL item adds no key, so the session key is appended by hand.
        send("Send to GUI", editor.txaRequestEditor.getText() + "?Name=air&ActivationKey=" + KEY);
        assertEquals("United Airlines", table.getValueAt(0, 0));
        editor.txaRequestEditor.setText("");
        menuItem("Add Airport Base URL").doClick();
        send("Send to GUI", editor.txaRequestEditor.getText() + "/IATA-FRA?ActivationKey=" + KEY);
        assertEquals("Frankfurt am Main Airport", table.getValueAt(0, 0));
        editor.txaRequestEditor.setText("");
        menuItem("Add Flights Base URL").doClick();
        send("Send to GUI", editor.txaRequestEditor.getText() + "?AirlineIATA=AC&ActivationKey=" + KEY);
        assertEquals("UA940", table.getValueAt(0, 0));
        assertEquals("AC512", table.getValueAt(1, 0));
    }

    /**
     * An empty request asks whether to issue the example request. Answering No leaves a status
     * message; answering Yes in Send to GUI mode runs the example, whose first airport row is
     * checked.
     */
    @Test
    public void anEmptyEditorOffersTheExampleRequest() throws Exception {
        Future<String> offer = answer("No");
        send("Show here", "");
        assertTrue(offer.get().contains("Would you like to issue an example request?"));
        assertEquals("No request found?", status());
        offer = answer("Yes");
        send("Send to GUI", "");
        offer.get();
        JTable table = find(air, JTable.class, null);
        assertEquals("Chicago O'Hare International Airport", table.getValueAt(0, 0));
    }

    /**
     * A fetched response is written to a file; Open file shows it in the pane and also fills the
     * air travel table from it.
     */
    @Test
    public void openFileShowsASavedResponseAndHandsItToAirTravel() throws Exception {
        File saved = Files.createTempFile("Resp_", ".xml").toFile();
        send("Show here", local("airtravelstatus/Airports-2.0?Name=munich&ActivationKey=k"));
        Files.write(saved.toPath(), results().trim().getBytes("UTF-8"));
        Future<?> chosen = choose(saved);
        // Run on the event thread because the menu item opens a modal file chooser.
        onEdt(menuItem("Open file")::doClick);
        chosen.get();
        assertTrue(results().contains("<Name>Munich Airport</Name>"));
        assertEquals("Munich Airport", find(air, JTable.class, null).getValueAt(0, 0));
    }

    /**
     * A local HttpServer on a free port records the Authorization header and answers with a UTF-8
     * body holding non-ASCII characters, declared in Content-Type.
     */
    @Test
    public void credentialsAreSentAsBasicAuthenticationAndTheBodyIsReadInItsCharset() throws Exception {
        final String[] authorization = new String[1];
        final byte[] body = "<a>Z\u00fcrich \u20ac</a>".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            authorization[0] = exchange.getRequestHeaders().getFirst("Authorization");
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/secured";
            // The first credentials prompt is cancelled: no Authorization header is sent, and the
            // body is still shown, decoded by its declared charset.
            menuItem("Use Credentials").doClick();
            Future<String> asked = answer("Cancel");
            send("Show here", url);
            asked.get();
            assertNull(authorization[0]);
            assertTrue(results().contains("<a>Z\u00fcrich \u20ac</a>"));

            // answer types the same text into every editable field of the prompt, so user and
            // password are equal and the header is Basic followed by Base64 of that text, a colon,
            // and the text again.
            menuItem("Use Credentials").doClick();
            asked = answer("alice");
            send("Show here", url);
            assertTrue(asked.get().startsWith("Set Credentials"));
            assertEquals("Basic " + Base64.getEncoder().encodeToString("alice:alice".getBytes("UTF-8")), authorization[0]);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
