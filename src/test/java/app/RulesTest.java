/*
 * Checks the data and fit rules without a window. RawDataSet collects shots per target and
 * frequency and projects their bearings, and InputLine parses columns as the shared Config says.
 * The three fit classes keep their limits, FitDataSet switches between them, and PlotDataXY shifts
 * values by 360. The helpers build shots whose bearing comes either from the azimuth column or
 * from four voltages, and lines of 36 targets with one chosen bearing at target 100. Fits are fed
 * through addInput before fitCorr, and warnings are collected in Gui.messages.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import util.Config;

/**
 * the rules the raw data and fit jobs rest on
 */
public class RulesTest extends GuiFixture {
	/**
	 * Only the azimuth column carries the bearing; all four voltages are zero, so the shot only
	 * makes sense in the default azimuth mode.
	 */
	static SingleShot shot(double azi) {
		return new SingleShot("A", azi, 0, 0, 0, 0);
	}

	/** a shot whose azimuth column is 0 and whose voltages give bearing b */
	static SingleShot complexShot(double b) {
		// p weights the real pair against the imaginary pair; both pairs keep the ratio sin b :
		// cos b, so they point the same way, at bearing b.
		double br = Math.toRadians(b), p = 0.7;
		return new SingleShot("A", 0, Math.cos(p) * Math.sin(br), Math.cos(p) * Math.cos(br), Math.sin(p) * Math.sin(br),
				Math.sin(p) * Math.cos(br));
	}

	/** 36 targets 0 .. 350 with bearing = target, but bearing b100 at target 100 */
	static RawDataSet line(RawDataSet rd, double freq, double b100) {
		// Steps of 10 give exactly 36 targets, the count FitFourier accepts.
		for (int t = 0; t < 360; t += 10)
			rd.addShot(t, freq, shot(t == 100 ? b100 : t));
		return rd;
	}

	@Test
	public void rawDataSetProjectsBearingsAndKeepsTheLatestShot() {
		RawDataSet rd = new RawDataSet();
		// No shot has been added yet, so the set is not ready.
		assertFalse(rd.getReady());
		rd.addShot(350, 30e6, shot(0.5));
		// 359.2 at target 0 is later read as -0.8, and 0.5 at target 350 as 360.5: each is moved
		// by 360 to lie near its target.
		rd.addShot(0, 30e6, shot(359.2));
		rd.addShot(10, 30e6, shot(12));
		// Same target and frequency again: the later 11 replaces the 12.
		rd.addShot(10, 30e6, shot(11));
		rd.addShot(10, 10e6, shot(9));
		assertTrue(rd.getReady());
		// Frequencies and targets come back sorted ascending, each once, whatever order the shots
		// arrived in.
		assertEquals(List.of(10e6, 30e6), rd.getFreqList());
		assertEquals(List.of(0.0, 10.0, 350.0), rd.getTargetList());
		// tgs starts with -1 to show that getFitInput appends to the lists it is given rather than
		// replacing them.
		List<Double> tgs = new ArrayList<Double>(List.of(-1.0)), azis = new ArrayList<Double>();
		rd.getFitInput(tgs, azis, 30e6);
		assertEquals(List.of(-1.0, 0.0, 10.0, 350.0), tgs);
		assertEquals(-0.8, azis.get(0), 1e-9);
		assertEquals(List.of(11.0, 360.5), azis.subList(1, 3));
		assertEquals(-0.8, rd.getActualBearing(0, 30e6), 1e-9);
		// Errors at 30 MHz are -0.8 at target 0, +1 at 10 and +10.5 at 350, so the RMS is
		// sqrt((0.64 + 1 + 110.25) / 3).
		assertEquals(Math.sqrt((0.64 + 1 + 10.5 * 10.5) / 3), rd.getRMSForFreq(30e6), 1e-9);
		// Target 10 has 9 at 10 MHz and 11 at 30 MHz, errors -1 and +1, so the RMS is 1.
		assertEquals(1.0, rd.getRMSForTarget(10), 1e-9);
		// The global RMS pools all four stored bearings over both frequencies.
		assertEquals(Math.sqrt((0.64 + 1 + 10.5 * 10.5 + 1) / 4), rd.getGlobalRMS(), 1e-9);
		// The per-target curve is keyed by frequency.
		assertEquals(9.0, rd.getAziDataForTarget(10).getY(10e6), 0);
		rd.clear();
		assertFalse(rd.getReady());
	}

