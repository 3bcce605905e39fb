/*
 * The constructor parses the four data files once. Each request goes through handle, which passes
 * the path, the decoded query and an https base built from the Host header to answer. answer
 * checks the path prefix and the ActivationKey, then picks the airline, airport, flight or venue
 * builder from the path's segments. Each builder imports matching elements into a fresh response
 * document, so the parsed data stays unchanged, and turns nested parts into xlink references. An
 * ErrorPage keeps its own status, any other failure inside answer becomes 400, and a later failure
 * becomes 500.
 */
package contentservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the air travel and events content services (servers that can't be had here): a
 * small HTTP server answering from the XML data in stubs/data, every answer computed from the data
 * and the request. XML is gzipped when the request accepts gzip; errors are plain HTML pages.
 * <p>
 * {@code ContentService <port> [plug-in classes...]} starts it; with plug-in classes it also opens
 * the viewer stand-in with those plug-ins in this JVM, its https requests pointed at this service.
 */
public class ContentService implements HttpHandler {

    static final String XLINK = "http://www.w3.org/1999/xlink";
    static final String AIR = "/content/airtravelstatus/";
    static final String EVENTS = "/content/events/";

    private final HttpServer server;
    private final Document airports;
    private final Document airlines;
    private final Document flights;
    private final Document venues;

    public ContentService(int port, File dataDir) throws Exception {
        airports = read(new File(dataDir, "airports.xml"));
        airlines = read(new File(dataDir, "airlines.xml"));
        flights = read(new File(dataDir, "flights.xml"));
        venues = read(new File(dataDir, "venues.xml"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Document read(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file);
    }

    /** An error page: an HTML body, never gzipped. */
    static class ErrorPage extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ErrorPage(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Document answer;
            try {
                answer = answer(exchange.getRequestURI().getPath(), parameters(exchange.getRequestURI().getRawQuery()),
                        "https://" + exchange.getRequestHeaders().getFirst("Host"));
            } catch (ErrorPage e) {
                throw e;
            } catch (Exception e) {
                throw new ErrorPage(400, "Cannot read the request: " + e);
            }
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer), new StreamResult(xml));
            byte[] body = xml.toByteArray();
            String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                gzip.write(body);
                gzip.close();
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            send(exchange, 200, "text/xml; charset=UTF-8", body);
        } catch (ErrorPage e) {
            send(exchange, e.status, "text/html; charset=UTF-8", ("<html><body><h1>Error " + e.status + "</h1><p>" + e.getMessage().replace("<", "&lt;")
                    + "</p></body></html>").getBytes("UTF-8"));
        } catch (Exception e) {
            send(exchange, 500, "text/html; charset=UTF-8", ("<html><body>" + e + "</body></html>").getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static Map<String, String> parameters(String rawQuery) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return parameters;
    }

    Document answer(String path, Map<String, String> query, String base) throws Exception {
        boolean air = path.startsWith(AIR);
        if (!air && !path.startsWith(EVENTS)) {
            throw new ErrorPage(404, "No content at " + path);
        }
        String key = query.get("ActivationKey");
        if (key == null || key.trim().length() == 0) {
            throw new ErrorPage(403, "An ActivationKey is required.");
        }
        String[] parts = path.substring(air ? AIR.length() : EVENTS.length()).split("/", -1);
        if (air && parts[0].equals("Airlines-2.0")) {
            return airlines(parts, query);
        }
        if (air && parts[0].equals("Airports-2.0")) {
            return airports(parts, query, base);
        }
        if (air && parts[0].equals("Flights-2.0") && parts.length == 1) {
            return flightAnswer(findFlights(query), query, base);
        }
        if (!air && parts.length <= 2) {
            return events(parts, query);
        }
        throw new ErrorPage(404, "No content at " + path);
    }

    // ---------------------------------------------------------------- air travel

    private Document airlines(String[] parts, Map<String, String> query) throws Exception {
        String icao = parts.length == 2 ? code(parts[1], "ICAO-") : null;
        Document out = answerDocument("AirlineResponse");
        for (Element airline : children(airlines.getDocumentElement(), "Airline")) {
            if ((icao == null || icao.equalsIgnoreCase(text(airline, "ICAO")))
                    && matches(text(airline, "IATA"), query.get("IATA"))
                    && contains(text(airline, "CarrierName"), query.get("Name"))) {
                out.getDocumentElement().appendChild(out.importNode(airline, true));
            }
        }
        return out;
    }

    private Document airports(String[] parts, Map<String, String> query, String base) throws Exception {
        String codeType = null;
        String code = null;
        if (parts.length >= 2) {
            int dash = parts[1].indexOf('-');
            codeType = dash < 0 ? "" : parts[1].substring(0, dash);
            code = parts[1].substring(dash + 1);
            if (!Arrays.asList("IATA", "ICAO", "FAA").contains(codeType)) {
                throw new ErrorPage(404, "Unknown airport code type: " + parts[1]);
            }
        }
        if (parts.length == 3) {
            return airportPart(codeType, code, parts[2]);
        }
        if (parts.length > 3) {
            throw new ErrorPage(404, "Unknown airport resource");
        }
        List<String> flightAirports = null;
        if (query.containsKey("AirlineIATA") || query.containsKey("FlightNumber")) {
            flightAirports = new ArrayList<String>();
            for (Element flight : findFlights(query)) {
                flightAirports.add(text(flight, "DepartureAirport"));
                flightAirports.add(text(flight, "ArrivalAirport"));
            }
        }
        Document out = answerDocument("AirportResponse");
        for (Element airport : children(airports.getDocumentElement(), "Airport")) {
            Element address = first(airport, "Address");
            String country = text(address, "CountryCode");
            if (codeType != null && !(text(airport, codeType) != null
                    && (code.length() == 0 || code.equalsIgnoreCase(text(airport, codeType))))) {
                continue;
            }
            if (flightAirports != null && !flightAirports.contains(text(airport, "IATA"))) {
                continue;
            }
            if (contains(text(airport, "Name"), query.get("Name"))
                    && matches("US".equals(country) || "CA".equals(country) ? "NA" : "EU", query.get("Region"))
                    && matches(country, query.get("CountryCode"))
                    && matches(text(address, "State"), query.get("State"))
                    && matches(text(address, "State"), query.get("Order2"))
                    && matches(text(address, "ZipCode"), query.get("Zip"))
                    && matches(text(address, "City"), query.get("City"))
                    && matches(text(address, "City"), query.get("Order8"))
                    && matches(text(address, "City"), query.get("Builtup"))
                    && contains(text(address, "StreetName"), query.get("StreetName"))
                    && inArea(first(airport, "LocationReference"), query)) {
                Element copy = (Element) out.importNode(airport, true);
                String link = base + AIR + "Airports-2.0/IATA-" + text(airport, "IATA");
                for (String part : new String[] {"Condition", "Weather"}) {
                    Element old = first(copy, part);
                    Element linked = out.createElement(part);
                    linked.setAttributeNS(XLINK, "xlink:href", link + "/" + part);
                    if (old != null) {
                        copy.replaceChild(linked, old);
                    }
                }
                out.getDocumentElement().appendChild(copy);
            }
        }
        return out;
    }

    /** The Condition or Weather element of one airport. */
    private Document airportPart(String codeType, String code, String part) throws Exception {
        if (!part.equals("Condition") && !part.equals("Weather")) {
            throw new ErrorPage(404, "Unknown airport resource: " + part);
        }
        for (Element airport : children(airports.getDocumentElement(), "Airport")) {
            if (code.equalsIgnoreCase(text(airport, codeType))) {
                Document out = answerDocument(part + "Response");
                Element element = first(airport, part);
                if (element != null) {
                    out.getDocumentElement().appendChild(out.importNode(element, true));
                }
                return out;
            }
        }
        throw new ErrorPage(404, "No airport " + codeType + "-" + code);
    }

    /** The data's flights that the request's filters keep. */
    private List<Element> findFlights(Map<String, String> query) throws Exception {
        List<Element> found = new ArrayList<Element>();
        for (Element flight : children(flights.getDocumentElement(), "Flight")) {
            if (matchesCarrier(flight, query)
                    && matchesAirport(text(flight, "DepartureAirport"), query.get("DepartureIATA"), query.get("DepartureAirportName"))
                    && matchesAirport(text(flight, "ArrivalAirport"), query.get("ArrivalIATA"), query.get("ArrivalAirportName"))
                    && inPeriod(flight, "ScheduledDepartureTime", query.get("DepartureDate"), query)
                    && inPeriod(flight, "ScheduledArrivalTime", query.get("ArrivalDate"), query)) {
                found.add(flight);
            }
        }
        return found;
    }

    /** The operating carrier or one of the codeshares matches every airline filter and the number. */
    private boolean matchesCarrier(Element flight, Map<String, String> query) {
        List<Element> carriers = new ArrayList<Element>();
        carriers.add(flight);
        Element codeshares = first(flight, "Codeshares");
        if (codeshares != null) {
            carriers.addAll(children(codeshares, "Codeshare"));
        }
        for (Element carrier : carriers) {
            if (matches(text(carrier, "IATA"), query.get("AirlineIATA"))
                    && matches(text(carrier, "ICAO"), query.get("AirlineICAO"))
                    && contains(text(carrier, "CarrierName"), query.get("AirlineName"))
                    && (query.get("FlightNumber") == null
                    || Integer.parseInt(query.get("FlightNumber")) == Integer.parseInt(text(carrier, "Flightnumber")))) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesAirport(String iata, String wantedIATA, String wantedName) {
        if (!matches(iata, wantedIATA)) {
            return false;
        }
        if (wantedName == null) {
            return true;
        }
        for (Element airport : children(airports.getDocumentElement(), "Airport")) {
            if (iata.equals(text(airport, "IATA")) && contains(text(airport, "Name"), wantedName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Daily flights run on any day asked. With a Timeperiod, the scheduled time must lie within
     * that many minutes after the time asked.
     */
    private boolean inPeriod(Element flight, String timeName, String dateTime, Map<String, String> query) throws Exception {
        if (dateTime == null) {
            return true;
        }
        Date asked = minutes().parse(dateTime);
        if (query.get("Timeperiod") == null) {
            return true;
        }
        Calendar at = Calendar.getInstance();
        at.setTime(asked);
        String[] time = text(first(flight, "Flighttimes"), timeName).split(":");
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        long after = at.getTimeInMillis() - asked.getTime();
        return after >= 0 && after <= Integer.parseInt(query.get("Timeperiod")) * 60000L;
    }

    /** The flights dated on the day asked (today when none), their airports as links. */
    private Document flightAnswer(List<Element> found, Map<String, String> query, String base) throws Exception {
        Document out = answerDocument("FlightResponse");
        boolean byArrival = query.get("DepartureDate") == null && query.get("ArrivalDate") != null;
        String day = byArrival ? query.get("ArrivalDate")
                : query.get("DepartureDate") != null ? query.get("DepartureDate") : minutes().format(new Date());
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date asked = dayFormat.parse(day.substring(0, 10));
        for (Element flight : found) {
            Element copy = (Element) out.importNode(flight, true);
            Element times = first(copy, "Flighttimes");
            String departure = text(times, "ScheduledDepartureTime");
            String arrival = text(times, "ScheduledArrivalTime");
            int overnight = arrival.compareTo(departure) < 0 ? 1 : 0;
            Calendar departureDay = Calendar.getInstance();
            departureDay.setTime(asked);
            departureDay.add(Calendar.DATE, byArrival ? -overnight : 0);
            Calendar arrivalDay = (Calendar) departureDay.clone();
            arrivalDay.add(Calendar.DATE, overnight);
            while (times.getFirstChild() != null) {
                times.removeChild(times.getFirstChild());
            }
            String departs = dayFormat.format(departureDay.getTime()) + "T" + departure;
            String arrives = dayFormat.format(arrivalDay.getTime()) + "T" + arrival;
            appendText(times, "DepartureDate", departs);
            appendText(times, "ScheduledDepartureTime", departs);
            appendText(times, "ArrivalDate", arrives);
            appendText(times, "ScheduledArrivalTime", arrives);
            for (String end : new String[] {"DepartureAirport", "ArrivalAirport"}) {
                Element airport = first(copy, end);
                airport.setAttributeNS(XLINK, "xlink:href", base + AIR + "Airports-2.0/IATA-" + airport.getTextContent());
                airport.setTextContent("");
            }
            out.getDocumentElement().appendChild(copy);
        }
        return out;
    }

    // ---------------------------------------------------------------- events

    private Document events(String[] parts, Map<String, String> query) throws Exception {
        String resource = parts[0];
        String id = parts.length == 2 ? parts[1] : null;
        List<String> categories = null;
        List<String> tags = query.get("Tags") == null ? null : Arrays.asList(query.get("Tags").toLowerCase(Locale.ROOT).split(","));
        if (resource.equals("Categories-2.0") && id == null) {
            categories = Arrays.asList(query.get("CategoryIds").split(","));
        } else if (resource.equals("Tags-2.0") && id == null) {
            if (tags == null) {
                throw new ErrorPage(400, "Tags are required.");
            }
        } else if (!resource.equals("Venues-2.0")) {
            throw new ErrorPage(404, "No content at " + resource);
        }
        Document out = answerDocument("VenueResponse");
        Element list = out.createElement("Venues");
        out.getDocumentElement().appendChild(list);
        for (Element venue : children(venues.getDocumentElement(), "Venue")) {
            Element location = first(venue, "LocationReference");
            if (id != null && !(id.equals("POIID-" + text(location, "POIPVID"))
                    || id.equals("LROID-" + text(first(location, "LRO"), "LROID32")))) {
                continue;
            }
            if (!contains(text(first(venue, "VenueDetails"), "Name"), query.get("PoiName")) || !inArea(location, query)) {
                continue;
            }
            Element copy = (Element) out.importNode(venue, true);
            boolean anyEvent = false;
            for (Element event : children(copy, "Events")) {
                if ((categories == null || !Collections.disjoint(categories, texts(event, "Category")))
                        && (tags == null || !Collections.disjoint(tags, texts(event, "Tag")))
                        && contains(text(event, "Name"), query.get("EventName"))) {
                    anyEvent = true;
                } else {
                    copy.removeChild(event);
                }
            }
            if (anyEvent || (categories == null && tags == null)) {
                list.appendChild(copy);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- geometry and texts

    /** BBox=minLat,minLon,maxLat,maxLon and Proximity=lat,lon,radiusMeters, where given. */
    private static boolean inArea(Element location, Map<String, String> query) {
        double lat = Double.parseDouble(text(first(location, "Coordinate"), "Latitude"));
        double lon = Double.parseDouble(text(first(location, "Coordinate"), "Longitude"));
        if (query.get("BBox") != null) {
            String[] box = query.get("BBox").split(",");
            if (lat < Double.parseDouble(box[0]) || lon < Double.parseDouble(box[1])
                    || lat > Double.parseDouble(box[2]) || lon > Double.parseDouble(box[3])) {
                return false;
            }
        }
        if (query.get("Proximity") != null) {
            String[] prox = query.get("Proximity").split(",");
            double lat0 = Math.toRadians(Double.parseDouble(prox[0]));
            double lat1 = Math.toRadians(lat);
            double dLat = lat1 - lat0;
            double dLon = Math.toRadians(lon - Double.parseDouble(prox[1]));
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat0) * Math.cos(lat1) * Math.pow(Math.sin(dLon / 2), 2);
            double meters = 2 * 6371000 * Math.asin(Math.sqrt(a));
            return meters <= Double.parseDouble(prox[2]);
        }
        return true;
    }

    private static SimpleDateFormat minutes() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
    }

    private static String code(String part, String prefix) throws ErrorPage {
        if (!part.startsWith(prefix)) {
            throw new ErrorPage(404, "Unknown resource: " + part);
        }
        return part.substring(prefix.length());
    }

    private static boolean matches(String value, String wanted) {
        return wanted == null || wanted.trim().equalsIgnoreCase(value);
    }

    private static boolean contains(String value, String wanted) {
        return wanted == null || (value != null
                && value.toLowerCase(Locale.ROOT).contains(wanted.trim().toLowerCase(Locale.ROOT)));
    }

    private static Document answerDocument(String rootName) throws Exception {
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = out.createElement(rootName);
        root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xlink", XLINK);
        out.appendChild(root);
        return out;
    }

    private static void appendText(Element parent, String name, String text) {
        Element child = parent.getOwnerDocument().createElement(name);
        child.setTextContent(text);
        parent.appendChild(child);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && node.getNodeName().equals(name)) {
                found.add((Element) node);
            }
        }
        return found;
    }

    private static Element first(Element parent, String name) {
        List<Element> found = parent == null ? new ArrayList<Element>() : children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(Element parent, String name) {
        Element child = first(parent, name);
        return child == null ? null : child.getTextContent().trim();
    }

    private static List<String> texts(Element parent, String name) {
        List<String> found = new ArrayList<String>();
        for (Element child : children(parent, name)) {
            found.add(child.getTextContent().trim().toLowerCase(Locale.ROOT));
        }
        return found;
    }

    public static void main(String[] args) throws Exception {
        ContentService service = new ContentService(Integer.parseInt(args[0]), new File("stubs/data"));
        System.out.println("Content service stand-in on http://localhost:" + service.getPort() + "/content/");
        if (args.length > 1) {
            System.setProperty(RDFViewerComponent.SERVICE_ADDRESS, "localhost:" + service.getPort());
            RDFViewerComponent.main(Arrays.copyOfRange(args, 1, args.length));
        }
    }
}
