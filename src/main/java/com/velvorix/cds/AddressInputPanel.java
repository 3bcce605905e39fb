/*
 * Abstract Swing panel that builds an address search form: nine labelled combo boxes (Region,
 * Country, State, Zip Code, City, Order2, Order8, Built Up, Street Name) and a search button,
 * placed with GroupLayout inside an inner panel with an etched border. The instance initializer
 * creates every component after the JPanel super constructor and before each constructor body, so
 * initComponents always works on non-null components. The button forwards its event to the
 * abstract searchByAddress, which a subclass supplies. The combo boxes are public fields, while
 * the labels and the button stay private.
 */
package com.velvorix.cds;

import com.velvorix.cds.airtravelstatus.CbxModel;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public abstract class AddressInputPanel extends JPanel {
	private static final long serialVersionUID = -8530603547074039553L;
	
	/** Creates new form AddressInputPanel */
	public AddressInputPanel() {
		super();
		initComponents();
	}
	
	/** Creates new form AddressInputPanel */
	public AddressInputPanel(final boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		initComponents();
	}
	
	/**
	 * Creates new form AddressInputPanel
	 */
	public AddressInputPanel(final LayoutManager layout, final boolean isDoubleBuffered) {
		// Any layout passed here is replaced when initComponents installs its own GroupLayout on
		// this panel.
		super(layout, isDoubleBuffered);
		initComponents();
	}
	
	/** Creates new form AddressInputPanel */
	public AddressInputPanel(final LayoutManager layout) {
		super(layout);
		initComponents();
	}
	
	
	/**
	 * Sets texts, items and tooltips, wires the button, then lays out the inner panel and places
	 * it in this panel. It relies on the instance initializer having created every component
	 * first.
	 */
	private final void initComponents() {
		cbxOrder8.setEditable(true);
		cbxOrder8.setToolTipText("The Order8 (City)");
		cbxStreetName.setEditable(true);
		cbxStreetName.setToolTipText("the Street name for the address");
		lblOrder2.setText("Order2");
		lblCountry.setText("Country *");
		
		cbxState.setEditable(true);
		// Items are added in array order, so the dropdown shows them in this unsorted order.
		final String[] ini = {"AK", "AL", "VT", "AZ", "AB", "AR", "YT", "BC", "DC", "DE", "CA", "MB",
				"FL", "MI", "GA", "RI", "MS", "ND", "CO", "HI", "NJ", "NT", "SC", "SD", "IA", "ID",
				"IN", "OR", "PA", "IL", "CT", "PE", "PR", "QC", "KS", "KY", "LA", "MD", "ME", "MA",
				"MN", "MO", "TN", "MT", "NS", "NU", "NV", "NY", "NB", "NC", "NE", "OH", "OK", "SK",
				"ON", "NH", "NL", "NM", "TX", "VA", "USVI", "UT", "WV", "WY", "VI", "WA", "WI"};
		for (int i = 0; i < ini.length; i++) {
			cbxState.addItem(ini[i]);
		}
		
		// The default pick is IL, which is one of the entries just added.
		cbxState.setSelectedItem("IL");
		cbxState
				.setToolTipText("<html>the two letter abbreviation for states in the USA <br />\n"
						+ "or the name of the state for European countries</html>");
		
		lblBuiltUp.setText("Built Up");
		lblCity.setText("City");
		cbxOrder2.setEditable(true);
		cbxOrder2.setToolTipText("The Order2 (State)");
		lblStreetName.setText("Street Name");
		lblZipcode.setText("Zip Code");
		// Country, like the other text fields, is editable, so a code not in the list can still be
		// typed in.
		cbxCountry.setEditable(true);
		cbxCountry.addItem("US");
		cbxCountry.addItem("CA");
		cbxCountry.addItem("DE");
		cbxCountry.addItem("FR");
		cbxCountry.addItem("IT");
		cbxCountry.setToolTipText("the two letter code for the country");
		cbxBuiltUp.setEditable(true);
		cbxBuiltUp.setToolTipText("The Built Up area ");
		// Region is left non-editable (the JComboBox default), so the user can only choose one of
		// these two items.
		cbxRegion.addItem("NA");
		cbxRegion.addItem("EU");
		cbxRegion.setSelectedItem("NA");
		cbxRegion.setToolTipText("Region e.G. NA for North America");
		lblState.setText("State");
		lblOrder8.setText("Order8");
		cbxZipcode.setEditable(true);
		cbxZipcode.setToolTipText("The postal code for the search");
		lblRegion.setText("Region *");
		cbxCity.setEditable(true);
		cbxCity.setToolTipText("the city where to search");
		
		btnSearchByAdminStructure.setText("Search by Address");
		btnSearchByAdminStructure.setToolTipText("start the search by the administrative information");
		// The listener only delegates, so all search behaviour lives in the subclass's
		// searchByAddress; it runs on the Swing event thread.
		btnSearchByAdminStructure.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				searchByAddress(evt);
			}
		});
		
		// The inner panel is kept only in a local variable and is reachable afterwards only as a
		// child of this panel.
		final JPanel pnlAdminStructureSearch = new JPanel();
		final GroupLayout pnlAdminStructureSearchLayout = new GroupLayout(pnlAdminStructureSearch);
		pnlAdminStructureSearch.setLayout(pnlAdminStructureSearchLayout);
		// Horizontally there are two columns, labels in one parallel group and combo boxes in a
		// resizable parallel group, separated by a related gap, with the button in its own row
		// below. The closing container gap of minimum DEFAULT_SIZE (-1) and maximum
		// Short.MAX_VALUE (32767) grows to absorb extra width.
		pnlAdminStructureSearchLayout
				.setHorizontalGroup(pnlAdminStructureSearchLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlAdminStructureSearchLayout
										.createSequentialGroup()
										.addGroup(
												pnlAdminStructureSearchLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																pnlAdminStructureSearchLayout
																		.createSequentialGroup()
																		.addContainerGap()
																		.addGroup(
																				pnlAdminStructureSearchLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								lblRegion)
																						.addComponent(
																								lblCountry)
																						.addComponent(
																								lblState)
																						.addComponent(
																								lblZipcode)
																						.addComponent(
																								lblCity)
																						.addComponent(
																								lblOrder2)
																						.addComponent(
																								lblOrder8)
																						.addComponent(
																								lblBuiltUp)
																						.addComponent(
																								lblStreetName))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				pnlAdminStructureSearchLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								true)
																						.addComponent(
																								cbxStreetName)
																						.addComponent(
																								cbxBuiltUp)
																						.addComponent(
																								cbxOrder8)
																						.addComponent(
																								cbxOrder2)
																						.addComponent(
																								cbxCity)
																						.addComponent(
																								cbxZipcode)
																						.addComponent(
																								cbxState)
																						.addComponent(
																								cbxCountry)
																						.addComponent(
																								cbxRegion)))
														.addGroup(
																pnlAdminStructureSearchLayout
																		.createSequentialGroup()
																		.addContainerGap()
																		.addComponent(
																				btnSearchByAdminStructure)))
										.addContainerGap(-1, 32767)));
		// Vertically each label and combo box share a baseline-aligned row, in the order Region,
		// Country, State, Zip Code, City, Order2, Order8, Built Up, Street Name, followed by the
		// button. The sizes (-2, -1, -2) are PREFERRED_SIZE for minimum and maximum, so each combo
		// box keeps its preferred height, and the final stretchable gap takes any extra height.
		pnlAdminStructureSearchLayout
				.setVerticalGroup(pnlAdminStructureSearchLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlAdminStructureSearchLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												pnlAdminStructureSearchLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lblRegion)
														.addComponent(cbxRegion, -2, -1, -2))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlAdminStructureSearchLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lblCountry)
														.addComponent(cbxCountry, -2, -1, -2))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlAdminStructureSearchLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lblState)
														.addComponent(cbxState, -2, -1, -2))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlAdminStructureSearchLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lblZipcode)
														.addComponent(cbxZipcode, -2, -1, -2))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlAdminStructureSearchLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lblCity)
														.addComponent(cbxCity, -2, -1, -2))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlAdminStructureSearchLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lblOrder2)
														.addComponent(cbxOrder2, -2, -1, -2))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlAdminStructureSearchLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lblOrder8)
														.addComponent(cbxOrder8, -2, -1, -2))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlAdminStructureSearchLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lblBuiltUp)
														.addComponent(cbxBuiltUp, -2, -1, -2))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlAdminStructureSearchLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lblStreetName)
														.addComponent(cbxStreetName, -2, -1, -2))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(btnSearchByAdminStructure)
										.addContainerGap(-1, 32767)));
		pnlAdminStructureSearch.setBorder(BorderFactory.createEtchedBorder());
		
		// This GroupLayout on the outer panel replaces whatever layout manager a constructor
		// passed to JPanel.
		final GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// The inner panel has a default minimum, a preferred width of 200 and a maximum of
		// Short.MAX_VALUE, so it stretches with the outer panel's width.
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING, true)
				.addGroup(
						GroupLayout.Alignment.LEADING,
						layout.createSequentialGroup().addGroup(
								layout.createParallelGroup().addComponent(
										pnlAdminStructureSearch,
										GroupLayout.Alignment.LEADING, -1, 200, 32767))));
		// Vertically the inner panel is held at its preferred height, so extra height in this
		// panel stays empty below it.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						GroupLayout.Alignment.LEADING,
						layout.createSequentialGroup()
								.addComponent(pnlAdminStructureSearch, -2, -1, -2)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)));
		// Asks the layout manager to position the children at the panel's current size.
		doLayout();
	}
	
	
	/**
	 * Called from the button's listener with the button's ActionEvent; implementations supply the
	 * actual search.
	 */
	abstract public void searchByAddress(final ActionEvent evt);
	
	private JButton btnSearchByAdminStructure;
	/**
	 * The layout keeps references to the combo boxes created in the initializer, so assigning a
	 * new box to one of these public fields after construction would not change what is shown.
	 */
	public JComboBox<String> cbxBuiltUp;
	public JComboBox<String> cbxCity;
	public JComboBox<String> cbxCountry;
	public JComboBox<String> cbxOrder2;
	public JComboBox<String> cbxOrder8;
	public JComboBox<String> cbxRegion;
	public JComboBox<String> cbxState;
	public JComboBox<String> cbxStreetName;
	public JComboBox<String> cbxZipcode;
	private JLabel lblBuiltUp;
	private JLabel lblCity;
	private JLabel lblCountry;
	private JLabel lblOrder2;
	private JLabel lblOrder8;
	private JLabel lblRegion;
	private JLabel lblState;
	private JLabel lblStreetName;
	private JLabel lblZipcode;
	{
		// This initializer runs after the super constructor and before the rest of every
		// constructor body, which is why initComponents finds all components already created.
		btnSearchByAdminStructure = new JButton();
		// Each combo box gets its own CbxModel instance, so selections and items are not shared
		// between boxes.
		cbxBuiltUp = new JComboBox<>(new CbxModel());
		cbxCity = new JComboBox<>(new CbxModel());
		cbxCountry = new JComboBox<>(new CbxModel());
		cbxOrder2 = new JComboBox<>(new CbxModel());
		cbxOrder8 = new JComboBox<>(new CbxModel());
		cbxRegion = new JComboBox<>(new CbxModel());
		cbxState = new JComboBox<>(new CbxModel());
		cbxStreetName = new JComboBox<>(new CbxModel());
		cbxZipcode = new JComboBox<>(new CbxModel());
		lblBuiltUp = new JLabel();
		lblCity = new JLabel();
		lblCountry = new JLabel();
		lblOrder2 = new JLabel();
		lblOrder8 = new JLabel();
		lblRegion = new JLabel();
		lblState = new JLabel();
		lblStreetName = new JLabel();
		lblZipcode = new JLabel();
	}
	
}
