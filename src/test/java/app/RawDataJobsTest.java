/*
 * Every test starts the program and writes three range files into the temporary folder before
 * driving the main window through Gui. The expected numbers come from BEARING and the rms helper,
 * computed apart from the program, and are rounded the way the text fields show them.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleBinaryOperator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import util.Config;
import view.MainView;
import view.PlotWindow;
import view.StatusBar;

/**
 * Open, the raw data plots, the fit RMS, complex input, plot windows and the
 * fit reset, from the main window on .azi files in a temporary folder
 */
public class RawDataJobsTest extends GuiFixture {
	static final double[] FREQS = { 30e6, 50e6, 80e6 };
	/**
	 * Bearing of target t at frequency f in Hz, with an offset, a sine term and a frequency term
	 * so every shot differs; for t = 0 at 30 MHz it gives 0 - 2.5 + 0 + 0.3 = -2.2.
	 */
	static final DoubleBinaryOperator BEARING = (t, f) -> t - 2.5 + 2 * Math.sin(Math.toRadians(t)) + f / 1e8;

	MainView view;
	File dir;

	@Before
	public void open() throws Exception {
		view = Gui.start();
		dir = tmp.getRoot();
		Gui.azi(dir, ".azi", new double[] { FREQS[0], FREQS[1] }, BEARING);
		// The third file has the upper-case extension, so "opened 3 files" shows it is read as
		// well.
		Gui.azi(dir, ".AZI", new double[] { FREQS[2] }, BEARING);
	}

	/**
	 * Rounds to two decimals, e.g. 2.6349 becomes 263.49, rint gives 263.0, and dividing gives
	 * 2.63.
	 */
	static String rounded(double v) {
		return String.valueOf(Math.rint(v * 100) / 100);
	}

	/**
	 * Root mean square of bearing minus target over every frequency and target pair; with the same
	 * targets at each frequency this equals the mean the program takes over all shots.
	 */
	static double rms(double[] freqs, double[] targets) {
		double sum = 0;
		for (double f : freqs)
			for (double t : targets)
				sum += Math.pow(BEARING.applyAsDouble(t, f) - t, 2);
		return Math.sqrt(sum / freqs.length / targets.length);
	}

	/**
	 * The 36 targets 0, 10 ... 350 that Gui.azi writes for each frequency.
	 */
	static double[] allTargets() {
		double[] t = new double[36];
		for (int i = 0; i < 36; i++)
			t[i] = 10 * i;
		return t;
	}

	@Test
	public void openReadsEveryAziFileAndShowsTheOverallRms() {
		// Cancelling the chooser gives the directory message; the later successful open adds no
		// message, as the last check shows.
		Gui.open(null);
		assertEquals(List.of("Please select a directory!"), Gui.messages);
		Gui.open(dir);
		assertEquals("opened 3 files", Gui.find(view, StatusBar.class).get(0).getText());
		JComboBox<?> freqs = Gui.in("Bearing vs Azimuth", JComboBox.class);
		assertEquals(3, freqs.getItemCount());
		assertEquals("80000000", freqs.getItemAt(2));
		JComboBox<?> targets = Gui.in("RMS for a Fixed Nominal Azimuth", JComboBox.class);
		// One entry more than the 36 targets, with the last target 350 at index 36.
		assertEquals(37, targets.getItemCount());
		assertEquals("350", targets.getItemAt(36));
		assertEquals(rounded(rms(FREQS, allTargets())), Gui.in("Global", JTextField.class).getText());
		assertEquals(List.of("Please select a directory!"), Gui.messages);
	}

