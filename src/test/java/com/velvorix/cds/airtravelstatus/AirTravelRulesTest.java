/*
 * Checks the air travel plug-in's response parsers, airport table model, stream reader, link
 * resolver and address search against small XML documents built inline. One viewer and one
 * AirTravel panel are made before all tests and disposed after them, so every test shares that
 * panel and its tabResults table. The stream and address tests each overwrite that table and read
 * it right after their own call. The resolver test answers from a local HTTP server on a free port
 * and stops it in a finally block.
 */
package com.velvorix.cds.airtravelstatus;

import static com.velvorix.cds.Viewers.panel;
import static com.velvorix.cds.Viewers.viewer;
import static com.velvorix.cds.Viewers.doc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;

import org.apache.axiom.om.OMDocument;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the air travel jobs rest on: the parsers' ordering rules and the request building. */
public class AirTravelRulesTest {

    private static RDFViewerComponent viewer;
    private static AirTravel air;

    @BeforeClass
    public static void start() throws Exception {
        viewer = viewer(true);
        air = panel(viewer, AirTravel.class);
    }

    @AfterClass
    public static void close() {
        viewer.dispose();
    }


    @Test
    public void contactFieldsGoToTheContactBeforeThem() throws Exception {
        // The first Contact is empty and the Phone 1 after it still lands in that contact. The
        // second Contact carries its own Description and Phone 2, so the airline has two contacts.
        // The second Airline, with only an IATA, still counts.
        AirlineResponse res = new AirlineResponse(doc("<r><Airline><IATA>XX</IATA><CarrierName>X Air</CarrierName>"
                + "<Contact/><Phone>1</Phone><Contact><Description>Lost baggage</Description><Phone>2</Phone></Contact>"
                + "</Airline><Airline><IATA>YY</IATA></Airline></r>"), air);
        assertEquals(2, res.airlines.size());
        AirlineResponse.Airline airline = res.airlines.get(0);
        assertEquals("1", airline.contacts.get(0).phone);
        assertEquals("2", airline.contacts.get(1).phone);
        // The text form has carrier name and IATA on the first line, then each contact's
        // description (null for the empty first contact) with its phone one tab deeper.
        assertEquals("X Air\tIATA: XX\n\tnull\n\t\tphone:1\n\tLost baggage\n\t\tphone:2\n", airline.getContentAsText("\n"));
    }

    @Test
    public void airportMarkersAreLabelledWithTheNameAndCodeReadBeforeTheLocation() throws Exception {
        // The first Airport reads Name and IATA before its LocationReference, giving "A [AAA]".
        // The second lies outside Airports and has its LocationReference before its Name, so its
        // marker gets "null [null]".
        AirportResponse res = new AirportResponse(doc("<r><Airports><Airport><Name>A</Name><IATA>AAA</IATA>"
                + "<LocationReference><Coordinate><Latitude>1.5</Latitude><Longitude>2.5</Longitude></Coordinate>"
                + "</LocationReference></Airport></Airports><Airport><LocationReference/><Name>B</Name></Airport></r>"), air);
        assertEquals(2, res.airports.size());
        assertEquals("A [AAA]", res.airports.get(0).locations.get(0).getLabel());
        assertEquals(2.5, res.airports.get(0).locations.get(0).getLonWgs(), 1e-9);
        assertEquals("null [null]", res.airports.get(1).locations.get(0).getLabel());
    }

    @Test
    public void airportsWithoutAnAddressGetAnEmptyAddressCell() throws Exception {
        AirportTableModel model = new AirportTableModel(new AirportResponse(doc("<r><Airport><Name>A</Name>"
                + "<Address><City>C</City></Address></Airport><Airport><Name>B</Name></Airport></r>"), air));
        assertEquals(2, model.getRowCount());
        // Row 1 is airport B, which has no Address element, so its address cell is null rather
        // than an empty string.
        assertNull(model.getValueAt(1, 1));
    }

