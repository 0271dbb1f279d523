/*
 * Collects XY data sets in a frame, works out shared axis limits and tick labels for them, and
 * hands the list to a PlotXY panel that draws it. Callers add sets with addPlotDataXY and then
 * call displayPlot. displayPlot runs calcBoundaries before it builds the panel, and calcBoundaries
 * fills the public floor, ceil and number-list fields that PlotXY reads on every paint. The frame
 * takes its size and position from MainView and writes them back through updateSize.
 */
package view;

import app.PlotDataXY;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import util.Logger;

/**
 * Window showing an XY plot of one or more data sets.
 */
public class PlotWindow extends JFrame implements WindowListener {

	static Logger logger=Logger.getLogger();
	
	private static final long serialVersionUID = 1L;
	private MainView         myMW;
	private PlotXY    myPlotXY; 
	private List<PlotDataXY> myDataList;
	
private String  	Caption;
private String 		XLabel;
private String      YLabel;

/**
 * get/setters
 */
public void setCaption(String s){Caption=s;}
public String getCaption(){return Caption;}
public void  setXLabel(String s){XLabel=s;}
public void  setYLabel(String s){YLabel=s;}
public String getXLabel(){return XLabel;}
public String getYLabel(){return YLabel;}

/**
 * Axis limits snapped to whole multiples of the tick size. They are public so PlotXY can map
 * values to pixels and place ticks, and they stay 0 until calcBoundaries runs.
 */
public double floorX,ceilX,floorY,ceilY;
/**
 * Tick step for each axis and the power of ten it was built from; factorY also sets the integer
 * scale that calcNumbering uses for the Y labels.
 */
private double tickSzX,tickSzY,factorX,factorY;
public  List<Double> XNumberList;
public  List<Double> YNumberList;

   
	public PlotWindow(MainView mw){
		super();
		logger.entry(4,"PlotWindow.PlotWindow");
		myMW=mw;
		setLocation(myMW.getPlotwinLocX(),myMW.getPlotwinLocY());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Plot");
		setSize(myMW.getPlotwinSzX(),myMW.getPlotwinSzY());
		Caption="";
		XLabel="";
		YLabel="";
		floorX=0;
		ceilX=0;
		floorY=0;
		ceilY=0;
		tickSzX=0;
		tickSzY=0;
		factorX=1;
		factorY=1;
		XNumberList = new ArrayList<Double>();
		YNumberList = new ArrayList<Double>();
		myDataList = new ArrayList<PlotDataXY>();
		addWindowListener(this);
		logger.exit(4,"PlotWindow.PlotWindow");
	}
	/**
	 * 
	 * WindowListener interface 
	 * 
	 */
	@Override
	public void windowIconified(WindowEvent e) {
		logger.log(5,"PlotWindow WindowListener: windowIconified."); 
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		logger.log(5,"PlotWindow WindowListener: windowDeiconified."); 
	}

	@Override
	public void windowOpened(WindowEvent e) {
		logger.log(5,"PlotWindow WindowListener: windowOpened."); 
	}

	@Override
	public void windowClosing(WindowEvent e) {
		logger.entry(4,"PlotWindow.WindowClosing");
		// Tells MainView to remove this window while the close is in progress; the default close
		// operation then disposes the frame.
		myMW.removePlotWindow(this);
		logger.exit(4,"PlotWindow.WindowClosing");
	}

	@Override
	public void windowClosed(WindowEvent e) {
		logger.log(5,"PlotWindow WindowListener: windowClosed."); 
	}

	@Override
	public void windowActivated(WindowEvent e) {
		logger.log(5,"PlotWindow WindowListener: windowActivated."); 
	}

	@Override
	public void windowDeactivated(WindowEvent e){
		logger.log(5,"PlotWindow WindowListener: windowDeactivated."); 
	}
	
	public void addPlotDataXY(PlotDataXY pd){
		logger.entry(4,"PlotWindow.addPlotDataXY");
		// pd must not be null, because its DataMap is read for logging. Adding a set does not
		// recompute the bounds; they change only when calcBoundaries runs again.
		logger.log(5,"Datalen = "+pd.DataMap.keySet().size());
		myDataList.add(pd);
		logger.exit(4,"PlotWindow.addPlotDataXY");
	}
	
	public void displayPlot(){
		logger.entry(4,"PlotWindow.displayPlot");
		// The limits and labels must exist before the panel paints, since PlotXY reads them from
		// this window; the panel is handed this same list object.
		calcBoundaries();
		myPlotXY = new PlotXY(this,myDataList);
		add(myPlotXY);
		logger.exit(4,"PlotWindow.displayPlot");
	}
	