	@Test
	public void bearingVersusAzimuthPlotStepsThroughFrequenciesAndWraps() {
		Gui.open(dir);
		String panel = "Actual Bearing vs Nominal Azimuth for a Fixed Frequency";
		PlotWindow pw = Gui.plot(panel, "plot");
		assertEquals("Azimuth at 30.0 MHz, rms = " + rounded(rms(new double[] { 30e6 }, allTargets())), pw.getCaption());
		PlotDataXY pd = Gui.data(pw).get(0);
		assertEquals(36, pd.DataMap.size());
		// The file holds -2.2 as 357.8; the program moves it back by 360 degrees into the range of
		// target 0.
		assertEquals(-2.2, pd.getY(0.0), 1e-9);
		assertTrue(Gui.plot(panel, "next").getCaption().startsWith("Azimuth at 50.0 MHz"));
		assertTrue(Gui.plot(panel, "next").getCaption().startsWith("Azimuth at 80.0 MHz"));
		// A further next after 80 MHz wraps back to the first frequency.
		assertTrue(Gui.plot(panel, "next").getCaption().startsWith("Azimuth at 30.0 MHz"));
	}

	@Test(timeout = 20000)
	public void bearingVersusFrequencyPlotForOneAzimuth() throws Exception {
		Gui.open(dir);
		String panel = "Actual Bearing vs Frequency for A Fixed Nominal Azimuth";
		PlotWindow pw = Gui.plot(panel, "plot");
		assertEquals("Nominal Azimuth 0.0 deg, rms = " + rounded(rms(FREQS, new double[] { 0 })), pw.getCaption());
		PlotDataXY pd = Gui.data(pw).get(0);
		// The x values are in MHz although the files hold Hz.
		assertEquals(List.of(30.0, 50.0, 80.0), new ArrayList<Double>(pd.DataMap.keySet()));
		// -2.5 + 0.8 = -1.7 at target 0 and 80 MHz.
		assertEquals(-1.7, pd.getY(80.0), 1e-9);
		assertEquals("Nominal Azimuth 10.0 deg, rms = " + rounded(rms(FREQS, new double[] { 10 })), Gui.plot(panel, "next").getCaption());
		// one frequency: the frequency axis has no range (plotted on this thread, so a hang fails)
		Gui.open(Gui.azi(tmp.newFolder(), ".azi", new double[] { FREQS[0] }, BEARING));
		((Application) Gui.field(view, "myApp")).plotAziForTarget();
		assertEquals(List.of(30.0), Gui.lastPlot().XNumberList);
	}

	@Test(timeout = 20000)
	public void plotsDrawAtTheirPlaceAndNumberLargeRanges() {
		Gui.open(dir);
		PlotWindow pw = Gui.plot("Actual Bearing vs Nominal Azimuth for a Fixed Frequency", "plot");
		Gui.onEdt(() -> {
			// the panel drawn 40 pixels right and down is the same picture moved
			pw.validate();
			JComponent plot = (JComponent) Gui.field(pw, "myPlotXY");
			int w = plot.getWidth(), h = plot.getHeight();
			assertTrue(w > 0 && h > 0);
			BufferedImage atOrigin = new BufferedImage(w + 40, h + 40, BufferedImage.TYPE_INT_RGB);
			BufferedImage moved = new BufferedImage(w + 40, h + 40, BufferedImage.TYPE_INT_RGB);
			plot.paint(atOrigin.createGraphics());
			Graphics2D g = moved.createGraphics();
			g.translate(40, 40);
			plot.paint(g);
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					assertEquals(x + "," + y, atOrigin.getRGB(x, y), moved.getRGB(x + 40, y + 40));
		});

		PlotWindow large = new PlotWindow(view);
		PlotDataXY pd = new PlotDataXY();
		pd.addPoint(0, 0);
		pd.addPoint(1, 1e6);
		large.addPlotDataXY(pd);
		large.displayPlot();
		// A range up to one million is labelled in five steps of 2e5, six numbers in all.
		assertEquals(List.of(0.0, 2e5, 4e5, 6e5, 8e5, 1e6), large.YNumberList);
	}

