package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import view.MainView;
import view.PlotWindow;

/**
 * The fit, correction value and simulation plots from the main window with
 * each correction algorithm, set on the fit set as the Correction Algorithm
 * dialog does
 */
public class FitJobsTest extends GuiFixture {
	MainView view;
	Application app;

	@Before
	public void open() throws Exception {
		view = Gui.start();
		app = (Application) Gui.field(view, "myApp");
		Gui.open(Gui.azi(tmp.getRoot(), ".azi", RawDataJobsTest.FREQS, RawDataJobsTest.BEARING));
	}

	/** fits, correction data and simulation of the selected algorithm */
	void runFitJobs(Class<?> algo, int outPoints, double tolerance) {
		PlotWindow fit = Gui.plot("Bearing vs Azimuth", "plot");
		assertTrue(fit.getCaption(), fit.getCaption().matches("Fit Graph at 30.0 MHz, rms = 2\\.6\\d"));
		assertEquals(algo, app.getFitDataSet().getFitData(30e6).getClass());
		assertEquals(36, Gui.data(fit).get(0).DataMap.size());
		PlotDataXY out = Gui.data(fit).get(1);
		assertEquals(outPoints, out.DataMap.size());
		for (int t = 0; t < 360; t += 10)
			assertEquals(RawDataJobsTest.BEARING.applyAsDouble(t, 30e6), out.getY(t), tolerance);
		assertTrue(Gui.plot("Bearing vs Azimuth", "next").getCaption().startsWith("Fit Graph at 50.0 MHz"));

		PlotWindow corr = Gui.plot("Normalized Correction Data vs Azimuth", "Corr Value");
		assertEquals("Correction Data at 30.0 MHz", corr.getCaption());
		for (Map.Entry<Double, Double> e : Gui.data(corr).get(0).DataMap.entrySet()) {
			double x = e.getKey(), bearingAtTarget = RawDataJobsTest.BEARING.applyAsDouble(x + e.getValue(), 30e6);
			assertTrue(x >= 0 && x < 360);
			assertEquals(x, bearingAtTarget, 0.1 + tolerance);
		}
		assertEquals("Correction Data at 50.0 MHz", Gui.plot("Normalized Correction Data vs Azimuth", "next").getCaption());

		PlotWindow sim = Gui.plot("Corrected Bearing vs Azimuth", "Simulation");
		assertTrue(sim.getCaption(), sim.getCaption().matches("Simulated Correction at 30.0 MHz, rms = 0\\.\\d+"));
		for (Map.Entry<Double, Double> e : Gui.data(sim).get(0).DataMap.entrySet())
			assertEquals(e.getKey(), e.getValue(), tolerance);
		assertTrue(Gui.plot("Corrected Bearing vs Azimuth", "next").getCaption().startsWith("Simulated Correction at 50.0 MHz"));
	}

	@Test
	public void ambiguityFitIsTheDefault() {
		runFitJobs(FitAmbiguity.class, 360, 1e-9);
	}

	@Test(timeout = 20000)
	public void slopeFit() {
		app.getFitDataSet().setCorrAlgo("Slope");
		app.getFitDataSet().setSlopeLimits(0.5, 1.5);
		runFitJobs(FitSlope.class, 36, 1e-9);
		// limits that no slope of the data meets: the search runs to the end of the data and stops
		// (fitted on this thread, so a hang fails)
		app.getFitDataSet().setSlopeLimits(1.2, 2);
		app.getFitDataSet().setCorrAlgo("Slope");
		assertEquals(36, app.getFitDataSet().getFitData(30e6).getDataOut().DataMap.size());
	}

	@Test
	public void fourierFit() throws Exception {
		app.getFitDataSet().setCorrAlgo("Fourier");
		runFitJobs(FitFourier.class, 360, 0.2);
		// 35 targets: a message, and the curve stays the identity line, so nothing is corrected
		File dir = Gui.azi(tmp.newFolder(), ".azi", new double[] { 30e6 }, RawDataJobsTest.BEARING);
		File file = dir.listFiles()[0];
		Files.write(file.toPath(), Files.readAllLines(file.toPath()).subList(0, 36));
		Gui.open(dir);
		app.getFitDataSet().setCorrAlgo("Fourier");
		PlotWindow fit = Gui.plot("Bearing vs Azimuth", "plot");
		assertEquals(List.of("This is only valid for input data with 36 nodes"), Gui.messages);
		assertEquals("Fit Graph at 30.0 MHz, rms = 0.0", fit.getCaption());
		assertEquals(360.0, Gui.data(fit).get(1).getY(360.0), 0);
		assertEquals(100.0, app.getFitDataSet().getFitData(30e6).getCorrectedVal(100.0), 0);
	}
}
