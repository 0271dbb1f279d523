/*
 * Parses one delimited text line into a category, a target, a frequency, an azimuth and four
 * optional real and imaginary X/Y values, taking the separator, comment prefix and column
 * positions from Config on every construction. The getters return the parsed fields. A line that
 * starts with the comment prefix leaves the category null and every number at 0.0. A line that
 * cannot be parsed shows a dialog and ends the program.
 */
package app;

import javax.swing.JOptionPane;

import util.Config;
import util.Logger;

/**
 * This class allows to set up a correct structure for object data out of parsed
 * strings
 */

public class InputLine {

	static Logger logger=Logger.getLogger();

	/**
	 * The constructor replaces the separator, the comment prefix and the positions it reads from
	 * Config; the other positions keep these defaults.
	 */
	private String separator=" ";
	private String comment="#";
	private int posTimestamp=0;
	private int posCategory=1;
	private int posTarget=2;
	private int posAzi=3;
	private int posFreq=4;
	private int posLevel=5;
	private int posQuality=6;
	private int posHeading=7;
	private int posDeviation=8;
	private int posDistance=9;
	private int posSpeed=10;
	private int posRoll=11;
	private int posPitch=12;
	private int posAltDiff=13;
	private int posAntBase=14;
	private int posRealX=15;
	private int posRealY=16;
	private int posImagX=17;
	private int posImagY=18;


	private String category;
	private double target;
	private double freq;
	private double azi;
  private double rx,ry,ix,iy;

  public String getCategory(){
    return category;
  }

  public double getTarget(){
    return target;
  }

  public double getFreq(){
    return freq;
  }
  
  public double getAzi(){
    return azi;
  }
  
  public double getRealX(){
    return rx;
  }
  public double getRealY(){
    return ry;
  }
  public double getImagX(){
    return ix;
  }
  public double getImagY(){
    return iy;
  }
  
	/**
	 * Allows to create an object wrapper out of an input string 
	 */
	public InputLine(String line){
		Config cfg = Config.getConfig();

		//read Parameter
		separator=cfg.getParam("Separator");
		comment=cfg.getParam("Comment");
		posCategory=cfg.getParamToInt("PosCategory");
		posTarget=cfg.getParamToInt("PosTarget");
		posFreq=cfg.getParamToInt("PosFreq");
    posAzi=cfg.getParamToInt("PosAzi");
    posRealX=cfg.getParamToInt("PosRealX");
    posRealY=cfg.getParamToInt("PosRealY");
    posImagX=cfg.getParamToInt("PosImagX");
    posImagY=cfg.getParamToInt("PosImagY");
        
		// Records the column being read, so the error message can name the failing position.
		int currentPos=0;
		//skip comment lines
		if (!line.startsWith(comment)) {
			try {

				// String.split treats the separator as a regular expression, so with a single
				// space, two spaces in a row produce an empty field and shift every later column.
				String []strs = line.split(separator);

				currentPos=posCategory;
				category=strs[currentPos];
				currentPos=posTarget;
				target= Double.parseDouble(strs[currentPos]);
				currentPos=posFreq;
				freq= Double.parseDouble(strs[currentPos]);
				currentPos=posAzi;
				azi= Double.parseDouble(strs[currentPos]);
				// The four complex values are read only if the line reaches column posImagY; with
				// posImagY = 18 that needs at least 19 fields.
				if (strs.length>posImagY) {
				  currentPos=posRealX;
				  rx= Double.parseDouble(strs[currentPos]);
				  currentPos=posRealY;
				  ry= Double.parseDouble(strs[currentPos]);
				  currentPos=posImagX;
				  ix= Double.parseDouble(strs[currentPos]);
				  currentPos=posImagY;
				  iy= Double.parseDouble(strs[currentPos]);
				}
				else {rx=0.0;ry=0.0;ix=0.0;iy=0.0;}
			}
			catch (Exception e) {
				String msg= "Cannot convert input "+e+"\n";
				msg+="line = "+line+"\n";
				msg+="at position "+currentPos; 
				JOptionPane.showMessageDialog(null, msg);
				// Any missing column or non-numeric field ends the whole program with exit status
				// 0.
				System.exit(0);
			}
		}
	}
}
