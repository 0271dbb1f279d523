package app;

import util.Logger;

import view.MainView;

/**
 * Fit that walks a one-turn bearing curve in 1-degree steps and bridges stretches where the DDF
 * bearing does not rise.
 */
public class FitAmbiguity extends FitData
{
//----------------------------------------------------------------------
//--------------------------------------- Private Instance Fields
//----------------------------------------------------------------------
static Logger logger = Logger.getLogger();
private int nodesout;


//----------------------------------------------------------------------
//--------------------------------------- Constructors
//----------------------------------------------------------------------
/********************************************************************
 * FitAmbiguity Constructor<br>
 * Initialize xout yout
 * @param pView MainView for messages
 * @param pnodes input data count
 */
public FitAmbiguity(MainView pView, int pnodes)
{
  super(pView, pnodes);
  logger.entry(6,"FitAmbiguity.FitAmbiguity");
  // For example, 36 input nodes give rangein 10, extra 100, nodesout 360 and arrays of 560
  // entries.
  extra   = 10*rangein;   // 10 extrapolated input nodes on each side
  nodesout= nodesin*rangein; // = angle degrees
  xout    = new double[nodesout+2*extra];
  yout    = new double[nodesout+2*extra];
  xinvert = new double[nodesout+2*extra];
  yinvert = new double[nodesout+2*extra];
  logger.exit(6,"FitAmbiguity.FitAmbiguity");
}
//----------------------------------------------------------------------
//--------------------------------------- Methods
//----------------------------------------------------------------------
/********************************************************************
 * extrapolate
 * xout has xin data + extrapolation of 10 nodes before and after
 * extrapolated data is shifted ±360 degrees
 * xout step size is 1 degree
 */
public void extrapolate()
{
  logger.entry(6,"FitAmbiguity.extrapolate");
  // Must equal the factor 10 used for extra in the constructor, so that xout.length/rangein is
  // exactly nodesin+2*extrain. Needs nodesin of at least 10.
  int extrain = 10; // nodes added before and after the input data
  double[] xin_e = new double[nodesin+2*extrain];
  double[] yin_e = new double[nodesin+2*extrain];


  // shift last values by -360 and put them first
  for (int i=0 ; i < extrain ; i++) 
  {
    xin_e[i] = xin[nodesin-extrain+i]-360;
    yin_e[i] = yin[nodesin-extrain+i]-360;
  }
  
  // add orig data
  for (int i=0 ; i < nodesin ; i++) 
  {
    xin_e[extrain+i] = xin[i];
    yin_e[extrain+i] = yin[i];
  }

  // shift first values by +360 and append them
  for (int i=0 ; i < extrain ; i++) 
  {
    xin_e[extrain+nodesin+i] = xin[i]+360;
    yin_e[extrain+nodesin+i] = yin[i]+360;
  }
  
  // copy extrapolate data to output
  for (int i=0 ; i < xout.length ;i++)
  {
    // With rangein 10 and i 25, index is 2 and rest is 5. So x is xin_e[2]+5 and y lies halfway to
    // the next node.
    int index = i/rangein;
    int rest  = i % rangein;
    if (rest == 0) // no need for interpolation
    {
      xout[i] = xin_e[index];
      yout[i] = yin_e[index];
    }
    else //interpolate . add difference depending on rest
    {
      // The last node has no successor, so the final rangein-1 slots keep 0.
      if (index < nodesin+2*extrain-1) // interpolate only inside data range
      {
        double slope = (yin_e[index+1]- yin_e[index]) / rangein; 
        xout[i] = xin_e[index]+rest;
        yout[i] = yin_e[index]+slope*rest;
      }
    }
    
  }
  logger.exit(6,"FitAmbiguity.extrapolate");
}
//----------------------------------------------------------------------
/********************************************************************
 * fitCorr
 * Input   :  xin,yin
 * Output  :  xout, yout, xinvert, yinvert
 * Steps   :  1. extrapolate
 *            2. walk from the start of the input range up to half of the
 *               upper extrapolation; where yout does not rise by more
 *               than 0.1, bridge the stretch linearly up to the next
 *               rising point
 *            3. calculate inverted x/y values for later use
 */
@Override
public void fitCorr()
{ 
  logger.entry(6,"FitAmbiguity.fitCorr");
  extrapolate();
  int start =  extra;    // => define area of error analysis 
  int stop = start+1;
  // For example, yout at start, start+1 and start+2 is 10, 10.05 and 11. Stop reaches start+2, the
  // slope is 0.5 and yout[start+1] becomes 10.5. A trailing stretch that never rises is left
  // unchanged.
  while (stop < extra+nodesout+(extra/2)) // use only half of the upper extrapolation
  {
    double dy = yout[stop]-yout[start];
    logger.log(6,"start, stop, dy = "+start+", "+stop+", "+dy);
    if (dy > 0.1)
    {
      if (stop-start > 1)
      {
        double slope  = (yout[stop]-yout[start])/(stop-start);
        for (int n=1 ; n<(stop-start) ; n++)
        {
          yout[start+n] = yout[start] + slope*n;
        }
      }
      start = stop;
      stop  = start +1;
    }
    else
    {
      logger.log(6,"negative slope at: "+stop);
      stop++;

    }
  }
  // Invert after bridging, so xinvert holds the smoothed yout.
  invert();
  logger.exit(6,"FitAmbiguity.fitCorr");
}

}
