/*
 * Lays out an abstract Swing panel with one ID text field above two search buttons, one for LRO
 * IDs and one for POI PVIDs. Every constructor lets JPanel set itself up and then calls
 * initComponents, which builds the controls and wires each button to an abstract handler. A
 * subclass supplies both handlers and reads the public text field when a button is clicked.
 */
package com.velvorix.cds.events;

import java.awt.LayoutManager;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public abstract class EventsGUIVenuesByID extends JPanel {

    private static final long serialVersionUID = -8864036833684212405L;

    /**
     * Creates new form EventsGUIVenuesByID
     */
    public EventsGUIVenuesByID() {
        initComponents();
    }

    public EventsGUIVenuesByID(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        initComponents();
    }

    /**
     * initComponents installs its own GroupLayout, so the layout passed here is replaced.
     */
    public EventsGUIVenuesByID(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        initComponents();
    }

    /**
     * As above, the given layout is replaced by the GroupLayout built in initComponents.
     */
    public EventsGUIVenuesByID(LayoutManager layout) {
        super(layout);
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        txtLROorPOI_ID = new javax.swing.JTextField();
        btnVenueByLRO = new javax.swing.JButton();
        btnVenueByPOI = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Search Venues by ID", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 153))); // NOI18N
        setToolTipText("serach Venues by ID (LRO or POI)");

        // The field starts with placeholder text, so a handler reading it before the user types
        // gets that text rather than an ID.
        txtLROorPOI_ID.setText("LRO/POI ID");
        txtLROorPOI_ID.setToolTipText("enter an LRO ID here");

        btnVenueByLRO.setText("LRO ID of a Venue");
        btnVenueByLRO.setToolTipText("click here to search for Venues with the given LRO ID");
        // The handlers run only on a click, after construction has finished, so a subclass's own
        // fields are set by the time they run.
        btnVenueByLRO.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVenueByLROActionPerformed(evt);
            }
        });

        btnVenueByPOI.setText("POI PVID of a Venue");
        btnVenueByPOI.setToolTipText("search for a Venue with the given ID as POI PVID");
        btnVenueByPOI.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVenueByPOIActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // All three controls share one column, prefer 143 pixels of width and may stretch without
        // limit, so they fill the panel's width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(txtLROorPOI_ID, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
                .addComponent(btnVenueByLRO, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
                .addComponent(btnVenueByPOI, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE));
        // Vertically they stack in order with related-size gaps, and the text field is held at its
        // preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(txtLROorPOI_ID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnVenueByLRO)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnVenueByPOI)));
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JButton btnVenueByLRO;
    /**
     * Public so subclasses and their handlers can read the field and adjust the buttons.
     */
    public javax.swing.JButton btnVenueByPOI;
    public javax.swing.JTextField txtLROorPOI_ID;
    // End of variables declaration//GEN-END:variables

    public abstract void btnVenueByLROActionPerformed(java.awt.event.ActionEvent evt);

    public abstract void btnVenueByPOIActionPerformed(java.awt.event.ActionEvent evt);
}
