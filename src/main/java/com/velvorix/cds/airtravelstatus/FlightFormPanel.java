/*
 * Builds a flight-search request from a Swing form and hands it to the controller. Each field sets
 * a query parameter, and for each of the airline, departure-airport and arrival-airport fields one
 * radio button picks which field is used. Typing in a combo box or choosing from it selects that
 * field's radio button, and optional fields count only when their checkbox is ticked. On "Get
 * Filghts", findFlights() checks the controller and its activation key, puts together a URL in a
 * shared buffer, and passes it to findFlights(String). That method fetches and parses the response
 * and gives the parsed document back to the controller. setController must be called before any
 * search can run.
 */
package com.velvorix.cds.airtravelstatus;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.cds.JISODateSpinner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import org.apache.axiom.om.OMDocument;
import org.apache.log4j.Logger;

public class FlightFormPanel extends javax.swing.JPanel {
	
	private static final long serialVersionUID = -6179578079561302176L;
	/**
	 * Reused for every search and emptied at the start of findFlights(), so it holds only the most
	 * recent request URL; it is a field, not a local.
	 */
	private final StringBuffer reqBuf = new StringBuffer();
    private javax.swing.JButton btnGetFilghts = new JButton();
    /**
     * Each combo box gets its own CbxModel instance, so their item lists are kept apart.
     */
    protected javax.swing.JComboBox<String> cbxAirlineIATA =  new JComboBox<>(new CbxModel());
    protected javax.swing.JComboBox<String> cbxAirlineICAO =  new JComboBox<>(new CbxModel());
    protected javax.swing.JComboBox<String> cbxAirlineName =  new JComboBox<>(new CbxModel());
    protected javax.swing.JComboBox<String> cbxArrivalAirportIATA =  new JComboBox<>(new CbxModel());
    protected javax.swing.JComboBox<String> cbxArrivalAirportName =  new JComboBox<>(new CbxModel());
    protected javax.swing.JComboBox<String> cbxDepartAirprtName =  new JComboBox<>(new CbxModel());
    protected javax.swing.JComboBox<String> cbxDepartIATA =  new JComboBox<>(new CbxModel());
    protected javax.swing.JComboBox<String> cbxFlightNumber =  new JComboBox<>(new CbxModel());
    protected javax.swing.JCheckBox chbArrivalDate = new JCheckBox();
    protected javax.swing.JCheckBox chbDepartureDate = new JCheckBox();
    protected javax.swing.JCheckBox chbFlightNumber = new JCheckBox();
    protected javax.swing.JCheckBox chbTimeperiod = new JCheckBox();
    /**
     * No radio button in these groups is selected at first, so the matching parameter stays out of
     * the query until the user touches one of that group's fields or radio buttons.
     */
    javax.swing.ButtonGroup radioGroupAirline =  new ButtonGroup();
    javax.swing.ButtonGroup radioGroupArrivalAirport =  new ButtonGroup();
    javax.swing.ButtonGroup radioGroupDepartureAirport =  new ButtonGroup();
    javax.swing.JRadioButton rbAirlineIATA =  new JRadioButton();
    javax.swing.JRadioButton rbAirlineICAO =  new JRadioButton();
    javax.swing.JRadioButton rbAirlineName =  new JRadioButton();
    javax.swing.JRadioButton rbArrivalAiportName =  new JRadioButton();
    javax.swing.JRadioButton rbArrivalAirportIATA =  new JRadioButton();
    javax.swing.JRadioButton rbDepartureAirportName =  new JRadioButton();
    javax.swing.JRadioButton rbDepartureIATA =  new JRadioButton();
    /**
     * A JSpinner built with no arguments uses a number model, so its value is an Integer whose
     * toString() can be parsed back in findFlights().
     */
    javax.swing.JSpinner spnTimeperiod =  new JSpinner();
    
