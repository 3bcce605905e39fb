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
 * Panel with the event search forms above a read-only text area. Only the bounding box search
 * fills tabResults.
 */
public class EventGUI extends JPanel {
	

	/**
	 * Without a main component, the bounding box search only logs a warning, and the activation
	 * key is neither read from nor stored in the session state.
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

	/**
	 * The layout given here is replaced by the GroupLayout set in initComponents.
	 */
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

    private void initComponents() {

		// Forwards the geometric search buttons to this panel's search methods.
		pnlGeomSearch = new GeometricExtendInput() {
			@Override
			public void btnSearchFromPointClicked(final ActionEvent evt,
					int radius) {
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
                
            }

            @Override
            public void txtPOINameKeyTyped(KeyEvent evt) {
               
            }
        };
            
        venueByID= new EventsGUIVenuesByID() {
            @Override
            public void btnVenueByLROActionPerformed(ActionEvent evt) {
                
            }

            @Override
            public void btnVenueByPOIActionPerformed(ActionEvent evt) {
                
            }
        };

        
        byCatTag = new EventsGUIbyCatTag() {
            @Override
            public void searchByEvent(ActionEvent evt) {
               
            }

            @Override
            public void txtTagsActionPerformed(ActionEvent evt) {
               
            }
        };
            
		splitFormTable.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitFormTable.setAutoscrolls(true);
		splitFormTable.setContinuousLayout(true);
		
		scrlResultTab.setViewportView(tabResults);

		splitFormTable.setBottomComponent(scrlResultTab);


		// Stacks the forms in one leading-aligned column. Only pnlGeomSearch stretches to the full
		// width, and a gap of at least 41 pixels follows the column.
		GroupLayout pnlFormsLayout = new GroupLayout(pnlForms);
		pnlForms.setLayout(pnlFormsLayout);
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
		// The vertical group, not the horizontal one, fixes the order from top to bottom:
		// venueByID, pnlGeomSearch, byCatTag, byPOIName. Stretchable gaps sit between them and 23
		// pixels below the last.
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

		splitFormTable.setDividerLocation(0.5);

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

		// The three rows set the text area's minimum height, which later becomes the minimum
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

		// The scroll pane never shrinks below the text area's minimum height as measured here.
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

		splitTextArea.setTopComponent(pnlForms);
		splitTextArea.setBottomComponent(results);
		// A proportional divider location takes effect only once the split pane has a size on
		// screen.
		splitTextArea.setDividerLocation(0.5);

		// splitTextArea is the only child of this panel. It starts at 111 pixels high and may
		// grow.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(splitTextArea,
				GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, 32767));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addComponent(splitTextArea,
						GroupLayout.PREFERRED_SIZE, 111, 32767)
						));
		splitTextArea.setDividerLocation(0.5);
	}

    void searchEventInProximity(final ActionEvent evt, final int radius) {
        
    }
    
	/**
	 * The map check comes before the key check, so the user is not asked for a key when there is
	 * no map to search in.
	 */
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

        // reqBuf is reused by every search and is emptied first.
        reqBuf.setLength(0);
        reqBuf.append(venuesBaseURL);

        // The first parameter is led by '?', later ones by '&'. With key K the request reads
        // venuesBaseURL + "?ActivationKey=K&" + the current view's box.
        boolean parmOne = true;
        reqBuf.append(parmOne ? '?' : '&')
                .append(parmActivationKey).append(activationKey);
        parmOne = false;

		reqBuf.append(parmOne ? '?' : '&').append(renderer.getBBoxForCurrentView());
		
		EventResponse res=requester.getVenues(mainComponent, reqBuf.toString());

		//update the table
		tabResults.clearSelection();
		tabResults.setModel(new EventTableModel(res));
		tabResults.repaint();
		tabResults.getSelectionModel().addListSelectionListener(new ResultTableListener(tabResults, renderer));

        
		
    }
        
        /**
         * Returns false when there is no main component or the renderer cannot be set up. An
         * existing renderer is cleared so old results leave the map; a new one is returned as is.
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
        
        /**
         * The editor is built on first use and then reused, so repeated clicks show the same
         * window.
         */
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
		// The session state is read only while no key is held. Once a key is held, it is reused
		// without being read again.
		if (activationKey == null || activationKey.length() == 0) {
			try {
				if (mainComponent != null) {
					activationKey = mainComponent.getUserSessionState()
							.getProperty(EVENTS_ACTIVATION_KEY);
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).warn(
						"Cannot validate ActivationKey", e);
			}
		}

		if (activationKey == null || activationKey.length() == 0) {
			// Cancelling the dialog (null) or entering nothing returns false, and no request is
			// made.
			res = JOptionPane.showInputDialog("Please insert your actication key");
			if (res == null || res.length() == 0) {
				return false;
			}
			// Stored trimmed, so " K1 " becomes "K1".
			activationKey = res.trim();
			// A failure to save the key is only logged. The key stays in this panel and true is
			// still returned.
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
     * Property name under which the activation key is kept in the user session state.
     */
    public final String EVENTS_ACTIVATION_KEY = "Events.ActivationKey";
    private final String parmActivationKey = "ActivationKey=";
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
    
    private EventRESTRequest requester= new EventRESTRequest();

    private CDSRESTRequestEditor editor;
    ResultRenderer renderer;
    
    private RDFViewerComponent mainComponent;
    
    private String activationKey = null;
    
    private final StringBuilder reqBuf = new StringBuilder();
}
