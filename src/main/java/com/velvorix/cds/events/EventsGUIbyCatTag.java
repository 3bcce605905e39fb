/*
 * Builds an abstract Swing search panel with an editable category combo box, a tags field, an
 * event-name field and a Search button stacked in one column. The constructors run JPanel's setup
 * and then initComponents, which creates the controls. It routes the Search click to searchByEvent
 * and Enter in the tags field to txtTagsActionPerformed. Subclasses implement both handlers and
 * read the public controls to form the query.
 */
package com.velvorix.cds.events;

import java.awt.LayoutManager;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public abstract class EventsGUIbyCatTag extends JPanel {

    private static final long serialVersionUID = -6054738449001326263L;

    public EventsGUIbyCatTag(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        initComponents();
    }

    /**
     * The layout given here is replaced by the GroupLayout set in initComponents.
     */
    public EventsGUIbyCatTag(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        initComponents();
    }

    public EventsGUIbyCatTag(LayoutManager layout) {
        super(layout);
        initComponents();
    }

    /**
     * Creates new form EventsGUIbyCatTag
     */
    public EventsGUIbyCatTag() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        cbxCategoryIds = new javax.swing.JComboBox();
        txtTags = new javax.swing.JTextField();
        txtEventName = new javax.swing.JTextField();
        btnSearchByEvent = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Search by Event", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 153))); // NOI18N

        // Editable, so the user may type any comma-separated list, not just the presets; the
        // selected item is then the typed text.
        cbxCategoryIds.setEditable(true);
        // DefaultComboBoxModel selects the first entry of the array, so 1,2,3 is preselected.
        cbxCategoryIds.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"1,2,3", "1", "2", "3", "1,2", "1,3", "2,3"}));
        // Starting the text with html makes Swing render the tooltip as a table of category IDs
        // and names.
        cbxCategoryIds.setToolTipText("<html>Categories - this may be a comma separated list<br/>\n<table><th><tr><td>ID</td><td>Name</td></th></tr>\n<tr><td>1</td><td>Movie</td></tr>\n<tr><td>2</td><td>Event</td></tr>\n<tr><td>3</td><td>Blues</td></tr></table>\n</html>");

        txtTags.setText("Tags");
        txtTags.setToolTipText("Enter Tags here");
        // A JTextField fires its action when Enter is pressed in it.
        txtTags.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTagsActionPerformed(evt);
            }
        });

        // Placeholder text stays in the field until the user replaces it, and handlers see it
        // unchanged.
        txtEventName.setText("Event Name");
        txtEventName.setToolTipText("Ebter the name of the Event here");

        btnSearchByEvent.setText("Search");
        // Only this button calls searchByEvent; Enter in the event-name field has no listener.
        btnSearchByEvent.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchByEvent(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The combo box gets a minimum width of 0 while the text fields and button use their
        // default minimum; all prefer 111 pixels and stretch to the panel width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(cbxCategoryIds, 0, 111, Short.MAX_VALUE)
                .addComponent(txtTags, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                .addComponent(txtEventName, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                .addComponent(btnSearchByEvent, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE));
        // Vertical order is combo box, tags, event name, button, with the three inputs held at
        // their preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(cbxCategoryIds, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtEventName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnSearchByEvent)));
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JButton btnSearchByEvent;
    public javax.swing.JComboBox cbxCategoryIds;
    public javax.swing.JTextField txtEventName;
    public javax.swing.JTextField txtTags;
    // End of variables declaration//GEN-END:variables

    public abstract void searchByEvent(java.awt.event.ActionEvent evt);

    public abstract void txtTagsActionPerformed(java.awt.event.ActionEvent evt);
}
