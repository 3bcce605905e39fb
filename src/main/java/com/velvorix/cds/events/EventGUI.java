/*
 * Builds the events search panel and runs its searches. Four form panels are made as anonymous
 * subclasses whose abstract hooks call the search methods here: map point or box, POI name, venue
 * by ID, and category or tags. Each search first obtains an activation key, builds a request URL
 * in the shared reqBuf and sends it through EventRESTRequest. The resulting EventResponse goes to
 * showEvents, which refills tabResults and attaches a new selection listener tied to the map
 * renderer. The map searches need the RDFViewerComponent, which only one constructor sets.
 */
package com.velvorix.cds.events;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.RDF_Viewer.util.ResultJTable;
import com.velvorix.RDF_Viewer.util.ResultRenderer;
import com.velvorix.RDF_Viewer.util.ResultTableListener;
import com.velvorix.cds.CDSRESTRequestEditor;
import com.velvorix.cds.GeometricExtendInput;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Panel with the event search forms and the results table tabResults, which every search fills,
 * above a read-only text area.
 */
public class EventGUI extends JPanel {
	

	/**
	 * mainComponent stays null here, so the map searches stop with a warning and a typed
	 * activation key is kept only in this panel.
	 */
	public EventGUI() {
		initComponents();
		
	}
    
    /**
	 * The RDFViewerGUI uses this constructor
	 * 
	 * @param comp
	 *            A reference to the main viewer component, needed to render
	 *            results on the map
	 */
	public EventGUI(final RDFViewerComponent comp) {
		this.mainComponent = comp;
		initComponents();
	}

	public EventGUI(LayoutManager layout) {
		super(layout);
		initComponents();
	}

	public EventGUI(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		initComponents();
	}

	public EventGUI(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		initComponents();
	}

    /**
     * The forms sit in a scrolling column at the top of splitFormTable, above the results table.
     * That split in turn sits above the REST editor button and the text area in splitTextArea.
     */
    private void initComponents() {

		pnlGeomSearch = new GeometricExtendInput() {
			@Override
			public void btnSearchFromPointClicked(final ActionEvent evt,
					int radius) {
                            // The event is not used; the radius is passed on to the renderer to
                            // build the proximity parameter.
                            searchEventInProximity(evt,radius);
			}

			@Override
			public void bntSearchBBoxClicked(final ActionEvent evt) {
                            searchEventByBoundingBox(evt);
			}
                        
		};

        byPOIName = new EventGUIByPOIName() {
            @Override
            public void btnSearchByPOIName(ActionEvent evt) {
                searchEventByPOIName(evt);
            }

            @Override
            public void txtPOINameKeyTyped(KeyEvent evt) {
                // Enter starts the same search as the button; passing null is harmless because the
                // search ignores its event. Other keys only type.
                if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
                    searchEventByPOIName(null);
                }
            }
        };
            
        venueByID= new EventsGUIVenuesByID() {
            @Override
            public void btnVenueByLROActionPerformed(ActionEvent evt) {
                // Both venue buttons read the same ID field; this one uses the text as part of the
                // path.
                searchVenueByLROID(evt);
            }

            @Override
            public void btnVenueByPOIActionPerformed(ActionEvent evt) {
                // This one requires the same text to parse as a number.
                searchVenueByPOIPVID(evt);
            }
        };

        
        byCatTag = new EventsGUIbyCatTag() {
            @Override
            public void searchByEvent(ActionEvent evt) {
                searchEventByCategory(evt);
            }

            @Override
            public void txtTagsActionPerformed(ActionEvent evt) {
                // The tag search sends only the tags, while the category search also sends tags
                // and event name when filled in.
                searchEventByTags(evt);
            }
        };
            
		splitFormTable.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitFormTable.setAutoscrolls(true);
		splitFormTable.setContinuousLayout(true);
		
		// tabResults stays in this scroll pane for the panel's whole life; showEvents only swaps
		// its model.
		scrlResultTab.setViewportView(tabResults);

