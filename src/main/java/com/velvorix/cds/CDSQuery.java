package com.velvorix.cds;

import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.log4j.Logger;

public class CDSQuery {
	public XMLStreamReader openResponseStream(final RDFViewerComponent main, final String url, final String userName, final String password){
		InputStream in = null;
		try {
			final String urlMess = url.substring(0, Math.max(1, url.indexOf("ActivationKey")));
			final String[] contentType = new String[1];
			final String[] charset = new String[1];
			final long startTime = System.currentTimeMillis();
			in = new BufferedInputStream(main.httpRequest(url, userName, password, contentType, charset, new String[] {"Accept-Encoding", "gzip,deflate"}));
			// The gzip check reads the first bytes; the mark lets an error page be read from its start.
			in.mark(16);
			// The measured duration covers only obtaining the stream, not reading it.
			final long endTime = System.currentTimeMillis();

			final String message = "Duration getInputStream in msec: " + Long.toString(endTime - startTime) + " ("+urlMess + ")";
			Logger.getLogger(getClass().getName()).debug(message);
			try{
				in = new GZIPInputStream(in);
			}catch (final IOException ioe){
				if (ioe.getMessage().indexOf("Not in GZIP format") != -1) {
					try {
						// Rewinds to the mark so the whole non-gzip body, including the bytes the
						// gzip check consumed, is read as the error page.
						in.reset();
						final StringBuilder errorPage = new StringBuilder();
						String line = null;
						final BufferedReader readIn = new BufferedReader(new InputStreamReader(in));
						while ((line = readIn.readLine()) != null) {
							errorPage.append(line).append('\n');
						}
						Logger.getLogger(getClass().getName()).debug(errorPage.toString());

						final JTextArea err = new JTextArea(50, 120);
						err.setText(errorPage.toString());
						final String mess = errorPage.toString();
						// If the body contains "<html>", the label text starts there so Swing
						// renders it as HTML; otherwise the raw text is shown as the dialog
						// message.
						final int idx = mess.indexOf("<html>");
						final JLabel errLbl = new JLabel(idx==-1?mess:mess.substring(idx));
						JOptionPane.showMessageDialog(null, idx==-1?mess:errLbl, "Error during query", JOptionPane.ERROR_MESSAGE);
						in.close();
						return null;
					}catch (final Exception erEx){
						// When reading the error page fails, control falls through to log the
						// original exception and return null.
						Logger.getLogger(getClass().getName()).error("Failed to parse response as Gzipped stream: ", erEx);
					}
				}
				Logger.getLogger(getClass().getName()).error("Failed to parse response: ", ioe);
				in.close();
				return null;
			}
			final XMLInputFactory factory = XMLInputFactory.newInstance();
			// External entities are turned off before the reader is created, so the response
			// cannot pull in external entity content.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			return factory.createXMLStreamReader(in);
		} catch (final Exception e) {
			Logger.getLogger(getClass().getName()).error("cannot read response: ", e);
			try {
				if (in != null) in.close();
			} catch (final IOException ioe) {
				Logger.getLogger(getClass().getName()).debug(ioe);
			}
		}
		return null;
	}

	public OMDocument toDoc(final XMLStreamReader parser ){
		// A null reader, as returned by openResponseStream on failure, yields a null document.
		if (parser == null) return null;
		final StAXOMBuilder builder = new StAXOMBuilder(parser);
		return builder.getDocument();
	}
}