	@Test
	public void rmsForAFixedNominalAzimuthAfterCorrection() {
		Gui.open(dir);
		JComboBox<?> targets = Gui.in("RMS for a Fixed Nominal Azimuth", JComboBox.class);
		JTextField field = Gui.in("RMS for a Fixed Nominal Azimuth", JTextField.class);
		Gui.click(Gui.button("RMS for a Fixed Nominal Azimuth", "calculate"));
		// The first target entry gives 0.0; clearing the field means the second 0.0 can only come
		// from the second click, for target 90.
		assertEquals("0.0", field.getText());
		field.setText("");
		Gui.onEdt(() -> targets.setSelectedItem("90"));
		Gui.click(Gui.button("RMS for a Fixed Nominal Azimuth", "calculate"));
		assertEquals("0.0", field.getText());
	}

	@Test
	public void complexInputDataGiveTheBearings() throws Exception {
		for (File f : dir.listFiles()) {
			List<String> lines = new ArrayList<String>();
			for (String line : Files.readAllLines(f.toPath()))
				lines.add(line.replaceFirst("^(\\S+ \\S+ \\S+) \\S+", "$1 123.0"));
			Files.write(f.toPath(), lines);
		}
		Gui.onEdt(() -> view.ComplexRadio.setSelected(true));
		// Selecting the complex radio button is stored at once as the raw data type setting.
		assertEquals("cpl", Config.getConfig().getParam("Rawdatatype"));
		Gui.open(dir);
		// The global rms equals the azimuth case, since the complex columns carry the same
		// bearings.
		assertEquals(rounded(rms(FREQS, allTargets())), Gui.in("Global", JTextField.class).getText());
		PlotDataXY pd = Gui.data(Gui.plot("Actual Bearing vs Nominal Azimuth for a Fixed Frequency", "plot")).get(0);
		assertEquals(-2.2, pd.getY(0.0), 1e-6);
		assertEquals(BEARING.applyAsDouble(200, 30e6), pd.getY(200.0), 1e-6);
	}

	@Test
	public void plotWindowsAreLimitedAndTheNextTakesTheLastPlace() {
		Gui.open(dir);
		String panel = "Actual Bearing vs Nominal Azimuth for a Fixed Frequency";
		PlotWindow first = Gui.plot(panel, "plot");
		for (int i = 0; i < 5; i++)
			Gui.plot(panel, "next");
		List<?> list = (List<?>) Gui.field(view, "PlotList");
		// Six plots against a limit of five: the oldest window is disposed and dropped from the
		// list.
		assertEquals(5, list.size());
		assertFalse(first.isDisplayable());
		PlotWindow last = Gui.lastPlot();
		Gui.onEdt(() -> last.dispatchEvent(new WindowEvent(last, WindowEvent.WINDOW_CLOSING)));
		// Closing a plot window removes it from the list.
		assertEquals(4, list.size());
		assertFalse(list.contains(last));
		PlotWindow moved = Gui.lastPlot();
		Rectangle place = new Rectangle(40, 30, 520, 410);
		Gui.onEdt(() -> moved.setBounds(place));
		// every repaint of a plot records its place, so no other window's repaint may come between
		Gui.onEdt(() -> {
			moved.paint(moved.getGraphics());
			Gui.button(panel, "plot").doClick();
		});
		// The new plot opens at the place the last repaint recorded.
		assertEquals(place, Gui.lastPlot().getBounds());
	}

	@Test
	public void resetFitDataBuildsAFreshFitSet() {
		Gui.open(dir);
		Application app = (Application) Gui.field(view, "myApp");
		FitDataSet before = app.getFitDataSet();
		// Computing a fit for 30 MHz fills the old set, so the missing entry afterwards shows the
		// new set does not carry it over.
		before.getFitData(30e6);
		app.resetFitData();
		FitDataSet after = app.getFitDataSet();
		assertTrue(before != after);
		// The new set keeps the frequencies of the loaded data, ascending.
		assertEquals(List.of(30e6, 50e6, 80e6), new ArrayList<Double>(after.getFrequencies()));
		assertTrue(((java.util.Map<?, ?>) Gui.field(after, "DataMap")).get(30e6) == null);
	}
}
