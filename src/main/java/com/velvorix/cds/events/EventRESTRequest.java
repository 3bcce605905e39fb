package com.velvorix.cds.events;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.cds.CDSQuery;

import org.apache.axiom.om.OMDocument;

/**
 * This class is the wrapper for 
 * REST GET requests on the events service.
  */
public class EventRESTRequest {
    
     public final String TAGS_BASE_URL = "https://content-service.example/content/events/Tags-2.0";
     public final String CATS_BASE_URL = "https://content-service.example/content/events/Categories-2.0";
     public final String VENUES_BASE_URL = "https://content-service.example/content/events/Venues-2.0";
	 
	/**
	 * One CDSQuery serves every request made through this wrapper.
	 */
	private CDSQuery query = new CDSQuery();
        
        private final String INCLUDE_SUBRESOURCES="&IncludeSubresources=true";
        public final String EVENTS_BASE_URL = "https://content-service.example/content/events/Venues-2.0/POIID-";

            
      
         /**
	 * REST query with an POIPvid.
	 * 
	 * @param poiPvid
	 *            the POIPvid
	 */
	protected EventResponse getEvents(final RDFViewerComponent mainComponent,final long poiPvid,final String activationKey) {
		// Delegates with a null mapVersion.
		return getEvents(mainComponent,poiPvid, null,activationKey);
	}

	/**
	 * REST query with an POIPvid.
	 * 
	 * @param poiPvid
	 *            the POIPvid
	 * @param mapVersion
	 *            the mapVersion
	 */
	protected EventResponse getEvents(final RDFViewerComponent mainComponent, final long poiPvid, final String mapVersion,
                String activationKey) {

		// sBuf is reused and emptied first. For poiPvid 12345 the URL ends in
		// "POIID-12345?ActivationKey=<key>&IncludeSubresources=true".
		sBuf.setLength(0);
		sBuf.append(EVENTS_BASE_URL).append(poiPvid).append("?ActivationKey=").append(activationKey).append(INCLUDE_SUBRESOURCES);
		final String url=sBuf.toString();

                
		final OMDocument doc = query.toDoc(query
				.openResponseStream(mainComponent, url, null,null));
		// Each call returns a new EventResponse built from the fetched document.
		final EventResponse res = new EventResponse();
		res.parse(doc);
		return res;
             
	}

      
    private final StringBuilder sBuf = new StringBuilder();
    
    /**
     * The request is used exactly as given, so the caller builds the full URL, including the
     * activation key.
     */
    protected EventResponse getVenues(final RDFViewerComponent mainComponent,final String request) {


              
                final OMDocument doc = query.toDoc(query
				.openResponseStream(mainComponent, request, null,null));
		final EventResponse res = new EventResponse();
		res.parse(doc);
                return res;
            
	}
    
}
