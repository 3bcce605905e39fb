/*
 * Builds a bordered Swing panel with two geometric searches: one over the current map view, and
 * one within a radius chosen on a slider or typed into a text field. Subclasses supply both search
 * actions, and the button listeners call them. The point search receives the slider's value at
 * click time. The slider, label and text field are kept in step: moving the slider rewrites the
 * label and the text field, and a confirmed text entry pushes its digits into the slider. Field
 * initializers create the components before the constructor configures them, except the text
 * field, which initComponents creates.
 */
package com.velvorix.cds;

/**
 * 
 * This Class defines a search UI component for geometric extend based searches.
 * 
 */
public abstract class GeometricExtendInput extends javax.swing.JPanel {

	private static final long serialVersionUID = -6682712791890266507L;
	/** Creates new form GeometricExtendInput */
    public GeometricExtendInput() {
        // Runs from the abstract class's constructor, so a subclass's own fields are not yet
        // initialized here. Only listeners are registered, and the abstract hooks are reached only
        // later through user events.
        initComponents();
    }


    private final void initComponents() {
        setBorder(javax.swing.BorderFactory.createEtchedBorder());
        setToolTipText("Search in geometric extend");
        setName("Geometric Extend");

        bntSearchBBox.setText("Search in Current map view");
        bntSearchBBox.addActionListener(new java.awt.event.ActionListener() {

            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                bntSearchBBoxClicked(evt);
            }
        });

        btnSearchFromPoint.setText("Search in radius from center");
        btnSearchFromPoint.addActionListener(new java.awt.event.ActionListener() {

            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The slider is read when the button fires, so the radius passed is whatever the
                // slider shows at that moment, between 1 and 100000.
                btnSearchFromPointClicked(evt, sldRadiusInMeter.getValue());
            }
        });

        // The range is 1 to 100000 m, with a major tick every 10000 and a minor tick every 1000.
        sldRadiusInMeter.setMajorTickSpacing(10000);
        sldRadiusInMeter.setMaximum(100000);
        sldRadiusInMeter.setMinimum(1);
        sldRadiusInMeter.setMinorTickSpacing(1000);
        sldRadiusInMeter.setPaintTicks(true);
        sldRadiusInMeter.setToolTipText("set search radius in meters");
        // The initial value is set before the change listener is attached, so no event updates the
        // label here, and the label and text field are given their starting text explicitly below.
        sldRadiusInMeter.setValue(5000);
        sldRadiusInMeter.addChangeListener(new javax.swing.event.ChangeListener() {

            @Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sldRadiusInMeterStateChanged(evt);
            }
        });

        lblRadiusValue.setText("Radius: " + sldRadiusInMeter.getValue() + " m");

        // The text field starts as "Radius: 5000 m". The digit filter in its handler reads that
        // text back as 5000.
        txtRadius = new javax.swing.JTextField("Radius: " + sldRadiusInMeter.getValue() + " m");
        txtRadius.setToolTipText("Please insert the search radius in meter here");
        txtRadius.addActionListener(new java.awt.event.ActionListener() {

            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    // filter entered value
                    final String text = txtRadius.getText();
                    // All digits anywhere in the text are joined into one number and everything
                    // else is skipped. For example, "Radius: 250 m" gives 250, "1,500" gives 1500
                    // and "2 km" gives 2.
                    int val = 0;
                    boolean numberDetected = false;

                    for (int i = 0; i < text.length(); i++) {
                        char val_char = text.charAt(i);
                        switch (val_char) {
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
                                val *= 10;
                                try {
                                    val += Integer.parseInt(text.substring(i, i + 1));
                                    // capped while reading, so ten or more digits cannot overflow
                                    val = Math.min(val, sldRadiusInMeter.getMaximum());
                                    numberDetected = true;
                                } catch (NumberFormatException e) {
                                    org.apache.log4j.Logger.getLogger(getClass()).error("Cannot parse " + text + " as number. Please enter a numeric value in full meters.", e);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // If the text holds no digit, the slider, label and field are left as they
                    // are.
                    if (numberDetected) {
                        // apply entered value
                        val = Math.min(val, sldRadiusInMeter.getMaximum());
                        // The min above caps the value at 100000, and setValue keeps it within the
                        // slider range, so 0 becomes 1. The label shows the slider's value. If the
                        // value changes, the slider's change listener rewrites the text field too.
                        sldRadiusInMeter.setValue(val);
                        lblRadiusValue.setText("Radius: " + sldRadiusInMeter.getValue() + " m");
                    }
                } catch (final NumberFormatException t) {
                    txtRadius.setBackground(java.awt.Color.RED);
                    org.apache.log4j.Logger.getLogger(getClass()).error("Cannot parse radius " + txtRadius.getText() + " as number. Please enter a numeric readius in full meters.", t);
                }


            }
        });



        // The horizontal group puts all five components in one leading-aligned column between
        // container gaps. The vertical group stacks them in order (map-view button, radius button,
        // slider, label, text field), and the last gap takes any extra height.
        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);

        // Components that are not visible still keep their space, so hiding one does not shift the
        // others.
        layout.setHonorsVisibility(false);

        setLayout(layout);

        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, true).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, true).addComponent(btnSearchFromPoint).addComponent(sldRadiusInMeter).addComponent(bntSearchBBox).addComponent(lblRadiusValue).addComponent(txtRadius)).addContainerGap()));

        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, true).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(bntSearchBBox).addComponent(btnSearchFromPoint).addComponent(sldRadiusInMeter).addComponent(lblRadiusValue).addComponent(txtRadius).addContainerGap(-1, Short.MAX_VALUE)));
    }

    public abstract void bntSearchBBoxClicked(java.awt.event.ActionEvent evt);

    /**
     * radiusInMeter is the slider value, so it lies in the slider's range of 1 to 100000.
     */
    public abstract void btnSearchFromPointClicked(java.awt.event.ActionEvent evt, int radiusInMeter);

    /**
     * Called for every slider change, including changes made from the text field handler. It
     * overwrites whatever was typed with the normalized "Radius: N m" text.
     */
    void sldRadiusInMeterStateChanged(javax.swing.event.ChangeEvent evt) {
        lblRadiusValue.setText("Radius: " + sldRadiusInMeter.getValue() + " m");
        txtRadius.setText("Radius: " + sldRadiusInMeter.getValue() + " m");
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling a Swing container does not disable its children, so each interactive child is
        // switched here. The label is left as it is.
        bntSearchBBox.setEnabled(enabled);
        btnSearchFromPoint.setEnabled(enabled);
        sldRadiusInMeter.setEnabled(enabled);
        // txtRadius stays null until initComponents creates it.
        if (txtRadius != null) {
            txtRadius.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public javax.swing.JButton bntSearchBBox = new javax.swing.JButton();

    public javax.swing.JButton btnSearchFromPoint = new javax.swing.JButton();

    public javax.swing.JSlider sldRadiusInMeter = new javax.swing.JSlider();

    javax.swing.JLabel lblRadiusValue = new javax.swing.JLabel();

    javax.swing.JTextField txtRadius;


}
