package app;

import util.Logger;

import view.MainView;

/**
 * Holds the input bearing pairs of one frequency and the fitted curve. Subclasses fill xout and
 * yout in fitCorr. The extra entries on each side of the out arrays are extrapolation and are left
 * out of plots and RMS.
 */
public abstract class FitData
{
//----------------------------------------------------------------------
//--------------------------------------- Private Instance Fields
//----------------------------------------------------------------------
static Logger logger = Logger.getLogger();
protected  MainView myView;
protected final double[] xin;   // bearing in TG unit
protected final double[] yin;   // bearing in DDF  unit
protected double[] xout;        // bearing in TG unit with extrapolation
protected double[] yout;        // fitted bearing in DDF unit
protected double[] xinvert;       // yout inverted
protected double[] yinvert;       // xout inverted
protected int nodesin;
protected int rangein;
protected int extra; 


/**
 *  Getter methods
 */


public int getNodesIn()
{
	return nodesin;
}

public double getXin(int i)
{
   return xin[i];
}
	

//----------------------------------------------------------------------
//--------------------------------------- Constructors
//----------------------------------------------------------------------
/********************************************************************
 * FitData Constructor<br>
 * xout,yout are created in subclasses
 * @param pView MainView for messages
 * @param pnonodes input data count
 */
public FitData(MainView pView, int pnonodes)
{
  myView = pView;
  // Zero unless a subclass sets it. The trimmed getters then use the whole array.
  extra = 0;
  nodesin = pnonodes;
  // Integer division: 36 nodes give 10, and 7 nodes give 51 (7*51 = 357). Zero nodes throw
  // ArithmeticException.
  rangein = 360/nodesin;
  xin = new double[nodesin];
  yin = new double[nodesin];
}
//----------------------------------------------------------------------
//--------------------------------------- Methods
//----------------------------------------------------------------------
/********************************************************************
 * addInput<br>
 * Add bearing data from TG and DDF unit
 * 
 * @param index Nr of data point
 * @param xval bearing in TG unit
 * @param yval bearing in DDF unit
 * 
 */
public void addInput(int index, double xval, double yval)
{
  // Only indices from nodesin up are logged and dropped. A negative index throws.
  if (index >= nodesin)
  {
    logger.log(1,"FitData.addInput ERROR index out of bounds");
  }
  else
  {
    xin[index] = xval;
    yin[index] = yval;
  }
}
//----------------------------------------------------------------------
//-------------------------------------- abstract methods
//----------------------------------------------------------------------
/********************************************************************
 * fitCorr<br>
 * Implemented by subclasses<br>
 */
protected abstract void fitCorr();
//----------------------------------------------------------------------
/********************************************************************
 * getDataIn<br>
 * Returns a PlotDataXY object with input data<br>
 * @return PlotDataXY
 */
public PlotDataXY getDataIn()
{
  logger.entry(4,"FitData.getDataIn");
  PlotDataXY pd = new PlotDataXY();

  for (int i=0 ; i < nodesin ; i++)
  {
      pd.addPoint(xin[i],yin[i]);
  }
  logger.exit(4,"FitData.getDataIn");
  return pd;
}
//----------------------------------------------------------------------
/********************************************************************
 * getDataOut<br>
 * Returns a PlotDataXY object with interpolated and corrected data
 * @return PlotDataXY
 */
public PlotDataXY getDataOut()
{
  logger.entry(4,"FitData.getDataOut");
  PlotDataXY pd = new PlotDataXY();
  for (int i=0 ; i < xout.length-2*extra ; i++)
  {
      pd.addPoint(xout[extra+i],yout[extra+i]);
  }
  logger.exit(4,"FitData.getDataOut");
  return pd;
}
//----------------------------------------------------------------------
/********************************************************************
 * invert
 * Invert x,y for later use
 */
protected void invert()
{
  // xinvert and yinvert need at least xout.length entries; the subclass allocates them.
  for (int i=0 ; i < xout.length ; i++)
  {
    xinvert[i] = yout[i];
    yinvert[i] = xout[i];
  }
}
//----------------------------------------------------------------------
/********************************************************************
 * getDataInvert
 * Returns a PlotDataXY object with corrected data
 * x: DDF unit
 * y: TG unit
 * @return PlotDataXY
 */
public PlotDataXY getDataInvert()
{
  logger.entry(4,"FitData.getDataInvert");
  PlotDataXY pd = new PlotDataXY();
  for (int i=0 ; i < xinvert.length-2*extra ; i++)
  {
      pd.addPoint(xinvert[extra+i],yinvert[extra+i]);
  }
  logger.exit(4,"FitData.getDataInvert");
  return pd;
}  
//----------------------------------------------------------------------
//----------------------------------------------------------------------
/**
 * getCorrectedVal
 * find xinvert interval that contains azi value
 * linear inter and extrapolation in this area
 * @param azi bearing in DDF unit
 * @return double corrected bearing in TG unit
 */
public double getCorrectedVal(double azi)
{
  double result = 0;
    
  // The linear search needs xinvert in ascending order. It stops at the first entry not below azi
  // or at the last index, so values outside the range are extrapolated from the first or last
  // interval. For example, xinvert 0, 10, 20 and yinvert 0, 11, 19 with azi 15 give n 2, slope 0.8
  // and result 15.
  int n = 1;
  while ((n < xinvert.length-1) && (xinvert[n] < azi))
  {
    n++;
  }

  // linear interpolate in interval including  azi
  double slope = (yinvert[n]- yinvert[n-1]) / (xinvert[n]-xinvert[n-1]);

  double x0 = xinvert[n-1];
  double y0 = yinvert[n-1];
  result = (slope*(azi-x0) + y0);
  
  return result;
}
//----------------------------------------------------------------------
//----------------------------------------------------------------------
/********************************************************************
 * getRmsOut
 * Calculate the mean deviation between yout and xout
 * Only within the range of the fitted curve
 * 
 * @return rms value
 */
public double getRmsOut()
{
  logger.entry(4,"FitData.getRmsOut");
  
  int count = 0;
  
  double rms = 0;
  double delta = 0;
    
  // Deviation of the fit from the identity line over the non-extrapolated part. With no such
  // entries count is 0 and the result is NaN.
  for (int i=0 ; i < yout.length-2*extra ; i++)
  {
    count++;
    delta = yout[extra+i]-xout[extra+i];
    rms = rms + (delta * delta);
  }
  rms = Math.sqrt(rms/(count));
  logger.exit(4,"FitData.getRmsOut");
  return rms;
}
//----------------------------------------------------------------------
/********************************************************************
 * logDataIn
 * Log xin, yin data to file
 */
public void logDataIn()
{ 
  logger.entry(4,"FitData.logDataIn");
  for (int i=0 ; i < xin.length ;i++)
  {
     logger.log(5,"Fitdata in: "+i+" "+xin[i] +" "+yin[i]);
  }
  logger.exit(4,"FitData.logDataIn");
}
//----------------------------------------------------------------------
/********************************************************************
 * logDataOut
 * Log xout, yout to file
 */
public void logDataOut()
{ 
  logger.entry(4,"FitData.logDataOut");
  for (int i=0 ; i < xout.length ;i++)
  {
    logger.log(5,"FitData out: "+i+" "+xout[i] +" "+yout[i]);
  }
  logger.exit(4,"FitData.logDataOut");
}
//----------------------------------------------------------------------
//----------------------------------------------------------------------
/**
 * getCorrVals
 * x = bearing in DDF unit
 * y = correction value 
 * @return a PlotDataXY object with correction values
 */
public PlotDataXY getCorrVals()
{ 
  logger.entry(4,"FitData.getCorrVals");
  PlotDataXY pd = new PlotDataXY();
  int i = 0;
  
  /** skip negative values in xinvert */
  while (xinvert[i] < 0)
  {
   i++;
  }
  /** continue with first value until 360 or the end of xinvert */
  while (i < xinvert.length && xinvert[i] < 360)
  {
    double x = xinvert[i];
    // The correction is TG minus DDF bearing, so DDF 100 and TG 102 give 2.
    double y = yinvert[i]-xinvert[i];
    logger.log(6,"x , y = "+x+", "+y);
    pd.addPoint(x,y);
    i++;
  }
  
  logger.exit(4,"FitData.getCorrVals");
  return pd;
}    
//----------------------------------------------------------------------
//----------------------------------------------------------------------
/********************************************************************
 * getRmsSimul
 * Simulate correction by using the fit curve
 * Calculate the mean deviation between corrected and input points
 *
 * @return rms value
 */
public double getRmsSimul()
{
  logger.entry(4,"FitData.getRmsSimul");
  
  double rms = 0;
  double delta = 0;
    
  for (int i=0 ; i < nodesin ; i++)
  {
    // Each DDF input bearing is corrected and compared with its TG bearing, so the result is in TG
    // unit.
    delta = getCorrectedVal(yin[i]) - xin[i];
    rms = rms + (delta * delta);
  }
  rms = Math.sqrt(rms/nodesin);
  logger.exit(4,"FitData.getRmsSimul");
  return rms;
}
//----------------------------------------------------------------------
//----------------------------------------------------------------------
/**
 * getSimulVals
 * x = TG input
 * y = simulated corrected results
 * @return a PlotDataXY with simulation
 */
public PlotDataXY getSimulVals()
{
  logger.entry(4,"FitData.getSimulVals");
  PlotDataXY pd = new PlotDataXY();
  
  for (int i=0 ; i < nodesin ; i++)
  {
    pd.addPoint(xin[i],getCorrectedVal(yin[i]));
  }  
  logger.exit(4,"FitData.getSimulVals");
  return pd;
}  
//----------------------------------------------------------------------
//----------------------------------------------------------------------
/**
 * getYout
 * x = xout without extrapolation
 * y = fit results
 * @return a PlotDataXY object with fit output
 */
public PlotDataXY getYout()
{ 
  logger.entry(4,"FitData.getYout");
  PlotDataXY pd = new PlotDataXY();

  /** all xout/yout values except the extrapolated ones */
  for (int i=0 ; i < yout.length - 2*extra ; i++)
  {
    pd.addPoint(xout[extra+i],yout[extra+i]);
  }  
  logger.exit(4,"FitData.getYout");
  return pd;
}
//----------------------------------------------------------------------
}