    @Test
    public void flightTimesAreCutToMinutesAndAirportCodesComeFromTheLinks() throws Exception {
        // The xlink prefix is declared on the root so the href attribute parses. Both times,
        // 03:04:59 and 03:24:00, lose their seconds. The DepartureAirport link ends in ICAO-EDDF
        // and yields EDDF.
        FlightResponse res = new FlightResponse(doc("<r xmlns:xlink='http://www.w3.org/1999/xlink'><Flights><Flight><IATA>XX</IATA>"
                + "<Flightnumber>12</Flightnumber><Flighttimes><DepartureDate>2026-01-02T03:04:59</DepartureDate>"
                + "<ActualDepartureTime>2026-01-02T03:24:00</ActualDepartureTime></Flighttimes>"
                + "<Status><StatusCode>D</StatusCode></Status><Codeshares><Codeshare><IATA>YY</IATA><Flightnumber>7</Flightnumber>"
                + "</Codeshare></Codeshares><DepartureAirport xlink:href='https://localhost:1/content/airtravelstatus/Airports-2.0/ICAO-EDDF'/>"
                + "</Flight></Flights></r>"), air);
        FlightResponse.Flight flight = res.flights.get(0);
        assertEquals("2026-01-02T03:04", flight.departureDate);
        assertTrue(flight.getContentAsText("\n").contains("Actual Departure\t2026-01-02T03:24\n"));
        assertEquals("D", flight.statusCode);
        // A codeshare's text is a tab followed by its IATA and flight number run together.
        assertEquals("\tYY7", flight.codeshares.get(0).getContentAsText("\n"));
        assertEquals("EDDF", flight.departureAirportIATA);
    }

    @Test
    public void aLinkAnsweredWithoutCompressionIsStillResolved() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the link.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<Weather><Forecast>Sunny</Forecast></Weather>".getBytes("UTF-8");
            // No Content-Encoding header is sent, so the body arrives as plain bytes of the given
            // length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // A one-element array, because the lambda can only capture effectively final locals
            // yet must hand the parsed text back.
            final String[] forecast = new String[1];
            new XLinkResolver("http://localhost:" + server.getAddress().getPort() + "/Weather",
                    doc -> forecast[0] = doc.getOMDocumentElement().getFirstElement().getText()).resolveXLink();
            assertEquals("Sunny", forecast[0]);
        } finally {
            // The server is stopped in the finally block with no delay, even when the assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void aStreamIsShownByTheFirstKnownElementOfItsRoot() throws Exception {
        // Unknown is passed over and Flight is the first element that decides the view. Cell (0,0)
        // is then IATA plus flight number: XX5.
        air.readInputStream(new ByteArrayInputStream(("<r><Unknown/><Flight><IATA>XX</IATA><Flightnumber>5</Flightnumber>"
                + "</Flight><Airline><IATA>YY</IATA></Airline></r>").getBytes("UTF-8")));
        assertEquals("XX5", air.tabResults.getValueAt(0, 0));
        // The lower-case airlines element does not decide the view, so Airline does, and column 0
        // shows the carrier name Y.
        air.readInputStream(new ByteArrayInputStream("<r><airlines/><Airline><CarrierName>Y</CarrierName></Airline></r>".getBytes("UTF-8")));
        assertEquals("Y", air.tabResults.getValueAt(0, 0));
    }

    @Test
    public void addressSearchEncodesFreeTextAndSkipsBlankFields() {
        // A blank field gives null so it is left out of the search. Free text is URL-encoded as
        // UTF-8, with a space becoming + and é becoming %C3%A9.
        assertNull(air.getEncoded(" "));
        assertEquals("San+Jos%C3%A9", air.getEncoded("San José"));
        air.airportAdminPanel.cbxRegion.setSelectedItem("NA");
        air.airportAdminPanel.cbxCountry.setSelectedItem("US");
        air.airportAdminPanel.cbxState.setSelectedItem("IL");
        air.airportAdminPanel.cbxStreetName.setSelectedItem("S Cicero");
        // The search reads the four combo boxes set above, and these values select exactly one
        // airport.
        air.searchAirportByAdmin(null);
        assertEquals("Chicago Midway International Airport", air.tabResults.getValueAt(0, 0));
        assertEquals(1, air.tabResults.getRowCount());
    }
}
