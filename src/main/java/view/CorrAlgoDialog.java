/*
 * Lets the user pick one of three correction algorithms and, for the slope variant, its minimum
 * and maximum limits, all held on a FitDataSet. The constructor creates the actions first, because
 * createControls builds the OK and Cancel buttons from confirmAction and cancelAction. It then
 * preselects the radio button that matches the data set's current algorithm name. OK runs confirm,
 * which writes the chosen name ("Slope", "Ambi" or "Fourier") back to the data set, plus the
 * parsed limits for Slope. Cancel only hides the dialog and writes nothing.
 */
package view;

import app.FitDataSet;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import util.Logger;

/**
 * GUI zur Auswahl und Konfiguration des Korrekturdaten-Berechnungs-Algorithmus.
 * Der Benutzer kann aus drei verschiedenen Algorithmen auswählen.
 * 
 */
public class CorrAlgoDialog extends JDialog  {
	static Logger logger = Logger.getLogger();
	private static final long serialVersionUID = 1L;

	/**
	 * The caller's data set: it supplies the initial selection and limits, and confirm writes back
	 * to it.
	 */
	private FitDataSet myFitDataSet;
	
	private Action confirmAction;
	private Action cancelAction;
	
	private JRadioButton AlgoSlopeRadio;
	private JRadioButton AlgoAmbiRadio;
	private JRadioButton AlgoFourierRadio;
	private JTextField MinSlopeField;
	private JTextField MaxSlopeField;
	
	/**
	 * Passing true to super makes the dialog modal, so a caller's setVisible(true) blocks until
	 * confirm or Cancel hides it. The constructor itself never shows the dialog.
	 */
	public CorrAlgoDialog(FitDataSet pFDS, MainView pmw) {
		super(pmw, "Select Correction Algorithm", true);
		logger.entry(4, "CorrAlgoDialog.CorrAlgoDialog");
		myFitDataSet = pFDS;
		createActions();
		createControls();
			
		// Any name other than "Slope" or "Ambi" falls through to Fourier, so an unknown string
		// preselects the Fourier button. These are the same strings confirm writes, so reopening
		// the dialog restores the last confirmed choice. Selecting a button inside the ButtonGroup
		// also clears the Slope default set in createControls.
		if (myFitDataSet.getCorrAlgo().equals("Slope")) {		
			AlgoSlopeRadio.setSelected(true);
		}
		else if (myFitDataSet.getCorrAlgo().equals("Ambi")) {		
			AlgoAmbiRadio.setSelected(true);
		}
		else {		
			AlgoFourierRadio.setSelected(true);
		} 
		// pack runs after all controls exist and the selection is made, so the window is sized to
		// their preferred sizes.
		pack();
		logger.exit(4, "CorrAlgoDialog.CorrAlgoDialog");
	}
	
