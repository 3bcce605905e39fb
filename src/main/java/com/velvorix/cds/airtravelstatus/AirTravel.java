/*
 * Builds a Swing panel for looking up airlines, airports and flights from a remote air-travel
 * service. Parsed replies go into one shared result table, and airport locations are plotted on
 * the host map. Each search method checks its form input, gets an activation key from the session
 * or a prompt, builds the request URL in the shared reqBuf and passes it to a find method. That
 * find method fetches and parses the reply through a CDSQuery, replaces the table model and swaps
 * in a selection listener that fits the result type. URLs replayed through handleRequest and XML
 * read by readInputStream reach the same find methods.
 */
package com.velvorix.cds.airtravelstatus;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.RDF_Viewer.util.ResultJTable;
import com.velvorix.RDF_Viewer.util.ResultRenderer;
import com.velvorix.cds.Address;
import com.velvorix.cds.AddressInputPanel;
import com.velvorix.cds.CDSQuery;
import com.velvorix.cds.CDSRESTRequestEditor;
import com.velvorix.cds.GeometricExtendInput;
import com.velvorix.cds.LocationReference;
import com.velvorix.rdf_psf_lite.renderer.MDContext;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.log4j.Logger;

public class AirTravel extends JPanel {
	
	/**
	 * The constructor dereferences mainComponent for the flight form, the popup menu, the Options
	 * menu and the session state, so it must not be null. getMenu("Options") must return a menu,
	 * because its result is used without a check.
	 */
	public AirTravel(RDFViewerComponent mainComponent) {
		// The field is assigned first because the geometric search callbacks and the menu actions
		// below reach the host through it.
		this.mainComponent = mainComponent;
		// FlightFormPanel is created here rather than in a field initializer because it needs
		// mainComponent, and it must exist before the pnlForms layout below adds it.
		this.pnlFlightForm = new FlightFormPanel(mainComponent);
		// The anonymous subclass routes the panel's two search buttons to this class's proximity
		// and bounding-box searches.
		this.pnlGeomSearch = new GeometricExtendInput() {
			@Override
			public void btnSearchFromPointClicked(ActionEvent evt,
					int radiusInMeter) {
				searchAiportInProximity(evt, radiusInMeter);
			}
			@Override
			public void bntSearchBBoxClicked(ActionEvent evt) {
				searchAirportByBoundingBox(evt);
			}
		};
		
		
		JLabel lblSearchType = new JLabel("Search for ");

		// The item order fixes the index mapping used in the switch: 0 is airline, 1 is airport
		// and 2 is flight. Reordering the strings means changing the cases too.
		searchTypeChooser = new JComboBox<String>(new String[] { "Airline",
				"Airport", "Flight" });
		searchTypeChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent theEvent) {
				switch (searchTypeChooser.getSelectedIndex()) {
				case (0):
					showAirlinePanel();
					break;
				case (1):
					showAirportPanel();
					break;
				case (2):
					showFlightsPanel();
					break;
				// Any other index, such as -1 when nothing is selected, falls back to the airport
				// view.
				default:
					showAirportPanel();
					break;
				}
			}
		});
		searchTypeChooser.setSelectedIndex(0);
		searchTypeChooser.setEditable(false);
		searchTypeChooser.setEnabled(true);

		JPanel pnlAirlineSearch = new JPanel();

		JPanel pnlSearchType = new JPanel();
		// The three setup methods fill the sub-panels before showAirlinePanel sets their
		// visibility, so the first view shown matches index 0 of the chooser.
		setupAirportCodePanel();
		setupAirportByFlightPanel();
		setupAirlinePanel();
		showAirlinePanel();

		splitFormTable.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitFormTable.setAutoscrolls(true);
		splitFormTable.setContinuousLayout(true);

		// The result table sits alone in the bottom half of the split pane. Every search replaces
		// its model, not the table itself.
		scrlResultTab.setViewportView(tabResults);
		splitFormTable.setBottomComponent(scrlResultTab);
		// Gives the flight form a back reference so its searches can use this panel's query,
		// renderer and result table.
		this.pnlFlightForm.setController(this);

		// fill panels with content
		GroupLayout pnlFormsLayout = new GroupLayout(
				this.pnlForms);
		// All search forms are stacked in one vertical group, and the show*Panel methods only
		// change their visibility. GroupLayout by default leaves hidden components out of the
		// layout, so the visible forms close up.
		this.pnlForms.setLayout(pnlFormsLayout);
		pnlFormsLayout
				.setHorizontalGroup(pnlFormsLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING, true)
						.addGroup(pnlFormsLayout
								.createSequentialGroup()
								.addGroup(pnlFormsLayout
										.createParallelGroup(GroupLayout.Alignment.LEADING, true)
										.addComponent(pnlAirportCodeForm)
										.addComponent(airlinePanel)
										.addComponent(pnlGeomSearch)
										.addComponent(airportCodePanel)
										.addComponent(airportAdminPanel)
										.addComponent(airportByFlightPanel)
										.addComponent(pnlAirportByFlight)
										.addComponent(pnlFlightForm))
								.addContainerGap(41, Short.MAX_VALUE)));
		pnlFormsLayout.setVerticalGroup(pnlFormsLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						pnlFormsLayout.createSequentialGroup()
								.addComponent(airlinePanel)
								.addComponent(this.pnlGeomSearch)
								.addComponent(airportCodePanel)
								.addComponent(airportAdminPanel)
								.addComponent(airportByFlightPanel)
								.addComponent(pnlAirportCodeForm)
								.addComponent(pnlAirportByFlight)
								.addComponent(pnlFlightForm)));

		// The stacked forms scroll independently of the result table.
		this.scrlFormPanels.setViewportView(pnlForms);

		splitFormTable.setDividerLocation(0.85);
		GroupLayout pnlAirlineSearchLayout = new GroupLayout(
				pnlAirlineSearch);
		pnlAirlineSearch.setLayout(pnlAirlineSearchLayout);
		pnlAirlineSearchLayout.setHorizontalGroup(pnlAirlineSearchLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING, true).addComponent(
						this.scrlFormPanels, GroupLayout.PREFERRED_SIZE,
						GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE));
		pnlAirlineSearchLayout.setVerticalGroup(pnlAirlineSearchLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING, true).addComponent(
						this.scrlFormPanels, GroupLayout.PREFERRED_SIZE, 300,
						Short.MAX_VALUE));
		// The scrolling forms become the top half of the split pane, above the result table.
		splitFormTable.setTopComponent(pnlAirlineSearch);

		GroupLayout pnlSearchTypeLayout = new GroupLayout(
				pnlSearchType);
		pnlSearchType.setLayout(pnlSearchTypeLayout);
		pnlSearchTypeLayout.setHorizontalGroup(pnlSearchTypeLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING, true)
				.addGroup(pnlSearchTypeLayout.createSequentialGroup()
						.addComponent(lblSearchType)
						.addComponent(searchTypeChooser))
				.addComponent(splitFormTable, GroupLayout.PREFERRED_SIZE,
						100, Short.MAX_VALUE));
		pnlSearchTypeLayout.setVerticalGroup(pnlSearchTypeLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						pnlSearchTypeLayout
								.createSequentialGroup()
								.addGroup(pnlSearchTypeLayout
										.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(searchTypeChooser,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(lblSearchType))
								.addComponent(splitFormTable, GroupLayout.DEFAULT_SIZE,
										100,
										Short.MAX_VALUE)));
		JPanel results = new JPanel();
		GroupLayout pnlResultsLayout = new GroupLayout(
				results);
		results.setLayout(pnlResultsLayout);
		// The bottom strip holds only the button that opens the RESTful request editor.
		pnlResultsLayout.setHorizontalGroup(pnlResultsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, true).addComponent(	this.btnRESTEditor) );
		pnlResultsLayout.setVerticalGroup(pnlResultsLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING, true).addGroup(pnlResultsLayout.createSequentialGroup()
						.addComponent(this.btnRESTEditor)));
		this.btnRESTEditor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showRESTfulEditor();
			}
		});		

		this.setAlignmentY(BOTTOM_ALIGNMENT);
		Object[][] data = { { null, null, null }, { null, null, null },
				{ null, null, null } };
		String[] columnNames = { "Title 1", "Title 2", "Title 3" };
		this.resultsPanel.add(new JScrollPane(new JTable(new DefaultTableModel(data, columnNames))));
		
		
		
		GroupLayout layout = 
				new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, true)
				.addComponent(pnlSearchType)
				.addComponent(results));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, true)
				.addGroup(layout.createSequentialGroup()
						.addComponent(pnlSearchType)
						.addComponent(results)));

		// Searches airports around the map point where the popup was opened, using the popup's
		// stored coordinates. Any exception from the search is reported in the host's error box
		// instead of escaping the listener.
		JMenuItem menuItem = new JMenuItem("Search Airport");
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					searchAirportFromSpot(mainComponent
							.getRightClickPopupMenuX(), mainComponent
							.getRightClickPopupMenuY());
				} catch (Exception e1) {
					mainComponent.showErrorMessageBox(
							"can't search for an airport from here", e1);
				}
			}
		});
		mainComponent.getRightClickPopupMenu().add(menuItem);

		JMenu miOptions = mainComponent.getMenu("Options");
		JMenu miAirTravel = new JMenu("Air Travel PlugIn");
		JMenuItem clearResults = new JMenuItem("Clear AirTravel Results");
		clearResults.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The renderer is created lazily by the first search that needs it, so before that
				// there is nothing to clear.
				if (renderer != null)
					renderer.clear();
			}
		});
		miAirTravel.add(clearResults);
		JMenuItem resetCredentials = new JMenuItem(
				"reset AirTravel Credentials");
		resetCredentials.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Dropping the key both here and in the session makes validateActivationKey find
				// none and prompt for a new one at once.
				activationKey = null;
				mainComponent.getUserSessionState().remove(
						AIR_TRAVEL_ACTIVATION_KEY);
				validateActivationKey();
			}
		});
		miAirTravel.add(resetCredentials);
		miOptions.add(miAirTravel);

		// A key saved in the session earlier is picked up here, so searches can run without
		// prompting.
		activationKey = mainComponent.getUserSessionState().getProperty(
						AIR_TRAVEL_ACTIVATION_KEY);
		// The editor is built after the key is read. Each search later passes its URL to this
		// editor.
		this.editor = new CDSRESTRequestEditor(this);
		
	}
	/**
	 * Returns true when a renderer is ready. It creates one on first use and otherwise clears the
	 * existing one, so every call wipes results already plotted. It returns false when there is no
	 * host component or when construction throws, after logging the failure. Callers that only
	 * need the renderer, such as getRenderer and the airport row listener, clear the map as a side
	 * effect.
	 */
	private boolean initRenderer() {
		try {
			if (this.renderer == null) {
				if (this.mainComponent == null) {
					return false;
				}
				this.renderer = new ResultRenderer(mainComponent);
			} else {
				this.renderer.clear();
			}
			return true;
		} catch (Exception e) {
			this.log.fatal(e.getMessage(), e);

			return false;
		}
	}
	/**
	 * Groups the three airline radio buttons so one lookup kind is active, IATA by default. Both
	 * the search button and Enter in each text field lead to searchAirline. Enter in a field first
	 * selects that field's radio button, so the search uses the field the user typed in.
	 */
	private void setupAirlinePanel() {
		this.rbGrpAirlineInput.add(this.rbAirlineIATA);
		
		this.rbGrpAirlineInput.add(this.rbAirlineICAO);
		
		this.rbGrpAirlineInput.add(this.rbAirlineName);
		this.rbAirlineIATA.setSelected(true);
		
		// These replace the text fields from the field initializers before any listener or layout
		// refers to them.
		this.txtAirlineIATA = new JTextField();
		this.txtAirlineICAO = new JTextField();
		this.txtAirlineName = new JTextField();
		this.rbAirlineIATA.setText("Airline IATA");
		
		this.rbAirlineICAO.setText("Airline ICAO");
		
		this.rbAirlineName.setText("Airline Name");
		
		this.btnSearchAirline.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				searchAirline(evt);
			}
		});
		txtAirlineIATA.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rbAirlineIATA.setSelected(true);
				searchAirline(e);
			}
		});
		this.txtAirlineICAO.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rbAirlineICAO.setSelected(true);
				searchAirline(e);
			}
		});
		this.txtAirlineName.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rbAirlineName.setSelected(true);
				searchAirline(e);
			}
		});
		// One HTML tooltip is shared by the IATA button and the IATA field.
		String arlnIATATooltipText = "<html>"
				+ "Querying for departing flights by an airline IATA code, by"
				+ " its FlightNumber (default: any) and the DepartureDate (default: now)."
				+ "<br /> Example: <code>?AirlineIATA=LH</code> LH for Lufthansa"
				+ "</html>";
		rbAirlineIATA.setToolTipText(arlnIATATooltipText);
		
		txtAirlineIATA.setToolTipText(arlnIATATooltipText);
		
		
		GroupLayout layout = 
				new GroupLayout(this.airlinePanel);
		this.airlinePanel.setLayout(layout);
		
		// Two columns: radio buttons on the left, and the matching text fields plus the search
		// button on the right.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, true)
				.addGroup(layout
						.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(this.rbAirlineICAO)
								.addComponent(this.rbAirlineName)
								.addComponent(this.rbAirlineIATA))
						.addGroup(layout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(this.txtAirlineName)
								.addComponent(this.txtAirlineIATA)
								.addComponent(this.txtAirlineICAO)
								.addComponent(this.btnSearchAirline))

						));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout
						.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.rbAirlineIATA)
								.addComponent(this.txtAirlineIATA,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addGroup(layout
								.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(this.txtAirlineICAO, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(this.rbAirlineICAO))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.rbAirlineName)
								.addComponent(this.txtAirlineName,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.btnSearchAirline))

				));
	}
	/**
	 * Builds the airport lookup form with IATA, ICAO, FAA and name inputs sharing one button
	 * group, and nests that form in airportCodePanel. Enter in a field selects its radio button
	 * and searches. The ICAO field is the exception: its handler checks the length first.
	 */
	private void setupAirportCodePanel() {

		// A fresh panel replaces the one from the field initializer. The layout at the end of this
		// method is installed on this new instance, which the constructor then places in pnlForms.
		this.airportCodePanel = new JPanel();
		this.rbGrpAirportInput.add(this.rbAirportIATA );
		this.rbGrpAirportInput.add(this.rbAirportICAO);
		this.rbGrpAirportInput.add(this.rbAirportFAA);
		this.rbGrpAirportInput.add(this.rbAirportName);
		// IATA starts selected, so searchAirportByCode always finds a branch to take.
		this.rbAirportIATA.setSelected(true);
		
		this.pnlAirportCodeForm.setBorder(javax.swing.BorderFactory.createEtchedBorder() );
		this.pnlAirportCodeForm.setToolTipText("Find an Airport by it's Code or Name");
		this.pnlAirportCodeForm.setName("Airport by code or name");
		
		this.rbGrpAirportInput.add(this.rbAirportIATA );
		
		this.rbAirportIATA.setSelected(true);
		
		this.rbAirportIATA.setText("Airport IATA");
		
		this.rbAirportIATA.setToolTipText("<html>Airport IATA Code <a href=\"http://www.IATA.org\">http://www.IATA.org</a></html>");
		
		this.txtAirportIATA
				.setToolTipText("<html>Airport IATA Code <a href=\"http://www.IATA.org\">http://www.IATA.org</a></html>");
		// Enter in the IATA field forces the IATA branch, even if another radio button was
		// selected.
		txtAirportIATA.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				rbAirportIATA.setSelected(true);
				searchAirportByCode(evt);
			}
		});

		this.txtAirportICAO
				.setToolTipText("<html>Querying for Airports by the ICAO airport code.<br/> Example: /ICAO-KSFO </html>");
		this.txtAirportICAO.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// ICAO goes through txtAirportICAOActionPerformed, which checks the length before
				// searching.
				txtAirportICAOActionPerformed(evt);
			}
		});
		this.rbGrpAirportInput.add(this.rbAirportName );		
			this.rbAirportName.setText("Airport Name");
		
		this.rbAirportName
				.setToolTipText("<html><h5>Airport name</h5><p>\nSearch by airport name. The name<br />\n"
						+ "can be provided in the local language<br />\n"
						+ "of the country where the airport is<br />\n"
						+ "located in or in English language.</p><br /><p>\n"
						+ "For example, the Paris Charles de<br />\n"
						+ "Gaulle airport can be found with the<br />\n"
						+ "following searches:<br />\n"
						+ "<li>A\u00ef\u00bf\u00bdROPORT DE PARIS CHARLES\nDE GAULLE</li>\n"
						+ "<li>PARIS CHARLES DE GAULLE\nAIRPORT</li></p><p>\n"
						+ "Substring and case insensitive<br />\n"
						+ "searches are supported. Fuzzy text<br />\n"
						+ "searches are not supported. For<br />\n"
						+ "example, the Paris airport can be<br />\n"
						+ "found with the substring \u00ef\u00bf\u00bdCharles de<br />\n"
						+ "Gaulle\u00ef\u00bf\u00bd. The search for \u00ef\u00bf\u00bdA\u00ef\u00bf\u00bdROPORT<br />\n"
						+ "DE PARIS\u00ef\u00bf\u00bd finds the Charles de<br />\n"
						+ "Gaulle and other airports in Paris.</p><br /><p>\n"
						+ "In the current version searches by<br />\n"
						+ "Name and by PoiName lead to the<br />\n"
						+ "same result. Both are searches for<br />\n"
						+ "Airport name. If both Name and<br />\n"
						+ "PoiName are specified in the request<br />\n"
						+ "then the Name search has<br />\n"
						+ "preference and PoiName is ignored.</p></html>");
		this.txtAirportName
				.setToolTipText("<html><h5>Airport name</h5><p>\nSearch by airport name. The name<br />\n"
						+ "can be provided in the local language<br />\n"
						+ "of the country where the airport is<br />\n"
						+ "located in or in English language.</p><br /><p>\n"
						+ "For example, the Paris Charles de<br />\n"
						+ "Gaulle airport can be found with the<br />\n"
						+ "following searches:<br />\n"
						+ "<li>A\u00ef\u00bf\u00bdROPORT DE PARIS CHARLES\nDE GAULLE</li>\n"
						+ "<li>PARIS CHARLES DE GAULLE\nAIRPORT</li></p><p>\n"
						+ "Substring and case insensitive<br />\n"
						+ "searches are supported. Fuzzy text<br />\n"
						+ "searches are not supported. For<br />\n"
						+ "example, the Paris airport can be<br />\n"
						+ "found with the substring \u00ef\u00bf\u00bdCharles de<br />\n"
						+ "Gaulle\u00ef\u00bf\u00bd. The search for \u00ef\u00bf\u00bdA\u00ef\u00bf\u00bdROPORT<br />\n"
						+ "DE PARIS\u00ef\u00bf\u00bd finds the Charles de<br />\n"
						+ "Gaulle and other airports in Paris.</p><br /><p>\n"
						+ "In the current version searches by<br />\n"
						+ "Name and by PoiName lead to the<br />\n"
						+ "same result. Both are searches for<br />\n"
						+ "Airport name. If both Name and<br />\n"
						+ "PoiName are specified in the request<br />\n"
						+ "then the Name search has<br />\n"
						+ "preference and PoiName is ignored.</p></html>");
		// Name lookups take the same path as code lookups; searchAirportByCode URL-encodes the
		// name.
		this.txtAirportName.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				rbAirportName.setSelected(true);
				searchAirportByCode(evt);
			}
		});

		this.txtAirportFAA
				.setToolTipText("FAA airport code. Example: FAA-SFO");
		
		this.txtAirportFAA.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				rbAirportFAA.setSelected(true);
				searchAirportByCode(evt);
			}
		});
		
		this.rbGrpAirportInput.add(this.rbAirportFAA);
		
		this.rbAirportFAA.setText("Airport FAA");
		
		this.rbAirportFAA
				.setToolTipText("FAA airport code. Example: FAA-SFO");
		
		this.rbGrpAirportInput.add(this.rbAirportICAO);
		
		this.rbAirportICAO.setText("Airport ICAO");
		
		this.rbAirportICAO
				.setToolTipText("<html>Querying for Airports by the ICAO airport code.<br/>\n"
						+ "Example: /ICAO-KSFO\n" + "</html>");
		
		// Unlike Enter in a field, the button searches with whichever radio button is currently
		// selected.
		this.btnSerachByAirportCode.setText("Search Airport by Code");
		
		this.btnSerachByAirportCode
				.setToolTipText("start the search be the Code");
		
		this.btnSerachByAirportCode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				searchAirportByCode(evt);
			}
		});

		// Radio buttons form one column and text fields a second, with the search button below
		// both.
		GroupLayout pnlAirportCodeFormLayout = new GroupLayout(
				this.pnlAirportCodeForm);
		this.pnlAirportCodeForm.setLayout(pnlAirportCodeFormLayout);
		pnlAirportCodeFormLayout
				.setHorizontalGroup(pnlAirportCodeFormLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(pnlAirportCodeFormLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(pnlAirportCodeFormLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(pnlAirportCodeFormLayout .createSequentialGroup()
												.addGroup(pnlAirportCodeFormLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(this.rbAirportICAO)
														.addComponent(this.rbAirportIATA)
														.addComponent(this.rbAirportName)
														.addComponent(this.rbAirportFAA))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(pnlAirportCodeFormLayout.createParallelGroup(GroupLayout.Alignment.LEADING , true)
														.addComponent(this.txtAirportICAO)
														.addComponent(this.txtAirportName)
														.addComponent(this.txtAirportFAA)
														.addComponent(this.txtAirportIATA))
												.addContainerGap())
										.addGroup(GroupLayout.Alignment.LEADING, pnlAirportCodeFormLayout .createSequentialGroup()
												.addComponent(this.btnSerachByAirportCode)))));
		pnlAirportCodeFormLayout
				.setVerticalGroup(pnlAirportCodeFormLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(pnlAirportCodeFormLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(pnlAirportCodeFormLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(pnlAirportCodeFormLayout.createSequentialGroup().addComponent(this.rbAirportIATA)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlAirportCodeFormLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(this.rbAirportICAO)
														.addComponent(this.txtAirportICAO,  GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
										.addComponent(this.txtAirportIATA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(pnlAirportCodeFormLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.rbAirportFAA)
										.addComponent(this.txtAirportFAA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(pnlAirportCodeFormLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.rbAirportName)
										.addComponent(this.txtAirportName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(this.btnSerachByAirportCode)
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// The outer panel gives the form a preferred width of 200 and a preferred height of 120,
		// both free to grow.
		GroupLayout layout = new GroupLayout(
				this.airportCodePanel);
		this.airportCodePanel.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
						.addGroup(layout
								.createParallelGroup(GroupLayout.Alignment.LEADING, true)
								.addComponent(this.pnlAirportCodeForm,
										GroupLayout.Alignment.LEADING,
										GroupLayout.DEFAULT_SIZE, 200,
										Short.MAX_VALUE))));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(this.pnlAirportCodeForm,
								GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)

				));
	}
	/**
	 * Builds the form that finds airports from a flight: airline IATA, flight number and three
	 * date fields, each prefilled with the current time in the formatter's pattern. Enter in a
	 * date field only recolours the field after checking its format. Searching happens only
	 * through the button.
	 */
	private void setupAirportByFlightPanel() {
		this.pnlAirportByFlight.setBorder(javax.swing.BorderFactory.createEtchedBorder() );
		this.pnlAirportByFlight
				.setToolTipText("<html><p>define search criteria for airports by the arriving flights</p>"
						+ "<p>All fields of the region search are optional, but<br /> not all combinations are allowed. <br />When"
						+ "specifying a <b>Zip code</b>, City, Order2, Order8 and Buildups are forbidden, <br />defining them does"
						+ "not make the <br />result more specific, but can cause only controversies.</p></html>");
		// The flight number box is editable and has one preset entry. searchAirportByFlight reads
		// the selected item, which for an editable box includes typed text.
		this.cbxFlightNumber.addItem("9150");
		this.cbxFlightNumber
				.setToolTipText("the filght number without Airline IATA. e.G. 9150 for LH9150");
		this.cbxFlightNumber.setEditable(true);
		
		this.lblToArrivalDate.setText("to Arrival Date");
		
		this.lblFlightNumber.setText("Flight Number");
		
		this.lblFlightNumber
				.setToolTipText("the filght number without Airline IATA. e.G. 9150 for LH9150");
		
		this.lblArrivalDate.setText("Arrival Date");
		
		// Prefilling with formatter output means the default text always parses in
		// searchAirportByFlight. All three date parameters are therefore sent unless the user
		// clears a field.
		this.txtArrivalDate.setText(formatter.format(new Date()));
		
		this.txtArrivalDate
				.setToolTipText("the data of the flight's arrival in the format YYYY-MM-DD");
		this.txtArrivalDate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txtArrivalDateActionPerformed(evt);
			}
		});
		
		this.cbxAirlineIATA
				.setToolTipText("AirlineResponse IATA e.G. LH for Lufthansa");
		this.cbxAirlineIATA.setEditable(true);
		
		this.lblDepartureDate.setText("Departure Date");
		
		this.txtToArrivalDate.setText(formatter.format(new Date()));
		
		this.txtToArrivalDate
				.setToolTipText("define the end of a time interval of the flight's arrival in the format YYYY-MM-DD");
		this.txtToArrivalDate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txtToArrivalDateActionPerformed(evt);
			}
		});
		this.txtDepartDate.setText(formatter.format(new Date()));
		
		this.txtDepartDate
				.setToolTipText("the data of the flight's departure in the format YYYY-MM-DD");
		this.txtDepartDate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txtDepartDateActionPerformed(evt);
			}
		});
		this.lblAirlineIATA.setText("Airline IATA");
		
		this.lblAirlineIATA.setToolTipText("Airline that provides the flight");
		this.btnSearchAirportByFlight.setText("Search Airport by Flight");
		this.btnSearchAirportByFlight
				.setToolTipText("search the airport by defining a flight from or to it");
		// The button is the only trigger for searchAirportByFlight.
		this.btnSearchAirportByFlight.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				searchAirportByFlight(evt);
			}
		});
		
		// Labels form the left column and inputs the right; the airline box has a preferred width
		// of 133.
		GroupLayout pnlAirportByFlightLayout = new GroupLayout(
				this.pnlAirportByFlight);
		this.pnlAirportByFlight.setLayout(pnlAirportByFlightLayout);
		pnlAirportByFlightLayout
				.setHorizontalGroup(pnlAirportByFlightLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(GroupLayout.Alignment.LEADING, pnlAirportByFlightLayout .createSequentialGroup() .addContainerGap()
										.addGroup(pnlAirportByFlightLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
												.addComponent(this.lblAirlineIATA)
												.addComponent(this.lblFlightNumber)
												.addComponent(this.lblArrivalDate)
												.addComponent(this.lblToArrivalDate)
												.addComponent(this.lblDepartureDate))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(pnlAirportByFlightLayout .createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(this.btnSearchAirportByFlight)
												.addGroup(pnlAirportByFlightLayout.createParallelGroup( GroupLayout.Alignment.LEADING , true)
														.addComponent(this.txtDepartDate)
														.addComponent(this.txtToArrivalDate)
														.addComponent(this.txtArrivalDate)
														.addComponent(this.cbxFlightNumber, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(this.cbxAirlineIATA, 0, 133, Short.MAX_VALUE)))
								.addContainerGap()));
		pnlAirportByFlightLayout
				.setVerticalGroup(pnlAirportByFlightLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(pnlAirportByFlightLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(pnlAirportByFlightLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.lblAirlineIATA)
										.addComponent(this.cbxAirlineIATA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(pnlAirportByFlightLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.lblFlightNumber)
										.addComponent(this.cbxFlightNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(pnlAirportByFlightLayout .createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.lblArrivalDate)
										.addComponent(this.txtArrivalDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(pnlAirportByFlightLayout .createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.lblToArrivalDate)
										.addComponent(this.txtToArrivalDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(pnlAirportByFlightLayout .createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.lblDepartureDate)
										.addComponent(this.txtDepartDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(this.btnSearchAirportByFlight)
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		GroupLayout layout = new GroupLayout(
				this.airportByFlightPanel);
		this.airportByFlightPanel.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
						.addGroup(layout
								.createParallelGroup(GroupLayout.Alignment.LEADING, true)
								.addComponent(this.pnlAirportByFlight,
										GroupLayout.Alignment.LEADING,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)))
				);
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout
						.createSequentialGroup()
						.addComponent(this.pnlAirportByFlight,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5)));
	}

	/**
	 * Gets the renderer first, which also clears earlier plots, and only then the key, so a
	 * missing map stops the search before any prompt. The query part comes from the renderer's
	 * current view, giving base?<bbox>&ActivationKey=<key>. Both failures are only logged; no
	 * dialog is shown.
	 */
	void searchAirportByBoundingBox(ActionEvent evt) {
		if (!initRenderer()) {
			this.log
					.fatal("Cannot search in Bounding Box without a map");
			return;
		}
		if (!this.validateActivationKey()) {
			this.log.fatal("No or invalid ActivationKey");
			return;
		}
		// reqBuf is shared by every search, so it is emptied before each URL is built.
		this.reqBuf.setLength(0);

		reqBuf.append(AIRPORTSBASEURL2_0);
		reqBuf.append('?').append(renderer.getBBoxForCurrentView());
		reqBuf.append('&').append(parmActivationKey).append(activationKey);
		this.findAirports(this.reqBuf.toString());
		// The editor receives the same URL that was just sent.
		if (this.editor != null) {
			this.editor.addRequestURL(this.reqBuf.toString());
		}
	}

	/**
	 * Uses the same order and URL shape as the bounding-box search. The query part is built by the
	 * renderer from its current map position and the radius handed over by the geometric panel.
	 */
	void searchAiportInProximity(ActionEvent evt, int radius) {
		if (!initRenderer()) {
			this.log
					.fatal("Cannot search in proximity of a point without a map");
			return;
		}
		if (!this.validateActivationKey()) {
			this.log.fatal("No or invalid ActivationKey");
			return;
		}
		this.reqBuf.setLength(0);
		reqBuf.append(AIRPORTSBASEURL2_0);
		reqBuf.append('?').append(renderer.getPROXcurrentMapPosition(radius));
		reqBuf.append('&').append(parmActivationKey).append(activationKey);
		this.findAirports(this.reqBuf.toString());
		if (this.editor != null) {
			this.editor.addRequestURL(this.reqBuf.toString());
		}
	}

	/**
	 * Checks the ICAO field before searching: the trimmed text must be exactly four characters.
	 * "KSFO" passes, while "KSF" (length 3) turns the field red, shows a dialog and logs the
	 * message.
	 */
	void txtAirportICAOActionPerformed(ActionEvent evt) {
		// The field is reset to white first so an earlier red mark disappears once the input is
		// corrected.
		this.txtAirportICAO.setBackground(java.awt.Color.white);
		// Selecting the ICAO button makes searchAirportByCode take its ICAO branch, where the
		// length is checked again.
		this.rbAirportICAO.setSelected(true);
		if (this.txtAirportICAO.getText().trim().length() != 4) {
			this.txtAirportICAO.setBackground(Color.red);
			// JOptionPane.OK_OPTION is passed as the message type. Its value 0 equals
			// ERROR_MESSAGE, so the dialog appears as an error.
			JOptionPane.showMessageDialog(this,
					"The value of icao is incorrect: "
							+ this.txtAirportICAO.getText().trim()
							+ ", it has to have 4 characters. actual:"
							+ txtAirportICAO.getText().trim().length(),
					"Invalid ICAO code", JOptionPane.OK_OPTION);
			String errMess = "The value of icao is incorrect: "
					+ this.txtAirportICAO.getText().trim()
					+ ", it has to have 4 characters. actual:"
					+ txtAirportICAO.getText().trim().length();
			this.log.info(errMess);
			return;
		}
		this.searchAirportByCode(evt);
	}

	/**
	 * Builds an address-based airport query from the admin panel in a fixed order: Region,
	 * CountryCode and State, then either Zip or City, Builtup, Order2 and Order8, then StreetName
	 * and the key. parmOne tracks whether the next parameter opens the query with '?' or continues
	 * it with '&'. With only Region EU and Country DE the URL ends in
	 * ?Region=EU&CountryCode=DE&ActivationKey=<key>. Any failed check shows a dialog and returns
	 * before a request is sent.
	 */
	void searchAirportByAdmin(ActionEvent evt) {
		if (!this.validateActivationKey()) {
			return;
		}
		this.reqBuf.setLength(0);
		reqBuf.append(AIRPORTSBASEURL2_0);

		boolean parmOne = true;
		// Region, country and state are optional, but once given their trimmed text must be two
		// characters long. They are appended trimmed but not URL-encoded.
		if (this.airportAdminPanel.cbxRegion.getSelectedItem() != null
				&& this.airportAdminPanel.cbxRegion.getSelectedItem().toString()
						.trim().length() != 0) {
			if (this.airportAdminPanel.cbxRegion.getSelectedItem().toString().trim()
					.length() != 2) {
				JOptionPane.showMessageDialog(this,
						"The Region has to be given NA or EU",
						"Invalid Region", JOptionPane.ERROR_MESSAGE);
				return;
			}
			reqBuf.append(parmOne ? '?' : '&').append("Region=")
					.append(this.airportAdminPanel.cbxRegion.getSelectedItem().toString().trim());
			parmOne = false;

		}
		if (this.airportAdminPanel.cbxCountry.getSelectedItem() != null
				&& this.airportAdminPanel.cbxCountry.getSelectedItem().toString()
						.trim().length() != 0) {
			if (this.airportAdminPanel.cbxCountry.getSelectedItem().toString()
					.trim().length() != 2) {
				JOptionPane
						.showMessageDialog(
								this,
								"The country has to be given in as the two letter ISO code",
								"Invalid Country", JOptionPane.ERROR_MESSAGE);
				return;
			}
			reqBuf.append(parmOne ? '?' : '&').append("CountryCode=")
					.append(this.airportAdminPanel.cbxCountry.getSelectedItem().toString().trim());
			parmOne = false;

		}
		if (this.airportAdminPanel.cbxState.getSelectedItem() != null
				&& this.airportAdminPanel.cbxState.getSelectedItem().toString().trim()
						.length() != 0) {
			if (this.airportAdminPanel.cbxState.getSelectedItem().toString().trim()
					.length() != 2) {
				JOptionPane
						.showMessageDialog(this,
								"The state has to be given in as abbreviation",
								"Invalid State", JOptionPane.ERROR_MESSAGE);
				return;
			}
			reqBuf.append(parmOne ? '?' : '&').append("State=")
					.append(this.airportAdminPanel.cbxState.getSelectedItem().toString()
							.trim());
			parmOne = false;
		}
		// "When specifying a <b>Zip code</b>, City, Order2, Order8 and Buildups are forbidden
		String zip = this.getEncoded(this.airportAdminPanel.cbxZipcode
				.getSelectedItem());
		// Both flags start true, so without a zip conflict every filled field is sent.
		boolean useZip = true;
		boolean useAdmin = true;
		if (zip != null) {
			// test if admins used
			String city = this.getEncoded(this.airportAdminPanel.cbxCity
					.getSelectedItem());
			String order2 = this.getEncoded(this.airportAdminPanel.cbxOrder2
					.getSelectedItem());
			String order8 = this.getEncoded(this.airportAdminPanel.cbxOrder8
					.getSelectedItem());
			String builtU = this.getEncoded(this.airportAdminPanel.cbxBuiltUp
					.getSelectedItem());
			// The conflict dialog appears only when a zip and at least one of city, Order2, Order8
			// or built-up are filled.
			if (city != null || order2 != null || order8 != null
					|| builtU != null) {
				int res = JOptionPane
						.showOptionDialog(
								this,
								"<html>When specifying a <b>Zip code</b>, City, Order2, Order8 and Buildups are forbidden.<br />Do you want to use only the zip code?</html>",
								"Too many parameters",
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, null, null);
				// Yes keeps only the zip, and No keeps the admin fields and drops the zip. Cancel,
				// or closing the dialog (CLOSED_OPTION, -1), ends the search without a request.
				switch (res) {
				case JOptionPane.YES_OPTION:
					useZip = true;
					useAdmin = false;
					break;
				case JOptionPane.NO_OPTION:
					useZip = false;
					useAdmin = true;
					break;
				case JOptionPane.CANCEL_OPTION:
					return;
				default:
					return;
				}
			}
		}
		String helper = null;
		if (useZip) {
			helper = this.getEncoded(this.airportAdminPanel.cbxZipcode
					.getSelectedItem());
			if (helper != null) {
				reqBuf.append(parmOne ? '?' : '&').append("Zip=")
						.append(helper);
				parmOne = false;
			}
		}
		if (useAdmin) {
			helper = this.getEncoded(this.airportAdminPanel.cbxCity
					.getSelectedItem());
			if (helper != null) {
				reqBuf.append(parmOne ? '?' : '&').append("City=")
						.append(helper);
				parmOne = false;
			}
			helper = this.getEncoded(this.airportAdminPanel.cbxBuiltUp
					.getSelectedItem());
			if (helper != null) {
				reqBuf.append(parmOne ? '?' : '&').append("Builtup=")
						.append(helper);
				parmOne = false;
			}
			helper = this.getEncoded(this.airportAdminPanel.cbxOrder2
					.getSelectedItem());
			if (helper != null) {
				reqBuf.append(parmOne ? '?' : '&').append("Order2=")
						.append(helper);
				parmOne = false;
			}
			helper = this.getEncoded(this.airportAdminPanel.cbxOrder8
					.getSelectedItem());
			if (helper != null) {
				reqBuf.append(parmOne ? '?' : '&').append("Order8=")
						.append(helper);
				parmOne = false;
			}
		}
		// StreetName
		helper = this.getEncoded(this.airportAdminPanel.cbxStreetName
				.getSelectedItem());
		// The street name is sent in every case, whatever was chosen about the zip.
		if (helper != null) {
			reqBuf.append(parmOne ? '?' : '&').append("StreetName=")
					.append(helper);
			parmOne = false;
		}
		// If no field was filled, the key opens the query, giving base?ActivationKey=<key>.
		reqBuf.append(parmOne ? '?' : '&').append(parmActivationKey)
				.append(activationKey);
		this.findAirports(this.reqBuf.toString());
		if (this.editor != null) {
			this.editor.addRequestURL(this.reqBuf.toString());
		}
	}

	/**
	 * Returns null for null input or blank text, so callers can treat "not given" the same way
	 * everywhere. Otherwise it returns the UTF-8 URL encoding of the untrimmed text; for example,
	 * "New York" becomes "New+York". Every Java platform must support UTF-8, so the catch branch
	 * is not expected to run; if it did, the method would log and return null.
	 */
	protected String getEncoded(Object input) {
		if (input == null) {
			return null;
		}
		String text = input.toString();
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			return URLEncoder.encode(text, utfEight);
		} catch (UnsupportedEncodingException e) {
			log.fatal(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Builds a lookup URL from the selected radio button. Codes go into the path, as
	 * base/IATA-<code>?ActivationKey=<key>, base/ICAO-<code>?... or base/FAA-<code>?.... A name
	 * goes into the query as base?Name=<encoded>&ActivationKey=<key>. Codes are trimmed but not
	 * encoded, and only ICAO is length-checked.
	 */
	void searchAirportByCode(ActionEvent evt) {
		if (!this.validateActivationKey()) {
			return;
		}
		this.reqBuf.setLength(0);
		reqBuf.append(AIRPORTSBASEURL2_0);
		boolean parmOne = true;
		if (this.rbAirportIATA.isSelected()) {

			// parmOne is still true in every code branch, so the key always follows with '?'.
			reqBuf.append(prefixIATA).append(this.txtAirportIATA.getText().trim());
			reqBuf.append(parmOne ? '?' : '&').append(parmActivationKey)
					.append(activationKey);
		} else if (this.rbAirportICAO.isSelected()) {
			// Repeats the check in txtAirportICAOActionPerformed so that a search from the button
			// is validated too.
			if (this.txtAirportICAO.getText().trim().length() != 4) {
				this.txtAirportICAO.setBackground(Color.red);
				JOptionPane.showMessageDialog(this,
						"The value of icao is incorrect: "
								+ this.txtAirportICAO.getText().trim()
								+ ", it has to have 4 characters. actual:"
								+ txtAirportICAO.getText().trim().length(),
						"Invalid ICAO code", JOptionPane.OK_OPTION);
				String err = "The value of icao is incorrect: "
						+ this.txtAirportICAO.getText().trim()
						+ ", it has to have 4 characters. actual:"
						+ txtAirportICAO.getText().trim().length();
				this.log.info(err);
				return;
			}
			reqBuf.append(prefixICAO).append(this.txtAirportICAO.getText().trim());
			reqBuf.append(parmOne ? '?' : '&').append(parmActivationKey)
					.append(activationKey);
		} else if (this.rbAirportFAA.isSelected()) {
			reqBuf.append("/FAA-").append(this.txtAirportFAA.getText().trim());
			reqBuf.append(parmOne ? '?' : '&').append(parmActivationKey)
					.append(activationKey);
		} else if (this.rbAirportName.isSelected()) {
			String airname = this.txtAirportName.getText().trim();
			try {
				// The name is encoded because it may contain spaces and non-ASCII letters. If
				// encoding failed, the raw trimmed name would be sent after logging.
				airname = URLEncoder.encode(airname, utfEight);
			} catch (UnsupportedEncodingException t) {
				this.log.error("Cannot get Airportname from " + airname, t);
			}
			reqBuf.append("?Name=").append(airname);
			reqBuf.append('&').append(parmActivationKey)
					.append(activationKey);
		}

		this.findAirports(this.reqBuf.toString());
		if (this.editor != null) {
			this.editor.addRequestURL(this.reqBuf.toString());
		}
	}
	/**
	 * Routes a replayed URL by substring: the airline base URL is checked first, then the airport
	 * base URL. Anything else, including a URL for neither, goes to the flight parser. Null or
	 * empty input does nothing. The URL is sent as given, so it must already carry the key.
	 */
	public void handleRequest(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		if (url.indexOf(AIRLINEBASEURL2_0) != -1) {

			this.findAirlines(url);

		} else if (url.indexOf(AIRPORTSBASEURL2_0) != -1) {
			this.findAirports(url);

		} else {
			this.findFlights(url);
		}

	}
	/**
	 * Fetches and parses the reply, then passes the document straight to findFlights(OMDocument).
	 */
	private void findFlights(String request) {
		writeToResultArea("opening " + request);
		this.findFlights(this.query.toDoc(this.query.openResponseStream(
				this.mainComponent, request, null, null)));
	}
	/**
	 * Logs the masked request, fetches it through the query object and parses the reply. A null
	 * document gets a logged error and a dialog, and the table stays unchanged.
	 */
	private void findAirports(String request) {
		writeToResultArea("opening " + request);
		OMDocument doc = this.query.toDoc(this.query.openResponseStream(
				this.mainComponent, request, null, null));
		if (doc == null) {
			this.log.error("No response received.");
			JOptionPane
					.showMessageDialog(
							this,
							"Something with request went wrong. Please check your search parameters",
							"No response received.",
							JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.findAirports(doc);
	}
	/**
	 * Shows an airport reply by wrapping it in AirportResponse and a sortable AirportTableModel,
	 * swapping that into the shared table and replacing the selection listener. The table is
	 * hidden during the swap and shown again afterwards. Finally the renderer is cleared and every
	 * location of every airport is plotted. With zero airports the renderer still shows its now
	 * empty result, and a no-results line is logged.
	 */
	private void findAirports(OMDocument doc) {

		// The selection is cleared while the previous listener is still attached, so that listener
		// sees an empty selection before it is removed.
		this.tabResults.getSelectionModel().clearSelection();
		this.tabResults.setVisible(false);
		final AirportResponse res = new AirportResponse(doc, this);

		final AirportTableModel mod = new AirportTableModel(res);
		this.tabResults.setModel(mod);
		this.tabResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableRowSorter<AirportTableModel> sorter = new TableRowSorter<AirportTableModel>(
				mod);
		this.tabResults.setRowSorter(sorter);
		// All three listener fields are removed, whichever kind the previous search installed,
		// before the new airport listener is added.
		if (this.airportListListener != null) {
			this.tabResults.getSelectionModel().removeListSelectionListener(
					this.airportListListener);
		}
		if (this.airlineListListener != null) {
			this.tabResults.getSelectionModel().removeListSelectionListener(
					this.airlineListListener);
		}
		if (this.flightListListener != null) {
			this.tabResults.getSelectionModel().removeListSelectionListener(
					this.flightListListener);
		}
		// The listener captures this call's model, so it reads rows of the current result only.
		this.airportListListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Events fire repeatedly while a selection is being adjusted; only the final one
				// is handled.
				if (e.getValueIsAdjusting()) {
					return;
				}
				if (tabResults == null) {
					return;
				}
				// The selected view row is passed to the model together with the table. A null
				// airport, as when nothing is selected, ends the handler.
				AirportResponse.Airport air = mod.getValueAtRow(
						tabResults.getSelectedRow(), tabResults);
				if (air == null) {
					return;
				}
				try {
					// The map is touched only when the airport has a location. The initRenderer
					// call also clears the markers plotted for the whole result list, and the map
					// is then centred on the first location.
					if (air.locations.size() != 0 && initRenderer()) {
						LocationReference loc = air.locations.get(0);
						if (loc == null) {
							return;
						}
						renderer.getMainComponent().getMapComponent()
								.centerMap(loc.longitude, loc.latitude, true,
										true);
					}
					// The chosen airport's codes and name are copied into the lookup fields, so a
					// following code search starts from this airport.
					txtAirportIATA.setText(air.iata);
					txtAirportICAO.setText(air.icao);
					txtAirportFAA.setText(air.faa);
					txtAirportName.setText(air.name);

					// The airport is offered as an arrival and departure choice in the flight
					// form.
					pnlFlightForm.cbxArrivalAirportIATA.addItem(air.iata);
					pnlFlightForm.cbxArrivalAirportName.addItem(air.name);

					pnlFlightForm.cbxDepartAirprtName.addItem(air.name);
					pnlFlightForm.cbxDepartIATA.addItem(air.iata);
					writeToResultArea("Airport:");
					writeToResultArea(air.toString());
					writeToResultArea("\n----- Airport --- End ----------\n");
					// An airport with no address throws here and the catch below logs it. The
					// admin fields then keep their earlier content, while the steps above have
					// already taken effect.
					Address adr = air.address.get(0);

					// The city is selected directly, while street, country, state and zip are
					// appended as choices in their boxes.
					airportAdminPanel.cbxCity.setSelectedItem(adr.getCity());
					airportAdminPanel.cbxStreetName.addItem(adr.getStreetName());
					airportAdminPanel.cbxCountry.addItem(adr.getCountryCode());
					airportAdminPanel.cbxState.addItem(adr.getState());
					airportAdminPanel.cbxZipcode.addItem(adr.getZipCode());
				} catch (Exception e1) {
					log.error(e1.getMessage(), e1);
				}
			}
		};
		this.tabResults.getSelectionModel().addListSelectionListener(
				this.airportListListener);

		this.tabResults.setVisible(true);
		this.validate();
		// initRenderer clears older plots before the new locations are added.
		if (this.initRenderer()) {
			for (AirportResponse.Airport air : res.airports) {
				for (LocationReference loc : air.locations) {
					this.renderer.add(loc);
				}
			}
			this.renderer.showResult();
		}
		if (res.airports.size() == 0) {
			this.writeToResultArea("No results found...\n");
		}
	}
	
	/**
	 * Searches airports around a screen point. It checks the key and then the renderer, converts
	 * the screen coordinates through the map's current MDContext, and builds a proximity query
	 * with the radius from the geometric panel's slider. The resulting URL has the form
	 * base/IATA-?ActivationKey=<key>&<prox>.
	 */
	void searchAirportFromSpot(final int screenX, final int screenY) {
		if (!this.validateActivationKey()) {
			return;
		}
		if (!this.initRenderer()) {
			JOptionPane.showMessageDialog(this,
					"Cannot Initialize CDSRenderer, please contact TCS",
					"Error during CDSRenderer initialization",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// screenToMap writes its two map coordinates into this array rather than returning them,
		// so the array must have room for both.
		double[] lonLat = new double[2];
		MDContext mdContext = this.mainComponent.getMapComponent().getCurrentMDContext();
		mdContext.screenToMap(screenX, screenY, lonLat);
		int radius = this.pnlGeomSearch.sldRadiusInMeter.getValue();
		String prox = renderer.getPROXWgs(radius, lonLat[0], lonLat[1]);
		// set up the request
		this.reqBuf.setLength(0);
		reqBuf.append(AIRPORTSBASEURL2_0);

		boolean parmOne = true;
		reqBuf.append("/IATA-");
		reqBuf.append(parmOne ? '?' : '&').append(
				parmActivationKey)
				.append(activationKey);

		// After the key the query already has its '?', so the proximity part is joined with '&'.
		parmOne = false;
		reqBuf.append(parmOne ? '?' : '&').append(prox);
		
		this.findAirports(reqBuf.toString());
		if (this.editor != null) {
			this.editor.addRequestURL(this.reqBuf.toString());
		}
	}	

	/**
	 * Builds
	 * base?AirlineIATA=..&FlightNumber=..&ArrivalDate=..&Date=..&DepartureDate=..&ActivationKey=<key>,
	 * leaving out optional parts that are blank. The flight number is the only mandatory part; the
	 * airline code is optional but must be two characters when given. Each date is parsed with the
	 * formatter and re-formatted, so the text sent always follows the yyyy-MM-dd'T'HH:mm pattern.
	 * A parse failure logs, shows a dialog and stops.
	 */
	void searchAirportByFlight(ActionEvent evt) {
		if (!this.validateActivationKey()) {
			return;
		}
		this.reqBuf.setLength(0);
		reqBuf.append(AIRPORTSBASEURL2_0);

		boolean parmOne = true;
		String helper = this
				.getEncoded(this.cbxAirlineIATA.getSelectedItem());
		if (helper != null) {
			// The length is checked on the encoded value, so a code with a character that encoding
			// expands, such as a space, fails the check.
			if (helper.length() != 2) {
				JOptionPane.showMessageDialog(this,
						"The Airline IATA has to be a two letter code",
						"Invalid Airline IATA", JOptionPane.ERROR_MESSAGE);
				return;
			}
			reqBuf.append(parmOne ? '?' : '&').append("AirlineIATA=").append(
					helper);
			parmOne = false;
		}
		helper = this.getEncoded(this.cbxFlightNumber.getSelectedItem());
		if (helper != null) {
			try {
				// The parse only checks that the text is an integer; the encoded text is sent, not
				// the parsed number.
				Integer.parseInt(helper);
			} catch (Throwable t) {
				log.error("Cannot parse flight number " + "\"" + helper + "\""
						+ " as number", t);
				JOptionPane.showMessageDialog(this,
						"Cannot parse flight number " + "\"" + helper + "\""
								+ " as number", "Flight number is not numeric?",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			reqBuf.append(parmOne ? '?' : '&').append("FlightNumber=").append(
					helper);
			parmOne = false;
		} else {
			JOptionPane
					.showMessageDialog(this,
							"A combination of Airline IATA and Flight number is mandatory",
							"Flight number missing",
							JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (this.txtArrivalDate.getText() != null
				&& this.txtArrivalDate.getText().length() != 0) {
			Date arrivalDate = null;
			try {
				// SimpleDateFormat is lenient by default, so a value such as month 13 is accepted
				// and rolled into the next year when re-formatted.
				arrivalDate = formatter.parse(this.txtArrivalDate.getText());
			} catch (Throwable t) {
				log.error("Cannot format the given Arrival Date "
						+ "to the needed format.", t);
				JOptionPane.showMessageDialog(this,
						"Cannot parse the given Arrival Date.",
						"Arrival Date cannot be read",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			reqBuf.append(parmOne ? '?' : '&').append("ArrivalDate=").append(
					formatter.format(arrivalDate));
			parmOne = false;
		}
		if (this.txtToArrivalDate.getText() != null
				&& this.txtToArrivalDate.getText().length() != 0) {
			Date arrivalDate = null;
			try {
				arrivalDate = formatter.parse(this.txtToArrivalDate.getText());
			} catch (Throwable t) {
				log
						.error(
								"Cannot format the given To Arrival Date "
										+ "to the needed format.", t);
				JOptionPane.showMessageDialog(this,
						"Cannot parse the given To Arrival Date.",
						"To Arrival Date cannot be read",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The end of the arrival interval is sent under the name Date.
			reqBuf.append(parmOne ? '?' : '&').append("Date=").append(
					formatter.format(arrivalDate));
			parmOne = false;
		}
		if (this.txtDepartDate.getText() != null
				&& this.txtDepartDate.getText().length() != 0) {
			Date departureDate = null;
			try {
				departureDate = formatter.parse(this.txtDepartDate.getText());
			} catch (Throwable t) {
				log
						.error(
								"Cannot format the given Departure Date "
										+ "to the needed format.", t);
				JOptionPane.showMessageDialog(this,
						"Cannot parse the given Departure Date.",
						"Departure Date cannot be read",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			reqBuf.append(parmOne ? '?' : '&').append("DepartureDate").append(
					"=").append(formatter.format(departureDate));
			parmOne = false;
		}
		reqBuf.append(parmOne ? '?' : '&').append(parmActivationKey)
				.append(activationKey);
		this.findAirports(this.reqBuf.toString());
		if (this.editor != null) {
			this.editor.addRequestURL(this.reqBuf.toString());
		}
		
	}
	/**
	 * Returns true only when a non-empty key is held afterwards, so callers may append it without
	 * null checks. It first tries the session property, then prompts with a password field in a
	 * message dialog. Blank input returns false; a given key is trimmed and saved to the session.
	 * Exceptions from the session store are printed and do not stop the search.
	 */
	protected boolean validateActivationKey() {
		if (this.activationKey == null || activationKey.length() == 0) {
			try {
				if (this.mainComponent != null) {
					this.activationKey = this.mainComponent
							.getUserSessionState().getProperty(
									AIR_TRAVEL_ACTIVATION_KEY);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (this.activationKey == null || this.activationKey.length() == 0) {
			JPasswordField passField = new JPasswordField(15);
			JOptionPane.showMessageDialog(this, passField,
					"Please insert your actication key",
					JOptionPane.QUESTION_MESSAGE);
			// The dialog has no cancel branch. Closing it leaves the field empty, which returns
			// false below.
			String res = new String(passField.getPassword());
			if (res.trim().length() == 0) {
				return false;
			}
			this.activationKey = res.trim();
			try {
				if (this.mainComponent != null) {
					this.mainComponent.getUserSessionState().setProperty(
							AIR_TRAVEL_ACTIVATION_KEY, this.activationKey);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	/**
	 * Writes a message to the log at info level under this class's logger, after replacing every
	 * occurrence of the current key with asterisks. It does not update any on-screen component,
	 * and the mask covers only the key held at the time of the call.
	 */
	protected void writeToResultArea(String message) {
		// hide the activation key before logging
		if (this.activationKey != null && this.activationKey.length() != 0) {
			message = message.replace(this.activationKey, "**********");
		}
		Logger.getLogger(this.getClass().getName()).info(message);
	}

	/**
	 * Builds an airline URL from the selected radio button. IATA goes into the query as
	 * base?IATA=<code>&ActivationKey=<key>, ICAO into the path as
	 * base/ICAO-<code>?ActivationKey=<key>, and a name as base?Name=<encoded>&ActivationKey=<key>.
	 * Codes are trimmed but not encoded or length-checked.
	 */
	void searchAirline(ActionEvent evt) {
		if (!this.validateActivationKey()) {
			return;
		}
		this.reqBuf.setLength(0);

		reqBuf.append(AIRLINEBASEURL2_0);
		if (this.rbAirlineIATA.isSelected()) {
			reqBuf.append('?').append(parmIATA).append(this.txtAirlineIATA.getText().trim());
			reqBuf.append('&').append(parmActivationKey)
					.append(activationKey);
		} else if (this.rbAirlineICAO.isSelected()) {
			reqBuf.append(prefixICAO).append(this.txtAirlineICAO.getText().trim());
			reqBuf.append('?').append(parmActivationKey)
					.append(activationKey);
		} else if (this.rbAirlineName.isSelected()) {
			String airlineName = this.txtAirlineName.getText().trim();
			try {
				airlineName = URLEncoder.encode(airlineName, utfEight);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			reqBuf.append('?').append("Name=").append(airlineName);
			reqBuf.append('&').append(parmActivationKey)
					.append(activationKey);
		}
		// The key is non-empty here because validateActivationKey returned true, so replace has a
		// real target.
		this.log.info(reqBuf.toString().replace(activationKey, "**********"));
		writeToResultArea("opening " + this.reqBuf.toString());
		this.findAirlines(reqBuf.toString());
		if (this.editor != null) {
			this.editor.addRequestURL(this.reqBuf.toString());
		}
	}
	/**
	 * Uses the same fetch and null handling as the airport variant, then delegates to
	 * findAirlines(OMDocument).
	 */
	protected void findAirlines(String request) {
		writeToResultArea("opening " + request);
		OMDocument doc = this.query.toDoc(this.query.openResponseStream(
				this.mainComponent, request, null, null));
		if (doc == null) {
			String msg = "No response received.";
			this.log.error(msg);
			JOptionPane
					.showMessageDialog(
							this,
							"Something with request went wrong. Please check your search parameters",
							msg, JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.findAirlines(doc);
	}
	/**
	 * Shows an airline reply in the shared table with a sortable model and a new
	 * AirlineTableListener, after detaching all three listener kinds. The map is left untouched,
	 * so airport markers from an earlier search stay visible.
	 */
	protected void findAirlines(OMDocument doc) {
		AirlineResponse arln = new AirlineResponse(doc, this);
		this.tabResults.getSelectionModel().clearSelection();

		if (this.airportListListener != null) {
			this.tabResults.getSelectionModel().removeListSelectionListener(
					this.airportListListener);
		}
		if (this.flightListListener != null) {
			this.tabResults.getSelectionModel().removeListSelectionListener(
					this.flightListListener);
		}
		if (this.airlineListListener != null) {
			this.tabResults.getSelectionModel().removeListSelectionListener(
					this.airlineListListener);
		}
		AirlineTableModel model = new AirlineTableModel(arln);
		this.airlineListListener = new AirlineTableListener(model,
				this.tabResults, this);
		this.tabResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.tabResults.setModel(model);

		this.tabResults.getSelectionModel().addListSelectionListener(
				this.airlineListListener);

		TableRowSorter<AirlineTableModel> sorter = new TableRowSorter<AirlineTableModel>(
				model);

		tabResults.setRowSorter(sorter);
		this.validate();
		if (arln.airlines.size() == 0) {
			this.writeToResultArea("No results found...\n");
		}
	}
	/**
	 * Tries to read the text with a default-pattern SimpleDateFormat, which follows the default
	 * locale. If that works, the value re-formatted in the search pattern is checked instead of
	 * the raw text; if parsing fails, the trace is printed and the raw text is checked. The field
	 * text itself is never rewritten; only its background turns white or red.
	 */
	void txtArrivalDateActionPerformed(ActionEvent evt) {
		String dateInput = this.txtArrivalDate.getText().trim();
		try {
			Date theDate = new SimpleDateFormat().parse(dateInput);
			dateInput = formatter.format(theDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		this.txtArrivalDate.setBackground(isValidDate(dateInput) ? Color.white
				: Color.red);
	}
	/**
	 * Checks the raw trimmed text and colours the field; unlike the arrival date, no reformatting
	 * is tried.
	 */
	void txtToArrivalDateActionPerformed(ActionEvent evt) {
		String date = this.txtToArrivalDate.getText().trim();
		this.txtToArrivalDate.setBackground(isValidDate(date) ? Color.white
				: Color.red);
	}
	/**
	 * Applies the same raw-text check and colouring to the departure field.
	 */
	void txtDepartDateActionPerformed(ActionEvent evt) {
		String date = this.txtDepartDate.getText().trim();
		this.txtDepartDate.setBackground(isValidDate(date) ? Color.white
				: Color.red);
	}
	/**
	 * date must not be null. Blank text is valid because the date fields are optional. Otherwise
	 * the text must have 16 characters, '-' at indexes 4 and 7, and digits, 'T' or ':' elsewhere, in
	 * the form NNNN-NN-NNTNN:NN that the searches parse. Month and day values are not range-checked.
	 */
	boolean isValidDate(String date) {
		String myDate = date.trim();
		if (myDate.length() == 0) {
			// Blank text is accepted here, before any length or character check.
			return true;
		}
		boolean valid = true;
		// A wrong length only marks the result as invalid. The loop below then stops after its
		// first character, because valid is already false.
		if (myDate.length() != 16) {
			valid = false;
		}
		for (int i = 0; i < myDate.length(); i++) {
			// Indexes 4 and 7 must hold '-'. Every other position only needs a digit, 'T' or ':',
			// so where 'T' and ':' appear is not enforced.
			if (i == 4 || i == 7) {
				if (!(myDate.charAt(i) == '-')) {
					valid = false;
					break;
				}
				continue;
			}
			switch (myDate.charAt(i)) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				break;
			case 'T':
			case ':':
				break;
			default:
				valid = false;
				break;
			}
			if (!valid) {
				break;
			}
		}
		return valid;
	}
	/**
	 * Shows only the airline form and hides the others, then lays out and repaints so the freed
	 * space is reclaimed at once.
	 */
	final void showAirlinePanel() {
		this.airportCodePanel.setVisible(false);
		this.airportAdminPanel.setVisible(false);
		this.airportByFlightPanel.setVisible(false);
		this.pnlGeomSearch.setVisible(false);
		this.pnlFlightForm.setVisible(false);
		this.airlinePanel.setVisible(true);
		this.doLayout();
		this.repaint();
	}
	/**
	 * Shows the code, address, flight and geometric airport forms together, and hides the airline
	 * and flight forms.
	 */
	final void showAirportPanel() {
		this.airlinePanel.setVisible(false);
		this.pnlFlightForm.setVisible(false);

		this.pnlGeomSearch.setVisible(true);
		this.airportCodePanel.setVisible(true);
		this.airportAdminPanel.setVisible(true);
		this.airportByFlightPanel.setVisible(true);
		this.doLayout();
		this.repaint();
	}
	/**
	 * Shows only the flight form and hides every airport and airline form.
	 */
	final void showFlightsPanel() {
		this.airlinePanel.setVisible(false);
		this.airportAdminPanel.setVisible(false);
		this.airportCodePanel.setVisible(false);
		this.airportByFlightPanel.setVisible(false);
		this.pnlGeomSearch.setVisible(false);
		this.pnlFlightForm.setVisible(true);
		this.doLayout();
		this.repaint();
	}
	/**
	 * Parses an XML stream with external entities turned off and picks the reply type from the
	 * direct children of the root element. The first child element named Airport(s), Airline(s) or
	 * Flight(s), compared case-insensitively, sends the whole document to the matching find method
	 * and ends the method. Other elements are logged and skipped, and text, comment and similar
	 * nodes are ignored. With no matching child, nothing is shown.
	 */
	public void readInputStream(InputStream in) {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// With external entities off, the parser does not load content that the document names
			// by external reference.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader parser = factory
					.createXMLStreamReader(in);
			OMDocument doc = this.query.toDoc(parser);
			OMNode nde = null;

			// Only the children of the root are examined, not the root's own name. For
			// <Airports><Airport/></Airports>, the Airport child selects the airport view.
			Iterator<OMNode> iter = doc.getOMDocumentElement().getChildren();
			while (iter.hasNext()) {
				nde = iter.next();
				if (nde == null) {
					continue;
				}
				switch (nde.getType()) {
				case OMNode.ENTITY_REFERENCE_NODE:
				case OMNode.CDATA_SECTION_NODE:
				case OMNode.COMMENT_NODE:
				case OMNode.DTD_NODE:
				case OMNode.PI_NODE:
				case OMNode.SPACE_NODE:
				case OMNode.TEXT_NODE:
					break;
				case OMNode.ELEMENT_NODE:
					OMElement elm = (OMElement) nde;
					if (elm.getLocalName().equalsIgnoreCase("Airport")
							|| elm.getLocalName().equalsIgnoreCase("Airports")) {
						this.findAirports(doc);
						return;
					}
					if (elm.getLocalName().equalsIgnoreCase("Airline")
							|| elm.getLocalName().equalsIgnoreCase("Airlines")) {
						this.findAirlines(doc);
						return;
					}
					if (elm.getLocalName().equalsIgnoreCase("Flights")
							|| elm.getLocalName().equalsIgnoreCase("Flight")) {
						this.findFlights(doc);
						return;
					}
					// A new Exception is passed only so the log entry carries a stack trace.
					this.log.error(
							"Unknown Element when parsing generic Doc: "
									+ elm.getLocalName(), new Exception());
					break;

				default:
					this.log.error("Unknown Node Type=" + nde.getType()
							+ " at  node " + nde.toString());
					break;
				}
			}
		} catch (XMLStreamException e) {
			this.log.error(e.getMessage(), e);
		}
	}
	/**
	 * Logs the elements of one type in the document, optionally only those with a named
	 * descendant, and logs the total count at the end of the outermost call.
	 */
	void dump(OMDocument doc, String elementTypeName, String childTypeName) {
		OMElement documentElement = doc.getOMDocumentElement();
		if (childTypeName != null) {
			findElementWithChild(documentElement, 0, elementTypeName,
					childTypeName);
		} else {
			findElement(documentElement, 0, elementTypeName);
		}
	}
	/**
	 * Counts matching elements by a depth-first walk. A matching element is counted and logged but
	 * not searched further, so matches nested inside it are not counted. For a/b/b only the outer
	 * b counts, total 1. Level 0 marks the outermost call, which alone logs the total.
	 */
	private int findElement(OMElement element, int level, String elementTypeName) {
		Iterator<?> iter = element.getChildren();
		int count = 0;

		while (iter.hasNext()) {
			OMNode node = (OMNode) iter.next();
			if (node.getType() == OMNode.ELEMENT_NODE) {
				OMElement child = (OMElement) node;
				if (child.getLocalName().equals(elementTypeName)) {
					++count;
					log.info("Found element : " + child.getLocalName()
							+ " ---- " + child);
				} else {
					count += findElement(child, level + 1, elementTypeName);
				}
			}
		}
		if (level == 0) {
			log.info(elementTypeName + " elements found " + count
					+ " times.");
		}
		return count;
	}
	/**
	 * Walks the tree the same way, but counts an element of the wanted type only when firstChild
	 * finds a descendant of the child type. Matching elements are not searched further, whether or
	 * not they count.
	 */
	private int findElementWithChild(OMElement element, int level,
			String elementTypeName, String childTypeName) {
		Iterator<?> iter = element.getChildren();
		int count = 0;

		while (iter.hasNext()) {
			OMNode node = (OMNode) iter.next();
			if (node.getType() == OMNode.ELEMENT_NODE) {
				OMElement child = (OMElement) node;
				if (child.getLocalName().equals(elementTypeName)) {
					OMElement child2 = null;
					if ((child2 = firstChild(child, childTypeName, true)) != null) {
						++count;
						log.info("Found element : " + child.getLocalName()
								+ " ---- " + child);
						log.info("Child : " + child.getLocalName() + " ---- "
								+ child2);
					}

				} else {
					count += findElementWithChild(child, level + 1,
							elementTypeName, childTypeName);
				}
			}
		}
		if (level == 0) {
			log.info(elementTypeName + " elements with child " + childTypeName
					+ " found " + count + " times.");
		}
		return count;
	}
	/**
	 * With deep false, returns the first element child whatever its name. With deep true, returns
	 * the first matching element in depth-first order: a non-matching child is replaced by the
	 * search within it, and if that yields null the loop moves to the next sibling. Example:
	 * searching b in <x><a/><c><b/></c></x>, <a/> yields null, then <c> is searched and <b/> is
	 * returned.
	 */
	private OMElement firstChild(OMElement element, String childTypeName,
			boolean deep) {
		OMElement child = null;
		Iterator<?> iter = element.getChildren();

		// The loop ends as soon as child holds an element.
		while (iter.hasNext() && child == null) {
			OMNode node = (OMNode) iter.next();
			if (node.getType() == OMNode.ELEMENT_NODE) {
				child = (OMElement) node;
				if (!child.getLocalName().equals(childTypeName) && deep) {
					child = firstChild(child, childTypeName, deep);
				}
			}
		}
		return child;
	}
	/**
	 * Creates the editor only if none exists. The constructor normally builds one already, and the
	 * same instance is shown each time.
	 */
	void showRESTfulEditor() {
		if (this.editor == null) {
			this.editor = new CDSRESTRequestEditor(this);
		}
		this.editor.setVisible(true);
	}
	/**
	 * Returns the key currently held, which is null before a key is read or entered, and after a
	 * credentials reset.
	 */
	public String getActivationKey() {
		return this.activationKey;
	}
	/**
	 * Shows a flight reply like the other find methods, with a FlightTableModel that also receives
	 * this panel, and a FlightsTableListener. initRenderer runs only when there are flights,
	 * clearing earlier plots; with no flights the map keeps them. The flight form is enabled once
	 * the results are shown.
	 */
	protected void findFlights(OMDocument doc) {
		FlightResponse resp = new FlightResponse(doc, this);
		this.tabResults.getSelectionModel().clearSelection();
		if (this.airportListListener != null) {
			this.tabResults.getSelectionModel().removeListSelectionListener(
					this.airportListListener);
		}
		if (this.flightListListener != null) {
			this.tabResults.getSelectionModel().removeListSelectionListener(
					this.flightListListener);
		}
		if (this.airlineListListener != null) {
			this.tabResults.getSelectionModel().removeListSelectionListener(
					this.airlineListListener);
		}
		if (resp.flights.size() != 0) {
			this.initRenderer();
		}
		FlightTableModel mod = new FlightTableModel(resp, this);
		this.tabResults.setModel(mod);
		this.tabResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableRowSorter<FlightTableModel> sorter = new TableRowSorter<FlightTableModel>(
				mod);
		this.tabResults.setRowSorter(sorter);
		this.flightListListener = new FlightsTableListener(mod,
				this.tabResults, this);
		this.tabResults.getSelectionModel().addListSelectionListener(
				this.flightListListener);
		this.tabResults.setEnabled(true);
		this.tabResults.setVisible(true);
		this.pnlFlightForm.setEnabled(true);
		this.tabResults.validate();
		this.validate();
		if (resp.flights.size() == 0) {
			this.writeToResultArea("No results found...\n");
		}
	}
	/**
	 * Calls initRenderer before returning, so every call clears plotted results. The result is
	 * null when no renderer could be created.
	 */
	protected ResultRenderer getRenderer() {
		this.initRenderer();
		return this.renderer;
	}
	/**
	 * Exposes the shared CDSQuery used for every fetch and parse.
	 */
	public CDSQuery getQuery() {
		return this.query;
	}
	protected Logger getLogger() {
		return this.log;
	}

	/**
	 * Path prefix for code lookups, as in base/IATA-<code>; parmIATA below is the query form used
	 * for airline lookups.
	 */
	private final String prefixIATA = "/IATA-";
	private final String parmIATA = "IATA=";
	private final String prefixICAO = "/ICAO-";
	/**
	 * The key is appended to every URL under this parameter name.
	 */
	private final String parmActivationKey = "ActivationKey=";
	private final String utfEight = "UTF-8";
	private JPanel airlinePanel = new JPanel();
	protected JTextField txtAirlineICAO = new JTextField();
	protected JTextField txtAirlineIATA = new JTextField();
	protected JTextField txtAirlineName = new JTextField();
	JRadioButton rbAirlineICAO = new JRadioButton();
	JRadioButton rbAirlineIATA = new JRadioButton();
	JRadioButton rbAirlineName = new JRadioButton();
	ButtonGroup rbGrpAirlineInput = new ButtonGroup();

	private JPanel airportCodePanel = new JPanel();
	/**
	 * The anonymous subclass connects the address panel's search action to searchAirportByAdmin.
	 */
	AddressInputPanel airportAdminPanel = new AddressInputPanel() {

		@Override
		public void searchByAddress(ActionEvent evt) {
			searchAirportByAdmin(evt);
		}

	};
	private JPanel airportByFlightPanel = new JPanel();
	private JPanel resultsPanel = new JPanel();
	
	JComboBox<String> searchTypeChooser = new JComboBox<String>();	
	private JButton btnSearchAirportByFlight = new JButton();
	private JButton btnSerachByAirportCode = new JButton();
	private JButton btnSearchAirline = new JButton("Search Airline");
	private JButton btnRESTEditor  = new JButton("RESTful Editor");
	
	protected JComboBox<String> cbxAirlineIATA = new JComboBox<String>(new CbxModel());
	protected JComboBox<String> cbxFlightNumber = new JComboBox<String>(new CbxModel());
	private JLabel lblAirlineIATA = new JLabel();
	private JLabel lblArrivalDate = new JLabel();
	private JLabel lblDepartureDate = new JLabel();
	private JLabel lblFlightNumber = new JLabel();
	private JLabel lblToArrivalDate = new JLabel();
	private JPanel pnlAirportByFlight = new JPanel();

	JPanel pnlAirportCodeForm = new JPanel();
	
	JRadioButton rbAirportFAA = new JRadioButton();
	JRadioButton rbAirportICAO = new JRadioButton();
	JRadioButton rbAirportIATA = new JRadioButton();
	JRadioButton rbAirportName = new JRadioButton();
	ButtonGroup rbGrpAirportInput = new ButtonGroup();
	
	protected JTextField txtAirportFAA = new JTextField();
	protected JTextField txtAirportICAO = new JTextField();
	protected JTextField txtAirportIATA = new JTextField();
	protected JTextField txtAirportName = new JTextField();
	
	JTextField txtArrivalDate = new JTextField();
	JTextField txtDepartDate = new JTextField();
	JTextField txtToArrivalDate = new JTextField();

	// geometric search in proximity and within bounding box
	private GeometricExtendInput pnlGeomSearch;

	private JPanel pnlForms = new JPanel();
	private JScrollPane scrlFormPanels = new JScrollPane();
	private JScrollPane scrlResultTab  = new JScrollPane();
	private JSplitPane splitFormTable = new JSplitPane();
	/**
	 * The single result table shared by airline, airport and flight searches; its model and
	 * selection listener change with every result.
	 */
	protected ResultJTable tabResults = new ResultJTable();
	
	protected FlightFormPanel pnlFlightForm;
	/**
	 * Each find method removes all three of these listeners before adding its own.
	 */
	protected ListSelectionListener airportListListener;
	protected AirlineTableListener airlineListListener;
	protected FlightsTableListener flightListListener;
	// MetaData Keys
	public static final String AIR_TRAVEL_ACTIVATION_KEY = "AirTravel.ActivationKey";
	/**
	 * The plain and 2_0 constants hold the same URLs; the search methods and handleRequest use the
	 * 2_0 ones.
	 */
	public static final String FLIGHTSBASEURL2_0 = "https://airtravel-service.example/content/airtravelstatus/Flights-2.0";
	public static final String FLIGHTSBASEURL = "https://airtravel-service.example/content/airtravelstatus/Flights-2.0";
	public static final String AIRPORTSBASEURL2_0 = "https://airtravel-service.example/content/airtravelstatus/Airports-2.0";
	public static final String AIRPORTSBASEURL = "https://airtravel-service.example/content/airtravelstatus/Airports-2.0";
	public static final String AIRLINEBASEURL2_0 = "https://airtravel-service.example/content/airtravelstatus/Airlines-2.0";
	public static final String AIRLINEBASEURL = "https://airtravel-service.example/content/airtravelstatus/Airlines-2.0";
	/**
	 * Stays null until read from the session or entered by the user, and is set back to null by
	 * the credentials reset item.
	 */
	private String activationKey = null;
	/**
	 * One formatter parses and formats every date. Its pattern fixes the text the date fields must
	 * hold: 16 characters with 'T' between date and time.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm");
	/**
	 * Shared by all search methods, which empty it first; after a search it holds the last URL
	 * built.
	 */
	private final StringBuilder reqBuf = new StringBuilder();
	private final Logger log = Logger.getLogger(this.getClass());
	RDFViewerComponent mainComponent;
	/**
	 * Created on first use by initRenderer and null until then.
	 */
	ResultRenderer renderer;
	CDSRESTRequestEditor editor;
	/**
	 * Fetches and parses every request; readInputStream also uses it to build a document from a
	 * parser.
	 */
	private CDSQuery query = new  CDSQuery();
	
	

}
