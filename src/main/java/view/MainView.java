/*
 * Builds the main Swing window of the direction-finder correction tool: a menu bar, three titled
 * control sections and a status bar. Every button and menu item is an Action that forwards to the
 * Application in myApp or to a private helper here. Public methods let other code fill the
 * frequency and azimuth combos, read and advance their selections, show status, warnings and
 * rounded RMS values, and obtain plot windows. The constructor must create the Actions before the
 * menu and controls that use them, and must pack the frame before plot window placement is
 * computed. Plot windows are kept in a list bounded by the configured maxNoWin.
 */
package view;

import app.Application;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import util.Config;
import util.Logger;

/**
 * The frame is its own WindowListener, registered in the constructor. Only windowClosing does real
 * work; the other callbacks just log.
 */
public class MainView extends JFrame implements WindowListener {
	static Logger logger = Logger.getLogger();
	private static final long serialVersionUID = 1L;
	private Application myApp;
	/**
	 * Set once in the constructor from the configuration. It decides whether the Config menu and
	 * the Degrees/Complex input type row are shown.
	 */
	private boolean showComplete;
	/**
	 * Upper bound on open plot windows, read from the "maxNoWin" configuration parameter;
	 * getNewPlotWindow enforces it.
	 */
	private int maxNoWin;
	// Actions
	private Action aboutAction, exitAction, openProjectAction, writeResultAction
			, CorrAlgoAction, InputFormatAction, fitRmsAction;
	private Action plotAziForTargetAction, nextAziForTargetAction;
	private Action plotAziForFreqAction, nextAziForFreqAction;
	private Action plotFitAction, nextFitAction;
	private Action plotCorrValAction, nextCorrValAction;
	private Action plotCorrSimulAction, nextCorrSimulAction;

	// Widgets
	private StatusBar myStatusBar;
	/**
	 * Public so other code can read the chosen input type. Both are in one ButtonGroup, so
	 * selecting one deselects the other. Degrees starts selected.
	 */
	public JRadioButton DegreesRadio, ComplexRadio;
	private JTextField RmsText;
	/**
	 * All combos hold strings built by setFreqCombos and setTargetCombos, not numbers. The getters
	 * parse them back.
	 */
	private JComboBox<String> RawFreqCombo, RawTargetCombo, FitFreqCombo, FitTargetCombo, CorrFreqCombo;
	private JComboBox<String> SimulFreqCombo;
	private JTextField FitRmsText;
	/**
	 * Open plot windows, oldest first. New windows are appended at the end, and trimming removes
	 * from the front.
	 */
	private LinkedList<PlotWindow> PlotList;
	
	// size and position of next plot window
	private int PlotwinSzX, PlotwinSzY;
	/**
	 * Size and screen position for the next plot window, set by locatePlotwin after pack(). They
	 * are exposed through the setters below so other code can move or resize later windows.
	 */
	private int PlotwinLocX, PlotwinLocY;
	public int getPlotwinSzX() { return PlotwinSzX; }
	public void setPlotwinSzX(int n) { PlotwinSzX = n; }
	public int getPlotwinSzY() { return PlotwinSzY; }
	public void setPlotwinSzY(int n) { PlotwinSzY = n; }
	public int getPlotwinLocX() { return PlotwinLocX; }
	public void setPlotwinLocX(int n) { PlotwinLocX = n; }
	public int getPlotwinLocY() { return PlotwinLocY; }
	public void setPlotwinLocY(int n) { PlotwinLocY = n; }
	