	/**
	 * Erstellt die Aktionen
	 */
	private void createActions() {
		logger.entry(4, "CorrAlgoDialog.createActions");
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
				CorrAlgoDialog.this.setVisible(false);
			}
		};
		logger.exit(4, "CorrAlgoDialog.createActions");
	}
	
	/**
	 * Erstellt die Bedienelemente
	 */
	private void createControls() {
		logger.entry(4, "CorrAlgoDialog.createControls");
		JPanel controlpanel = new JPanel();
		// Vertical stack with one bordered row per algorithm, followed by the OK/Cancel row.
		controlpanel.setLayout(new BoxLayout(controlpanel, BoxLayout.Y_AXIS));
	
		// Each algorithm row is a left-aligned FlowLayout panel with a light grey line border. It
		// is wrapped in a BoxLayout panel whose 5-pixel empty border spaces the rows apart.
		JPanel SlopePanel = new JPanel();
		SlopePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		SlopePanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		JPanel SlopeBorderPanel = new JPanel();
		SlopeBorderPanel.setLayout(new BoxLayout(SlopeBorderPanel, BoxLayout.X_AXIS));
		SlopeBorderPanel.setBorder(BorderFactory.createEmptyBorder(5,  5, 5, 5));
		SlopeBorderPanel.add(SlopePanel);
		
		JPanel AmbiPanel = new JPanel();
		AmbiPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		AmbiPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		JPanel AmbiBorderPanel = new JPanel();
		AmbiBorderPanel.setLayout(new BoxLayout(AmbiBorderPanel, BoxLayout.X_AXIS));
		AmbiBorderPanel.setBorder(BorderFactory.createEmptyBorder(5,  5, 5, 5));
		AmbiBorderPanel.add(AmbiPanel);
		
		JPanel FourierPanel = new JPanel();
		FourierPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		FourierPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		JPanel FourierBorderPanel = new JPanel();
		FourierBorderPanel.setLayout(new BoxLayout(FourierBorderPanel, BoxLayout.X_AXIS));
		FourierBorderPanel.setBorder(BorderFactory.createEmptyBorder(5,  5, 5, 5));
		FourierBorderPanel.add(FourierPanel);
				
		controlpanel.add(SlopeBorderPanel);
		controlpanel.add(AmbiBorderPanel);
		controlpanel.add(FourierBorderPanel);
		
		AlgoSlopeRadio = new JRadioButton("Slope Limits", true);
		AlgoAmbiRadio = new JRadioButton("Minimal Ambiguity Remove");
		AlgoFourierRadio = new JRadioButton("Fourier Algorithm");
		
		ItemListener AlgoRadioListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e){
				AlgoRadioChanged();
			}
		};
			
		AlgoSlopeRadio.addItemListener(AlgoRadioListener);
				
		// The ButtonGroup makes selecting one algorithm clear the other two, which confirm's
		// if/else chain relies on.
		ButtonGroup g = new ButtonGroup();
		g.add(AlgoSlopeRadio);
		g.add(AlgoAmbiRadio);
		g.add(AlgoFourierRadio);
		
		SlopePanel.add(AlgoSlopeRadio);
		AmbiPanel.add(AlgoAmbiRadio);
		FourierPanel.add(AlgoFourierRadio);
			
		SlopePanel.add(new JLabel("min: "));
		// The min and max fields sit in the Slope row and start from the data set's current
		// limits, converted with String.valueOf. They are read only when Slope is chosen.
		MinSlopeField = new JTextField(String.valueOf(myFitDataSet.getMinSlope()));
		SlopePanel.add(MinSlopeField);
		
		SlopePanel.add(new JLabel("max: "));
		MaxSlopeField = new JTextField(String.valueOf(myFitDataSet.getMaxSlope()));
		SlopePanel.add(MaxSlopeField);
		
		JPanel acceptpanel = new JPanel(new GridLayout(0, 2, 5, 5));
		
		JButton OkButton = new JButton(confirmAction);
		JButton CancelButton = new JButton(cancelAction);
				
		acceptpanel.add(OkButton);
		acceptpanel.add(CancelButton);
		acceptpanel.setBorder(BorderFactory.createEmptyBorder(10, 10,  10, 10));
		
		controlpanel.add(acceptpanel);
		
		add(controlpanel);
		logger.exit(4, "CorrAlgoDialog.createControls");
	}
	
	/**
	 * Benutzer hat den Algorithmus gewechselt
	 */
	private void AlgoRadioChanged() {
		logger.entry(4, "CorrAlgoDialog.AlgoRadioChanged");
		logger.exit(4, "CorrAlgoDialog.AlgoRadioChanged");
	}
	
	/**
	 * Benutzer bestaetigt die eingaben
	 */
	private void confirm() {
		logger.entry(4, "CorrAlgoDialog.confirm");
		// The limits are parsed only in the Slope branch, so whatever is in the limit fields is
		// ignored for the other two algorithms. Double.valueOf accepts text such as "0.5" or "-2".
		// For other text it throws NumberFormatException, and then setVisible(false) is not
		// reached.
		if (AlgoSlopeRadio.isSelected()) {
			myFitDataSet.setCorrAlgo("Slope");
			myFitDataSet.setSlopeLimits(Double.valueOf(MinSlopeField.getText()),Double.valueOf(MaxSlopeField.getText()));
		} else if(AlgoAmbiRadio.isSelected()) {
			myFitDataSet.setCorrAlgo("Ambi");
		} else {
			myFitDataSet.setCorrAlgo("Fourier");
		}
		// Hiding the dialog returns control to a caller blocked in setVisible(true).
		setVisible(false);
		logger.exit(4, "CorrAlgoDialog.confirm");
	}

}
