/*
 * A Swing window where the user types or builds a GET URL, sends it with Apache HttpClient, and
 * routes the response text. The request text comes from getURL, goes through openResponse, and
 * btnSendRequestActionPerformed then shows the body in the lower pane, saves it as a timestamped
 * file, opens that file with the desktop's default application, or passes the URL to an AirTravel
 * instance. The frame keeps shared state across requests: the output directory, the stored
 * username and password, and the menu check boxes that control clearing, credentials and console
 * logging. Each handler updates a status label and a 0–100 progress bar as it moves through its
 * steps.
 */
package com.velvorix.cds;

import com.velvorix.RDF_Viewer.util.XmlTextPane;
import com.velvorix.cds.airtravelstatus.AirTravel;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;

/**
 * Dialog to enter RESTful URL and send request to service.
 * This tool will create a Get Request, optionally using basic Auth. The handling of the Base64 encoding
 * and authentication are done by Apache HttpClient.
 */
public class CDSRESTRequestEditor extends JFrame {

	/**
	 * Builds a standalone editor with no AirTravel target, so the "Send to GUI" option ends up
	 * disabled.
	 */
	public CDSRESTRequestEditor(){
		this(null);
	}
	/**
	 * @param airtravel GUI the requests can be sent to, may be null
	 */
	public CDSRESTRequestEditor(AirTravel airtravel) {
		// The field initializers at the bottom of the class run before this constructor body, so
		// every component already exists when initComponents configures it.
		this.airtravel = airtravel;
		initComponents();
	}
	