	@Test
	public void complexDataGiveTheBearingFromTheVoltages() {
		RawDataSet rd = new RawDataSet();
		// The azimuth columns are 0, so until the mode changes the voltages are not read.
		rd.addShot(190, 30e6, complexShot(200));
		rd.addShot(0, 30e6, complexShot(359));
		assertEquals(0.0, rd.getActualBearing(190, 30e6), 0);
		// Switching to voltage data changes what getActualBearing returns for shots already
		// stored.
		rd.setDatatypeAzimuth(false);
		assertEquals(200.0, rd.getActualBearing(190, 30e6), 1e-9);
		// The voltage bearing 359 is projected to -1 next to target 0, as azimuth bearings are.
		assertEquals(-1.0, rd.getActualBearing(0, 30e6), 1e-9);
		// a bearing more than 90 degrees off the target is flipped by 180
		assertEquals(20.0, new ComplexVoltage(-0.3 * Math.sin(Math.toRadians(20)), -0.3 * Math.cos(Math.toRadians(20)), 0, 0).getAzi(10),
				1e-9);
		// Same voltages at target 190: 200 lies only 10 off, so it is not flipped.
		assertEquals(200.0, new ComplexVoltage(-0.3 * Math.sin(Math.toRadians(20)), -0.3 * Math.cos(Math.toRadians(20)), 0, 0).getAzi(190),
				1e-9);
	}

	@Test
	public void inputLineReadsTheConfiguredColumnsAndSkipsComments() {
		// The shared Config singleton decides the separator and column positions each InputLine
		// uses.
		Config cfg = Config.getConfig();
		// Default layout, space separated: target in column 2, azimuth in 3, frequency in 4, and
		// the imaginary Y in the last of the 19 columns.
		InputLine in = new InputLine("t A 20 19.5 3e7 0 0 0 0 0 0 0 0 0 0 0.1 0.2 0.3 0.4");
		assertEquals(20.0, in.getTarget(), 0);
		assertEquals(19.5, in.getAzi(), 0);
		assertEquals(3e7, in.getFreq(), 0);
		assertEquals(0.4, in.getImagY(), 0);
		// A line starting with the comment mark yields no values, so the target stays 0.
		assertEquals(0.0, new InputLine("# 1 2 3 4").getTarget(), 0);
		cfg.setParam("Separator", ",");
		cfg.setParam("PosTarget", "0");
		cfg.setParam("PosAzi", "1");
		cfg.setParam("PosFreq", "2");
		cfg.setParam("PosCategory", "3");
		in = new InputLine("10,12.5,5e7,B");
		assertEquals("B", in.getCategory());
		assertEquals(10.0, in.getTarget(), 0);
		assertEquals(12.5, in.getAzi(), 0);
		assertEquals(5e7, in.getFreq(), 0);
		// This four-column line has no RealX column, so it reads 0.
		assertEquals(0.0, in.getRealX(), 0);
	}

	@Test
	public void ambiguityFitBridgesAStretchThatDoesNotRise() {
		// 36 nodes at 10-degree steps; targets 100 to 120 all read 95, a flat stretch the fit must
		// bridge.
		FitAmbiguity fit = new FitAmbiguity(null, 36);
		for (int i = 0; i < 36; i++)
			fit.addInput(i, 10 * i, i >= 10 && i <= 12 ? 95 : 10 * i);
		fit.fitCorr();
		PlotDataXY out = fit.getDataOut();
		// The output holds one point per degree, 360 in all.
		assertEquals(360, out.DataMap.size());
		// Starts below any output so the first value passes; each next value must be strictly
		// larger.
		double last = -1;
		for (double y : out.DataMap.values()) {
			assertTrue(y > last);
			last = y;
		}
		// from 95 at 100 deg straight to 98.5 at 121 deg, the first point that rises by more than 0.1
		assertEquals(95 + 3.5 * 10 / 21, out.getY(110.0), 1e-9);
		// getCorrectedVal reads the curve backwards, from bearing to target.
		assertEquals(110.0, fit.getCorrectedVal(95 + 3.5 * 10 / 21), 1e-9);
	}

