package app;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import util.Config;
import util.Logger;

import view.MainView;

/**
 * Keeps one FitData per frequency, built and fitted lazily from the raw data with the chosen
 * algorithm.
 */
public class FitDataSet
{
//----------------------------------------------------------------------
//--------------------------------------- Private Instance Fields
//----------------------------------------------------------------------
  static Logger logger = Logger.getLogger();
  /**
   * TreeMap keeps the frequencies ascending. A null value means the entry is not built yet.
   */
  private Map<Double, FitData> DataMap;  // frequency - FitData class
  private String CorrAlgo;
  private MainView myView;
  private RawDataSet rawData;
  private double minSlope;
  private double maxSlope;
  
  // getter/setter 
  public String getCorrAlgo() {return CorrAlgo;}
  public void setCorrAlgo(String algo) {
	  Config cfg = Config.getConfig();
	  // Any name other than "Slope" or "Ambi" selects Fourier.
	  if (algo.equals("Slope")){
		  CorrAlgo = "Slope";
		  cfg.setParam("CorrAlgo", "Slope");
	  }
	  else if (algo.equals("Ambi")){
		  CorrAlgo = "Ambi";
		  cfg.setParam("CorrAlgo", "Ambi");
	  }
	  else {
		  CorrAlgo = "Fourier";
	      cfg.setParam("CorrAlgo", "Fourier");
	  }
	      
	  // Cleanup DataMap for new data setting
	  for (double f : DataMap.keySet()) 
      {
       	// Replacing the values of existing keys is not a structural change, so it does not disturb
       	// the keySet iteration. Every fit is then rebuilt with the new algorithm on next access.
       	DataMap.put(f, null);
      }
  }
  
  public double getMinSlope() {return minSlope;}
  public double getMaxSlope() {return maxSlope;}
  public void setSlopeLimits(double min, double max) 
  {
	// Existing fits are not cleared here. Only entries built afterwards receive the new limits.
	minSlope = min;
	maxSlope = max;
  	Config cfg = Config.getConfig();
  	cfg.setParam("minSlope", String.valueOf(min));
  	cfg.setParam("maxSlope", String.valueOf(max));
  }
  
//----------------------------------------------------------------------
//--------------------------------------- Constructors
//----------------------------------------------------------------------
/********************************************************************
 * FitDataSet Constructor<br>
 */
public FitDataSet(MainView pView, RawDataSet rd)
{
  logger.entry(4,"FitDataSet.FitDataSet");
  myView = pView;
  rawData = rd;
  // Create the FitData entries from RawDataSet 
  DataMap =   new TreeMap<Double, FitData>();
  Config cfg = Config.getConfig();
  CorrAlgo = cfg.getParam("CorrAlgo");
  minSlope = cfg.getParamToDouble("minSlope");
  maxSlope = cfg.getParamToDouble("maxSlope");
  for (double f : rawData.getFreqList()) 
  {
    	 DataMap.put(f, null);
  }
  logger.exit(4,"FitDataSet.FitDataSet");
}
//----------------------------------------------------------------------
//--------------------------------------- Methods
//----------------------------------------------------------------------
/********************************************************************
 * getFrequencies<br>
 * Returns the frequencies in DataMap
 * @return frequencies in ascending order
 */
public Set<Double> getFrequencies()
{
    return (DataMap.keySet());
}
//----------------------------------------------------------------------
/********************************************************************
 * check<br>
 * Returns true if the FitData object of the requested frequency
 * exists or false if not. If false, add a new entry in the DataMap  
 * @param freq 
 * @return boolean
 */
private boolean check(double freq)
{
  // A frequency not yet in the map also ends up here and is added as a new key. Lookups need
  // exactly the same double value.
  if (DataMap.get(freq) == null)
  {
    List<Double> tgs = new ArrayList<Double>();
    List<Double> azis = new ArrayList<Double>();
    
    rawData.getFitInput(tgs,azis,freq);
    FitData fd;
    if      (CorrAlgo.equals("Slope")) fd = new FitSlope(myView,tgs.size(), minSlope, maxSlope);
    else if (CorrAlgo.equals("Ambi") ) fd = new FitAmbiguity(myView,tgs.size());
    else                               fd = new FitFourier(myView,tgs.size());
    
    // azis must hold at least as many values as tgs.
    for (int i=0 ; i<tgs.size() ; i++)
    { 
      fd.addInput(i,tgs.get(i),azis.get(i));
    }
    
    DataMap.put(freq, fd);
    // false means the new entry is not fitted yet, and the caller must run fitCorr.
    return false;
  }
  else
  {
    return true;
  }
}
//----------------------------------------------------------------------
/********************************************************************
 * getFitData<br>
 * Returns a FitData object for requested frequency
 * @param freq 
 * @return FitData
 */
public FitData getFitData(double freq)
{
  logger.entry(6,"FitDataSet.getFitData");
  if (!check(freq)) DataMap.get(freq).fitCorr();
  logger.exit(6,"FitDataSet.getFitData");
  return DataMap.get(freq);
}
//----------------------------------------------------------------------
/********************************************************************
 * fitCorrection<br>
 * Make out array for requested frequency
 * @param freq 
 */
public void fitCorrection(double freq)
{
  this.check(freq);
  // Refits even when the entry already existed.
  DataMap.get(freq).fitCorr();
}
//----------------------------------------------------------------------
/********************************************************************
 * getGlobalRMS<br>
 * Returns the rms value for all frequencies 
 * @return rms (double)
 */
public double getGlobalRMS()
{
  logger.entry(4,"FitDataSet.getGlobalRMS" );
  
  int count = 0;
  double rms = 0;
  double delta = 0;
  
  for (double freq : DataMap.keySet()) 
  {
    count++;
    if (!check(freq)) DataMap.get(freq).fitCorr();
    delta = DataMap.get(freq).getRmsSimul();
    rms = rms + (delta * delta);
  }
  // RMS over the per-frequency RMS values, so 1 and 3 give sqrt(10/2), about 2.24. An empty map
  // gives NaN.
  rms = Math.sqrt(rms/count);
  logger.exit(4,"FitDataSet.getGlobalRMS" );
  return rms;
}
//----------------------------------------------------------------------
/********************************************************************
 * getRmsForTarget<br>
 * Returns the RMS value between the target angle and the corrected
 * bearings of all frequencies for a given target angle tg
 * @param tg target angle in TG unit
 * @return double rms in TG unit
 */
public double getRmsForTarget(double tg)
{
  logger.entry(4,"FitDataSet.getRmsForTarget "+tg);
  int count = 0;
  double rms = 0;
  double delta = 0;
  
  for (double freq : DataMap.keySet()) 
  {
    count++;
    if (!check(freq)) DataMap.get(freq).fitCorr();
    // Bearing from the raw data for tg at this frequency. It is passed through the correction, so
    // delta is in TG unit.
    double val = rawData.getActualBearing(tg,freq);
    
    double crv = DataMap.get(freq).getCorrectedVal(val);
    
    delta = (crv - tg);
    logger.log(5,"freq, delta = "+freq+", "+delta);
    rms = rms + (delta * delta);
  }
  rms = Math.sqrt(rms/count);
  logger.exit(4,"FitDataSet.getRmsForTarget, rms = " + rms );
  return rms;

}
//----------------------------------------------------------------------
}
