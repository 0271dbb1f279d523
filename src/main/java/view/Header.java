/*
 * Collects output settings and header fields before correction data is written. Each field starts
 * from the shared Config, and on OK the values are written back and the write is started. The
 * constructor creates the actions before the controls, since the OK and Cancel buttons are built
 * from them. confirm first runs checkDate on the date field. Only a string shaped like yyyy-MM-dd
 * passes; then every field, the file type and the data format are stored in Config and
 * myApp.writeData() runs. Cancel just hides the modal dialog without touching Config.
 */
package view;

import app.Application;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import util.Config;
import util.Logger;

/**
 * Abfrage der Konfigurationsdaten vor dem schreiben der Ausgabedatei
 * 
 *
 */
public class Header extends JDialog  {
	static Logger logger = Logger.getLogger();
	private static final long serialVersionUID = 1L;

	/**
	 * Receives the writeData call at the end of confirm.
	 */
	private Application myApp;
	private MainView myMV;
	private Action confirmAction;
	private Action cancelAction;
	/**
	 * Shared configuration from Config.getConfig(). It is the source of every initial field value
	 * except the date, and the target of confirm's setParam calls.
	 */
	private Config myConfig;
	private JRadioButton DDF255Radio;
	private JRadioButton DDF0XARadio;
	private JRadioButton InlineRadio;
	private JCheckBox BinaryCheckBox;
	private JTextField FilenameText;
	private JTextField PartnumberText;
	private JTextField SerialnumberText;
	private JTextField ProductdateText;
	private JTextField AntennanameText;
	private JTextField AntennacodeText;
	private JTextField BeginFrequencyText;
	private JTextField EndFrequencyText;
			
	public Header(Application pApp, MainView pmw) {
		super(pmw, "Write Correction Data", true);
		logger.entry(4, "Header.Header");
		myApp = pApp;
		myMV = pmw;
		myConfig = Config.getConfig();
		createActions();
		createControls();
		pack();
		logger.exit(4, "Header.Header");
	}
	
