/*
 * Abstract form panel with a POI name field and a Search button. Button clicks and every key typed
 * in the field are forwarded to the two abstract methods, which a subclass fills in to run the
 * search. Every constructor calls initComponents, so the public field and button exist as soon as
 * the panel is built.
 */
package com.velvorix.cds.events;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public abstract class EventGUIByPOIName extends JPanel {

	/**
	 * Called for each click on Search, with the click's event.
	 */
	public abstract void btnSearchByPOIName(ActionEvent evt);

    /**
     * Called for every key typed in the name field, not only Enter, so the implementation must
     * pick out the keys it acts on.
     */
    public abstract void txtPOINameKeyTyped(KeyEvent evt);

    public EventGUIByPOIName(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        initComponents();
    }

    public EventGUIByPOIName(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        initComponents();
    }

    public EventGUIByPOIName(LayoutManager layout) {
        super(layout);
        initComponents();
    }

    public EventGUIByPOIName() {
        
        initComponents();
    }
    
    private void initComponents() {

        txtPOIName = new JTextField();
        btnSearchByPOIName = new JButton();

        setBorder(BorderFactory.createTitledBorder(null, "Search by POI Name", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 11), new Color(0, 0, 153))); // NOI18N
        setToolTipText("Search Venues and Events by the POI name");

        // The prompt is real text in the field, so a search sends "POI Name" unless the user
        // replaces it.
        txtPOIName.setText("POI Name");
        txtPOIName.setToolTipText("Enter the name of the POI");
        txtPOIName.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                txtPOINameKeyTyped(evt);
            }
        });

        btnSearchByPOIName.setText("Search");
        btnSearchByPOIName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSearchByPOIName(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Field and button share one column, preferring 117 pixels and able to grow to the panel's
        // width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(txtPOIName, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
            .addComponent(btnSearchByPOIName, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(txtPOIName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnSearchByPOIName))
        );
    }


    /**
     * Public so that the owning panel can read the name directly from txtPOIName.
     */
    public JButton btnSearchByPOIName;
    public JTextField txtPOIName;
}
