package app;

import javax.swing.JOptionPane;

import util.Logger;

import view.MainView;

/**
 * This class implements the FFT-Fit to fit highly corrupted horizontal real value data
 */

public class FitFourier extends FitData {
	static Logger logger=Logger.getLogger();
	private int nodesout;

	private double[] diff0;
	private double[] fir0;
	private double[] fir2;
	private double[] fur0a;
	private double[] fur0b;
	private double[] fur2a;
	private double[] fur2b;
	private double[] lmdb;
	private boolean[] lmdbbool;
	private double[] difflmdb;

  public FitFourier (MainView mainView, int nodes)
  {
		super (mainView, nodes);
    logger.entry (4,"FitFourier.FitFourier");
    
    // Any other node count gets no fit: the work arrays stay unallocated, fitCorr returns at once
    // and the output stays the identity line, so no bearing is corrected.
    if (nodesin!=36) {
 		  String msg = "This is only valid for input data with 36 nodes";
	    JOptionPane.showMessageDialog (null, msg);
	    xout = new double[] {0.0, 360.0};
	    yout = xout;
	    xinvert = xout;
	    yinvert = xout;
    }
    else {
    	// The output grid has rangein points per input node; lmdb2 and copy use the output index
    	// directly as the azimuth in degrees.
    	nodesout = nodesin*rangein;
    	// The extra slot holds a copy of the first difference, closing the circle.
    	diff0 = new double[nodesin+1];
    	fir0 = new double[nodesin+1];
    	fur0a = new double[nodesin];
    	fur0b = new double[nodesin];
    	fur2a = new double[nodesout];
    	fur2b = new double[nodesout];
    	fir2 = new double[nodesout];
    	lmdb = new double[nodesout];
    	lmdbbool = new boolean[nodesout];
    	difflmdb = new double[nodesout];

    	xout = new double[nodesout];
    	yout = new double[nodesout];
    	xinvert = new double[nodesout];
    	yinvert = new double[nodesout];
    }
    logger.exit (4,"FitFourier.FitFourier");
  }


	/**
	 * This method overrides the "fitCorr" method from the superclass.
	 * It implements the actual Fourier fit algorithm.
	 * Fit algorithm seems to work for 36 nodes only (kind of single bin FFT)
	 */
	@Override
	public void fitCorr () {
		if (nodesin!=36) return;
		logger.entry(4,"FitFourier.fitCorr");	
		// Each step reads only what earlier steps wrote: differences, smoothing, coarse series,
		// line replacement, smoothing, fine series, output.
		Diff0();
		Fir0();
		Fourier0();
		lmdb2();
		Fir2();
		Fourier2();
		copy();
		invert();
		logger.exit(4,"FitFourier.fitCorr");	
	}


	/** Calculates the difference between input and target values
	 */
	public void Diff0 ()
	{
		logger.entry(4,"FitFourier.Diff0");
		//keep the difference within +/- 180 deg
		for (int z=0; z<nodesin; z++) {
			// Wrap example: yin 350 and xin 10 give 340, which is stored as -20.
			diff0[z] = yin[z] - xin[z];
			if (diff0[z]>180.0) diff0[z]-=360;
			else if (diff0[z]<-180.0) diff0[z]+=360;
		}
		diff0[nodesin] = diff0[0]; 
		logger.exit(4,"FitFourier.Diff0");
	}


	/** Smooths the input differences with a normalised 3-point window.
	 * The data are treated as circular, i.e. the first and the last
	 * points are adjacent.
	 */
	public void Fir0(){
		logger.entry(4,"FitFourier.Fir0");
		double[] weight = new double[3];
		double sum = 0.0;
		int l = 0;

		// Make weight function
		for (int n=0; n<3; n++) {
			// With cos(n*pi) the weights reduce to about 0.00006, 1.0 and 0.00006 for n = 0, 1, 2.
			// After normalising, the centre weight is about 0.9999, so fir0 nearly equals diff0.
			weight[n] = 0.35875 - 0.48829 * Math.cos(2*n*Math.PI/2.0)
					+ 0.14128 * Math.cos(4*n*Math.PI/2.0)
					- 0.01168 * Math.cos(6*n*Math.PI/2.0);
			sum += weight[n];
		}
		for (int n=0; n<3; n++) {
			weight[n] /= sum;
		}

		for (int i=0; i<nodesin; i++) {
			fir0[i]=0.0;
			for (int k=0; k<3; k++) {
				// k = 0, 1, 2 picks neighbours i-1, i and i+1; -1 wraps to nodesin-1 and nodesin
				// wraps to 0.
				l = i-1+k;
				//wrap around at both ends
				if (l<0) l = nodesin+l;
				if (l>nodesin-1) l -= nodesin;
				fir0[i] = fir0[i] + weight[k]*diff0[l];
			}
		}
		logger.exit(4,"FitFourier.Fir0");
	}
	
