package app;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.Config;
import util.Logger;

/**
 * writes fit correction data to an output file in DDF0XA format
 */
public class DDF0XAWriter  {

	/**
	 * global logger instance
	 */
	static Logger logger = Logger.getLogger();

	private File myOutfile;

	private FitDataSet mydata;

	private PrintStream pst;

	public DDF0XAWriter(File of, FitDataSet ps) {
		logger.entry(4, "DDF0XAWriter.DDF0XAWriter");

		myOutfile = of;
		mydata = ps;
		// If the file cannot be opened, the error is logged and pst stays null; write then returns
		// false.
		try {
			pst = new PrintStream(myOutfile);
		} catch (Exception e) {

			logger.log(1, "ERROR : " + e.toString());
		}
		logger.exit(4, "DDF0XAWriter.DDF0XAWriter");

	}

	/**
	 * writes correction data to output file
	 * @return false if the output file could not be opened
	 */
	public boolean write() {
		if (pst == null) return false;
		Config cfg = Config.getConfig();

		/* get actual date string */
		SimpleDateFormat sdf = new SimpleDateFormat("d.M.yy");
		String date = sdf.format( new Date() );

		/* output all frequencies */
		for (double f : mydata.getFrequencies()) {

			// Line endings are written explicitly as CRLF, whatever the platform default is.
			pst.print("TYPE:66\r\n");
			pst.print("0\r\n");
			pst.print(date + "\r\n");
			String antCode = cfg.getParam("Antennacode");
			pst.print(antCode);
			// Pads the antenna code to six characters. Longer codes are written in full.
			for (int i=antCode.length(); i<6; i++) {
				pst.print(" ");
			}
			pst.print("# " + cfg.getParam("Antennaname") + "\r\n");
			int nodes = mydata.getFitData(f).getNodesIn();
			// Each node produces ten values: its own corrected value plus nine interpolated steps.
			pst.print((10*nodes) + "\r\n");

			for (int i=0; i<mydata.getFitData(f).getNodesIn(); i++) {
				double val1 = mydata.getFitData(f).getXin(i);
				double val2;
				if (i< mydata.getFitData(f).getNodesIn()-1) {
					val2 = mydata.getFitData(f).getXin(i+1);
				} else {
					// The last node interpolates toward the first, closing the full circle.
					val2 = mydata.getFitData(f).getXin(0);
				}
				val1 = mydata.getFitData(f).getCorrectedVal(val1);
				val2 = mydata.getFitData(f).getCorrectedVal(val2);

				// Values are written in hundredths of a degree, so 12.346 gives 1235. The node
				// value itself is not wrapped into 0..36000.
				int icorr100 = (int) Math.rint(val1*100.0);

				pst.print(icorr100 + "\r\n");

				// On a wrap through 360, val1 is shifted down so the steps run forward. For
				// example, val1=350 and val2=10 give val1=-10 and delta=2; the first step is -8,
				// written as -800+36000=35200.
				if (val2-val1<0.0) {
					val1 = val1 -360.0;
				}
				double delta = (val2-val1)/10.0;
				for (int n=1; n<10; n++) {
					double vali = val1+ delta*n;

					icorr100 = (int) Math.rint(vali*100.0);
					if (icorr100 <0) icorr100 = icorr100 + 36000;
					pst.print(icorr100 + "\r\n");
				}
			}
			pst.print("END\r\n");
		}
		pst.close();
		return true;
	}
}