	/**
	 * Rounds a step already scaled into about 1 to 10 to 1, 2, 5 or 10; for example 3.4 gives 5
	 * and 1.8 gives 2.
	 */
	private int roundTickSize(double sz){
		logger.entry(6,"PlotWindow.roundTickSize: "+sz);
		int result=1;
		if(sz < 1.5){
			result=1;
		}else if(sz < 3.0){
			result=2;
		}else if(sz < 7.0){
			result=5;
		}else{
			result=10;
		}
		logger.exit(6,"PlotWindow.roundTickSize");
		return result;
	}
	/**
	 * Returns the power of ten that brings sz into about 1 to 10 for roundTickSize. For 350, h
	 * becomes 3.5 and the result is 100; for 0.04 it is 0.01; for 0 (no range) it is 1.
	 */
	private double normalizeTickSize(double sz){
		logger.entry(6,"PlotWindow.normalizeTickSize: "+sz);
		double factor=1;
		double h=sz;
		if(sz > 1){
			while(h > 10){h /= 10; factor*=10;}
		}else{
			while(h < 1 && h > 0){h *= 10; factor /= 10;}
		}
		logger.exit(6,"PlotWindow.normalizeTickSize");
		return factor;
	}
	private void calcNumbering(){
		logger.entry(6,"PlotWindow.calcNumbering");
		XNumberList.clear();
		for(double num=floorX;num <= ceilX;num += tickSzX){
			XNumberList.add(num);	
		}
		YNumberList.clear();
		// Y numbering is done in integer steps to avoid accumulating rounding errors
		int itickSz=1,itick=1,iceil=1,ifactor=1;
		if(factorY < 1){
			ifactor=(int)(1/factorY);
		}else{
			ifactor=1;
		}	
		// Y values are scaled by ifactor to integers; from factorY 1 up they already are. With
		// tickSzY 0.2 and factorY 0.1, ifactor is 10 and the step is 2, giving labels 0.0, 0.2, 0.4
		// and so on.
		itickSz=(int)(tickSzY * ifactor);		
		itick=(int)(floorY * ifactor);
		iceil=(int)(ceilY * ifactor); 
		for(;itick <= iceil;itick += itickSz){
			YNumberList.add((double)itick/ifactor);	
		}
		logger.exit(6,"PlotWindow.calcNumbering");
	}
	public void calcBoundaries(){
		logger.entry(6,"PlotWindow.calcBoundaries");
		double minX=0;
		double maxX=0;
		double minY=0;
		double maxY=0;
		int count=0;
	    // The first data set seeds all four extremes and later sets only widen them; with no data
	    // every extreme stays 0.
	    for(Iterator<PlotDataXY> it=myDataList.iterator();it.hasNext();){
	      count++;
	      PlotDataXY pd=it.next();
	      if(count == 1){
	    	  minX=pd.getMinX();
	    	  maxX=pd.getMaxX();
	    	  minY=pd.getMinY();
	    	  maxY=pd.getMaxY();
	      }else{
	    	  if(pd.getMinX() < minX){
	    		  minX=pd.getMinX();
	    	  }
	    	  if(pd.getMaxX() > maxX){
	    		  maxX=pd.getMaxX();
	    	  }
		      if(pd.getMinY() < minY){
	    		  minY=pd.getMinY();
	    	  }
	    	  if(pd.getMaxY() > maxY){
	    		  maxY=pd.getMaxY();
	    	  }
	      }
	    }
	    logger.log(6,"minX = "+minX);
	    logger.log(6,"maxX = "+maxX);
	    logger.log(6,"minY = "+minY);
	    logger.log(6,"maxY = "+maxY);
	    double range=maxX-minX;
	    // Aims for about five intervals. For X data from 0 to 17 the raw step is 3.4,
	    // normalizeTickSize gives 1 and roundTickSize gives 5, so tickSzX is 5, floorX is 0, ceilX
	    // is ceil(3.4)*5 = 20 and the labels are 0, 5, 10, 15, 20.
	    double delta=range/5;
	    factorX=normalizeTickSize(delta);
	    delta /= factorX;
	    tickSzX=roundTickSize(delta)*factorX;
	    // floor and ceil push each limit outward to a multiple of the tick, so every data point
	    // lies between floorX and ceilX.
	    floorX=Math.floor(minX/tickSzX)*tickSzX;
	    ceilX=Math.ceil(maxX/tickSzX)*tickSzX;
		range=maxY-minY;
	    delta=range/5;
	    factorY=normalizeTickSize(delta);
	    delta /= factorY;		
	    tickSzY=roundTickSize(delta)*factorY;
	    floorY=Math.floor(minY/tickSzY)*tickSzY;
	    ceilY=Math.ceil(maxY/tickSzY)*tickSzY;
	    logger.log(6,"floorX = "+floorX);
	    logger.log(6,"ceilX = "+ceilX);
	    logger.log(6,"floorY = "+floorY);
	    logger.log(6,"ceilY = "+ceilY);
	    calcNumbering();
		logger.exit(6,"PlotWindow.calcBoundaries");
	}
	
	/**
	 * Copies the current frame size and screen position into the MainView properties that the
	 * constructor reads; PlotXY calls this on every paint.
	 */
	public void updateSize(){
		logger.entry(6,"PlotWindow.updateSize");
		myMW.setPlotwinSzX(getWidth());
		myMW.setPlotwinSzY(getHeight());
		myMW.setPlotwinLocX(getLocation().x);
		myMW.setPlotwinLocY(getLocation().y);
		logger.exit(6,"PlotWindow.updateSize");
	}
	
}
