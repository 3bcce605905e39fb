package com.velvorix.cds;

import org.apache.axiom.om.OMDocument;

/**
 * This Interface is the callback to the client and receives 
 * the object defined in the response.
 * 
 */
public interface CDSResponse {
	/**
	 * receives the response from the service
	 * 
	 * @param res the response message
	 */
	void parse(final OMDocument res);
}
