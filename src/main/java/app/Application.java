package app;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;

import util.Config;
import util.Logger;
import util.SystemCall;

import view.MainView;
import view.PlotWindow;

/**
 * Central Application controller
 * 
 * contains controller functions to interact with the cenral dataset and the
 * userinterface.
 */
public class Application {

	/**
	 * global logger instance
	 */
	static Logger logger = Logger.getLogger();

	/**
	 * Raw Data Input Set
	 */
	private RawDataSet myRawDataSet;
	/**
	 * Fit Data Set
	 */
	private FitDataSet myFitDataSet;
	/**
	 * Application Main View
	 */
	private MainView myView;
	/**
	 * Data Directory Path
	 */
	private String myDataDir;
	/**
	 * Raw Data extension, default is '.azi'
	 */
	private String rawdataextension = ".azi";

	/**
	 * @return Fit Data Set
	 */
	public FitDataSet getFitDataSet() {
		return myFitDataSet;
	}

	/**
	 * sets the path to the datafile directory
	 * 
	 * @param dir
	 */
	public void setDataDir(String dir) {
		myDataDir = dir;
	}

	/**
	 * @return Path to Data File Directory
	 */
	public String getDataDir() {
		return myDataDir;
	}

	/**
	 * does the initial setting up of data and MainView.<br>
	 * reads configuration data from Configurator
	 * 
	 */
	public Application() {
		logger.entry(4, "Application.Application");

		// The view is created before both data sets because FitDataSet receives it and the lines
		// below set its radio buttons.
		myView = new MainView(this);
		myView.setVisible(true);

		myDataDir = "";

		myRawDataSet = new RawDataSet();
		/**
		 * the configuration is read here to set the correct datatype switch
		 * and the desired correction algorithm for the precalculated corrections.
		 */
		myFitDataSet = new FitDataSet(myView, myRawDataSet);

		Config cfg = Config.getConfig();

		if (cfg.getParam("Rawdatatype").equals("azi")) {
			myView.DegreesRadio.setSelected(true);
			myRawDataSet.setDatatypeAzimuth(true);
		} else {
			myView.ComplexRadio.setSelected(true);
			myRawDataSet.setDatatypeAzimuth(false);
		}

		// This runs after the Rawdatatype branch. Unless Unused01 is exactly "4711", it overrides
		// that choice with azimuth data and selects the "Ambi" correction algorithm.
		if (!cfg.getParam("Unused01").equals("4711")) {
			myView.DegreesRadio.setSelected(true);
			myRawDataSet.setDatatypeAzimuth(true);
			myFitDataSet.setCorrAlgo("Ambi");
		}

		logger.exit(4, "Application.Application");
	}

