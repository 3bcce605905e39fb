package com.velvorix.cds.airtravelstatus;

import com.velvorix.cds.CDSResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;

/**
 * An instance of this class will resolve a single XLink
 */
public class XLinkResolver extends Thread {

	/**
	 * Nothing is fetched here; the request runs only when the thread is started or resolveXLink is
	 * called.
	 */
	public XLinkResolver(final String url, final CDSResponse responseParser) {
		this.url = url;
		this.responseParser = responseParser;
	}

	/**
	 * Every failure is logged, so a bad link ends only this thread and never reaches the caller.
	 */
	public void run() {
		try {
			resolveXLink();

		} catch (Exception e) {
			Logger.getLogger(getClass()).error("cannot resolve XLink: ", e);
		}

	}

	/**
	 * responseParser.parse is called only when a document was built; open and parse errors are
	 * logged and swallowed.
	 */
	public synchronized void resolveXLink() {
		try {
			final OMDocument doc = toDoc(openResponseStream(url));
			if (doc != null) {
					responseParser.parse(doc);
			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).error("Failed to parse XLink response: ", e);
		} finally {
			// closes the response stream as well
			if (method != null) {
				method.releaseConnection();
			}
		}
	}

	/**
	 * A null reader gives a null document, so a failed open reaches the null check in
	 * resolveXLink.
	 */
	private synchronized OMDocument toDoc(final XMLStreamReader parser) {
		if (parser == null)
			return null;
		OMDocument doc;
		final StAXOMBuilder builder = new StAXOMBuilder(parser);
		doc = builder.getDocument();
		return doc;
	}

	/**
	 * open the response for parsing
	 * 
	 * @param url
	 * @return the XMLStreamReader to read the response from, or null on failure
	 */
	private synchronized XMLStreamReader openResponseStream(final String url) {
		try {

			method = new GetMethod(url);
			// With useCompression set, gzip or deflate is asked for; the body is decoded by the
			// Content-Encoding the reply names, and read as it is when it names none.
			if (useCompression) {
				method.addRequestHeader("Accept-Encoding", "gzip,deflate");
			}
			HttpMethodParams params = method.getParams();
			// Retries a failed request up to 2 times, but never one that was already fully sent.
			params.setParameter(HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler(2, false));
			// Socket read timeout in milliseconds, here 9 seconds.
			params.setParameter(HttpMethodParams.SO_TIMEOUT, 9000);
			method.setParams(params);
			HttpClient httpclient = new HttpClient();

			httpclient.executeMethod(method);
			// Read the response body.
			InputStream in = method.getResponseBodyAsStream();
			final Header encoding = method.getResponseHeader("Content-Encoding");
			if (encoding != null && encoding.getValue().indexOf("gzip") != -1) {
				in = new GZIPInputStream(in);
			} else if (encoding != null && encoding.getValue().indexOf("deflate") != -1) {
				in = new InflaterInputStream(in);
			}
			final XMLInputFactory factory = XMLInputFactory.newInstance();
			return factory.createXMLStreamReader(in);

		} catch (IOException e) {
			Logger.getLogger(getClass()).error("Cannot open response: ", e);
		} catch (XMLStreamException e) {
			Logger.getLogger(getClass()).error(
					"Cannot open response as XML: ", e);
		}

		// Reached only after an IO or XML error has been logged.
		return null;
	}

	boolean useCompression = true;
	private GetMethod method;
	private String url;
	private CDSResponse responseParser;
}
