package app;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import util.Logger;

/**
 * Holds XY points sorted by x, with running bounds for x and y; the bounds are 0.0 while the map
 * is empty.
 */
public class PlotDataXY {
  static Logger logger=Logger.getLogger();
  
  public Map <Double,Double> DataMap;
  private double minX;
  private double maxX;
  private double minY;
  private double maxY;
  
  /**
   * return minimum X value in current map
   * @return minimum X value in current map
   */
  public double getMinX () {return minX;}
  /**
   * return maximum X value in current map
   * @return maximum X value in current map
   */
  public double getMaxX () {return maxX;}
  /**
   * return minimum Y value in current map
   * @return minimum Y value in current map
   */
  public double getMinY () {return minY;}
  /**
   * return maximum Y value in current map
   * @return maximum Y value in current map
   */
  public double getMaxY () {return maxY;}

  /**
   * Constructor of the class
   */
  public PlotDataXY () {
    logger.entry(4, "PlotDataXY.PlotDataXY");
    // A TreeMap keeps x ascending; adding an existing x replaces its y.
    DataMap = new TreeMap<Double,Double>();
    minX = 0.0;
    maxX = 0.0;
    minY = 0.0;
    maxY = 0.0;
    logger.exit (4,"PlotDataXY.PlotDataXY");
  }

  /**
   * return the Y value for a given X
   * @return the Y value for a given X
   */
  public double getY(double x) {
    // x must be an existing key: a missing key yields null, and unboxing it throws a
    // NullPointerException.
    return DataMap.get(x);
  }

  /**
   * Add a point to the current XY map 
   * @param x x value of the point
   * @param y y value of the point
   */
  public void addPoint (double x, double y) {
    DataMap.put(x, y);
    // The first point sets all four bounds, and re-adding the only key resets them. After that,
    // bounds only widen, so replacing a y never narrows them.
    if (DataMap.size() == 1) {
      minX = x;
      maxX = x;
      minY = y;
      maxY = y;
    } else {
      // Once bounds exist, one new value cannot be both below the minimum and above the maximum,
      // so else-if is enough.
      if (x < minX) minX = x;
       else if (x > maxX) maxX = x;
      if (y < minY) minY = y;
       else if (y > maxY) maxY = y;
    }
  }

  /**
   * Method to correct 360 deg values to the expected target value when displaying vs. target
   * @param tg target azimuth 
   */
  public void correct360DegVersusTarget (double tg) {
    logger.entry(4,"PlotDataXY.correct360DegVersusTarget"); 
    double x,y;
    int count=0;
    
    // Replacing the value of an existing key is not a structural change, so the keySet iteration
    // continues. Only the y bounds are recomputed, and an empty map keeps its old bounds.
    for (Double key : DataMap.keySet()) {
      x=key;
      count++;
      double oldy = DataMap.get(key);
      
      y = get360DegCorr (tg, oldy);
      DataMap.put(x,y);
      //keep track of minimum and maximum values
      if (count == 1) {
        minY = y;
        maxY = y;
      } else {
        if (y < minY) minY = y;
        else if (y > maxY) maxY = y;
      }
    }

    logger.exit(4,"PlotDataXY.correct360DegVersusTarget"); 
  }
  public void correct360DegVersusX () {
    logger.entry(4,"PlotDataXY.correct360DegVersusX"); 
    double x,y;
    int count=0;
    
    for (Double key : DataMap.keySet()) {
      x=key;
      count++;
      double oldy = DataMap.get(key);
      
      y = get360DegCorr (x, oldy);
      DataMap.put(x,y);
      //keep track of minimum and maximum values
      if (count == 1) {
        minY = y;
        maxY = y;
      } else {
        if (y < minY) minY = y;
        else if (y > maxY) maxY = y;
      }
    }

    logger.exit(4,"PlotDataXY.correct360DegVersusX"); 
  }

  
  /**
   * A value moves by 360 only when it is more than 270 away from tg: with tg 0, 300 becomes -60
   * but 200 stays. At most one shift applies.
   */
  static double get360DegCorr (double tg, double valy) {
    double result=valy;
    //subtract 360 deg
    if ((result-tg)>(270.0)) {
      result-=360.0;
    }
    //add 360 degs  
    if ((result-tg)<(-270.0)) {
      result+=360.0;
    }
    return result;
  }
  
  /**
   * Method to scale the current XY map along the x-axis
   * @param val scaling factor
   */
  public void scaleX (double val) {
    // Keys change, so a new map is built. A negative factor reverses the order, and a factor of 0
    // collapses all points into one key holding the y of the largest x.
    logger.entry (4,"PlotDataXY.scaleX "+val); 
    double x,newx;
    int count=0;
    Map <Double,Double> newMap = new TreeMap<Double,Double>();
    for (Double key : DataMap.keySet()) {
      x=key;
      count++;
      double oldy = DataMap.get(key);
      newx = x*val;
      newMap.put( newx, oldy);
      //keep track of minimum and maximum values
      if (count == 1) {
        minX = newx;
        maxX = newx;
      } else {
        if (newx < minX) minX = newx;
        else if (newx > maxX) maxX = newx;
      }
    }
    DataMap=newMap;

    logger.exit(4,"PlotDataXY.scaleX"); 
  }
  /**
   * Method to scale the current XY map along the y-axis
   * @param val scaling factor
   */
  public void scaleY (double val) {
    // A negative factor swaps the extremes, so both y bounds are rebuilt from the first point
    // onward.
    logger.entry (4,"PlotDataXY.scaleY "+val); 
    double x,y;
    int count=0;
    
    for (Double key : DataMap.keySet()) {
      x=key;
      count++;
      double oldy = DataMap.get(key);
      
      y = oldy*val;
      DataMap.put(x,y);
      //keep track of minimum and maximum values
      if (count == 1) {
        minY = y;
        maxY = y;
      } else {
        if (y < minY) minY = y;
        else if (y > maxY) maxY = y;
      }
    }

    logger.exit(4,"PlotDataXY.scaleY"); 
  }
  public void logPlotData() {
    logger.entry(4,"PlotDataXY.logPlotData");
    Iterator<Double> it = DataMap.keySet().iterator();
    while (it.hasNext()) {
      double x = it.next();
      logger.log (5,"x = "+x+", y = "+DataMap.get(x));
    }
    logger.exit(4,"PlotDataXY.logPlotData");
  }
  
}
