/*
 * Draws the plot for a PlotWindow: black axes, caption, axis labels and tick numbers, then each
 * data set as connected line segments in its own color. It reads the limits, number lists and
 * label texts from the owning window at paint time, so that window's calcBoundaries must run
 * before the first paint. A 20% margin on each side frames the plotting area, and scaleX and
 * scaleY map data values into it.
 */
package view;

import app.PlotDataXY;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import util.Logger;

public class PlotXY extends JPanel {
	
	static Logger logger=Logger.getLogger();
	private static final long serialVersionUID = 1L;
	/**
	 * Margins as fractions of the panel's width or height; the plotting area spans the middle 60%
	 * in both directions.
	 */
	private double tmgn;
	private double bmgn;
	private double lmgn;
	private double rmgn;
	private List<PlotDataXY> myDataList;
	private Color[] ColorArray={Color.red,Color.blue,
			                    Color.darkGray,Color.cyan}; 
	private PlotWindow myPW;
	
	public PlotXY(PlotWindow pw,List<PlotDataXY> pdList){
		super();
		logger.entry(4,"PlotXY.PlotXY");
		tmgn=0.2;
		bmgn=0.2;
		lmgn=0.2;
		rmgn=0.2;
		myPW=pw;
		myDataList=pdList;
		logger.exit(4,"PlotXY.PlotXY");
	}
	/**
	 * Cycles through the four colors, so a fifth data set is drawn in red again.
	 */
	private Color getColor(int n){
		return ColorArray[n%ColorArray.length];
	}
	private void addXAxis(Graphics g){
		int h=getHeight();
		int w=getWidth();
		g.drawLine((int)(w*lmgn),(int)(h*(1.0-bmgn)),
				   (int)(w*(1.0-rmgn)),(int)(h*(1.0-bmgn))); 
	}
	private void addYAxis(Graphics g){
		int h=getHeight();
		int w=getWidth();
		g.drawLine((int)(w*lmgn),(int)(h*(1.0-bmgn)),
				   (int)(w*lmgn),(int)(h*tmgn)); 
	}
	private void addCaption(Graphics g){
		int l = g.getFontMetrics().stringWidth(myPW.getCaption());
	    int h = g.getFontMetrics().getHeight();
		int x=(getWidth()/2) - (l/2);
		int y=(int)(15+(getHeight()*tmgn/2)+(h/2));
		g.drawString(myPW.getCaption(), x,y); 
	}
	private void addXLabel(Graphics g){
		int l = g.getFontMetrics().stringWidth(myPW.getXLabel());
	    int h = g.getFontMetrics().getHeight();
		int x=(getWidth()/2) - (l/2);
		int y=(int)(getHeight() * (1.0-(bmgn/2)) + (h/2));
		g.drawString(myPW.getXLabel(), x,y);
	}
	private void addYLabel(Graphics g){
		Graphics2D g2 = (Graphics2D) g;
		int l = g.getFontMetrics().stringWidth(myPW.getYLabel());
		
		int x=(int)(getWidth() * (lmgn/3));
		int y=(getHeight()/2) + (l/2);
		// draw the label rotated to read bottom-up
		AffineTransform trans = g2.getTransform();               
        // Three quarter turns about the translated point make the text run upward. The steps are
        // then undone in reverse order so the ticks and caption drawn afterwards use the unrotated
        // transform.
        trans.translate(x, y);
        trans.quadrantRotate(3);
        g2.setTransform(trans);
        g2.drawString(myPW.getYLabel(),0,0);
        trans.quadrantRotate(-3);
        trans.translate(-x, -y);               
        g2.setTransform(trans);
	}
	private void addXTicks(Graphics g){
		double num;
		int tw,th;
		String s;
		for(Iterator<Double> i=myPW.XNumberList.iterator();i.hasNext();){
			num=i.next();
			// scaleY(floorY) lands on the bottom margin line, so each tick hangs 2 pixels below
			// the X axis and its number sits one text height lower.
			g.drawLine(scaleX(num),scaleY(myPW.floorY),scaleX(num),
					                                   scaleY(myPW.floorY)+2);
			s=String.valueOf(num);
			tw=g.getFontMetrics().stringWidth(s);
			th=g.getFontMetrics().getHeight();
			g.drawString(s,scaleX(num)-(tw/2),scaleY(myPW.floorY)+th);
		}
	}
	private void addYTicks(Graphics g){
		Double num;
		double tw,th;
		String s;
		for(Iterator<Double> i=myPW.YNumberList.iterator();i.hasNext();){
			num=i.next();
			g.drawLine(scaleX(myPW.floorX),scaleY(num),
					   scaleX(myPW.floorX)-2,scaleY(num));
			s=String.valueOf(num);
			tw=g.getFontMetrics().stringWidth(s);
			th=g.getFontMetrics().getHeight();
			// Numbers end 10 pixels left of the Y axis; adding a third of the text height roughly
			// centers them on the tick.
			g.drawString(s,(int)(scaleX(myPW.floorX)-tw-10),
					       (int)(scaleY(num)+(th/3)));
		}
	}
	private void addValues(Graphics g){
		double first;
		boolean initial;
		int x1,y1,x2,y2,count=-1;
		for(Iterator<PlotDataXY> it=myDataList.iterator();it.hasNext();){
			count++;
			g.setColor(getColor(count));
			initial=true;
			first=0;
			PlotDataXY pd=it.next(); 
			// Consecutive keys, in the order DataMap's key set yields them, are joined by lines; a
			// set with a single point draws nothing.
			for(double f : pd.DataMap.keySet()){
				if(!initial){
				  x1=scaleX(first);
				  y1=scaleY(pd.DataMap.get(first));
				  x2=scaleX(f);
				  y2=scaleY(pd.DataMap.get(f));
				  g.drawLine(x1,y1,x2,y2);
				}
				first=f;
				initial=false;
			}
		}
	}
	
	/**
	 * Linear map from floorX..ceilX onto the span between the left and right margins. For width
	 * 500, limits 0 and 20 and value 5, it gives 300/20*5 + 100 = 175.
	 */
	private int scaleX(double val){
		double xval=val-myPW.floorX;
		double max=myPW.ceilX-myPW.floorX;
		double region=getWidth()*(1.0-(lmgn+rmgn));
		int res=(int)((region/max)*xval+getWidth()*lmgn);
		return res;
	}
	/**
	 * Screen y grows downward, so the scaled offset is subtracted from the bottom margin line. For
	 * height 400, limits 0 and 1.0 and value 0.4, it gives 400 - 96 - 80 = 224.
	 */
	private int scaleY(double val){
		double yval=val-myPW.floorY;
		double max=myPW.ceilY-myPW.floorY;
		double region=getHeight()*(1.0-(bmgn+tmgn));
		double delta=(region/max)*yval;
		double res=getHeight() - delta - getHeight() * bmgn;
		return (int)res;
	}
	
	@Override
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		g.setColor(Color.BLACK);
		addXAxis(g);
		addXLabel(g);
		addXTicks(g);
		addYAxis(g);
		addYLabel(g);
		addYTicks(g);
		addCaption(g);
		g.setColor(Color.RED);
		addValues(g);
		// Pushes the current window size and position to MainView on every repaint.
		myPW.updateSize();
	}
	
	
}