	/**
	 * Configures every component, registers the listeners and sets out the two GroupLayouts, then
	 * builds the popup menu and packs the frame. It must run only once, because each call would
	 * add the listeners and menu items again.
	 */
	private final void initComponents() {
		setTitle("RESTful Mini Editor");
		
		// Without an AirTravel target, "Send to GUI" cannot be chosen.
		// btnSendRequestActionPerformed also checks airtravel for null before using it.
		if(airtravel==null){
			rbSendToGUI.setEnabled(false);
		} 
		// Orientation 0 is JSplitPane.VERTICAL_SPLIT, so the editor panel sits on top and the
		// results pane below, with the divider 240 pixels from the top.
		mainSplitPane.setDividerLocation(240);
		mainSplitPane.setOrientation(0);
		
		// All four radio buttons share one ButtonGroup, so exactly one output mode is active at a
		// time, starting with "Show here".
		buttonGroupOutputSelection.add(rbSendToGUI);
		rbSendToGUI.setText("Send to GUI");
		
		buttonGroupOutputSelection.add(rbSendToResultField);
		rbSendToResultField.setSelected(true);
		rbSendToResultField.setText("Show here");
		
		buttonGroupOutputSelection.add(rbSaveToFile);
		rbSaveToFile.setText("Save to file");
		
		txaRequestEditor.setColumns(20);
		txaRequestEditor.setLineWrap(true);
		txaRequestEditor.setRows(5);
		txaRequestEditor.setTabSize(3);
		txaRequestEditor.setWrapStyleWord(true);
		
		txaRequestEditor.add(editorPopupMenu);
		
		scrlRequestEditor.setViewportView(txaRequestEditor);

		btnSendRequest.setText("Send Request");
		btnSendRequest.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSendRequestActionPerformed(evt);
			}
		});

		buttonGroupOutputSelection.add(rbSendToBrowser);
		rbSendToBrowser.setText("Open as file");

		// Upper panel layout: two rows of radio buttons, the send button below them, and the
		// request text area filling the remaining height.
		GroupLayout pnlEditPanelLayout = new GroupLayout(pnlEditPanel);
		pnlEditPanel.setLayout(pnlEditPanelLayout);
		pnlEditPanelLayout.setHorizontalGroup(
			pnlEditPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pnlEditPanelLayout.createSequentialGroup()
				.addGroup(pnlEditPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addGroup(GroupLayout.Alignment.LEADING, pnlEditPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(btnSendRequest, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(GroupLayout.Alignment.LEADING, pnlEditPanelLayout.createSequentialGroup()
						.addComponent(rbSendToGUI)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(rbSendToBrowser))
					.addGroup(GroupLayout.Alignment.LEADING, pnlEditPanelLayout.createSequentialGroup()
						.addComponent(rbSendToResultField)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(rbSaveToFile)))
				.addContainerGap(134, Short.MAX_VALUE))
			.addComponent(scrlRequestEditor, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
		);
		pnlEditPanelLayout.setVerticalGroup(
			pnlEditPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pnlEditPanelLayout.createSequentialGroup()
				.addGroup(pnlEditPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(rbSendToGUI)
					.addComponent(rbSendToBrowser))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(pnlEditPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(rbSendToResultField)
					.addComponent(rbSaveToFile))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(btnSendRequest)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(scrlRequestEditor, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE))
		);

		scrlPaneUpper.setViewportView(pnlEditPanel);
		
		mainSplitPane.setTopComponent(scrlPaneUpper);

		
		scrlResults.setViewportView(resultsEditor);

		// In a vertical split, setRightComponent places the results pane in the bottom slot.
		mainSplitPane.setRightComponent(scrlResults);

		progressbar.setToolTipText("Progress");
		progressbar.setName("Progressbar"); 

		

		lblStatusInfo.setText("Ready");
		lblStatusInfo.setToolTipText("Status Information");
		lblStatusInfo.setVerticalAlignment(SwingConstants.BOTTOM);
		lblStatusInfo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		lblStatusInfo.setRequestFocusEnabled(false);
		lblStatusInfo.setVerifyInputWhenFocusTarget(false);

		// The File and Options menus call the same handlers as the right-click popup built in
		// initPopupMenu.
		fileMenu.setMnemonic('F');
		fileMenu.setText("File");
		
		miChooseSavefile.setMnemonic('S');
		miChooseSavefile.setText("Choose directory to save the results to");
		miChooseSavefile.setToolTipText("The next request that is send will be save to this file");
		miChooseSavefile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miChooseSavefileActionPerformed(evt);
			}
		});
		fileMenu.add(miChooseSavefile);
		
		miOpenFile.setMnemonic('o');
		miOpenFile.setText("Open file");
		miOpenFile.setToolTipText("Read a file where results are stored");
		miOpenFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miOpenFileActionPerformed(evt);
			}
		});
		fileMenu.add(miOpenFile);
		editorMenuBar.add(fileMenu);
		
		optionsMenu.setMnemonic('O');
		optionsMenu.setText("Options");
		
		miFlightsBaseURL.setMnemonic('f');
		miFlightsBaseURL.setText("Add Flights Base URL");
		miFlightsBaseURL.setToolTipText("Add the start of a URL to get Flights from the Content delivery store");
		miFlightsBaseURL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miFlightsBaseURLActionPerformed(evt);
			}
		});
		optionsMenu.add(miFlightsBaseURL);
		
		miAirportBaseURL.setMnemonic('p');
		miAirportBaseURL.setText("Add Airport Base URL");
		miAirportBaseURL.setToolTipText("Add Airport Base URL (https:// ...)");
		miAirportBaseURL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miAirportBaseURLActionPerformed(evt);
			}
		});
		optionsMenu.add(miAirportBaseURL);
		miAirlineBaseURL.setMnemonic('l');
		miAirlineBaseURL.setText("Add Airline Base URL");
		miAirlineBaseURL.setToolTipText("URL to the Airlines");
		miAirlineBaseURL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miAirlineBaseURLActionPerformed(evt);
			}
		});
		
		optionsMenu.add(miAirlineBaseURL);
		
		// The check box items store state only. btnSendRequestActionPerformed and openResponse
		// read them with isSelected() each time a request is sent.
		optionsMenu.addSeparator();
		optionsMenu.add(miClearBeforenewRequest);
		miClearBeforenewRequest.setText("Clear before next request");
		miClearBeforenewRequest.setSelected(true);
		
		optionsMenu.addSeparator();
		optionsMenu.add(miUseCredentials);
		miUseCredentials.setText("Use Credentials");
		
		// Only this item opens the credentials dialog directly. openResponse also opens it when
		// "Use Credentials" is checked and no username is stored yet.
		optionsMenu.add(miSetCredentials);
		miSetCredentials.setText("set Credentials");
		miSetCredentials.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				showCredentialsDialog();
			}
		});


		optionsMenu.addSeparator();
		optionsMenu.add(miConsoleCopy);
		miConsoleCopy.setText("Copy stream to console");
		miConsoleCopy.setSelected(true);
		
		editorMenuBar.add(optionsMenu);
		
		setJMenuBar(editorMenuBar);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addComponent(lblStatusInfo, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(progressbar, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE))
			.addComponent(mainSplitPane, GroupLayout.DEFAULT_SIZE, 830, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addComponent(mainSplitPane, GroupLayout.DEFAULT_SIZE, 849, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(progressbar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(lblStatusInfo)))
		);
		// The popup is filled here, after the menu items above are set up. It shares their
		// handlers but uses separate JMenuItem instances, because a Swing component can belong to
		// only one parent menu.
		initPopupMenu();
		pack();
	}
	 
	/**
	 * Lets the user pick a directory, not a file, and stores it in output. The file name itself is
	 * generated at save time. The chooser opens in the current output directory, or in the working
	 * directory when none is set yet.
	 */
	void miChooseSavefileActionPerformed(ActionEvent evt) {
		JFileChooser saveFile = new JFileChooser(output!= null ? output : new File("."));
		saveFile.setDialogType( JFileChooser.SAVE_DIALOG );
		saveFile.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		saveFile.setToolTipText("Choose the directory to where the fiels should be written to");
		saveFile.setDialogTitle("Select the destination directory");
		int res = saveFile.showDialog(this, "Destination Directory");

		// On approval, control falls through to the shared return after the new directory is
		// stored. All other results leave output unchanged, which btnSendRequestActionPerformed
		// checks by testing output for null again.
		switch (res) {
		case JFileChooser.APPROVE_OPTION:
			output = saveFile.getSelectedFile();
			lblStatusInfo.setText("File will be written to "+ output.getName());
		case JFileChooser.CANCEL_OPTION:
		case JFileChooser.ERROR_OPTION:
		default:
			return;
		} 
	}
	
	/**
	 * Reads a stored response file into the results pane and, when an AirTravel target exists,
	 * also feeds the same file to it. The chooser starts in the output directory if one is set.
	 */
	void miOpenFileActionPerformed(ActionEvent evt) {
		JFileChooser saveFile = new JFileChooser(output!= null ? output : new File("."));
		saveFile.setDialogType( JFileChooser.OPEN_DIALOG );
		saveFile.setToolTipText("Choose the directory to where the fiels should be written to");
		saveFile.setDialogTitle("Select the destination directory");
		int res = saveFile.showOpenDialog(this);
		File inFile;
		switch (res) {
		case JFileChooser.APPROVE_OPTION:
			inFile = saveFile.getSelectedFile();
			lblStatusInfo.setText("reading file "+ inFile.getName());
			try{
				// ProgressMonitorInputStream shows a progress dialog only if reading takes
				// noticeable time. Decoding uses the platform default charset.
				BufferedReader in = new BufferedReader(new InputStreamReader(new ProgressMonitorInputStream(this,	"reading "+inFile.getName(), new FileInputStream(inFile)) ));
				String incoming =null;
				String linefeed = "\n";
				while((incoming = in.readLine()) != null){
					// Each line is wrapped in line feeds and appended to the existing text. For
					// example, lines "a" and "b" give "\na\n\nb\n", so a blank line appears
					// between lines and earlier content is kept.
					resultsEditor.setText(resultsEditor.getText()+ linefeed + incoming + linefeed);
				}
				in.close();
				//also send to airTravel to dislpay
				if(airtravel != null){
					// The file is opened a second time because the first reader has already been
					// consumed and closed. AirTravel gets the raw bytes.
					BufferedInputStream instream = new BufferedInputStream(new ProgressMonitorInputStream(this,"sending to AirTravel: "+inFile.getName(), new FileInputStream(inFile)));
					airtravel.readInputStream(instream);
					airtravel.validate();
					instream.close();
				}				
			}catch(IOException io){
				// Read failures are only logged. The results pane keeps whatever lines were
				// appended before the error.
				Logger.getLogger(getClass()).error(io);
			}
			
		case JFileChooser.CANCEL_OPTION:
		case JFileChooser.ERROR_OPTION:
		default:
			return;
		} 
	}

	/**
	 * inits the Menu in the editor
	 */
	void initPopupMenu(){
		// The popup's first entry sends the request, just like the button, followed by the file
		// and base-URL entries.
		JMenuItem miSend = new JMenuItem("Send Request"); 
		miSend.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnSendRequestActionPerformed(e);
			}
		});	
		editorPopupMenu.add(miSend);
		editorPopupMenu.addSeparator();
		
		
		pmChooseSavefile.setMnemonic('S');
		pmChooseSavefile.setText("Choose directory to save the results to");
		pmChooseSavefile.setToolTipText("The next request that is send will be save to this file");
		pmChooseSavefile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miChooseSavefileActionPerformed(evt);
			}
		});
		
		
		pmOpenFile.setMnemonic('o');
		pmOpenFile.setText("Open file");
		pmOpenFile.setToolTipText("Read a file where results are stored");
		pmOpenFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miOpenFileActionPerformed(evt);
			}
		});

		pmFlightsBaseURL.setMnemonic('f');
		pmFlightsBaseURL.setText("Add Flights Base URL");
		pmFlightsBaseURL.setToolTipText("Add the start of a URL to get Flights from the Content delivery store");
		pmFlightsBaseURL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miFlightsBaseURLActionPerformed(evt);
			}
		});
		
		pmAirportBaseURL.setMnemonic('p');
		pmAirportBaseURL.setText("Add Airport Base URL");
		pmAirportBaseURL.setToolTipText("Add Airport Base URL (https:// ...)");
		pmAirportBaseURL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miAirportBaseURLActionPerformed(evt);
			}
		});
		
		pmAirlineBaseURL.setMnemonic('l');
		pmAirlineBaseURL.setText("Add Airline Base URL");
		pmAirlineBaseURL.setToolTipText("URL to the Airlines");
		pmAirlineBaseURL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miAirlineBaseURLActionPerformed(evt);
			}
		});

		editorPopupMenu.add(pmOpenFile);
		editorPopupMenu.add(pmChooseSavefile);
		editorPopupMenu.addSeparator();
		editorPopupMenu.add(pmAirlineBaseURL);
		editorPopupMenu.add(pmAirportBaseURL);
		editorPopupMenu.add(pmFlightsBaseURL);
		editorPopupMenu.addSeparator();
		// The popup opens only on a completed right-button click (BUTTON3), at the click position
		// within the text area.
		txaRequestEditor.addMouseListener( new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if(e.getButton() == MouseEvent.BUTTON3){
					editorPopupMenu.show( txaRequestEditor, e.getX(), e.getY());	
				}
			} 
		});	
	}
	
	public void addRequestURL(String request){
		String req = null;
		// The +1 keeps the "=" itself in the substring.
		int endIndex = request.indexOf('=', request.indexOf("ActivationKey"))+1;

		req = request.substring(0, endIndex);
	
		txaRequestEditor.append("\n");
		txaRequestEditor.append(req);
	}
	
	/**
	 * Each base-URL handler appends an AirTravel constant at the caret-independent end of the
	 * editor text, without a line break.
	 */
	void miFlightsBaseURLActionPerformed(ActionEvent evt) {
		txaRequestEditor.append(AirTravel.FLIGHTSBASEURL2_0);
	}

	void miAirportBaseURLActionPerformed(ActionEvent evt) {
		txaRequestEditor.append(AirTravel.AIRPORTSBASEURL2_0);
	}
	
	void miAirlineBaseURLActionPerformed(ActionEvent evt) {
		txaRequestEditor.append(AirTravel.AIRLINEBASEURL2_0);
	}
	
	/**
	 * Sends the editor's request and routes the response by output mode. Progress values mark the
	 * steps, with openResponse filling in 15, 30 and 60 between 8 and 75. Any early return resets
	 * the bar to 0, except in the write-failure path.
	 */
	void btnSendRequestActionPerformed(ActionEvent evt) {
		lblStatusInfo.setText("Preparing Request ... ");
		if(miClearBeforenewRequest.isSelected()){
			resultsEditor.setText("");
		}
		// In GUI mode the URL goes to AirTravel unchanged. No HTTP call, file or results-pane
		// output happens here, and an empty URL is passed on as "" or null.
		if(rbSendToGUI.isSelected() && airtravel!= null){
			progressbar.setValue(10);
			String url = getURL();
			airtravel.handleRequest(url);
			progressbar.setValue(100);
		}else {
			// In save mode the directory must be known before the request goes out. If none is
			// set, the chooser is shown once, and cancelling it aborts the send.
			if( rbSaveToFile.isSelected() ){
				if (output == null){
					progressbar.setValue(3);
					miChooseSavefileActionPerformed(null);		
					if (output == null){
						JOptionPane.showMessageDialog(this, "If the data should be written to a file, the destination directory should be set",
								"Please choose a location to save file to", JOptionPane.ERROR_MESSAGE);
						return;
					} 
				}
				progressbar.setValue(4);
				// A missing directory is created together with any missing parents. If creation
				// fails, the send stops.
				if (!output.exists()) {
					if (!output.mkdirs()) {
						JOptionPane.showMessageDialog(this, "Can't write to " + output.getAbsolutePath( ),
								"Please choose a different location", JOptionPane.ERROR_MESSAGE);
						progressbar.setValue(0);
						lblStatusInfo.setText("File doesn't exist or unable to create directory");
						return;
					}
				}
				progressbar.setValue(5);
				// A directory that reports no write access is only logged. Sending continues, and
				// any real write failure surfaces later as an IOException.
				if (!output.canWrite()) {
					lblStatusInfo.setText("no write access to "+ output.getName());
					Logger.getLogger( getClass( ) ).warn( "no write access to " + output.getAbsolutePath( ) );
					Logger.getLogger( getClass( ) ).warn( "optimistically trying to continue..." );
				}	
			}
			progressbar.setValue(6);
			String url = getURL();
			if(url == null || url.length() == 0){
				progressbar.setValue(0);
				lblStatusInfo.setText("No request found?");
				return;
			}
			progressbar.setValue(8);
			// A null return means openResponse caught an IOException and has already logged it.
			String response = openResponse(url);
			if(response == null){
				progressbar.setValue(0);
				lblStatusInfo.setText("Request failed");
				return;
			}
			progressbar.setValue(75);
			// In browser mode output may still be null. new File(null, name) then resolves the
			// name against the working directory.
			if(rbSaveToFile.isSelected() || rbSendToBrowser.isSelected()){
				
				// The pattern "MM-dd'T'HH_mm" gives names like "Resp_03-07T14_05.xml". Two saves
				// within the same minute use the same name, and the second one replaces the first.
				String dayTime = formatter.format(new java.util.Date());
				File resultFile = new File(output,"Resp_" + dayTime + ".xml");
				BufferedWriter out = null;
				try{
					out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resultFile), "UTF-8"));
					out.write(response);
					out.flush();
					out.close();
					progressbar.setValue(85);
					lblStatusInfo.setText("Saved to:"+ resultFile.getName() );
		        }
		        catch (IOException e) {
		            Logger.getLogger(getClass()).error( "Failed to write file " + resultFile, e );
		            lblStatusInfo.setText(e.getMessage());
		            progressbar.setValue(100);
		            // The writer is closed here as well so the file handle is released when the
		            // write fails partway through.
		            try{ // close the writing stream
		            	if(out != null){out.close();}
			        }
			        catch (IOException ioe) {
			            Logger.getLogger(getClass()).error( "Failed to write file " + resultFile, e );
			        }
		            return;               
		        } 

		    	// The file is opened only after it has been written and closed, so the default
		    	// application sees the complete response.
		    	if(rbSendToBrowser.isSelected()){
			        try  
			        {  
			        	lblStatusInfo.setText("File:"+ resultFile.getName() + " opened");
			            Desktop.getDesktop( ).open( resultFile );  
			        }  
			        catch ( IOException e )  
			        {  
			            Logger.getLogger( getClass( ) ).error( "Cannot open the file automatically, please open int manually: " + resultFile, e );  
			            lblStatusInfo.setText(e.getMessage());
			        }  	
		    	}
				
			}
			
			// Even after saving or opening the file, the response is still logged, if requested,
			// and appended to the results pane.
			if(miConsoleCopy.isSelected()){
				Logger.getLogger(getClass()).info(response);
			}
			resultsEditor.setText(resultsEditor.getText()+ "\n" + response +"\n");

			progressbar.setValue(100);

		}
	}

	/**
	 * Stores the credentials that openResponse uses for basic authentication when "Use
	 * Credentials" is checked. The "Use Credentials" check box itself is not changed.
	 */
	public void setCredentials(String user, String password) {
		username = user;
		this.password = password;
	}
	
	/**
	 * Sets the same menu check box the user toggles, so it takes effect on the next request.
	 */
	public void setUseCredentials(boolean useCredentials) {
		miUseCredentials.setSelected(useCredentials);
	}
	

	/**
	 * Asks for a username and password, pre-filled with the stored values. OK stores both, even if
	 * they are empty. Cancel unchecks "Use Credentials". Closing the dialog changes nothing.
	 */
	public void showCredentialsDialog(){
			JPanel pnl = new JPanel(); 
			pnl.add(new JLabel("User"));
			JTextField userField = new JTextField(10);
			if(username!= null){
				userField.setText(username);
			}
			pnl.add(userField);

			
			pnl.add(new JLabel("Password"));
			JPasswordField passField = new JPasswordField(10);
			if(password!= null){
				passField.setText(password);
			}
			pnl.add(passField);
			
			// With null options and initial value, showOptionDialog shows the standard OK and
			// Cancel buttons and returns OK_OPTION, CANCEL_OPTION or CLOSED_OPTION.
			int res = JOptionPane.showOptionDialog(this,pnl, "Set Credentials", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null,null);
			switch(res){
			case JOptionPane.OK_OPTION: 
				setCredentials(userField.getText(),new String(passField.getPassword()));
				break;
			case JOptionPane.CANCEL_OPTION:
				miUseCredentials.setSelected(false);
				break;
			case JOptionPane.CLOSED_OPTION:
			default:
				break;
			}
	}
	
	/**
	 * Returns the trimmed selection if there is one, otherwise the trimmed full text. For empty
	 * text it offers an example request and returns null when the user cancels or closes the
	 * prompt.
	 */
	private String getURL() {
		String editorText ="";
		try{
			editorText=txaRequestEditor.getSelectedText();
			if(editorText == null){
				editorText = "";
			}
			else {
				editorText = editorText.trim();
			}

		}catch(Exception e){
	
		}
		
		// A selection of only whitespace trims to "", so the full text is used instead.
		if(editorText.length() == 0){
			editorText = txaRequestEditor.getText().trim();
		}
		// The dialog uses YES_NO_CANCEL, and OK_OPTION has the same value as YES_OPTION, so "Yes"
		// reaches the OK case.
		if(editorText.length() == 0){
			int yesNo = JOptionPane.showConfirmDialog( 
					this,
					"The given text in the upper text input area seems to be empty.\nWould you like to issue an example request?",
					"Can't recognize the Request", JOptionPane.YES_NO_CANCEL_OPTION );
			switch (yesNo) {
			case JOptionPane.CANCEL_OPTION:
			case JOptionPane.CLOSED_OPTION: return null; 
			// The example URL is built in the editor so the user can see it. Without an AirTravel
			// target no key is added and editorText stays "", so the caller reports "No request
			// found?".
			case JOptionPane.OK_OPTION: 
				miAirportBaseURLActionPerformed(null);
				txaRequestEditor.append("/IATA-ORD?ActivationKey=");
				if(airtravel!= null){
					txaRequestEditor.append(airtravel.getActivationKey());
					editorText = txaRequestEditor.getText().trim();
				}
				break;
			case JOptionPane.NO_OPTION: 
			default: 
				break;
			}

		}
		// The value returned may be "" (when "No" is chosen) or null (when the prompt is cancelled
		// or closed). btnSendRequestActionPerformed treats both as no request.
		return editorText;
	}
	/**
	 * Open the request to the give url 
	 * @param url to the server that will accept the credits and passwort for basic authentication
	 * @return returns the response as text, or null if the request failed
	 */
	public  String openResponse(String url){
		// Runs synchronously on the calling thread, normally the Swing event thread, so the window
		// does not respond until the response has been read or the request fails.
		GetMethod method = new GetMethod(url);
		try {
			// keep the query (which carries the activation key) out of the log
			String logUrl = url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url;
			String urlMess = "opening "+ logUrl;
			Logger.getLogger( getClass( ) ).debug( urlMess );
			lblStatusInfo.setText("Opening Stream");
			progressbar.setValue(15);
		
			// Provide custom retry handler is necessary
			HttpMethodParams params = method.getParams();
			// The request is retried at most twice, and not when the request was already fully
			// sent. A socket read waits at most 9000 ms before failing.
			params.setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(2, false));
			params.setParameter(HttpMethodParams.SO_TIMEOUT,9000 );
			method.setParams(params);
			HttpClient httpclient = new HttpClient();
			//Request Compression ZIP in Head
			if (usecompression || url.endsWith(".gz")) {
				method.addRequestHeader("Accept-Encoding", "gzip,deflate");
			}
			// A fresh HttpClient is created for each call, so credentials are set again on every
			// request from the stored fields.
			if(miUseCredentials.isSelected()){
				// The dialog opens only when no user was ever stored. If it is cancelled or
				// closed, username stays null and the request goes out without credentials.
				if(username == null){
					showCredentialsDialog();
				}
				if(username != null){
					// Preemptive mode sends the Basic authorization header on the first request
					// without waiting for a 401 challenge. AuthScope.ANY applies the credentials
					// to every host and proxy.
					httpclient.getParams().setAuthenticationPreemptive(true);
					Credentials defaultcreds = new UsernamePasswordCredentials(username, password);
					httpclient.getState().setCredentials(AuthScope.ANY, defaultcreds);
					httpclient.getState().setProxyCredentials(AuthScope.ANY, defaultcreds);
				}
			}
			// The status code is not checked, so an error page body is returned like a normal
			// response.
			httpclient.executeMethod(method);
			progressbar.setValue(30);
			// The timer starts after executeMethod returns. The logged duration therefore covers
			// reading and decoding the body, not connecting or waiting for the status line.
			Date startDate = new Date();
			long startTime = startDate.getTime();
			StringBuffer res = new StringBuffer();
			InputStream in;
			if (usecompression || url.endsWith(".gz")) {
					// we are using zipped responses
				InputStream body = new BufferedInputStream(method.getResponseBodyAsStream());
				body.mark(16);
				try{
					in = new GZIPInputStream(body);
				}
				catch(IOException e){
					// If the body cannot be opened as gzip, the raw response is read instead,
					// from its first byte.
					e.printStackTrace();
					body.reset();
					in = body;
				}
			}
			else{
				in = method.getResponseBodyAsStream();	
			}
			// URLs ending in ".xml.gz" are decoded as UTF-8. All others use the charset of the
			// response's Content-Type (ISO-8859-1 when it names none).
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, url.endsWith(".xml.gz") ? "UTF-8" : method.getResponseCharSet()));
			String line = null;
			String lineFeed = "\n";
			while((line=reader.readLine()) != null){
				res.append(line).append(lineFeed);
			}
			progressbar.setValue(60);
			reader.close();
			try {
				in.close();
			} catch (IOException ioex) {
				Logger.getLogger(getClass()).debug(ioex);				
			}

			// For example, a body read that starts at time 1000 and ends at 1450 logs "450". The
			// query is stripped from the logged URL.
			Date endDate = new Date();
			long endTime = endDate.getTime();
			String duration = String.valueOf(endTime - startTime);
			Logger.getLogger(getClass()).info("Duration getInputStream in msec: "+ duration + " ("+logUrl+")");
			lblStatusInfo.setText("Response in msec: "+duration);
			return res.toString();
		} catch (IOException e) {
			Logger.getLogger( getClass( ) ).error( e.getMessage( ), e );
		} finally {
			// closes the response stream as well
			method.releaseConnection();
		}
		// Reached only after an IOException. In that case the finally block has already released
		// the connection.
		return null;
	}

	/**
	 * The main method opens the Dialog.
	 * @param args
	 */
	public static void main(final String[] args) {

		// Logs a banner, then creates and shows the frame on the Swing event thread through
		// invokeLater, as Swing requires.
		Logger log = Logger.getLogger( CDSRESTRequestEditor.class );
		log.info( "------------------------------------------------------------------------------------" );
		log.info( " Acme RESTful Mini Editor "   );
		log.info( " $Id: CDSRESTRequestEditor.java 9517 2012-09-28 18:06:49Z jdoe $" );
		log.info( "------------------------------------------------------------------------------------" );

		// The standalone frame exits the JVM when closed, and it has no AirTravel target.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				CDSRESTRequestEditor editor=  new CDSRESTRequestEditor();
				editor.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				editor.setVisible(true);
			}
		});
	}

	//simultaneous initialization variables
	private SimpleDateFormat formatter = new SimpleDateFormat( "MM-dd'T'HH_mm" );
	/**
	 * Directory for saved responses. It stays null until chosen, and it is also the start folder
	 * of both file choosers.
	 */
	private File output;
	/**
	 * Held as plain text in memory after the credentials dialog or setCredentials.
	 */
	private String password;
	private JButton btnSendRequest = new JButton();
	private ButtonGroup buttonGroupOutputSelection = new ButtonGroup();

	private String username;
	private JMenu optionsMenu = new JMenu();
	private JMenuBar editorMenuBar = new JMenuBar();
	
	/**
	 * Package-private so the text area's mouse listener and other classes in the package can reach
	 * it.
	 */
	JPopupMenu editorPopupMenu = new JPopupMenu();
	private JMenu fileMenu = new JMenu();

	private JLabel lblStatusInfo= new JLabel();
	private JSplitPane mainSplitPane = new JSplitPane();

	private JMenuItem miAirlineBaseURL= new JMenuItem();
	private JMenuItem miAirportBaseURL = new JMenuItem();
	private JMenuItem miChooseSavefile = new JMenuItem();
	private JMenuItem miFlightsBaseURL= new JMenuItem();
	private JCheckBoxMenuItem miClearBeforenewRequest= new JCheckBoxMenuItem();
	private JCheckBoxMenuItem miUseCredentials = new JCheckBoxMenuItem();
	
	/**
	 * Public so other code can turn console logging of responses on or off.
	 */
	public JCheckBoxMenuItem miConsoleCopy = new JCheckBoxMenuItem();
	private JMenuItem miSetCredentials= new JMenuItem();
	private JMenuItem pmAirlineBaseURL = new JMenuItem();
	private JMenuItem pmAirportBaseURL = new JMenuItem();
	private JMenuItem pmChooseSavefile = new JMenuItem();
	private JMenuItem pmFlightsBaseURL = new JMenuItem();
	private JMenuItem pmOpenFile = new JMenuItem();
	private JMenuItem miOpenFile = new JMenuItem();

	private JPanel pnlEditPanel = new JPanel();
	private JProgressBar progressbar = new JProgressBar();
	private JRadioButton rbSaveToFile = new JRadioButton();
	private JRadioButton rbSendToBrowser= new JRadioButton();
	private JRadioButton rbSendToGUI = new JRadioButton();
	private JRadioButton rbSendToResultField = new JRadioButton();

	/**
	 * Results pane that receives every response and every opened file, appended to the current
	 * text unless cleared first.
	 */
	private XmlTextPane resultsEditor = new XmlTextPane();
	private JScrollPane scrlPaneUpper = new JScrollPane();
	private JScrollPane scrlRequestEditor = new JScrollPane();
	private JScrollPane scrlResults= new JScrollPane();
	/**
	 * Package-private request text area. getURL reads its selection or full text, and the base-URL
	 * handlers append to it.
	 */
	JTextArea txaRequestEditor = new JTextArea();
	//end of simultaneous initialization
	
	private AirTravel airtravel;
	/**
	 * Together with a ".gz" URL suffix, decides whether gzip is requested and decoded.
	 */
	private boolean usecompression = false;
	
	

}