		splitFormTable.setBottomComponent(scrlResultTab);


		GroupLayout pnlFormsLayout = new GroupLayout(pnlForms);
		pnlForms.setLayout(pnlFormsLayout);
		// All four forms share one column; only the map search form may stretch wide, and at least
		// 41 pixels are kept to the right of the column.
		pnlFormsLayout.setHorizontalGroup(pnlFormsLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
						pnlFormsLayout
								.createSequentialGroup()
								.addGroup(
										pnlFormsLayout
												.createParallelGroup(
														GroupLayout.Alignment.LEADING)
												.addComponent(byPOIName)
                                                                                                

												.addComponent(venueByID)
												.addComponent(pnlGeomSearch,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														32767)
												.addComponent(byCatTag))

								.addContainerGap(41, 32767)));
		// Top to bottom the order is venue by ID, map search, category and tags, then POI name,
		// with 23 pixels below. The gaps between the forms may grow.
		pnlFormsLayout
				.setVerticalGroup(pnlFormsLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,

								pnlFormsLayout
										.createSequentialGroup()
										.addComponent(venueByID,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE,
												32767)
										.addComponent(pnlGeomSearch,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE,
												32767)
										.addComponent(byCatTag,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE,
												32767)

										.addComponent(byPOIName,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(23, 23, 23)

								));

		scrlFormPanels.setViewportView(pnlForms);

		// The panel has no size yet, so the dividers are placed in pixels: 320 for the forms,
		// which scroll, and the table below them down to 560, above the editor button.
		splitFormTable.setDividerLocation(320);

		// Wraps the scrolling forms so that they fill the top half of splitFormTable.
		JPanel pnlAirlineSearch = new JPanel();
		GroupLayout pnlAirlineSearchLayout = new GroupLayout(pnlAirlineSearch);
		pnlAirlineSearch.setLayout(pnlAirlineSearchLayout);
		pnlAirlineSearchLayout.setHorizontalGroup(pnlAirlineSearchLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
						scrlFormPanels, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE, 32767));
		pnlAirlineSearchLayout.setVerticalGroup(pnlAirlineSearchLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
						scrlFormPanels, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE, 32767));

		splitFormTable.setTopComponent(pnlAirlineSearch);

		scrlUrlTextArea.setViewportBorder(BorderFactory
				.createEtchedBorder());

		// The area is read-only and three rows tall; its minimum height later sets the minimum
		// height of its scroll pane.
		txaResult.setColumns(20);
		txaResult.setEditable(false);
		txaResult.setRows(3);
		scrlUrlTextArea.setViewportView(txaResult);

                JPanel results= new JPanel();
		GroupLayout pnlResultsLayout = new GroupLayout(results);
		results.setLayout(pnlResultsLayout);
		pnlResultsLayout.setHorizontalGroup(pnlResultsLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(btnRESTEditor).addComponent(
						scrlUrlTextArea, GroupLayout.Alignment.LEADING,
						GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, 32767));

		// The button is on top and the text area below it. The text area can shrink only to the
		// minimum height txaResult has when this line runs.
		pnlResultsLayout.setVerticalGroup(pnlResultsLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
						pnlResultsLayout
								.createSequentialGroup()
								.addComponent(btnRESTEditor)
								.addComponent(
                                        scrlUrlTextArea,
										txaResult.getMinimumSize().height,
                                        GroupLayout.DEFAULT_SIZE,
										32767)));

		// The editor is made on the first click and then reused.
		btnRESTEditor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showRESTfulEditor();
			}
		});
		
		setAlignmentY(1.0F);

		resultsPanel
				.add(new JScrollPane(new JTable(new DefaultTableModel(
						new Object[][] { { null, null, null },
								{ null, null, null },
								{ null, null, null }, },
						new String[] { "Title 1", "Title 2", "Title 3" }))));

		splitTextArea.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitTextArea.setAutoscrolls(true);
		splitTextArea.setContinuousLayout(true);

		splitTextArea.setTopComponent(splitFormTable);
		splitTextArea.setBottomComponent(results);
		splitTextArea.setDividerLocation(560);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(splitTextArea,
				GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, 32767));
		// The panel prefers a height of 111 pixels for the split and may grow to 32767.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addComponent(splitTextArea,
						GroupLayout.PREFERRED_SIZE, 111, 32767)
						));
	}

    /**
     * Same shape as the bounding box search, with the proximity of the current map position.
     */
    void searchEventInProximity(final ActionEvent evt, final int radius) {
        // Without a map there is no current position to search around. With one, the previous
        // results are cleared from the renderer.
        if (!initRenderer()) {
            Logger.getLogger(getClass()).warn("Cannot search in proximity of a point without a map");
            return;
        }
        if (!validateActivationKey()) {
            Logger.getLogger(getClass()).warn("No or invalid ActivationKey");
            return;
        }
        // With key K the URL becomes venuesBaseURL + "?ActivationKey=K&" + the proximity parameter
        // from the renderer.
        reqBuf.setLength(0);
        reqBuf.append(venuesBaseURL);
        reqBuf.append('?').append(parmActivationKey).append(activationKey);
        reqBuf.append('&').append(renderer.getPROXcurrentMapPosition(radius));
        showEvents(requester.getVenues(mainComponent, reqBuf.toString()));
    }

    /**
     * The name is encoded: base?PoiName=<encoded>&ActivationKey=<key>.
     */
    void searchEventByPOIName(final ActionEvent evt) {
        // Unlike the map searches, a missing key returns here without a log entry.
        if (!validateActivationKey()) {
            return;
        }
        reqBuf.setLength(0);
        reqBuf.append(requester.VENUES_BASE_URL);
        // The name is form-encoded, so "Main St" becomes "Main+St" and an '&' in it cannot split
        // the parameters.
        reqBuf.append("?PoiName=").append(encode(byPOIName.txtPOIName.getText().trim()));
        reqBuf.append('&').append(parmActivationKey).append(activationKey);
        showEvents(requester.getVenues(mainComponent, reqBuf.toString()));
    }

    /**
     * The LRO ID is a path segment: base/LROID-<id>?ActivationKey=<key>.
     */
    void searchVenueByLROID(final ActionEvent evt) {
        if (!validateActivationKey()) {
            return;
        }
        reqBuf.setLength(0);
        reqBuf.append(requester.VENUES_BASE_URL);
        // The ID is not encoded; "42" with key K gives base + "/LROID-42?ActivationKey=K".
        reqBuf.append("/LROID-").append(venueByID.txtLROorPOI_ID.getText().trim());
        reqBuf.append('?').append(parmActivationKey).append(activationKey);
        showEvents(requester.getVenues(mainComponent, reqBuf.toString()));
    }

    /**
     * The POI PVID must be a number; the request is built by EventRESTRequest.getEvents.
     */
    void searchVenueByPOIPVID(final ActionEvent evt) {
        if (!validateActivationKey()) {
            return;
        }
        final String text = venueByID.txtLROorPOI_ID.getText().trim();
        final long pvid;
        try {
            // " 123 " is trimmed and parsed as 123; "12a" fails, is logged, and shows an error
            // dialog without any request.
            pvid = Long.parseLong(text);
        } catch (NumberFormatException nfe) {
            Logger.getLogger(getClass()).error("Cannot parse POI PVID \"" + text + "\" as number", nfe);
            JOptionPane.showMessageDialog(this, "Cannot parse POI PVID \"" + text + "\" as number",
                    "POI PVID is not numeric?", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The requester builds this URL itself from the number and the key.
        showEvents(requester.getEvents(mainComponent, pvid, activationKey));
    }

    /**
     * The category IDs are always sent; tags and event name only when their fields hold more than
     * their placeholder text: base?CategoryIds=<ids>[&Tags=<tags>][&EventName=<name>]&ActivationKey=<key>.
     */
    void searchEventByCategory(final ActionEvent evt) {
        if (!validateActivationKey()) {
            return;
        }
        reqBuf.setLength(0);
        reqBuf.append(requester.CATS_BASE_URL);
        // With no selected category, String.valueOf gives the text "null", and that text is sent.
        reqBuf.append("?CategoryIds=").append(encode(String.valueOf(byCatTag.cbxCategoryIds.getSelectedItem()).trim()));
        final String tags = byCatTag.txtTags.getText().trim();
        // "Tags" and "Event Name" are the prompts the fields may still hold; with tags "rock" and
        // the name field unchanged, only "&Tags=rock" is added.
        if (tags.length() != 0 && !tags.equals("Tags")) {
            reqBuf.append("&Tags=").append(encode(tags));
        }
        final String eventName = byCatTag.txtEventName.getText().trim();
        if (eventName.length() != 0 && !eventName.equals("Event Name")) {
            reqBuf.append("&EventName=").append(encode(eventName));
        }
        reqBuf.append('&').append(parmActivationKey).append(activationKey);
        // getVenues takes any finished URL, so the category request goes through it too.
        showEvents(requester.getVenues(mainComponent, reqBuf.toString()));
    }

    /**
     * base?Tags=<encoded tags>&ActivationKey=<key>.
     */
    void searchEventByTags(final ActionEvent evt) {
        if (!validateActivationKey()) {
            return;
        }
        reqBuf.setLength(0);
        reqBuf.append(requester.TAGS_BASE_URL);
        // Here the tags are sent even when empty, as "Tags=".
        reqBuf.append("?Tags=").append(encode(byCatTag.txtTags.getText().trim()));
        reqBuf.append('&').append(parmActivationKey).append(activationKey);
        showEvents(requester.getVenues(mainComponent, reqBuf.toString()));
    }

    /**
     * Form-encodes the text, or gives it as it is if UTF-8 is unavailable.
     */
    private String encode(final String text) {
        try {
            // UTF-8 is one of the charsets every Java platform must support.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
            return text;
        }
    }
    
	void searchEventByBoundingBox(final ActionEvent evt) {
            	if (!initRenderer()) {
			Logger.getLogger(getClass())
					.warn("Cannot search in Bounding Box without a map");
			return;
		}

        if (!validateActivationKey()) {
            Logger.getLogger(getClass()).warn("No or invalid ActivationKey");
            return;
        }

        reqBuf.setLength(0);
        reqBuf.append(venuesBaseURL);

        // The first parameter gets '?' and every later one '&', so the URL becomes base +
        // "?ActivationKey=K&" + the bounding box of the current view.
        boolean parmOne = true;
        reqBuf.append(parmOne ? '?' : '&')
                .append(parmActivationKey).append(activationKey);
        parmOne = false;

		reqBuf.append(parmOne ? '?' : '&').append(renderer.getBBoxForCurrentView());
		
		showEvents(requester.getVenues(mainComponent, reqBuf.toString()));
    }

    /**
     * Shows the events of a response in the table. A selected row's text goes to the viewer
     * through the renderer.
     */
    private void showEvents(final EventResponse res) {
		// The result is ignored. Without a map the renderer stays null and is handed to the
		// listener as it is.
		initRenderer();
		//update the table
		tabResults.clearSelection();
		// A new model per response replaces all the old rows.
		tabResults.setModel(new EventTableModel(res));
		tabResults.repaint();
		// the listener of the previous search is replaced, so a selection is handled once
		tabResults.getSelectionModel().removeListSelectionListener(tableListener);
		tableListener = new ResultTableListener(tabResults, renderer);
		tabResults.getSelectionModel().addListSelectionListener(tableListener);
    }
        
        /**
         * Returns true if a renderer was just made or an existing one was cleared. It returns
         * false without a map component, or if making or clearing the renderer throws. A newly
         * made renderer is not cleared.
         */
        private boolean initRenderer() {

		try {
			if (renderer == null) {
				if (mainComponent == null)
					return false;

				renderer = new ResultRenderer(mainComponent);
				return true;
			}

			renderer.clear();

		} catch (Exception e) {
			Logger.getLogger(getClass()).warn(
					"Cannot initialize the Rendered. "
							+ "Click into the results will not move the map.",
					e);
			return false;
		}
		return true;
	}
        
        void showRESTfulEditor() {
		if (editor == null) {
			editor = new CDSRESTRequestEditor();
		}
		editor.setVisible(true);
	}
        
        /**
	 * Checks if the ActivationKey is set, reading it from the session state
	 * or asking the user for it if necessary.
	 * 
	 * @return true only if we have a non-empty ActivationKey
	 */
	protected boolean validateActivationKey() {
            
		String res;
		// The key is looked for in this order: the field, then the viewer's session state, then a
		// dialog.
		if (activationKey == null || activationKey.length() == 0) {
			try {
				if (mainComponent != null) {
					// If reading the session state throws, the warning is logged and the dialog
					// below asks for the key.
					activationKey = mainComponent.getUserSessionState()
							.getProperty(EVENTS_ACTIVATION_KEY);
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).warn(
						"Cannot validate ActivationKey", e);
			}
		}

		if (activationKey == null || activationKey.length() == 0) {
			// Cancelling the dialog (null) or entering nothing or only spaces returns false, and
			// no request is made.
			res = JOptionPane.showInputDialog("Please insert your actication key");
			if (res == null || res.trim().length() == 0) {
				return false;
			}
			// The trimmed key is kept in the field, so later searches skip the dialog. With a map
			// component it is also stored in the session state.
			activationKey = res.trim();
			try {
				if (mainComponent != null) {
					mainComponent.getUserSessionState().setProperty(
							EVENTS_ACTIVATION_KEY, activationKey);
				}
			} catch (Exception e) {
                e.printStackTrace();
				Logger.getLogger(getClass()).warn(
						"Cannot validate ActivationKey", e);
			}
		}

		return true;
	}
        
        public String getActivationKey() {
		return activationKey;
	}

    /**
     * Name of the session state property that holds the key between sessions.
     */
    public final String EVENTS_ACTIVATION_KEY = "Events.ActivationKey";
    /**
     * The key is appended directly after this text, so the '=' is part of it.
     */
    private final String parmActivationKey = "ActivationKey=";
    /**
     * Same address as requester.VENUES_BASE_URL. The map searches use this field, and the name and
     * ID searches use the requester's.
     */
    private final String venuesBaseURL = "https://content-service.example/content/events/Venues-2.0";
    
    private JPanel resultsPanel = new JPanel();
    private JTextArea txaResult = new JTextArea();

    private JScrollPane scrlUrlTextArea = new JScrollPane();

    private JPanel pnlForms = new JPanel();
    private JScrollPane scrlFormPanels = new JScrollPane();
    private JScrollPane scrlResultTab = new JScrollPane();

    private JSplitPane splitFormTable = new JSplitPane();
    private JSplitPane splitTextArea = new JSplitPane();

    protected ResultJTable tabResults = new ResultJTable();

    private GeometricExtendInput pnlGeomSearch;

    private JButton btnRESTEditor = new JButton("open RESTEditor");

    private EventGUIByPOIName byPOIName;
    private EventsGUIVenuesByID venueByID;
    private EventsGUIbyCatTag byCatTag;
    
    /**
     * One requester per panel, reused by every search.
     */
    private EventRESTRequest requester= new EventRESTRequest();

    private CDSRESTRequestEditor editor;
    /**
     * Stays null until initRenderer runs with a map component.
     */
    ResultRenderer renderer;
    /**
     * The listener now on tabResults, kept so the next showEvents can remove it.
     */
    private ResultTableListener tableListener;
    
    private RDFViewerComponent mainComponent;
    
    /**
     * Null until found or typed in; once set it is never cleared here.
     */
    private String activationKey = null;
    
    /**
     * Shared by the URL-building searches; each empties it first.
     */
    private final StringBuilder reqBuf = new StringBuilder();
}
