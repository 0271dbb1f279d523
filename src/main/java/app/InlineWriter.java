package app;

import java.io.File;
import java.io.PrintStream;
import java.util.Locale;

import util.Config;
import util.Logger;

/**
 * This class implements the INLINE writer for one frequency set of an antenna
 *
 */

public class InlineWriter {
	  static Logger logger=Logger.getLogger();  

	  private File myOutfile;        ///An Outputfile to write the inline text into    
	  private FitDataSet mydata;     ///contains the fitted data
	  private PrintStream pst;       ///A stream to write into

	  /**
	   * Constructor of the class
	   * 
	   * @param outFile the output file to write to
	   * @param data the FitDataSet to use
	   */
	  public InlineWriter (File outFile, FitDataSet data){
	    logger.entry (4,"InlineWriter.InlineWriter");
	    
	    myOutfile = outFile;
	    mydata = data;
      try{
	      // On failure the error is logged and pst stays null; write then returns false.
	      pst = new PrintStream (myOutfile);
	    } catch (Exception e){
	       logger.log (1,"ERROR : "+e.toString());
	    }
	    logger.exit (4,"InlineWriter.InlineWriter");
	  }



	  /**
	   * This function writes data of multiple frequencies to the inline datafile
	   * @return false if the output file could not be opened
	   */
	  public boolean write()
	    {
	      if (pst == null) return false;
	      // Fixes number formatting to US conventions regardless of the default locale.
	      Locale loc = Locale.US;
	      Config cfg = Config.getConfig();
	     
	      for (double f: mydata.getFrequencies())
	      {
	    	// One initialiser block is written per frequency, with explicit CRLF line endings.
	    	pst.print ("  // "+cfg.getParam("Antennaname")+"\r\n");
	        pst.print ("  {\r\n");
	        pst.print ("    sAntName=   \""+cfg.getParam("Antennaname")+"\";\r\n");
	        pst.print ("    eAntCode=   (enumAntCode)"+cfg.getParam("Antennacode")+";\r\n");
	        pst.print ("    eAntPar=    (enumAntPar)(ANT_PAR_VERT | ANT_PAR_HOR | ANT_PAR_LEFT | ANT_PAR_RIGHT);\r\n");

	        // The fractional part of the frequency is dropped for the integer literal; for
	        // example, 1.5E8 becomes 150000000.
	        String sf = String.valueOf((long)f);

	        pst.print ("    nFreqAzim=  "+sf+"ull;\r\n");
	        pst.print ("\r\n");
	        pst.print ("    static  typCorAzimData  tCorAzimData[]=\r\n");
	        pst.print ("    {\r\n");
	        int nodes = mydata.getFitData(f).getNodesIn();
	        for (int i=0; i<nodes;i++){
	          double val = mydata.getFitData(f).getXin(i);
	          double corrval = mydata.getFitData(f).getCorrectedVal(val);
	          // Scales to tenths of a degree: 12.345 gives rint(1234.5) = 1234, then 123.4, which
	          // %.0f prints as 123.
	          double rounded = Math.rint(corrval*100.0)/10.0;
	          // Nominal azimuth of node i, such as 0, 10, ... 350 for 36 nodes; it is written only
	          // as a trailing comment.
	          double target  = 360.0/nodes*i;
	          pst.printf (loc,"      { %-6.0f },   // %6.0f\r\n",rounded,target);
	        }
	        pst.print ("    };\r\n");
	        pst.print ("\r\n");
	        pst.print ("    REGISTER_AZIM_DATA();\r\n");
	        pst.print ("  };\r\n");
	        pst.print ("\r\n");
	      }
	      pst.close();
	      return true;
	    }
}
