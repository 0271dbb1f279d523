/*
 * Edits the Config entries that describe how input data lines are laid out. These are the comment
 * and separator characters and the positions of the category, target angle, frequency, azimuth and
 * the four real/imaginary components. createControls creates each field and fills it from Config.
 * confirm copies all ten back under the same keys and then hides the modal dialog, while Cancel
 * hides it without writing. The four real/imaginary fields appear only under a Config condition
 * but are saved either way.
 */
package view;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import util.Config;
import util.Logger;

/**
 * GUI zur Konfiguration der Struktur der Eingabedatendatei
 * 
 *
 */
public class Inputformat extends JDialog  {
	static Logger logger = Logger.getLogger();
	private static final long serialVersionUID = 1L;
	
	private Action confirmAction;
	private Action cancelAction;
	/**
	 * Shared configuration: every field is read from it during construction and written back to it
	 * by confirm.
	 */
	private Config myConfig;
	private JTextField CommentText;
	private JTextField SeparatorText;
	private JTextField CategoryText;
	private JTextField PosTargetText;
	private JTextField PosFreqText;
	private JTextField PosAziText;
	private JTextField PosRealXText;
	private JTextField PosRealYText;
	private JTextField PosImagXText;
	private JTextField PosImagYText;
		
	public Inputformat(MainView pmw) {
		super(pmw, "Format of Input Data", true);
		logger.entry(4, "Inputformat.Inputformat");
		myConfig = Config.getConfig();
		createActions();
		createControls();
		pack();
		logger.exit(4, "Inputformat.Inputformat");
	}
	
	/**
	 * Aktionen erstellen
	 */
	private void createActions() {
		logger.entry(4, "Inputformat.createActions");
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
				Inputformat.this.setVisible(false);
			}
		};
		logger.exit(4, "Inputformat.createActions");
	}
	
	/**
	 * Dialogelemente erstellen
	 */
	private void createControls() {
		logger.entry(4, "Inputformat.createControls");
		JPanel controlpanel = new JPanel();
		controlpanel.setLayout(new BoxLayout(controlpanel, BoxLayout.Y_AXIS));
				
		Box databox = new Box(BoxLayout.X_AXIS);
		Box innerbox = new Box(BoxLayout.X_AXIS);
		// Labels go into leftpanel and fields into rightpanel, both one-column grids. A label
		// lines up with its field only because both are added in the same order, so adding one
		// without the other shifts every later row.
		JPanel leftpanel = new JPanel(new GridLayout(0, 1, 5, 5));
		JPanel rightpanel = new JPanel(new GridLayout(0, 1, 5, 5));
	
		leftpanel.add(new JLabel("Character of Comment:"));
		// The argument 2 is a width hint in columns. It sizes the field but does not limit how
		// many characters can be typed.
		CommentText = new JTextField(2);
		CommentText.setText(myConfig.getParam("Comment"));
		rightpanel.add(CommentText);
		
		leftpanel.add(new JLabel("Character of Separator:"));
		SeparatorText = new JTextField(2);
		SeparatorText.setText(myConfig.getParam("Separator"));
		rightpanel.add(SeparatorText);
		
		leftpanel.add(new JLabel("Position of Category:"));
		CategoryText = new JTextField(2);
		CategoryText.setText(myConfig.getParam("PosCategory"));
		rightpanel.add(CategoryText);
		
		leftpanel.add(new JLabel("Position of Target Angle:"));
		PosTargetText = new JTextField(2);
		PosTargetText.setText(myConfig.getParam("PosTarget"));
		rightpanel.add(PosTargetText);
		
		leftpanel.add(new JLabel("Position of Frequency:"));
		PosFreqText = new JTextField(2);
		PosFreqText.setText(myConfig.getParam("PosFreq"));
		rightpanel.add(PosFreqText);
		
		leftpanel.add(new JLabel("Position of Azimuth:"));
		PosAziText = new JTextField(2);
		PosAziText.setText(myConfig.getParam("PosAzi"));
		rightpanel.add(PosAziText);
		
		// These four fields are always created and filled, so confirm can read them even when they
		// are not displayed.
		PosRealXText = new JTextField(2);
		PosRealXText.setText(myConfig.getParam("PosRealX"));
		
		PosRealYText = new JTextField(2);
		PosRealYText.setText(myConfig.getParam("PosRealY"));
		
		PosImagXText = new JTextField(2);
		PosImagXText.setText(myConfig.getParam("PosImagX"));
		
		PosImagYText = new JTextField(2);
		PosImagYText.setText(myConfig.getParam("PosImagY"));
		
		// The four fields are shown only when "Unused01" equals "4711". Otherwise they stay off
		// screen, and confirm writes their loaded values back unchanged.
		if (myConfig.getParam("Unused01").equals("4711")) {	
			leftpanel.add(new JLabel("Position of Real X:"));
			rightpanel.add(PosRealXText);
		
			leftpanel.add(new JLabel("Position of Real Y:"));
			rightpanel.add(PosRealYText);
		
			leftpanel.add(new JLabel("Position of Imag X:"));
			rightpanel.add(PosImagXText);
		
			leftpanel.add(new JLabel("Position of Imag Y:"));
			rightpanel.add(PosImagYText);
		}
	
		leftpanel.setBorder(BorderFactory.createEmptyBorder(5,  5,  5,  5));
		rightpanel.setBorder(BorderFactory.createEmptyBorder(5,  5,  5,  5));
		innerbox.add(leftpanel);
		innerbox.add(rightpanel);
		innerbox.setBorder(BorderFactory.createTitledBorder("Data Format"));
		databox.add(innerbox);
		databox.setBorder(BorderFactory.createEmptyBorder(10, 10,  10, 10));
		
		controlpanel.add(databox);	
		
		JPanel acceptpanel = new JPanel(new GridLayout(0, 2, 5, 5));
		
		JButton OkButton = new JButton(confirmAction);
		JButton CancelButton = new JButton(cancelAction);
				
		acceptpanel.add(OkButton);
		acceptpanel.add(CancelButton);
		acceptpanel.setBorder(BorderFactory.createEmptyBorder(10, 10,  10, 10));
		
		controlpanel.add(acceptpanel);
		
		add(controlpanel);
		logger.exit(4, "Inputformat.createControls");
	}
	
	/**
	 * Benutzer hat die Eingaben bestaetigt
	 */
	private void confirm() {
		logger.entry(4, "Inputformat.confirm");
		
		// Values are stored as the raw typed strings. Nothing is parsed or checked here.
		myConfig.setParam("Comment", CommentText.getText());
		myConfig.setParam("Separator", SeparatorText.getText());
		myConfig.setParam("PosCategory", CategoryText.getText());
		myConfig.setParam("PosTarget", PosTargetText.getText());
		myConfig.setParam("PosFreq", PosFreqText.getText());
		myConfig.setParam("PosAzi", PosAziText.getText());
		myConfig.setParam("PosRealX", PosRealXText.getText());
		myConfig.setParam("PosRealY", PosRealYText.getText());
		myConfig.setParam("PosImagX", PosImagXText.getText());
		myConfig.setParam("PosImagY", PosImagYText.getText());
		
		// Config is updated before the dialog is hidden, so a caller blocked in setVisible(true)
		// sees the new values once it resumes.
		setVisible(false);
		logger.exit(4, "Inputformat.confirm");
	}
}
