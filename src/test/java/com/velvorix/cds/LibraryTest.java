/*
 * Calls two library classes without the GUI. OMTool's console dump and its child and text lookups
 * run over one fixed XML document with nested matches. CDSQuery's response opening runs against
 * the local content service, for a keyed request and for a request without a key. dump swaps
 * System.out for a UTF-8 buffer and restores it in finally, so the printed lines can be asserted.
 */
package com.velvorix.cds;

import static com.velvorix.cds.Viewers.answer;
import static com.velvorix.cds.Viewers.doc;
import static com.velvorix.cds.Viewers.onEdt;
import static com.velvorix.cds.Viewers.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Future;

import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMDocument;
import org.junit.Test;

/** The library calls: OMTool and CDSQuery. */
public class LibraryTest {

    /**
     * The first Airport holds the only Note, and a further Airport nested inside it; a third
     * Airport sits under g, so nested and sibling matches can be told apart.
     */
    private static final String XML = "<r><Airport><Name>A</Name><Weather><Forecast>x<Note> y </Note></Forecast></Weather>"
            + "<Airport><Name>inner</Name></Airport></Airport><g><Airport><Name>B</Name></Airport></g></r>";

    private static String dump(String elementName, String childName) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new OMTool().dumpToConsole(doc(XML), elementName, childName);
        } finally {
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    @Test
    public void dumpCountsTheElementsOfATypeButNotThoseInsideAMatch() throws Exception {
        // Two are counted, the first Airport and the one under g; the Airport nested inside the
        // first is not counted separately.
        String printed = dump("Airport", null);
        assertTrue(printed.contains("Found element : Airport ---- <Airport><Name>B</Name></Airport>"));
        assertTrue(printed.endsWith("Airport elements found 2 times.\n"));
    }

    @Test
    public void dumpWithAChildNameCountsOnlyElementsHavingThatDescendant() throws Exception {
        String printed = dump("Airport", "Note");
        assertTrue(printed.contains("Child : Note ---- <Note> y </Note>"));
        assertTrue(printed.endsWith("Airport elements with child Note found 1 times.\n"));
    }

    @Test
    public void firstChildAndAllTextIncludingChildren() throws Exception {
        OMDocument doc = doc(XML);
        // The root's own children are Airport and g, so Note is found only when the search
        // descends, as it does when the flag is true.
        assertNull(OMTool.getFirstChild(doc.getOMDocumentElement(), "Note", false));
        assertEquals("Name", OMTool.getFirstChild(doc.getOMDocumentElement(), "Name", true).getLocalName());
        // Texts are trimmed and joined with the separator in document order: A, then x, then " y "
        // as y, then inner.
        assertEquals("A,x,y,inner", OMTool.getAllTextIncludingChildren(
                OMTool.getFirstChild(doc.getOMDocumentElement(), "Airport", false), ","));
        assertEquals("", OMTool.getAllTextIncludingChildren(null, ","));
    }

    @Test
    public void queryOpensAGzipResponseAsXmlAndShowsAnyOtherBodyAsAnErrorPage() throws Exception {
        // Starts the local content service and sets the service address before the query is made.
        service();
        RDFViewerComponent viewer = new RDFViewerComponent();
        CDSQuery query = new CDSQuery();
        OMDocument doc = query.toDoc(query.openResponseStream(viewer,
                "https://airtravel-service.example/content/airtravelstatus/Airports-2.0/IATA-ORD?ActivationKey=k", null, null));
        assertEquals("ORD", OMTool.getFirstChild(doc.getOMDocumentElement(), "IATA", true).getText());

        Future<String> shown = answer("OK");
        XMLStreamReader[] errorPage = new XMLStreamReader[1];
        // Without an ActivationKey the body is an error page: it is shown in a modal message, so
        // the call runs on the event thread, and null is returned.
        onEdt(() -> errorPage[0] = query.openResponseStream(viewer,
                "https://airtravel-service.example/content/airtravelstatus/Airports-2.0/IATA-ORD", null, null));
        assertNull(errorPage[0]);
        assertTrue(shown.get().startsWith("Error during query"));
        assertTrue(shown.get().contains("<html><body><h1>Error 403</h1><p>An ActivationKey is required."));
        viewer.dispose();
    }
}