	@Test
	public void slopeFitKeepsItsSlopeLimits() {
		// Slope limits are 0.5 and 1.5.
		FitSlope fit = new FitSlope(null, 36, 0.5, 1.5);
		for (int i = 0; i < 36; i++)
			fit.addInput(i, 10 * i, i == 10 ? 118 : i == 20 ? 203 : 10 * i);
		fit.fitCorr();
		// The output has one value per node, 10 degrees apart, hence the division by 10 below.
		List<Double> y = new ArrayList<Double>(fit.getDataOut().DataMap.values());
		for (int i = 1; i < y.size(); i++) {
			double slope = (y.get(i) - y.get(i - 1)) / 10;
			assertTrue("slope " + slope + " at " + i, slope >= 0.5 && slope <= 1.5);
		}
		assertEquals(100.0, y.get(10), 1e-9);
		assertEquals(203.0, y.get(20), 1e-9);
	}

	@Test
	public void fourierFitNeedsExactly36Nodes() {
		// With 35 nodes the constructor only posts a warning.
		new FitFourier(null, 35);
		assertEquals(List.of("This is only valid for input data with 36 nodes"), Gui.messages);
		FitFourier fit = new FitFourier(null, 36);
		for (int i = 0; i < 36; i++)
			fit.addInput(i, 10 * i, 10 * i + 1);
		fit.fitCorr();
		assertEquals(360, fit.getDataOut().DataMap.size());
		// Inverting the curve maps bearing 181 back to target 180.
		assertEquals(180.0, fit.getCorrectedVal(181), 1e-6);
		// The valid fit adds no further message.
		assertEquals(1, Gui.messages.size());
	}

	@Test
	public void fitDataSetRebuildsOnAlgorithmChangeAndGivesRmsForTarget() {
		// 30 MHz has bearing 118 at target 100; 50 MHz is exact at every target.
		RawDataSet rd = line(line(new RawDataSet(), 30e6, 118), 50e6, 100);
		FitDataSet fs = new FitDataSet(null, rd);
		// The algorithm in force at start gives the ambiguity fit.
		assertEquals(FitAmbiguity.class, fs.getFitData(30e6).getClass());
		// The ambiguity fit maps both raw bearings at target 100 back to 100, so the RMS is 0.
		assertEquals(0.0, fs.getRmsForTarget(100), 1e-9);
		// setCorrAlgo stores the name in Config, and the next getFitData builds the matching fit
		// class.
		fs.setCorrAlgo("Slope");
		assertEquals("Slope", Config.getConfig().getParam("CorrAlgo"));
		assertEquals(FitSlope.class, fs.getFitData(30e6).getClass());
		// the slope fit puts 100 deg at 100, so the raw 118 is corrected to 118
		assertEquals(Math.sqrt(18 * 18 / 2.0), fs.getRmsForTarget(100), 1e-9);
		fs.setCorrAlgo("Fourier");
		assertEquals(FitFourier.class, fs.getFitData(50e6).getClass());
		assertEquals("Fourier", Config.getConfig().getParam("CorrAlgo"));
	}

	@Test
	public void plotDataIsMovedBy360TowardsTargetOrX() {
		PlotDataXY pd = new PlotDataXY();
		pd.addPoint(30, 350);
		pd.addPoint(50, 200);
		pd.addPoint(80, -300);
		// With target 0, 350 becomes -10 and -300 becomes 60 while 200 is kept; min and max then
		// follow the moved values.
		pd.correct360DegVersusTarget(0);
		assertEquals(-10.0, pd.getY(30), 0);
		assertEquals(200.0, pd.getY(50), 0);
		assertEquals(60.0, pd.getY(80), 0);
		assertEquals(-10.0, pd.getMinY(), 0);
		assertEquals(200.0, pd.getMaxY(), 0);
		pd = new PlotDataXY();
		pd.addPoint(0, 359);
		pd.addPoint(350, 5);
		// Each y is moved by 360 to lie within 180 of its own x: 359 at x 0 goes to -1, and 5 at x
		// 350 goes to 365.
		pd.correct360DegVersusX();
		assertEquals(-1.0, pd.getY(0), 0);
		assertEquals(365.0, pd.getY(350), 0);
	}
}