	/** Smooths the lmdb differences with a normalised 15-point window.
	 * The data are treated as circular, i.e. the first and the last
	 * points are adjacent.
	 */
	public void Fir2(){
		logger.entry(4,"FitFourier.Fir2");
		double[] weight = new double[16];
		double sum = 0.0;
		int l = 0;

		// Make weight function
		for (int n=0; n<15; n++) {
			// Blackman-Harris window over the 15 points, near zero at both ends and 1.0 at n = 7.
			weight[n] = 0.35875 - 0.48829 * Math.cos(2*n*Math.PI/14.0)
					+ 0.14128 * Math.cos(4*n*Math.PI/14.0)
					- 0.01168 * Math.cos(6*n*Math.PI/14.0);
			sum += weight[n];
		}
		for (int n=0; n<15; n++) {
			weight[n] /= sum;
		}

		for (int i=0; i<nodesout; i++) {
			fir2[i]=0.0;
			for (int k=0; k<15; k++) {
				// Offsets run from -7 to +7 around i, wrapping over nodesout.
				l = i-7+k;
				//wrap around at both ends
				if (l<0) l = nodesout+l;
				if (l>nodesout-1) l -= nodesout;
				fir2[i] = fir2[i] + weight[k]*difflmdb[l];
			}
		}
		logger.exit(4,"FitFourier.Fir2");
	}
	
	/** Implements a 4-term Blackman-Harris window
	 */

	public void BlackmanHarris2 (){
		logger.entry(4, "FitFourier.BlackmanHarris2");
		double[] val=new double[nodesin]; //allocate known length
		int ifftsz=36;
		int iext=1; //number of FFT's to include data from
		double dweight=0.0;
		int i=0;
		int maxi = ifftsz * iext; // number of points ending FFT
		double dwidth = ifftsz*iext;
		for (i = 0; i < maxi; i++){
			dweight = 0.35875 - 0.48829 * Math.cos(2 * Math.PI * i/(dwidth-1))
					+ 0.14128 * Math.cos(4* Math.PI * i/(dwidth-1))
					-0.01168 * Math.cos(6* Math.PI * i/(dwidth-1));
			val[i % ifftsz] = dweight * yin[i] / iext;

			logger.log(5,"i =, iext = " + i + ", " + iext);
		}
		logger.exit(4, "FitFourier.BlackmanHarris2");
	}
	
	private void Fourier0 () {
		logger.entry(4, "FitFourier.Fourier0");
		for (int i=0; i<nodesin; i++) {
			fur0a[i]=0.0;
			fur0b[i]=0.0;
		}
		//Calculate the Fourier Coefficients of the Time Series
		for (int r=0; r<(nodesin/2); r++) {
			for (int k=0; k<nodesin; k++) {
				fur0a[r]=fur0a[r]+ fir0[k]*Math.cos((2*k*r*Math.PI/nodesin));
				fur0b[r]=fur0b[r]+ fir0[k]*Math.sin((2*k*r*Math.PI/nodesin));
			}
			fur0a[r]=2*fur0a[r] / nodesin;
			fur0b[r]=2*fur0b[r] / nodesin;
		}
		// Halving a0 makes it the mean of fir0, since calFourier0 adds it without a factor.
		fur0a[0]=fur0a[0]/2;
		logger.exit(4, "FitFourier.Fourier0");

		}

	/**
	 *     This function calculates the Fourier value for any phase angle
	 */
	private double calFourier0 (double deg) {
		logger.entry(6, "FitFourier.calFourier0, val = " + deg);
		// deg is in degrees; for 36 nodes, deg = 10*k reproduces the smoothed difference at node
		// k.
		double res = fur0a[0];
		for (int i=1; i<nodesin/2; i++) {
			  res = res + fur0a[i] * Math.cos(Math.toRadians(i*deg)) + fur0b[i] * Math.sin(Math.toRadians(i*deg));
		}
		logger.exit(6, "FitFourier.calFourier0");
		return(res);

		}

	/**
	 *     This function calculates the slope of the Fourier value for any phase angle
	 */

	private double calSlopeFourier0 (double deg) {
		logger.entry(6, "FitFourier.calSlopeFourier0, val = " + deg);
		double res = 0.0;
		for (int i=1; i<nodesin/2; i++) {
			  res = res - fur0a[i] * i * Math.sin(Math.toRadians(i*deg)) + fur0b[i] * i * Math.cos(Math.toRadians(i*deg));
		}
		// The series derivative is per radian and toRadians converts it to per degree. The 1 is
		// the slope of the azimuth term that lmdb2 adds to the correction.
		res = 1 + Math.toRadians(res);
		logger.exit(6, "FitFourier.calSlopeFourier0");
		return(res);

		}

	/**
	 * This function fits a Fourier series (up to order nodesin) to a given data (equi-distant values)
	 * for correction
	 */