	// choose the targets/frequencies to show raw data for
	public double getRawFreq() { 
		// Parses the selected label back to a double, so "145" gives 145.0. With no selection the
		// cast yields null and Double.valueOf throws, so the combo must be filled first.
		return Double.valueOf((String)RawFreqCombo.getSelectedItem());
	}
	public void nextRawFreq() {
		// Advances one entry and wraps to the first. With 3 items and index 2 selected, 2 < 2 is
		// false, so index 0 is chosen. On an empty combo the index is -1 and the count minus one
		// is -1, so setSelectedIndex(0) is called, which JComboBox rejects with
		// IllegalArgumentException.
		int i = RawFreqCombo.getSelectedIndex();
		if (i < RawFreqCombo.getItemCount() - 1)
			RawFreqCombo.setSelectedIndex(i + 1);
		else
			RawFreqCombo.setSelectedIndex(0);
	}
	public double getRawTarget() { 
		// Same parsing as getRawFreq. Azimuth labels are integers, so the result has no fractional
		// part.
		return Double.valueOf((String)RawTargetCombo.getSelectedItem());
	}
	public void nextRawTarget() {
		// Same wrap-around rule as nextRawFreq, applied to the azimuth list.
		int i = RawTargetCombo.getSelectedIndex();
		if (i < RawTargetCombo.getItemCount() - 1)
			RawTargetCombo.setSelectedIndex(i + 1);
		else
			RawTargetCombo.setSelectedIndex(0);
	}
	
	// choose the target to calculate the fit RMS for
	public String getFitTarget() {	return (String)FitTargetCombo.getSelectedItem(); }
	
	// Frequency for the correction plot
	public double getCorrFreq() { 
		return Double.valueOf((String)CorrFreqCombo.getSelectedItem());
	}
	public void nextCorrFreq() {
		// Same wrap-around rule as nextRawFreq. The four frequency combos share one item list but
		// keep separate selections.
		int i = CorrFreqCombo.getSelectedIndex();
		if (i < CorrFreqCombo.getItemCount() - 1)
			CorrFreqCombo.setSelectedIndex(i + 1);
		else
			CorrFreqCombo.setSelectedIndex(0);
	}
	// Frequency for the corrected bearing simulation
	public double getSimulFreq() { 
		// Reads the frequency for the corrected-bearing simulation from its own combo, independent
		// of the other frequency selections.
		return Double.valueOf((String)SimulFreqCombo.getSelectedItem());
	}
	public void nextSimulFreq() {
		int i = SimulFreqCombo.getSelectedIndex();
		if (i < SimulFreqCombo.getItemCount() - 1)
			SimulFreqCombo.setSelectedIndex(i + 1);
		else
			SimulFreqCombo.setSelectedIndex(0);
	}
	
	// Frequency to display the bearing fit for
	public double getFitFreq() { 
		return Double.valueOf((String)FitFreqCombo.getSelectedItem());
	}
	public void nextFitFreq() {
		// Wraps like the other next methods. This combo is filled by setFreqCombos together with
		// the other three.
		int i = FitFreqCombo.getSelectedIndex();
		if (i < FitFreqCombo.getItemCount() - 1)
			FitFreqCombo.setSelectedIndex(i + 1);
		else
			FitFreqCombo.setSelectedIndex(0);
	}

	
	/**
	 * Creates a plot window owned by this frame and registers it at the end of PlotList. If the
	 * list then exceeds maxNoWin, the oldest window is disposed and dropped. The new window is
	 * returned to the caller to fill and show.
	 */
	public PlotWindow getNewPlotWindow() {
		logger.entry(4, "MainView.getNewPlotWindow");
		PlotWindow pw = new PlotWindow(this);
		PlotList.addLast(pw);
		logger.log(5, "PlotList len = " + PlotList.size());
		// Example: with maxNoWin 3 and three windows open, a fourth makes the size 4. The first
		// window is disposed and removed, leaving the three newest.
		if (PlotList.size() > maxNoWin) {
			logger.log(5, "len > maxNoWin = " + maxNoWin); 
			PlotList.getFirst().dispose();
			PlotList.removeFirst();
		}
		logger.exit(4, "MainView.getNewPlotWindow");
		return pw;
	}
	
	/**
	 * Forgets a window that is going away so it is not disposed again or counted toward maxNoWin.
	 * A window not in the list leaves it unchanged. The return value is 1 in every case.
	 */
	public int removePlotWindow(PlotWindow pw) {
		logger.entry(4, "MainView.removePlotWindow");
		PlotList.remove(pw);
		logger.log(5, "PlotList len = " + PlotList.size());
		logger.exit(4, "MainView.removePlotWindow");
		return 1;
	}
	
