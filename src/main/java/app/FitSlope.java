package app;

import util.Logger;

import view.MainView;

/**
 * This class implements the linear fit to fit accurate horizontal real value data
 * (i.e. data acquired with a minimum amount of clutter and multipath)
 */
public final class FitSlope extends FitData {
	static Logger logger=Logger.getLogger();
	private double minSlope;
	private double maxSlope;

	/**
     * Standard constructor of the class.
     *
	 * @param mainView the main view
	 * @param nodes number of input nodes
	 * @param min minimum slope to apply during fit
	 * @param max maximum slope to apply during fit
     */
	public FitSlope (MainView mainView, int nodes, double min, double max)
	{
		super (mainView,nodes);
		logger.entry(4,"FitSlope.FitSlope");	
		minSlope = min;
		maxSlope = max;
		// Ten padding points on each side let slopes at the ends use wrapped neighbours.
		extra = 10;
		xout=new double [nodesin+2*extra];
		yout=new double [nodesin+2*extra];
		xinvert=new double [nodesin+2*extra];
		yinvert=new double [nodesin+2*extra];
		logger.exit(4,"FitSlope.FitSlope");	
		
	}

  /**
   * Extrapolate beyond +/-180 deg by wrapping the data around
   */
  public void extrapolate () {
  	logger.entry(4,"FitSlope.extrapolate");
  	// Needs nodesin >= extra. The lower padding is the last ten inputs minus 360 and the upper
  	// padding is the first ten plus 360. With nodes at 0..350 in steps of 10, the padding starts
  	// at -110.
  	for (int i=0; i<extra; i++) {
  		xout[i]=xin[nodesin-extra+i]-360;
  		yout[i]=yin[nodesin-extra+i]-360;
  	}
  	for (int i=0; i<nodesin; i++) {
  		xout[extra+i]=xin[i];
  		yout[extra+i]=yin[i];
  	}
  	for (int i=0; i<extra; i++) {
   		xout[extra+nodesin+i]=xin[i]+360;
   		yout[extra+nodesin+i]=yin[i]+360;
  		
  	}
    logger.exit(4,"FitSlope.extrapolate");
  }

 /**
  * This function returns the slope of the data point i in the extrapolated data field
  */
  private double getSlopeOut (int n) {
  	logger.entry(6,"FitSlope.getSlopeOut: "+n);
  	double slope=0;
  	// For n = 0 the previous point is the last input point wrapped below. An out-of-range n
  	// returns 0.
  	if (n<nodesin) {
    	slope=yout[extra+n]-yout[extra+n-1];
    	slope=slope/(xout[extra+n]-xout[extra+n-1]);
    }
    else {
  		logger.log(1,"FitSlope.getSlopeOut: invalid input n > array bounds");
  	}
    logger.exit(6,"FitSlope.getSlopeOut: "+slope);
    return slope;
  }

  /**
   * Return next order slope of the data point i in the extrapolated data field
   * e.g. if out=extra=10 and ord=3 return slope of i=out+7
   */  
  private double getNextOrderSlope (int i, int ord) {
  	logger.entry (6,"FitSlope.getNextOrderSlope");
    double slope = 0.0;
  	//check ranges!!
  	if (extra+i+ord<yout.length) {
    	// Slope from point i-1 to point i+ord, spanning the ord points that are to be corrected.
    	slope=yout[extra+i+ord]-yout[extra+i-1];
    	slope=slope/(xout[extra+i+ord]-xout[extra+i-1]);
    }
    else {
    	logger.log (1,"FitSlope.getNextOrderSlope: out of bounds error");
    	// slope 1, or the nearest limit when 1 lies outside them, ends the search in fitCorr
    	slope=Math.max(minSlope, Math.min(maxSlope, 1.0));
    }
    logger.exit (6,"FitSlope.getNextOrderSlope: "+slope);
    return slope;
  }


	/** 
   * Here we implement the linear fit. We calculate the slope for every point based 
   * on this point and the previous one. If the slope lies within the allowed range
   * no action is taken, if outside of range we search the next point for a fitting slope
   */
	@Override
	public void fitCorr () {
		logger.entry(4,"FitSlope.fitCorr");	
		double curslope,dz,dy0;
		int ord;
		
		extrapolate(); //extend date array beyond plus/minus 180 deg
		int i=0;
		while (i<nodesin) {
      ord=0;
      curslope = getSlopeOut(i); //this function needs the out values already, thus get the output from the extrapolate
      // ord grows until the slope from point i-1 to point i+ord lies within [minSlope, maxSlope].
      while (curslope<minSlope || curslope>maxSlope) {
        //if slope not in allowed range get slopes of next points
        ord++;
        curslope=getNextOrderSlope(i,ord); //this function needs the out values already
      }
      //we have found a point matching the criteria and calculate corrections for n<ord
      for (int n=i; n<i+ord; n++) {
        dz = (xout[extra+n]-xout[extra+i-1]); //get distance from last non-corrected point
        dy0 = yout[extra+i-1];                //get starting point (last non-corrected one)
        yout[extra+n] = dz*curslope + dy0;    //fit next point
      }
      i+=ord+1;   //continue after the point matching the criteria
    }
    invert();
		logger.exit(4,"FitSlope.fitCorr");	
	}
}