	private void Fourier2 () {
		logger.entry(4, "FitFourier.Fourier2");
		for (int i=0; i<nodesout; i++) {
			fur2a[i]=0.0;
			fur2b[i]=0.0;
		}
		//Calculate the Fourier Coefficients of the Time Series
		for (int r=0; r<(nodesin); r++) {
			for (int k=0; k<nodesout; k++) {
				fur2a[r]= fur2a[r]+ fir2[k]*Math.cos((2*k)*(r)*Math.PI/nodesout);
				fur2b[r]= fur2b[r]+ fir2[k]*Math.sin((2*k)*(r)*Math.PI/nodesout);
			}
			fur2a[r]=2*fur2a[r]/nodesout;
			fur2b[r]=2*fur2b[r]/nodesout;
		}
		fur2a[0]=fur2a[0]/2;
			
		logger.exit(4, "FitFourier.Fourier2");
		}
		
	/**
	 * Calculate Fourier value of given location
	 */
	private double calFourier2 (double deg) {
		double res = fur2a[0];
		for (int i=1; i<nodesin; i++) {
		  res = res + fur2a[i] * Math.cos(Math.toRadians(i*deg)) + fur2b[i] * Math.sin(Math.toRadians(i*deg));
		}
		return(res);
		}
	
	/**
	 * Replaces regions of low slope by straight lines of fixed slope
	 */ 
	private void lmdb2 ()
	{
		logger.entry(4, "FitFourier.lmdb2");
		
		int riseStart, fallStart, az, azw;
		double my, mx, yl, dw, yw;
		double[] loca = new double[nodesout];
		double[] locb = new double[nodesout];
		
		// my is the slope of the replacement line and yw its value at azw; mx is the slope
		// threshold that marks a low-slope region.
		my=0.3;
		mx=0.3;
		
		//extract summed data and slope 
		for (az = 0; az < nodesout; az++) {
			// loca is the corrected azimuth (correction plus az) and locb is its slope per degree.
			loca[az] = calFourier0(az)+az;
			locb[az] = calSlopeFourier0(az);
			lmdbbool[az]=false;
		}

		lmdb[0] = loca[0];
		az = 1;
		// These start values lie above any accepted fallStart, so no region is filled until a drop
		// below mx has been seen first.
		riseStart =400; 
		fallStart= 390; 
		azw = riseStart;
		while (az < nodesout) {
			lmdb[az] = loca[az];
			
			logger.log (5,"az, amp, slp = " + az + ", " + loca[az] + ", " + locb[az]);
			//find start of the low slope region
			if (locb[az - 1] > mx & locb[az] <= mx) riseStart = az;     
			//find end of the low slope region
			if (locb[az - 1] <= mx & locb[az] > mx) {
					fallStart = az;
			    if (riseStart < fallStart & fallStart < 360) {
			    	// Example: riseStart 100 and fallStart 140 give azw 120, and the line through
			    	// loca[120] with slope 0.3 sets lmdb[119] to loca[120] - 0.3.
			    	azw = (riseStart + fallStart) / 2;
						yw = loca[azw];
						az = azw;
						lmdb[azw] = yw; //fill new vector 
						lmdbbool[az] = true;
						//fill up downwards starting below azw
						do {
							az--;
							yl = my * (az - azw) + yw;
							dw = yl - loca[az];
							lmdb[az] = yl; //fill new vector 
							lmdbbool[az] = true;
						} while (dw < 0 && az > 0);
						//fill up upwards starting above azw; scanning continues from the last filled point
						az = azw;
						// Extends upwards while the line stays above loca, stopping at index 359.
						do {
							az++;
							yl = my * (az - azw) + yw;
							dw = yl - loca[az];
							lmdb[az] = yl; //fill new vector 
							lmdbbool[az] = true;
						} while (dw > 0 && az < 359);
					}
				}
		    		if (lmdbbool[az]) {logger.log (5,"negative Steigung bei "+az);}
	    		az++;
			}

		for (az = 0; az < nodesout; az++) { 
			// Calculate differences for Fourier Fit
				difflmdb[az]=lmdb[az]- az;
				if (difflmdb[az] > 180) {
						difflmdb[az] = difflmdb[az] - 360;
						}
				if (difflmdb[az] < -180) {
						difflmdb[az] = difflmdb[az] + 360;
						}
			logger.log (5,"az, lmdb, difflmdb = " + az + ", " + lmdb[az] + ", " + difflmdb[az]);
			}
		logger.exit(4, "FitFourier.lmdb2");
		}

	
	/**
	 * copy, and make sure to keep data within +/- 180 deg
	 */
	private void copy ()
		{
			for (int i=0; i<nodesout; i++) {
				xout[i]=i;
				// Adds the azimuth back to the fitted correction; the check below keeps yout
				// within 180 degrees of xout.
				yout[i]=calFourier2(i) + i;
				      if ( yout[i]-xout[i] > 180.0 ) yout[i] = yout[i] - 360.0;
				else if ( yout[i]-xout[i] < -180.0 ) yout[i] = yout[i] + 360.0;
			}
		}


}