	/**
	 * Erstellt die benoetigten Aktionen
	 */
	private void createActions() {
		logger.entry(4, "Header.createActions");
		confirmAction = new AbstractAction("O.K.") {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		};
		
		cancelAction = new AbstractAction("Cancel") {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Header.this.setVisible(false);
			}
		};
		
	}
	
	/**
	 * Erstellt die Dialogelemente
	 */
	private void createControls() {
		logger.entry(4, "Header.createControls");
		JPanel controlpanel = new JPanel();
		controlpanel.setLayout(new BoxLayout(controlpanel, BoxLayout.Y_AXIS));
				
		JPanel fpanel = new JPanel(new GridLayout(0, 2, 5, 5));
		
		fpanel.add(new JLabel("File Name:"));
	
		FilenameText = new JTextField();
		
		// The file name starts from the stored "Filename" entry and is written back under the same
		// key.
		FilenameText.setText(myConfig.getParam("Filename"));
		fpanel.add(FilenameText);	
		fpanel.setBorder(BorderFactory.createEmptyBorder(10, 10,  10, 10));
		
		controlpanel.add(fpanel);
		
		ButtonGroup typegroup = new ButtonGroup();
		
		DDF255Radio = new JRadioButton("DDF255");
		
		DDF0XARadio = new JRadioButton("DDF0XA");
		
		InlineRadio = new JRadioButton("Inline Code");
		typegroup.add(DDF255Radio);
		typegroup.add(DDF0XARadio);
		typegroup.add(InlineRadio);
		
				
		logger.log(5, "Filetype = " + myConfig.getParam("Filetype"));
		// Preselects the stored file type. Any value other than "DDF0XA" or "Inline" selects
		// DDF255, which matches confirm's fallback branch.
		if (myConfig.getParam("Filetype").equals("DDF0XA")) {
			DDF0XARadio.setSelected(true);
			logger.log(5, "select DDF0XA");
		} else if (myConfig.getParam("Filetype").equals("Inline")) {
			InlineRadio.setSelected(true);
			logger.log(5, "select Inline");
		} else {
			DDF255Radio.setSelected(true);
			logger.log(5, "select DDF255");
		}
		
		Box typebox = new Box(BoxLayout.Y_AXIS);
		
		JPanel typepanel = new JPanel(new GridLayout(0, 1, 5, 5));
		typepanel.add(DDF255Radio);
		typepanel.add(DDF0XARadio);
		typepanel.add(InlineRadio);
		typepanel.setBorder(BorderFactory.createTitledBorder("Select File Type"));
		typebox.add(typepanel);
		typebox.setBorder(BorderFactory.createEmptyBorder(10, 10,  10, 10));
	
		// The file type choice is added to the dialog only when the "Unused01" parameter equals
		// "4711". Otherwise DDF255 is forced, so confirm always stores Filetype DDF255 whatever
		// value was stored before.
		if (myConfig.getParam("Unused01").equals("4711")) {
			controlpanel.add(typebox);
		} else {
			DDF255Radio.setSelected(true);
		}
		
		BinaryCheckBox = new JCheckBox("Create Binary (.bin)");
		
		logger.log(5, "DataFormat = " + myConfig.getParam("DataFormat"));
		// The checkbox mirrors "DataFormat": "binary" checks it and any other value leaves it
		// clear. confirm writes "binary" or "ascii" back.
		if (myConfig.getParam("DataFormat").equals("binary")) {
			BinaryCheckBox.setSelected(true);
			logger.log(5, "select Binary Data");
		} else {
			BinaryCheckBox.setSelected(false);
			logger.log(5, "select no Binary Data");
		}
		
		Box datatypebox = new Box(BoxLayout.X_AXIS);
		
		JPanel datatypepanel = new JPanel(new GridLayout(1, 0, 5, 5));
		datatypepanel.add(BinaryCheckBox);
		datatypepanel.setBorder(BorderFactory.createTitledBorder("Select Data Format"));
		datatypebox.add(datatypepanel);
		datatypebox.setBorder(BorderFactory.createEmptyBorder(10, 10,  10, 10));
		
		// Same condition as the file type group. When the panel is not shown the checkbox is
		// forced on, so confirm stores DataFormat binary.
		if (myConfig.getParam("Unused01").equals("4711")) {
			controlpanel.add(datatypebox);
		} else {
			BinaryCheckBox.setSelected(true);
		}
		
		// The two-column grid pairs each label with the text field added right after it, so labels
		// and fields must be added alternately to stay aligned.
		JPanel headerpanel = new JPanel(new GridLayout(0, 2, 5, 5));
		Box headerbox = new Box(BoxLayout.Y_AXIS);
		
		headerpanel.add(new JLabel("Part Number:"));
		PartnumberText = new JTextField();
		PartnumberText.setText(myConfig.getParam("Partnumber"));
		headerpanel.add(PartnumberText);
		
		headerpanel.add(new JLabel("Serial Number:"));
		SerialnumberText = new JTextField();
		SerialnumberText.setText(myConfig.getParam("Serialnumber"));
		headerpanel.add(SerialnumberText);
		
		headerpanel.add(new JLabel("Date (yyyy-MM-dd):"));
		ProductdateText = new JTextField();
		// The date field is filled from the current system date, not from the stored "Productdate"
		// entry. This pattern produces exactly the ten-character digit-and-dash shape that
		// checkDate accepts.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		ProductdateText.setText(date);
		headerpanel.add(ProductdateText);
		
		headerpanel.add(new JLabel("Antenna Name:"));
		AntennanameText = new JTextField();
		AntennanameText.setText(myConfig.getParam("Antennaname"));
		headerpanel.add(AntennanameText);
		
		headerpanel.add(new JLabel("Antenna Code:"));
		AntennacodeText = new JTextField();
		AntennacodeText.setText(myConfig.getParam("Antennacode"));
		headerpanel.add(AntennacodeText);
		
		headerpanel.add(new JLabel("Start Frequency:"));
		BeginFrequencyText = new JTextField();
		BeginFrequencyText.setText(myConfig.getParam("BeginFrequency"));
		headerpanel.add(BeginFrequencyText);
		
		headerpanel.add(new JLabel("Stop Frequency:"));
		EndFrequencyText = new JTextField();
		EndFrequencyText.setText(myConfig.getParam("EndFrequency"));
		headerpanel.add(EndFrequencyText);
			
		headerpanel.setBorder(BorderFactory.createTitledBorder("Data Header"));
		headerbox.add(headerpanel);
		headerbox.setBorder(BorderFactory.createEmptyBorder(10, 10,  10, 10));
		
		controlpanel.add(headerbox);
		
		
		JPanel acceptpanel = new JPanel(new GridLayout(0, 2, 5, 5));
		
		JButton OkButton = new JButton(confirmAction);
		JButton CancelButton = new JButton(cancelAction);
				
		acceptpanel.add(OkButton);
		acceptpanel.add(CancelButton);
		acceptpanel.setBorder(BorderFactory.createEmptyBorder(10, 10,  10, 10));
		
		controlpanel.add(acceptpanel);
		
		add(controlpanel);
		logger.exit(4, "Header.createControls");
	}
	
	/**
	 * Benutzer bestaetigt die Eingaben
	 */
	private void confirm() {
		logger.entry(4, "Header.confirm");
				
		// Validation runs before any setParam, so a rejected date leaves Config unchanged and
		// keeps the dialog open for correction.
		if (!checkDate()) {
			JOptionPane.showMessageDialog(this, "please insert a valid date!");
			logger.exit(4, "Header.confirm Date Error");
			return;
		}
		
		// The text fields are copied exactly as typed; only the date is checked.
		myConfig.setParam("Filename", FilenameText.getText());
		
		myConfig.setParam("Partnumber", PartnumberText.getText());
		myConfig.setParam("Serialnumber", SerialnumberText.getText());
		myConfig.setParam("Productdate", ProductdateText.getText());
		myConfig.setParam("Antennaname", AntennanameText.getText());
		myConfig.setParam("Antennacode", AntennacodeText.getText());
		myConfig.setParam("BeginFrequency", BeginFrequencyText.getText());
		myConfig.setParam("EndFrequency", EndFrequencyText.getText());
		
		// The ButtonGroup leaves one button selected, and the final else maps DDF255 (or no match)
		// to "DDF255". These strings are the ones createControls compares against when
		// preselecting.
		if (DDF0XARadio.isSelected()) {
			myConfig.setParam("Filetype", "DDF0XA");
		} else if (InlineRadio.isSelected()) {
			myConfig.setParam("Filetype", "Inline");
		} else {
			myConfig.setParam("Filetype", "DDF255");
		}
		if (BinaryCheckBox.isSelected()) {
			myConfig.setParam("DataFormat", "binary");
		} else {
			myConfig.setParam("DataFormat", "ascii");
		}
		
		// Config is filled before writeData is called, and the dialog is hidden only after
		// writeData returns.
		myApp.writeData();
		setVisible(false);
		logger.exit(4, "Header.confirm");
	}
	
	/**
	 * Prueft, ob das eingegebene Datum die Form yyyy-MM-dd hat
	 */
	private boolean checkDate() {
		// Checks only the shape of the text, position by position: indices 0-3, 5-6 and 8-9 must
		// be digits, indices 4 and 7 must be '-', and any character at index 10 or later fails.
		logger.entry(4, "Header.checkDate");
		boolean result = true;
		String dte = ProductdateText.getText();
		
		// Because result is part of the loop condition, the loop stops at the first failure and
		// only that character is logged. For example, "12345" fails at index 4, which must be '-',
		// and "abcd" fails at index 0.
		for (int i=0;i<dte.length()&&result;i++) {
			if (i<4) {
				if (!Character.isDigit(dte.charAt(i))) {
					result = false;
					logger.log(5, "year invalid at " + i + " " + dte.charAt(i));
				}
			} else if (i==4) {
				if (dte.charAt(i) != '-') {
					result = false;
					logger.log(5, "delimiter invalid at " + i + " " + dte.charAt(i));
				}
			} else if (i<7) {
				if (!Character.isDigit(dte.charAt(i))) {
					result = false;
					logger.log(5, "month invalid at " + i + " " + dte.charAt(i));
				}
			} else if (i==7) {
				if (dte.charAt(i) != '-') {
					result = false;
					logger.log(5, "delimiter invalid at " + i + " " + dte.charAt(i));
				}
			} else if (i<10) {
				if (!Character.isDigit(dte.charAt(i))) {
					result = false;
					logger.log(5, "day invalid at " + i + " " + dte.charAt(i));
				}
			} else {
				result = false;
				logger.log(5, "string is too long " + i + " " + dte.charAt(i));
			}
		}
		// The loop inspects only the characters that are present, so it alone would accept any
		// prefix of a valid date; this check rejects those. An empty string never enters the loop
		// and is rejected here with length 0, as is a nine-character string missing its last day
		// digit.
		if (result && dte.length() < 10) {
			result = false;
			logger.log(5, "string is too short " + dte.length());
		}
	
		logger.exit(4, "Header.checkDate");
		return result;
	}
}