    JISODateSpinner spnArrivalDate =  new JISODateSpinner();
    JISODateSpinner spnDepartDate = new JISODateSpinner();
    /**
     * Formats the arrival and departure dates as four-digit year, month, day, a literal 'T', then
     * hour and minute in 24-hour form, with no seconds or zone.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
    private RDFViewerComponent mainComponent;
	/**
	 * Stays null until setController runs; findFlights() checks for null and refuses to send
	 * anything while it is unset.
	 */
	AirTravel myController;


	/**
	 * Only stores the component that is later passed to openResponseStream; the controller has to
	 * be set separately through setController.
	 */
	public FlightFormPanel(final RDFViewerComponent mainComponent) {
		this.mainComponent  = mainComponent;
		initComponents();		
	}
	
    /**
     * Sets labels, tooltips, defaults and listeners, then lays the controls out as a two-column
     * form. The listeners keep each radio group pointing at the field the user last used.
     */
    private final void initComponents() {

        setBorder(javax.swing.BorderFactory.createEtchedBorder());
        setToolTipText("find flights");
        radioGroupAirline.add(rbAirlineICAO);
        rbAirlineICAO.setText("Airline IACO");
        // cbxAirlineICAO is given a second listener of the same kind further down, so choosing an
        // item selects rbAirlineICAO twice, which leaves it just as selected.
        cbxAirlineICAO.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbAirlineICAO.setSelected(true);
            }
        });
        radioGroupAirline.add(rbAirlineIATA);
        rbAirlineIATA.setText("Airline IATA");
        cbxAirlineIATA.setEditable(true);
        cbxAirlineIATA.addItem("LH");
        cbxAirlineIATA.setToolTipText("Airline IATA e.G. LH for Lufthansa");
        // A keystroke counts as choosing this field, so the airline IATA value is sent without the
        // user having to click the radio button too.
        cbxAirlineIATA.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
            	cbxAirlineIATAKeyTyped(evt);
            }
        });
        cbxAirlineIATA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbAirlineIATA.setSelected(true);
            }
        });
        this.chbFlightNumber.setText("Flight Number");
        this.chbFlightNumber.setToolTipText("the filght number without Airline IATA. e.G. 9150 for LH9150");
        this.cbxFlightNumber.setEditable(true);
        this.cbxFlightNumber.addItem("9150");
        this.cbxFlightNumber.setToolTipText("the filght number without Airline IATA. e.G. 9150 for LH9150");
        this.chbArrivalDate.setText("Arrival Date");
        this.spnArrivalDate.setToolTipText("the data of the flight's arrival in the format YYYY-MM-DD");
        this.chbDepartureDate.setText("Departure Date");
        this.spnDepartDate.setToolTipText("the data of the flight's departure in the format YYYY-MM-DD");
        this.cbxDepartIATA.setEditable(true);
        this.cbxDepartIATA.setToolTipText("The IATA code of the departure airport");
        this.cbxDepartIATA.addKeyListener(new KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                cbxDepartIATAKeyTyped(evt);
            }
        });
        this.cbxDepartIATA.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rbDepartureIATA.setSelected(true);
            }
        });
        this.cbxArrivalAirportIATA.setEditable(true);
        this.cbxArrivalAirportIATA.setToolTipText("The IATA of the arrival airport");
        this.cbxArrivalAirportIATA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbxArrivalAirportIATAActionPerformed(evt);
            }
        });
        this.cbxArrivalAirportIATA.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                cbxArrivalAirportIATAKeyTyped(evt);
            }
        });
        this.spnTimeperiod.setToolTipText("The time period in minutes (default: 180)");
        this.spnTimeperiod.setName("TimeperiodSpinner");
        // Sets the time-period default to 180 minutes; it is only sent when chbTimeperiod is
        // ticked.
        this.spnTimeperiod.setValue(180);    
        this.chbTimeperiod.setText("Timeperiod");
        this.cbxDepartAirprtName.setEditable(true);
        this.cbxDepartAirprtName.setToolTipText("The name of the departure airport");
        this.cbxDepartAirprtName.addKeyListener(new KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                cbxDepartAirprtNameKeyTyped(evt);
            }
        });
        this.cbxDepartAirprtName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rbDepartureAirportName.setSelected(true);
            }
        });
        this.cbxArrivalAirportName.setEditable(true);
        this.cbxArrivalAirportName.setToolTipText("The name of the arrival airport");
        this.cbxArrivalAirportName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                cbxArrivalAirportNameKeyTyped(evt);
            }           
        });
        this.cbxArrivalAirportName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rbArrivalAiportName.setSelected(true);
            }
        });
        radioGroupAirline.add(rbAirlineName);
        rbAirlineName.setText("Airline Name");
        this.cbxAirlineName.setEditable(true);
        this.cbxAirlineName.setToolTipText("The name of the airline");
        this.cbxAirlineName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbAirlineName.setSelected(true);
            }
        });
        this.cbxAirlineName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                cbxAirlineNameKeyTyped(evt);
            }
        });
        this.cbxAirlineICAO.setEditable(true);
        this.cbxAirlineICAO.setToolTipText("The ICAO code for the airline");
        this.cbxAirlineICAO.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                cbxAirlineICAOKeyTyped(evt);
            }
        });
        this.cbxAirlineICAO.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbAirlineICAO.setSelected(true);
            }
        });

        radioGroupDepartureAirport.add(rbDepartureIATA);
        this.rbDepartureIATA.setText("Departure IATA");
        this.rbDepartureIATA.setToolTipText("The IATA code of the departure airport");
        radioGroupDepartureAirport.add(this.rbDepartureAirportName);
        this.rbDepartureAirportName.setText("Departure Name");
        this.rbDepartureAirportName.setToolTipText("The name of the departure airport");
        radioGroupArrivalAirport.add(this.rbArrivalAirportIATA);
        this.rbArrivalAirportIATA.setText("Arrival IATA");
        this.rbArrivalAirportIATA.setToolTipText("The IATA code of the arrival airport");
        radioGroupArrivalAirport.add(this.rbArrivalAiportName);
        this.rbArrivalAiportName.setText("Arrival Name");  
        // The mnemonic lets the search be started from the keyboard with the look-and-feel's
        // modifier plus G.
        this.btnGetFilghts.setMnemonic('g');
        this.btnGetFilghts.setText("Get Filghts");
        this.btnGetFilghts.setToolTipText("Search for flights with the given parameters");
        // Runs the whole validate-build-send sequence on the event thread, so the panel blocks
        // while the response is fetched and parsed.
        this.btnGetFilghts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                findFlights();
            }
        });
 
        // GroupLayout needs both a horizontal and a vertical group; every component added to one
        // must also be added to the other, or layout fails at run time.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there are two columns, the checkboxes and radio buttons on the left and the
        // inputs on the right. The inputs have minimum 0 (or the default for the spinners),
        // preferred width 40 and maximum Short.MAX_VALUE, so they widen with the panel. The button
        // sits below under the same leading edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(rbDepartureIATA)
                            .addComponent(chbTimeperiod)
                            .addComponent(chbDepartureDate)
                            .addComponent(chbArrivalDate)
                            .addComponent(chbFlightNumber)
                            .addComponent(rbDepartureAirportName)
                            .addComponent(rbAirlineIATA)
                            .addComponent(rbAirlineICAO)
                            .addComponent(rbAirlineName)
                            .addComponent(rbArrivalAirportIATA)
                            .addComponent(rbArrivalAiportName))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, true)
                            .addComponent(cbxAirlineIATA, javax.swing.GroupLayout.Alignment.TRAILING, 0, 40, Short.MAX_VALUE)
                            .addComponent(cbxAirlineICAO, javax.swing.GroupLayout.Alignment.TRAILING, 0, 40, Short.MAX_VALUE)
                            .addComponent(cbxAirlineName, javax.swing.GroupLayout.Alignment.TRAILING, 0, 40, Short.MAX_VALUE)                      
                            .addComponent(cbxFlightNumber, javax.swing.GroupLayout.Alignment.TRAILING, 0, 40, Short.MAX_VALUE)
                            .addComponent(spnDepartDate, javax.swing.GroupLayout.Alignment.TRAILING, -1, 40, Short.MAX_VALUE)
                            .addComponent(spnArrivalDate, javax.swing.GroupLayout.Alignment.TRAILING, -1, 40, Short.MAX_VALUE)
                            .addComponent(spnTimeperiod, javax.swing.GroupLayout.Alignment.TRAILING, -1, 40, Short.MAX_VALUE)
                            .addComponent(cbxDepartIATA, javax.swing.GroupLayout.Alignment.TRAILING, 0, 40, Short.MAX_VALUE)
                            .addComponent(cbxDepartAirprtName, javax.swing.GroupLayout.Alignment.TRAILING, 0, 40, Short.MAX_VALUE)
                            .addComponent(cbxArrivalAirportIATA, javax.swing.GroupLayout.Alignment.TRAILING, 0, 40, Short.MAX_VALUE)
                            .addComponent(cbxArrivalAirportName, javax.swing.GroupLayout.Alignment.TRAILING, 0, 40, Short.MAX_VALUE)))
                    .addComponent(btnGetFilghts))
                .addContainerGap())
        );
        // Vertically each label shares a baseline row with its input. Rows from top to bottom:
        // airline IATA, ICAO, name, flight number, departure date, arrival date, time period,
        // departure IATA and name, arrival IATA and name, then the button.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rbAirlineIATA)
                    .addComponent(cbxAirlineIATA, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rbAirlineICAO)
                    .addComponent(cbxAirlineICAO, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rbAirlineName)
                    .addComponent(cbxAirlineName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))               
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chbFlightNumber)
                    .addComponent(cbxFlightNumber, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chbDepartureDate)
                    .addComponent(spnDepartDate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chbArrivalDate)
                    .addComponent(spnArrivalDate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chbTimeperiod)
                    .addComponent(spnTimeperiod, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rbDepartureIATA)
                    .addComponent(cbxDepartIATA, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rbDepartureAirportName)
                    .addComponent(cbxDepartAirprtName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rbArrivalAirportIATA)
                    .addComponent(cbxArrivalAirportIATA, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rbArrivalAiportName)
                    .addComponent(cbxArrivalAirportName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.btnGetFilghts)
                .addContainerGap())
        );
    }

    /**
     * Selecting an arrival IATA entry switches the arrival group to the IATA field, the same as
     * typing in it does.
     */
    void cbxArrivalAirportIATAActionPerformed(java.awt.event.ActionEvent evt) {
    	this.rbArrivalAirportIATA.setSelected(true);
	}

	/**
	 * Query parameters are added in a fixed order: airline, FlightNumber, ArrivalDate,
	 * DepartureDate, Timeperiod, departure airport, arrival airport, ActivationKey. Any input that
	 * fails a check shows a dialog and returns before anything is sent. For example, with the
	 * airline IATA radio on and flight number ticked, where the two encoded values are LH and
	 * 9150, the URL is the base followed by ?AirlineIATA=LH&FlightNumber=9150&ActivationKey=<key>.
	 */
	public void findFlights() {  
    	// Without a controller there is no base query object and no activation key, so the request
    	// is dropped with only a log entry and no dialog.
    	if (this.myController == null) {
    		Logger.getLogger(this.getClass()).error("No controller present - aborting request.");    		
    		return;
    	}
    	    	
    	// The key is checked before the buffer is touched, so a failed check leaves the previous
    	// request URL in reqBuf.
    	if (!this.myController.validateActivationKey()) {
    		Logger.getLogger(this.getClass()).error("Invalid or missing Activavtion Key - aborting request.");    		
    		return;
    	}
    	
        // Clears the previous search's URL; without this the new parameters would be appended
        // after the old ones.
        reqBuf.setLength(0);
        // True until the first parameter is added. It decides whether the next parameter starts
        // with '?' (first) or '&' (any later one).
        boolean parmOne = true;       
        reqBuf.append(AirTravel.FLIGHTSBASEURL2_0);
        String helper;
        // Only the airline field whose radio button is selected is read. If none is selected, no
        // airline parameter is sent.
        if (this.rbAirlineIATA.isSelected()) {
            String airlineIATA = this.myController.getEncoded(this.cbxAirlineIATA.getSelectedItem());
            if (airlineIATA != null) {
                reqBuf.append(parmOne ? '?' : '&').append("AirlineIATA=");
                reqBuf.append (airlineIATA);
                parmOne = false;
            }
        } else if (this.rbAirlineICAO.isSelected()) {
            String airlineICAO = this.myController.getEncoded(this.cbxAirlineICAO.getSelectedItem());
            if (airlineICAO != null) {
            reqBuf.append(parmOne ? '?' : '&').append("AirlineICAO=");
            reqBuf.append(airlineICAO);
            parmOne = false;
           }
        } else if (this.rbAirlineName.isSelected()) {
            String name = this.myController.getEncoded(this.cbxAirlineName.getSelectedItem());
            if (name != null) {
                reqBuf.append(parmOne ? '?' : '&').append("AirlineName=");
                reqBuf.append(name);
                parmOne = false;
            }
        }
        // The flight number is encoded even when its checkbox is unticked; it is appended only
        // when ticked and the encoded value is non-null.
        helper = this.myController.getEncoded(this.cbxFlightNumber.getSelectedItem());
        if (helper != null && this.chbFlightNumber.isSelected()) {
            try {
                // The result is thrown away; the parse only checks that the encoded text is a
                // whole number in int range. "9150" passes, while "LH9150" or a value above
                // 2147483647 aborts the whole search.
                Integer.parseInt(helper);
            } catch (final NumberFormatException e) {
            	Logger.getLogger(this.getClass()).error("Cannot parse flight number \"" + helper + "\"", e);
            	JOptionPane.showMessageDialog(this, "Cannot parse the given Flight Number. It is not a number to me." , "The Fligt Number is not a number", JOptionPane.ERROR_MESSAGE);
                return;
            }
            reqBuf.append(parmOne ? '?' : '&').append("FlightNumber=");
            reqBuf.append(helper);
            parmOne = false;
        }
        // The date is sent only when the checkbox is ticked and the spinner value is non-null with
        // a non-empty string form.
        if (this.chbArrivalDate.isSelected() && this.spnArrivalDate.getValue() != null && this.spnArrivalDate.getValue().toString().length() != 0) {
            Date arrivalDate = null;
			try {
				// If the spinner value is not a Date, the cast throws a ClassCastException; the
				// broad catch turns it into an error dialog and stops the search.
				arrivalDate = (Date) this.spnArrivalDate.getValue();
			} catch (Exception t) {
				Logger.getLogger(this.getClass()).error("Cannot format the given Arrival Date to the needed format.", t);
				JOptionPane.showMessageDialog(this, "Cannot parse the given Arrival Date." , "Arrival Date cannot be read", JOptionPane.ERROR_MESSAGE);
				return;
			}
                // SimpleDateFormat uses the JVM's default time zone, so the minutes sent are the
                // local wall-clock time of the spinner's Date.
                reqBuf.append(parmOne ? '?' : '&').append("ArrivalDate=").append(formatter.format(arrivalDate));
                parmOne = false;
        }
        if (this.chbDepartureDate.isSelected() && this.spnDepartDate.getValue() != null && this.spnDepartDate.getValue().toString().length() != 0) {
            Date departureDate = null;
			try {
				departureDate = (Date) this.spnDepartDate.getValue();
			} catch (Exception t) {
				Logger.getLogger(this.getClass()).error("Cannot format the given Departure Date to the needed format.", t);
				JOptionPane.showMessageDialog(this, "Cannot parse the given Departure Date." , "Departure Date cannot be read", JOptionPane.ERROR_MESSAGE);
				return;
			}
                reqBuf.append(parmOne ? '?' : '&').append("DepartureDate=").append(formatter.format(departureDate));
                parmOne = false;
        }
       
        try {
	        if (this.chbTimeperiod.isSelected()) {
	        	// The value is parsed from its string form, so a non-integer spinner value ends in
	        	// the NumberFormatException handler below and the search stops.
	        	int timeperiod = Integer.parseInt(this.spnTimeperiod.getValue().toString());
	        	reqBuf.append(parmOne ? '?' : '&').append("Timeperiod=").append(timeperiod);
		        parmOne = false;
	        }
        } catch (NumberFormatException e) {
        	Logger.getLogger(this.getClass()).error("Cannot read time period", e);
        	JOptionPane.showMessageDialog(this, "<html>The Time Period must a <b>number</b> <br />- the number of minutes during wich flights should be taken into account" , "Time Period cannot be read", JOptionPane.ERROR_MESSAGE);
			return;	
        }
        
        if (this.rbDepartureIATA.isSelected()) {
        	// The IATA code is appended as typed, trimmed and encoded. A null or blank entry leaves
        	// DepartureIATA out of the query.
        	if (this.cbxDepartIATA.getSelectedItem() != null && this.cbxDepartIATA.getSelectedItem().toString().trim().length() != 0) {
	            reqBuf.append(parmOne ? '?' : '&').append("DepartureIATA=");
	            reqBuf.append(this.myController.getEncoded(cbxDepartIATA.getSelectedItem().toString().trim()));
	            parmOne = false;
	        }
	    } else if (this.rbDepartureAirportName.isSelected()) {
	        // Unlike the IATA branch above, the airport name is neither trimmed nor checked for
	        // blanks here; only a null result from getEncoded leaves it out.
	        helper = this.myController.getEncoded(this.cbxDepartAirprtName.getSelectedItem());
	        if (helper != null) {
	            reqBuf.append(parmOne ? '?' : '&').append("DepartureAirportName=");
	            reqBuf.append(helper);
	            parmOne = false;
	        }
	    }
        
        // Same rule as for departure: trimmed, blank or null IATA entries are skipped, and the
        // name field is used only when its radio button is chosen.
        if (this.rbArrivalAirportIATA.isSelected()) {
        	if (this.cbxArrivalAirportIATA.getSelectedItem() != null && this.cbxArrivalAirportIATA.getSelectedItem().toString().trim().length() != 0) {
	            reqBuf.append(parmOne ? '?' : '&').append("ArrivalIATA=");
	            reqBuf.append(this.myController.getEncoded(cbxArrivalAirportIATA.getSelectedItem().toString().trim()));
	            parmOne = false;
	        }
	    } else if (this.rbArrivalAiportName.isSelected()) {
	        helper = this.myController.getEncoded(this.cbxArrivalAirportName.getSelectedItem());
	        if (helper != null) {
	            reqBuf.append(parmOne ? '?' : '&').append("ArrivalAirportName=");
	            reqBuf.append(helper);
	            parmOne = false;
	        }
	    }

        // The activation key always goes last. If no other parameter was added it takes the '?'
        // itself, so the URL is never sent without a query string.
        reqBuf.append(parmOne ? '?' : '&').append("ActivationKey=").append(this.myController.getActivationKey());
        // Runs even when the form added no search parameters; the request then holds only the
        // activation key.
        findFlights(reqBuf.toString());
        // The URL is recorded after the fetch returns, including when no document came back. The
        // recorded text includes the activation key.
        if (this.myController.editor != null) {
            this.myController.editor.addRequestURL(reqBuf.toString());
        }
    }
    
    /**
     * Performs the request and hands the parsed result to the controller. It returns early with an
     * error dialog when parsing gives nothing back.
     */
    protected void findFlights(final String request) {
    	// The response stream is opened and parsed right away; the two trailing nulls are passed
    	// to openResponseStream as they stand.
    	final OMDocument doc = this.myController.getQuery().toDoc(this.myController.getQuery().openResponseStream(this.mainComponent, request, null, null));    //  parse document (needed later anyway)  
        // A null document is reported with a generic dialog; the controller is not called, so it
        // keeps its previous results.
        if (doc == null) {
            JOptionPane.showMessageDialog(this, "Something with request went wrong. Please check your search parameters" , "No response received.", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Passes the parsed response to the controller, which handles the results from here.
        myController.findFlights(doc);
    }

	void cbxAirlineIATAKeyTyped(java.awt.event.KeyEvent evt) {
        this.rbAirlineIATA.setSelected(true);
        
    }

    void cbxAirlineICAOKeyTyped(java.awt.event.KeyEvent evt) {
        this.rbAirlineICAO.setSelected(true);
    }

    void cbxAirlineNameKeyTyped(java.awt.event.KeyEvent evt) {
        this.rbAirlineName.setSelected(true);
    }

    void cbxDepartIATAKeyTyped(java.awt.event.KeyEvent evt) {
    	this.rbDepartureIATA.setSelected(true);
    }

    void cbxDepartAirprtNameKeyTyped(java.awt.event.KeyEvent evt) {
        this.rbDepartureAirportName.setSelected(true);
    }

    
    void cbxArrivalAirportIATAKeyTyped(java.awt.event.KeyEvent evt) {
        this.rbArrivalAirportIATA.setSelected(true);
    }

    void cbxArrivalAirportNameKeyTyped(java.awt.event.KeyEvent evt) {
        this.rbArrivalAiportName.setSelected(true);
    }

    /**
     * Calls toString() directly on the selected item, so the combo must have a selection when this
     * is called.
     */
    protected String getAirlineIATA() {
    	return this.cbxAirlineIATA.getSelectedItem().toString();
    }
    
    protected String getAirlineICAO() {
    	return this.cbxAirlineICAO.getSelectedItem().toString();
    }

    protected String getAirlineName() {
    	return this.cbxAirlineName.getSelectedItem().toString();
    }
    
    
    /**
     * Must be called before the first search; until then findFlights() only logs an error and
     * returns.
     */
    protected void setController(AirTravel air) {
    	this.myController = air;
    	
    }
    
    /**
     * Enables or disables the button and every combo box, checkbox and spinner together.
     * super.setEnabled is not called, so the panel's own enabled flag does not change.
     */
    @Override
    public void setEnabled(boolean switchOnOff) {
    	// The radio buttons are not in this list and keep their enabled state, while their
    	// matching input fields switch.
    	btnGetFilghts.setEnabled(switchOnOff);
        cbxAirlineIATA.setEnabled(switchOnOff);
        cbxAirlineICAO.setEnabled(switchOnOff);
        cbxAirlineName.setEnabled(switchOnOff);
        cbxArrivalAirportIATA.setEnabled(switchOnOff);
        cbxArrivalAirportName.setEnabled(switchOnOff);
        cbxDepartAirprtName.setEnabled(switchOnOff);
        cbxDepartIATA.setEnabled(switchOnOff);
        cbxFlightNumber.setEnabled(switchOnOff);
        chbArrivalDate.setEnabled(switchOnOff);
        chbDepartureDate.setEnabled(switchOnOff);
        chbFlightNumber.setEnabled(switchOnOff);
        chbTimeperiod.setEnabled(switchOnOff);
        spnTimeperiod.setEnabled(switchOnOff);
        spnArrivalDate.setEnabled(switchOnOff);
        spnDepartDate.setEnabled(switchOnOff);
    	
    }
}