	/**
	 * Reads the configuration, then builds the frame in a fixed order. The Actions are created
	 * first because the menu and buttons are constructed from them. pack() sizes the frame before
	 * locatePlotwin reads its width.
	 */
	public MainView(Application app) {
		logger.entry(4, "MainView.MainView");
		myApp = app;
		PlotList = new LinkedList<PlotWindow>();
		Config cfg = Config.getConfig();
		// getParam's result is compared by equals on the returned object, so the "Unused01"
		// parameter must be present. Only an exact match to "4711" enables the extra controls.
		if (cfg.getParam("Unused01").equals("4711"))
			showComplete = true;
		else
			showComplete = false;
		// Integer.valueOf throws NumberFormatException if the "maxNoWin" parameter is not integer
		// text, so construction fails on a bad value.
		maxNoWin = Integer.valueOf(cfg.getParam("maxNoWin"));
		addWindowListener(this);
		setTitle("DDF Data Correction");
		createActions();
		createMenu();
		createControls();
		createStatusBar();
		// pack() computes the frame's preferred size from the controls. Without it getWidth()
		// would still be 0 and plot windows would open on top of this frame.
		pack();
		locatePlotwin();
		logger.exit(4, "MainView.MainView");
	}

	@Override
	public void windowIconified(WindowEvent e) {
		logger.log(5, "WindowListener method called: windowIconified."); }

	@Override
	public void windowDeiconified(WindowEvent e) {
		logger.log(5, "WindowListener method called: windowDeiconified."); }