	/**
	 * reads all Rawdata files from the data directory
	 * 
	 */
	public void readData() {
		logger.entry(4, "Application.readData");
		// Old shots are cleared before the directory checks. A failed check therefore leaves the
		// raw set empty rather than holding the previous data.
		myRawDataSet.clear();

		boolean retcode = true;
		File file = null;

		if (myDataDir == ("")) {
			myView.displayWarning("Working directory is not defined!");
			retcode = false;
		}
		if (retcode) {
			file = new File(myDataDir);
			if (!file.isDirectory()) {
				myView.displayWarning("Working must be a directory!");
				retcode = false;
			}
		}
		if (retcode) {
			file = new File(myDataDir);

			String[] entries = file.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Only the file name is lowercased, not rawdataextension. The extension must
					// therefore be kept lowercase, or no file will match.
					return name.toLowerCase().endsWith(rawdataextension);
				}
			});

			for (int i = 0; i < entries.length; i++) {
				readFile(myDataDir + File.separator + entries[i]);
			}
			myView.displayStatus("opened " + entries.length + " files");

			updateControls();

			// The display is reset to zero first. calcRMSIn then shows the global rms, or zero
			// plus a warning if no data became ready.
			myView.displayRms(0.0);
			calcRMSIn();

			// The fit set is rebuilt from the freshly read raw set. Any fits computed before this
			// reload are discarded.
			myFitDataSet = new FitDataSet(myView, myRawDataSet);
		}
		logger.exit(4, "Application.readData");
	}

	/**
	 * reads input data file "name" and adds raw data shots to RawDataSet<br>
	 * calls InputLine parser and adds data to Rawdataset
	 * 
	 * @param name
	 */
	private void readFile(String name) {

		logger.entry(4, "Application.readFile " + name);

		BufferedReader brd = null;
		String comment = Config.getConfig().getParam("Comment");

		try {
			brd = new BufferedReader(new FileReader(name));
			String line = brd.readLine();

			while (line != null) {
				InputLine inputLine = new InputLine(line);
				// Every line, comment lines included, is handed to InputLine first. Only lines not
				// starting with the configured comment prefix become shots.
				if (!line.startsWith(comment)) {
					SingleShot shot = new SingleShot(inputLine.getCategory(), inputLine.getAzi(), inputLine
							.getRealX(), inputLine.getRealY(), inputLine.getImagX(), inputLine.getImagY());

					// Shots are keyed by target and frequency. These keys later fill the target
					// and frequency combos in updateControls.
					myRawDataSet.addShot(inputLine.getTarget(), inputLine.getFreq(), shot);
				}
				line = brd.readLine();
			}
		} catch (IOException e) {
			myView.displayWarning("Error reading file " + name + "!");
		} finally {
			try {
				brd.close();
			} catch (Exception e) {
			}
		}

		logger.exit(4, "Application.readFile");
	}

	/**
	 * To update the Controls this is called after reading the rawdata and
	 * finishing initial calculations
	 */
	private void updateControls() {
		logger.entry(4, "Application.updateControls");

		myView.setFreqCombos(myRawDataSet.getFreqList());
		myView.setTargetCombos(myRawDataSet.getTargetList());

		logger.exit(4, "Application.updateControls");
	}

	/**
	 * this is called when the raw data type is switched between azimuth and
	 * complex data by pressing buttons on main view.
	 */
	public void DegreesRadioChanged() {
		logger.entry(4, "Application.DegreesRadioChanged");

		Config cfg = Config.getConfig();

		// The choice is stored in the configuration, so the constructor applies the same data type
		// on the next start.
		if (myView.DegreesRadio.isSelected()) {
			myRawDataSet.setDatatypeAzimuth(true);
			cfg.setParam("Rawdatatype", "azi");
		} else {
			myRawDataSet.setDatatypeAzimuth(false);
			cfg.setParam("Rawdatatype", "cpl");
		}

		logger.exit(4, "Application.DegreesRadioChanged");
	}

	/**
	 * calls the RMS calculation in the RawDataSet if Data is available. <br>
	 * Updates the status windows
	 * 
	 */
	public void calcRMSIn() {

		logger.entry(1, "Application.calcRMSIn");

		double rms = 0.0;

		if (myRawDataSet.getReady()) {
			rms = myRawDataSet.getGlobalRMS();
		} else {
			myView.displayWarning("No input data defined!");
		}

		myView.displayRms(rms);

		logger.exit(1, "Application.calcRMSIn");
	}

	/**
	 * calls the RMS calculation in the FitDataSet if Data is available.<br>
	 * Updates the status windows
	 * 
	 */
	public void calcRMSOut() {

		logger.entry(1, "Application.calcRMSOut");

		double rms = 0.0;

		if (myRawDataSet.getReady()) {

			String tg = myView.getFitTarget();
			logger.log(5, "target = " + tg);
			if (tg.equals("all")) {
				rms = myFitDataSet.getGlobalRMS();
			} else {
				// Any selection other than "all" must be a numeric target. Double.parseDouble
				// throws NumberFormatException otherwise.
				rms = myFitDataSet.getRmsForTarget(Double.parseDouble(tg));
			}
		} else {
			myView.displayWarning("No input data defined!");
		}

		myView.displayFitRms(rms);

		logger.exit(1, "Application.calcRMSOut");
	}

	/**
	 * asks the RawDataSet data for a plot for given frequency if data is available.
	 * otherwise shows a warning message.
	 * 
	 */
	public void plotAziForFreq() {

		logger.entry(4, "Application.plotAziForFreq");

		if (myRawDataSet.getReady()) {
			double f = myView.getRawFreq();
			logger.log(5, "Frequency = " + f);

			PlotDataXY pd = myRawDataSet.getAziDataForFreq(f);
			double rms = myRawDataSet.getRMSForFreq(f);
			// Rounds to two decimals for the caption. For example, 1.23456 becomes 123.456, rint
			// gives 123.0, and the result is 1.23.
			rms = Math.rint(rms * 100.0) / 100.0;

			// The frequency value is divided by one million for the MHz caption. For example,
			// 30000000.0 becomes 30.0.
			double rf = f / 1000000.0;

			PlotWindow pw = myView.getNewPlotWindow();
			pw.setCaption("Azimuth at " + rf + " MHz" + ", rms = " + rms);
			pw.setXLabel("Nominal Azimuth / deg");
			pw.setYLabel("Actual Bearing / deg");

			pw.setVisible(true);
			pw.addPlotDataXY(pd);
			pw.displayPlot();
		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(4, "Application.plotAziForFreq");
	}

	/**
	 * confirms next frequency number from raw data in the view and asks for new
	 * plot
	 * 
	 */
	public void nextAziForFreq() {
		logger.entry(4, "Application.nextAziForFreq");

		if (myRawDataSet.getReady()) {
			myView.nextRawFreq();
			// The view advances its selection first, so plotAziForFreq reads the new frequency.
			plotAziForFreq();
		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(4, "Application.nextAziForFreq");
	}

	/**
	 * asks the RawDataSet data for a plot for given target if data is available.
	 * otherwise shows a warning message.
	 * 
	 */
	public void plotAziForTarget() {

		logger.entry(1, "Application.plotAziForTarget");

		if (myRawDataSet.getReady()) {

			double t = myView.getRawTarget();
			logger.log(5, "Target = " + t);

			PlotDataXY pd = myRawDataSet.getAziDataForTarget(t);
			double rms = myRawDataSet.getRMSForTarget(t);
			rms = Math.rint(rms * 100.0) / 100.0;

			// X values are scaled by 1e-6 so they match the "Frequency / MHz" axis label.
			pd.scaleX(1.e-6);
			pd.correct360DegVersusTarget(t);

			PlotWindow pw = myView.getNewPlotWindow();
			pw.setCaption("Nominal Azimuth " + t + " deg" + ", rms = " + rms);
			pw.setXLabel("Frequency / MHz");
			pw.setYLabel("Actual Bearing / deg");

			pw.setVisible(true);
			pw.addPlotDataXY(pd);
			pw.displayPlot();

		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(1, "Application.plotAziForTarget");

	}

	/**
	 * confirms next target number from raw data in the view and asks for new plot
	 * 
	 */
	public void nextAziForTarget() {
		logger.entry(4, "Application.nextAziForTarget");

		if (myRawDataSet.getReady()) {
			myView.nextRawTarget();
			// The target is advanced before plotting so the new selection is used.
			plotAziForTarget();
		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(4, "Application.nextAziForTarget");
	}

	/**
	 * asks for fit Data for a given frequency if data is available, otherwise
	 * shows warning message. Shows a plot for both input and output data.
	 * 
	 */
	public void plotFit() {

		logger.entry(4, "Application.plotFit");

		if (myRawDataSet.getReady()) {
			double f = myView.getFitFreq();
			logger.log(5, "Frequency = " + f);

			// The fit for f is computed before its input, output and rms are read below.
			myFitDataSet.fitCorrection(f);
			PlotDataXY pd1 = myFitDataSet.getFitData(f).getDataIn();
			PlotDataXY pd2 = myFitDataSet.getFitData(f).getDataOut();
			double rms = myFitDataSet.getFitData(f).getRmsOut();
			rms = Math.rint(rms * 100.0) / 100.0;

			double rf = f / 1000000.0;

			PlotWindow pw = myView.getNewPlotWindow();
			pw.setVisible(true);
			pw.addPlotDataXY(pd1);
			pw.addPlotDataXY(pd2);
			pw.setCaption("Fit Graph at " + rf + " MHz" + ", rms = " + rms);
			pw.setXLabel("Nominal Azimuth / deg");
			pw.setYLabel("Actual Bearing / deg");
			pw.displayPlot();

		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(4, "Application.plotFit");

	}

	/**
	 * sets next frequency number from fit data in the view and asks for new plot
	 * 
	 */
	public void nextFit() {
		logger.entry(4, "Application.nextFit");

		if (myRawDataSet.getReady()) {
			myView.nextFitFreq();
			// Advancing first makes plotFit fit and show the newly selected frequency.
			plotFit();
		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(4, "Application.nextFit");
	}

	/**
	 * asks the fit data correction values for given frequency if data is available,
	 * otherwise shows warningmessage. Shows correction values in new Plotframe.
	 * 
	 */
	public void plotCorrVal() {
		logger.entry(4, "Application.plotCorrVal");

		if (myRawDataSet.getReady()) {
			double freq = myView.getCorrFreq();
			logger.log(5, "frequency = " + freq);

			// No fit is run here. The values come from whatever state getFitData(freq) holds at
			// this point.
			PlotDataXY pd = myFitDataSet.getFitData(freq).getCorrVals();

			double rf = freq / 1000000.0;

			PlotWindow pw = myView.getNewPlotWindow();
			pw.setVisible(true);
			pw.addPlotDataXY(pd);
			pw.setCaption("Correction Data at " + rf + " MHz");
			pw.setXLabel("Actual Bearing / deg");
			pw.setYLabel("Correction Data / deg");
			pw.displayPlot();

		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(4, "Application.plotCorrVal");

	}

	/**
	 * gets next frequency number for fit data from the view and calls Plot for new
	 * frequency
	 * 
	 */
	public void nextCorrVal() {
		logger.entry(4, "Application.nextCorrVal");

		if (myRawDataSet.getReady()) {
			myView.nextCorrFreq();
			// The correction frequency is advanced before plotCorrVal reads it.
			plotCorrVal();
		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(4, "Application.nextCorrVal");
	}

	/**
	 * asks the fit data for simulated output corrections if data is
	 * available. otherwise shows a warning message.
	 * 
	 */
	public void plotCorrSimul() {
		logger.entry(4, "Application.plotCorrSimul");

		if (myRawDataSet.getReady()) {
			double freq = myView.getSimulFreq();
			logger.log(5, "frequency = " + freq);

			PlotDataXY pd = myFitDataSet.getFitData(freq).getSimulVals();
			double rms = myFitDataSet.getFitData(freq).getRmsSimul();
			rms = Math.rint(rms * 100.0) / 100.0;

			double rf = freq / 1000000.0;

			PlotWindow pw = myView.getNewPlotWindow();
			pw.setVisible(true);
			pw.addPlotDataXY(pd);
			pw.setCaption("Simulated Correction at " + rf + " MHz" + ", rms = " + rms);
			pw.setXLabel("Actual Bearing / deg");
			pw.setYLabel("Corrected Bearing / deg");
			pw.displayPlot();

		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(4, "Application.plotCorrSimul");
	}

	/**
	 * gets next frequency number from fit data and asks for new plot
	 * 
	 */
	public void nextCorrSimul() {
		logger.entry(4, "Application.nextCorrSimul");

		if (myRawDataSet.getReady()) {
			myView.nextSimulFreq();
			// The simulation frequency is advanced before plotCorrSimul reads it.
			plotCorrSimul();
		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(4, "Application.nextCorrSimul");
	}

	/**
	 * clears the fit data and creates an empty new one
	 * 
	 */
	public void resetFitData() {
		logger.entry(4, "Application.resetFitData");

		myFitDataSet = null;
		// The replacement is built from the current raw data, so any earlier fit results are
		// dropped.
		myFitDataSet = new FitDataSet(myView, myRawDataSet);

		logger.exit(4, "Application.resetFitData");

	}

	/**
	 * writes output data to output file outfile if Data is available
	 * otherwise shows warning message. filetype and data format are read from
	 * configuration data
	 */
	public void writeData(File outfile) {
		logger.entry(4, "Application.writeData");

		if (myRawDataSet.getReady()) {
			if (outfile != null) {
				logger.log(5, "Outfile Name = " + outfile.getName());

				Config cfg = Config.getConfig();

				// Filetype selects the writer. Any value other than "DDF0XA" or "Inline" produces
				// the DDF255 format.
				boolean written;
				if (cfg.getParam("Filetype").equals("DDF0XA")) {
					DDF0XAWriter writer = new DDF0XAWriter(outfile, myFitDataSet);
					written = writer.write();
				} else if (cfg.getParam("Filetype").equals("Inline")) {
					InlineWriter writer = new InlineWriter(outfile, myFitDataSet);
					written = writer.write();
				} else {
					// we generate the DDF-255-File format

					DDF255Writer writer = new DDF255Writer(outfile, myFitDataSet);
					written = writer.write();
				}

				if (written) {
					myView.displayStatus("output file written");
				} else {
					myView.displayWarning("Output file could not be written!");
				}

				if (written && cfg.getParam("DataFormat").equals("binary")) {
					// we convert to binary format
					SystemCall cl = new SystemCall("asci2bin32 "
							+ outfile.getName());
					cl.execute();
				}

			} else {
				myView.displayWarning("No valid output file!");
			}
		} else {
			myView.displayWarning("No input data defined!");
		}

		logger.exit(4, "Application.writeData");
	}

	/**
	 * same as writeData(File) with the file name read from configuration data
	 * 
	 */
	public void writeData() {
		logger.entry(4, "Application.writeData");

		Config cfg = Config.getConfig();

		// ".asc" is appended to the configured name; for example, "out" becomes "out.asc". A
		// relative name resolves against the working directory.
		File outfile = new File(cfg.getParam("Filename") + ".asc");
		writeData(outfile);

		logger.exit(4, "Application.writeData");
	}

	/**
	 * shows a warning message in the main view
	 * 
	 * @param message
	 */
	public void displayWarning(String message) {
		myView.displayWarning(message);
	}

	/**
	 * main Application method, creates new application.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		logger.log(1, "start Application.main");

		// The constructor builds and shows the main view. All further work is driven from that
		// view's controls.
		new Application();

		logger.log(1, "stop Application.main");

	}
}
