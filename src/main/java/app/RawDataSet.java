package app;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import util.Logger;

/**
 * Holds the shots of all read files for each frequency and each target, both
 * ascending. A later shot for the same target and frequency replaces the
 * earlier one.
 */
public class RawDataSet {

	/**
	 * global logger instance
	 */
	static Logger logger = Logger.getLogger();

	/**
	 * frequency - (target - shot)
	 */
	private Map<Double, Map<Double, SingleShot>> ShotMap = new TreeMap<Double, Map<Double, SingleShot>>();

	/**
	 * true: the bearing is the azimuth column, false: it is calculated from
	 * the complex voltages
	 */
	private boolean datatypeAzimuth = true;

	/**
	 * selects where the bearing of a shot comes from
	 * 
	 * @param azimuth
	 */
	public void setDatatypeAzimuth(boolean azimuth) {
		logger.log(5, "RawDataSet.setDatatypeAzimuth " + azimuth);
		datatypeAzimuth = azimuth;
	}

	/**
	 * forgets all shots
	 */
	public void clear() {
		ShotMap.clear();
	}

	/**
	 * @return true while at least one shot is held
	 */
	public boolean getReady() {
		return !ShotMap.isEmpty();
	}

	/**
	 * adds shot for target tg at frequency freq
	 * 
	 * @param tg
	 * @param freq
	 * @param shot
	 */
	public void addShot(double tg, double freq, SingleShot shot) {
		logger.log(6, "RawDataSet.addShot " + tg + ", " + freq);
		ShotMap.computeIfAbsent(freq, f -> new TreeMap<Double, SingleShot>()).put(tg, shot);
	}

	/**
	 * bearing of shot, moved by 360 degrees into the measurement range of tg
	 */
	private double getBearing(double tg, SingleShot shot) {
		double azi = shot.getAzi();
		if (!datatypeAzimuth) {
			azi = new ComplexVoltage(shot.getRealX(), shot.getRealY(), shot.getImagX(), shot.getImagY()).getAzi(tg);
		}
		return PlotDataXY.get360DegCorr(tg, azi);
	}

	/**
	 * @return the distinct frequencies ascending
	 */
	public List<Double> getFreqList() {
		return new ArrayList<Double>(ShotMap.keySet());
	}

	/**
	 * @return the distinct targets ascending
	 */
	public List<Double> getTargetList() {
		TreeSet<Double> tgs = new TreeSet<Double>();
		for (Map<Double, SingleShot> shots : ShotMap.values()) {
			tgs.addAll(shots.keySet());
		}
		return new ArrayList<Double>(tgs);
	}

	/**
	 * @param tg
	 * @param freq
	 * @return bearing of the shot for tg at freq
	 */
	public double getActualBearing(double tg, double freq) {
		return getBearing(tg, ShotMap.get(freq).get(tg));
	}

	/**
	 * appends the targets at freq ascending to tgs and their bearings to azis
	 * 
	 * @param tgs
	 * @param azis
	 * @param freq
	 */
	public void getFitInput(List<Double> tgs, List<Double> azis, double freq) {
		for (Map.Entry<Double, SingleShot> e : ShotMap.get(freq).entrySet()) {
			tgs.add(e.getKey());
			azis.add(getBearing(e.getKey(), e.getValue()));
		}
	}

	/**
	 * @param freq
	 * @return (target, bearing) at freq
	 */
	public PlotDataXY getAziDataForFreq(double freq) {
		logger.entry(4, "RawDataSet.getAziDataForFreq " + freq);
		PlotDataXY pd = new PlotDataXY();
		for (Map.Entry<Double, SingleShot> e : ShotMap.get(freq).entrySet()) {
			pd.addPoint(e.getKey(), getBearing(e.getKey(), e.getValue()));
		}
		logger.exit(4, "RawDataSet.getAziDataForFreq");
		return pd;
	}

	/**
	 * @param tg
	 * @return (frequency in Hz, bearing) for tg
	 */
	public PlotDataXY getAziDataForTarget(double tg) {
		logger.entry(4, "RawDataSet.getAziDataForTarget " + tg);
		PlotDataXY pd = new PlotDataXY();
		for (Map.Entry<Double, Map<Double, SingleShot>> e : ShotMap.entrySet()) {
			SingleShot shot = e.getValue().get(tg);
			if (shot != null) {
				pd.addPoint(e.getKey(), getBearing(tg, shot));
			}
		}
		logger.exit(4, "RawDataSet.getAziDataForTarget");
		return pd;
	}

	/**
	 * @param shots target - shot
	 * @return sum of (bearing - target)^2 over shots
	 */
	private double getSquareSum(Map<Double, SingleShot> shots) {
		double sum = 0.0;
		for (Map.Entry<Double, SingleShot> e : shots.entrySet()) {
			double delta = getBearing(e.getKey(), e.getValue()) - e.getKey();
			sum += delta * delta;
		}
		return sum;
	}

	/**
	 * @param freq
	 * @return rms of bearing - target over the shots at freq
	 */
	public double getRMSForFreq(double freq) {
		Map<Double, SingleShot> shots = ShotMap.get(freq);
		return Math.sqrt(getSquareSum(shots) / shots.size());
	}

	/**
	 * @param tg
	 * @return rms of bearing - target over the shots at tg
	 */
	public double getRMSForTarget(double tg) {
		PlotDataXY pd = getAziDataForTarget(tg);
		double sum = 0.0;
		for (double azi : pd.DataMap.values()) {
			sum += (azi - tg) * (azi - tg);
		}
		return Math.sqrt(sum / pd.DataMap.size());
	}

	/**
	 * @return rms of bearing - target over all shots
	 */
	public double getGlobalRMS() {
		logger.entry(4, "RawDataSet.getGlobalRMS");
		double sum = 0.0;
		int count = 0;
		for (Map<Double, SingleShot> shots : ShotMap.values()) {
			sum += getSquareSum(shots);
			count += shots.size();
		}
		logger.exit(4, "RawDataSet.getGlobalRMS");
		return Math.sqrt(sum / count);
	}
}