	@Override
	public void windowOpened(WindowEvent e) {
		logger.log(5, "WindowListener method called: windowOpened."); }

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the frame saves the configuration and then ends the process. It follows the same
		// path as the File > Exit menu item.
		logger.entry(4, "MainView.WindowClosing");
		Config.getConfig().writeConfig();
		logger.exit(4, "MainView.WindowClosing");
		// System.exit stops the JVM here, so windowClosed will not get a chance to do anything on
		// this path.
		System.exit(0); }

	@Override
	public void windowClosed(WindowEvent e) {
		logger.log(5, "WindowListener method called: windowClosed."); }

	@Override
	public void windowActivated(WindowEvent e) {
		logger.log(5, "WindowListener method called: windowActivated."); }

	@Override
	public void windowDeactivated(WindowEvent e) {
		logger.log(5, "WindowListener method called: windowDeactivated."); }


	/**
	 * Each Action's name becomes the label of the button or menu item built from it. The plot/next
	 * pairs delegate directly to the Application, which reads the current combo selections through
	 * this view's getters.
	 */
	private void createActions() {
		logger.entry(4, "MainView.createActions");
		exitAction = new AbstractAction("Exit") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { exit(); } };
		openProjectAction = new AbstractAction("Open Input Data") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { openProject(); } };
		writeResultAction = new AbstractAction("Write Correction Data") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { writeResult(); } };
		CorrAlgoAction = new AbstractAction("Correction Algorithm") {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(ActionEvent e) { configureCorrAlgo(); } };
		InputFormatAction = new AbstractAction("Input Format") {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(ActionEvent e) { configureInput(); } };
		aboutAction = new AbstractAction("About JCorrDF") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { displayAbout(); } };
		fitRmsAction = new AbstractAction("calculate") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.calcRMSOut(); } };
		plotAziForFreqAction = new AbstractAction("plot") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.plotAziForFreq(); } };
		nextAziForFreqAction = new AbstractAction("next") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.nextAziForFreq(); } };
		
		plotAziForTargetAction = new AbstractAction("plot") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.plotAziForTarget(); } };
		nextAziForTargetAction = new AbstractAction("next") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.nextAziForTarget(); } };
		plotFitAction = new AbstractAction("plot") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.plotFit(); } };
		nextFitAction = new AbstractAction("next") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.nextFit(); } };
		plotCorrValAction = new AbstractAction("Corr Value") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.plotCorrVal(); } };
		nextCorrValAction = new AbstractAction("next") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.nextCorrVal(); } };
		plotCorrSimulAction = new AbstractAction("Simulation") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.plotCorrSimul(); } };
		nextCorrSimulAction = new AbstractAction("next") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { myApp.nextCorrSimul(); } };
		logger.exit(4, "MainView.createActions");
	}
	
	/**
	 * File always holds open, write and exit. The Config menu with correction algorithm and input
	 * format is added only when showComplete is true.
	 */
	private void createMenu() {
		logger.entry(4, "MainView.createMenu");
		JMenuBar myMenu = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(openProjectAction);
		fileMenu.add(writeResultAction);
		fileMenu.add(exitAction);
		myMenu.add(fileMenu);
		if (showComplete) {
			JMenu configMenu = new JMenu("Config");
			myMenu.add(configMenu);
			configMenu.add(CorrAlgoAction);
			configMenu.add(InputFormatAction);
		}
		JMenu helpMenu = new JMenu("?");
		helpMenu.add(aboutAction);
		myMenu.add(helpMenu);
		setJMenuBar(myMenu);
		logger.exit(4, "MainView.createMenu");
	}

	/**
	 * Stacks the three sections top to bottom. Adding to the JFrame places the box in the content
	 * pane's BorderLayout centre, while createStatusBar later takes the south edge.
	 */
	private void createControls() {
		logger.entry(4, "MainView.createControls");
		Box controlbox = new Box(BoxLayout.Y_AXIS);
		controlbox.add(getRawControlBox());
		controlbox.add(getCalculateControlBox());
		controlbox.add(getCorrValControlBox());
		add(controlbox);
		logger.exit(4, "MainView.createControls");
	}
	
	/**
	 * Uses two nested boxes: the inner one carries the titled border around the panels, and the
	 * outer one adds a 10-pixel empty margin around that border. The other two section builders
	 * follow the same pattern.
	 */
	private Box getRawControlBox() {
		logger.entry(4, "MainView.getRawControlBox");
		Box box = new Box(BoxLayout.Y_AXIS);
		Box controlbox = new Box(BoxLayout.Y_AXIS);
		// overall RMS and raw data plots
		controlbox.add(createRMSPanel());
		controlbox.add(createTargetPlotPanel());
		controlbox.add(createFreqPlotPanel());
		controlbox.setBorder(BorderFactory.createTitledBorder("Raw Data Analysis"));
		box.add(controlbox);
		box.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		logger.exit(4, "MainView.getRawControlBox");
		return box;
	}
	
	private Box getCalculateControlBox() {
		logger.entry(4, "MainView.getCalculateControlBox");
		Box box = new Box(BoxLayout.Y_AXIS);
		Box controlbox = new Box(BoxLayout.Y_AXIS);
		controlbox.add(createFitPanel());
		controlbox.setBorder(BorderFactory.createTitledBorder("Correction Data Calculation"));
		box.add(controlbox);
		box.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		logger.exit(4, "MainView.getCalculateControlBox");
		return box;
	}
	
	private Box getCorrValControlBox() {
		logger.entry(4, "MainView.getCorrValControlBox");
		Box box = new Box(BoxLayout.Y_AXIS);
		Box controlbox = new Box(BoxLayout.Y_AXIS);
		controlbox.add(createFitRMSPanel());
		controlbox.add(createCorrValPanel());
		controlbox.add(createCorrSimulPanel());
		controlbox.setBorder(BorderFactory.createTitledBorder("Correction Data Analysis"));
		box.add(controlbox);
		box.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		logger.exit(4, "MainView.getCorrValControlBox");
		return box;
	}
	
	/**
	 * Create Panel for Global RMS error
	 * @return ready to use panel
	 */
	private JPanel createRMSPanel() {
		logger.entry(4, "MainView.createRMSPanel");
		// GridLayout with 0 rows and 2 columns makes as many rows as needed and fills components
		// left then right. Each added label panel therefore lands in the left column and its
		// control panel in the right.
		JPanel toppanel = new JPanel(new GridLayout(0, 2, 5, 5));
		toppanel.setBorder(BorderFactory.createTitledBorder("Global"));

		JPanel left1 = new JPanel(new GridLayout(0, 1, 5, 5));
		left1.add(new JLabel("Type of Input Data:"));
		JPanel right1 = new JPanel(new GridLayout(0, 2, 5, 5));
		DegreesRadio = new JRadioButton("Degrees", true);
		ComplexRadio = new JRadioButton("Complex");
		// Listening on DegreesRadio alone is enough. Because of the ButtonGroup, switching to
		// Complex deselects Degrees and switching back selects it. Either change fires this
		// listener once, so the Application is told of every switch in either direction.
		ItemListener DegreesRadioListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				myApp.DegreesRadioChanged(); } };
		DegreesRadio.addItemListener(DegreesRadioListener);
		ButtonGroup g = new ButtonGroup();
		g.add(DegreesRadio);
		g.add(ComplexRadio);
		right1.add(DegreesRadio);
		right1.add(ComplexRadio);
		// When the row is hidden the user cannot change the input type, and Degrees stays as the
		// initial selection.
		if (showComplete) {
			toppanel.add(left1);
			toppanel.add(right1);
		}
		
		JPanel left2 = new JPanel(new GridLayout(0, 1, 5, 5));
		left2.add(new JLabel("Overall RMS Error:"));
		JPanel right2 = new JPanel(new GridLayout(0, 2, 5, 5));
		// The empty label fills the first cell of the two-column grid, so the RMS text field takes
		// only the right half of the right column.
		right2.add(new JLabel(""));
		RmsText = new JTextField();
		right2.add(RmsText);
		
		toppanel.add(left2);
		toppanel.add(right2);
			
		logger.exit(4, "MainView.createRMSPanel");
		return toppanel;
	}
	
	/**
	 * Panel to display RMS error of bearing fit for given nominal azimuth
	 * @return ready to use panel
	 */
	private JPanel createFitRMSPanel() {
		logger.entry(4, "MainView.createFitRMSPanel");
		JPanel toppanel = new JPanel(new GridLayout(0, 2, 5, 5));
		toppanel.setBorder(BorderFactory.createTitledBorder("RMS for a Fixed Nominal Azimuth"));

		JPanel left1 = new JPanel(new GridLayout(0, 2, 5, 5));
		left1.add(new JLabel("Azimuth:"));
		// Filled by setTargetCombos with "all" as its first entry followed by the integer
		// azimuths. For this reason getFitTarget returns the raw string instead of parsing it.
		FitTargetCombo = new JComboBox<String>();
		left1.add(FitTargetCombo);
		
		JPanel right1 = new JPanel(new GridLayout(0, 2, 5, 5));
		JButton RMSButton = new JButton(fitRmsAction);
		right1.add(RMSButton);
		FitRmsText = new JTextField();
		right1.add(FitRmsText);
		
		toppanel.add(left1);
		toppanel.add(right1);
		logger.exit(4, "MainView.createFitRMSPanel");
		return toppanel;
	}
	
	/**
	 * Plot bearing vs nominal azimuth for given frequency
	 * @return ready to use panel
	 */
	private JPanel createTargetPlotPanel() {
		logger.entry(4, "MainView.createTargetPlotPanel");
		// GridLayout with 1 row and 0 columns puts all children side by side in equal widths.
		JPanel toppanel = new JPanel(new GridLayout(1, 0, 5, 5));
		toppanel.setBorder(BorderFactory.createTitledBorder("Actual Bearing vs Nominal Azimuth for a Fixed Frequency"));
		
		JPanel leftpanel = new JPanel();
		leftpanel.setLayout(new BoxLayout(leftpanel, BoxLayout.Y_AXIS));
		JPanel leftgrid = new JPanel(new GridLayout(1, 0, 5, 5));
		leftgrid.add(new JLabel("Frequency:"));
		RawFreqCombo = new JComboBox<String>();
		leftgrid.add(RawFreqCombo);
		leftpanel.add(leftgrid);
		
		JPanel rightpanel = new JPanel();
		rightpanel.setLayout(new BoxLayout(rightpanel, BoxLayout.Y_AXIS));
		JPanel rightgrid = new JPanel(new GridLayout(1, 0, 5, 5));
		// This panel pairs the frequency combo with the ...ForFreq actions. Its sibling
		// createFreqPlotPanel pairs the azimuth combo with the ...ForTarget actions.
		JButton plotButton = new JButton(plotAziForFreqAction);
		JButton nextButton = new JButton(nextAziForFreqAction);
		rightgrid.add(plotButton);
		rightgrid.add(nextButton);
		rightpanel.add(rightgrid);
		
		toppanel.add(leftpanel);
		toppanel.add(rightpanel);
		logger.exit(4, "MainView.createTargetPlotPanel");
		return toppanel;
	}
	
	/**
	 * Plot bearing vs frequency for given nominal azimuth
	 * @return ready to use panel
	 */
	private JPanel createFreqPlotPanel() {
		logger.entry(4, "MainView.createFreqPlotPanel");
		JPanel toppanel = new JPanel(new GridLayout(1, 0, 5, 5));
		toppanel.setBorder(BorderFactory.createTitledBorder("Actual Bearing vs Frequency for A Fixed Nominal Azimuth"));

		JPanel leftpanel = new JPanel();
		leftpanel.setLayout(new BoxLayout(leftpanel, BoxLayout.Y_AXIS));
		JPanel leftgrid = new JPanel(new GridLayout(1, 0, 5, 5));
		leftgrid.add(new JLabel("Azimuth:"));
		RawTargetCombo = new JComboBox<String>();
		leftgrid.add(RawTargetCombo);
		leftpanel.add(leftgrid);
		toppanel.add(leftpanel);
		
		JPanel rightpanel = new JPanel();
		rightpanel.setLayout(new BoxLayout(rightpanel, BoxLayout.Y_AXIS));
		JPanel rightgrid = new JPanel(new GridLayout(1, 0, 5, 5));
		// The plot and next buttons here act on the azimuth selected in RawTargetCombo, through
		// the Application.
		JButton plotButton = new JButton(plotAziForTargetAction);
		rightgrid.add(plotButton);
		JButton nextButton = new JButton(nextAziForTargetAction);
		rightgrid.add(nextButton);
		rightpanel.add(rightgrid);
		
		toppanel.add(leftpanel);
		toppanel.add(rightpanel);
		logger.exit(4, "MainView.createFreqPlotPanel");
		return toppanel;
	}
	
	/**
	 * Plot bearing fit vs nominal azimuth for given frequency
	 * @return ready to use panel
	 */
	private JPanel createFitPanel() {
		logger.entry(4, "MainView.createFitPanel");
		JPanel toppanel = new JPanel(new GridLayout(0, 2, 5, 5));
		toppanel.setBorder(BorderFactory.createTitledBorder("Bearing vs Azimuth"));

		JPanel left1 = new JPanel(new GridLayout(0, 2, 5, 5));
		left1.add(new JLabel("Frequency:"));
		FitFreqCombo = new JComboBox<String>();
		left1.add(FitFreqCombo);
		
		JPanel right1 = new JPanel(new GridLayout(0, 2, 5, 5));
	    JButton plotFitButton = new JButton(plotFitAction);
	    right1.add(plotFitButton);
	    JButton nextFitButton = new JButton(nextFitAction);
	    right1.add(nextFitButton);
	    
		toppanel.add(left1);
		toppanel.add(right1);
		logger.exit(4, "MainView.createFitPanel");
		return toppanel;
	}

	/**
	 * Create panel to display correction data vs nominal azimuth
	 * @return ready to use panel
	 */
	private JPanel createCorrValPanel() {
		logger.entry(4, "MainView.createCorrValPanel");
		JPanel toppanel = new JPanel(new GridLayout(0, 2, 5, 5));
		toppanel.setBorder(BorderFactory.createTitledBorder("Normalized Correction Data vs Azimuth"));

		JPanel left1 = new JPanel(new GridLayout(0, 2, 5, 5));
		left1.add(new JLabel("Frequency:"));
		CorrFreqCombo = new JComboBox<String>();
		left1.add(CorrFreqCombo);
		
		JPanel right1 = new JPanel(new GridLayout(0, 2, 5, 5));
	    JButton plotCorrValButton = new JButton(plotCorrValAction);
	    right1.add(plotCorrValButton);
	    JButton nextCorrValButton = new JButton(nextCorrValAction);
	    right1.add(nextCorrValButton);

		toppanel.add(left1);
		toppanel.add(right1);
		logger.exit(4, "MainView.createCorrValPanel");
		return toppanel;
	}
	
	/**
	 * Create a panel to display actual and corrected bearing vs nominal azimuth
	 * @return ready to use panel
	 */
	private JPanel createCorrSimulPanel() {
		logger.entry(4, "MainView.createCorrSimulPanel");
		JPanel toppanel = new JPanel(new GridLayout(0, 2, 5, 5));
		toppanel.setBorder(BorderFactory.createTitledBorder("Corrected Bearing vs Azimuth"));

		JPanel left1 = new JPanel(new GridLayout(0, 2, 5, 5));
		left1.add(new JLabel("Frequency:"));
		SimulFreqCombo = new JComboBox<String>();
		left1.add(SimulFreqCombo);
		
		JPanel right1 = new JPanel(new GridLayout(0, 2, 5, 5));
	    JButton plotSimulButton = new JButton(plotCorrSimulAction);
	    right1.add(plotSimulButton);
	    JButton nextSimulButton = new JButton(nextCorrSimulAction);
	    right1.add(nextSimulButton);

		toppanel.add(left1);
		toppanel.add(right1);
		logger.exit(4, "MainView.createCorrSimulPanel");
		return toppanel;
	}

	private void createStatusBar() {
		logger.entry(4, "MainView.createStatusBar");
		myStatusBar = new StatusBar();
		// Placed at BorderLayout.SOUTH so it stays below the control box added in the centre by
		// createControls.
		getContentPane().add(myStatusBar, BorderLayout.SOUTH);
		logger.exit(4, "MainView.createStatusBar");
	}

	/**
	 * Clears and refills all four frequency combos with the same labels in list order, so their
	 * indices correspond. An empty list leaves all four empty, and their next methods then fail.
	 */
	public void setFreqCombos(List<Double> freqs) {
		RawFreqCombo.removeAllItems();
		FitFreqCombo.removeAllItems();
		CorrFreqCombo.removeAllItems();
		SimulFreqCombo.removeAllItems();
		for (Double d : freqs) {
			double f = d;
			// The cast to long truncates toward zero, so 145.75 becomes "145" and later parses
			// back as 145.0. Any fractional part of a frequency is lost in the view.
			String sf = String.valueOf((long)f);
			RawFreqCombo.addItem(sf);
			FitFreqCombo.addItem(sf);
			CorrFreqCombo.addItem(sf);
			SimulFreqCombo.addItem(sf);
		}
	}
	
	/**
	 * Refills the raw and fit azimuth combos. FitTargetCombo is offset by one entry because of the
	 * leading "all", so index i in RawTargetCombo matches index i+1 there.
	 */
	public void setTargetCombos(List<Double> tgs) {
		RawTargetCombo.removeAllItems();
		FitTargetCombo.removeAllItems();
		FitTargetCombo.addItem("all");
		for (Double d : tgs) {
			double t = d;
			// The cast to int truncates, so an azimuth of 12.7 is shown as "12" and getRawTarget
			// returns 12.0.
			String st = String.valueOf((int)t);
			RawTargetCombo.addItem(st);
			FitTargetCombo.addItem(st);
		}
	}
	
	/**
	 * Lets the user pick a working directory, stores it in the Application and triggers readData.
	 * Data is read only after the chooser is approved.
	 */
	private void openProject() {
		logger.entry(4, "MainView.openProject");
		// An empty data directory is replaced by the JVM's current working directory before the
		// chooser opens. This happens even if the dialog is then cancelled.
		if ("".equals(myApp.getDataDir()))
			myApp.setDataDir(System.getProperty("user.dir"));
		JFileChooser fc = new JFileChooser(myApp.getDataDir());
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle("Please Select Working Folder");
		int state = fc.showOpenDialog(this);
		if (state == JFileChooser.APPROVE_OPTION) {
			File selfile = fc.getSelectedFile();
			myApp.setDataDir(selfile.getPath());
			myApp.readData();
		}
		else JOptionPane.showMessageDialog(this, "Please select a directory!");
		logger.exit(4, "MainView.openProject");
	}

	private void writeResult() {
		logger.entry(4, "MainView.writeResult");
		// The Header dialog receives both the Application and this frame. Writing the correction
		// data is left to that dialog.
		Header hd = new Header(myApp, this);
		hd.setVisible(true);
		logger.exit(4, "MainView.writeResult");
	}

	private void displayAbout() {
		logger.entry(4, "MainView.displayAbout");
		JOptionPane.showMessageDialog(this, "JDFCorr Version 1.06");
		logger.exit(4, "MainView.displayAbout");
	}

	/**
	 * JOptionPane.showMessageDialog is modal, so the caller blocks until the user dismisses the
	 * message.
	 */
	public void displayWarning(String msg) {
		JOptionPane.showMessageDialog(this, msg);
	}
	
	public void displayStatus(String msg) {
		myStatusBar.setMessage(msg);
	}

	/**
	 * Rounds to two decimals before display: 1.23456 times 100 is 123.456, rint gives 123.0, and
	 * dividing gives 1.23. Math.rint rounds halves to even, so 0.125 gives 12.5, then 12.0, then
	 * 0.12.
	 */
	public void displayRms(double val) {
		logger.entry(4, "MainView.displayRms");
		double rounded = Math.rint(val * 100) / 100;
		RmsText.setText(String.valueOf(rounded));
		logger.exit(4, "MainView.displayRms");
	}
	
	public void displayFitRms(double val) {
		logger.entry(4, "MainView.displayFitRms");
		double rounded = Math.rint(val * 100) / 100;
		FitRmsText.setText(String.valueOf(rounded));
		logger.exit(4, "MainView.displayFitRms");
	}
	
	/**
	 * Sets the default plot window size to 400 by 300. It anchors the window to the main frame's
	 * right edge and top, using the frame's location and width at the time of the call.
	 */
	private void locatePlotwin() {
		logger.entry(4, "MainView.locatePlotwin");
		PlotwinSzX = 400;
		PlotwinSzY = 300;
		// Example: a frame at (100, 50) with width 500 gives a plot window location of (600, 50).
		PlotwinLocX = getLocation().x + getWidth();
		PlotwinLocY = getLocation().y;
		logger.exit(4, "MainView.locatePlotwin");
	}
	
	/**
	 * Backs the Exit menu item. It saves the configuration before System.exit, exactly like
	 * windowClosing.
	 */
	private void exit() {
		logger.entry(4, "MainView.exit");
		Config.getConfig().writeConfig();
		logger.exit(4, "MainView.exit");
		System.exit(0);
	}

	private void configureInput() {
		logger.entry(4, "MainView.configureInput");
		Inputformat ifmt = new Inputformat(this);
		ifmt.setVisible(true);
		logger.exit(4, "MainView.configureInput");
	}

	private void configureCorrAlgo() {
		logger.entry(4, "MainView.configureCorrAlgo");
		// The correction algorithm dialog is given the Application's current fit data set, as
		// returned at the moment the menu item is chosen.
		CorrAlgoDialog cral = new CorrAlgoDialog(myApp.getFitDataSet(), this);
		cral.setVisible(true);
		logger.exit(4, "MainView.configureCorrAlgo");
	}
}
