/*
 * Drives the correction algorithm dialog against the FitDataSet of a running main window. Each
 * dialog is built fresh by choose, which selects a radio button and fills both slope fields. O.K.
 * copies the choice and the limits into the FitDataSet and Config, Cancel leaves both alone, and
 * the next plot builds the fit class for the stored choice. A limit that is not a number throws
 * from the O.K. handler, and the dialog stays showing.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

import app.Application;
import app.FitDataSet;
import app.FitFourier;
import app.FitSlope;
import app.Gui;
import app.GuiFixture;
import util.Config;

/**
 * The Correction Algorithm dialog, built directly as the gate hides its
 * menu
 */
public class CorrAlgoDialogTest extends GuiFixture {
	/**
	 * The dialog is not shown here; the caller presses a button or opens it.
	 */
	static CorrAlgoDialog choose(FitDataSet fs, String radio, String min, String max) {
		CorrAlgoDialog dlg = new CorrAlgoDialog(fs, Gui.view());
		((JRadioButton) Gui.field(dlg, radio)).setSelected(true);
		((JTextField) Gui.field(dlg, "MinSlopeField")).setText(min);
		((JTextField) Gui.field(dlg, "MaxSlopeField")).setText(max);
		return dlg;
	}

	@Test
	public void chosenAlgorithmGoesToFitSetSettingsAndNextFits() throws Exception {
		MainView view = Gui.start();
		// One frequency with bearing = target + 1 gives the fits data to work on.
		Gui.open(Gui.azi(tmp.getRoot(), ".azi", new double[] { 30e6 }, (t, f) -> t + 1));
		FitDataSet fs = ((Application) Gui.field(view, "myApp")).getFitDataSet();
		Config cfg = Config.getConfig();

		Gui.click(Gui.button(choose(fs, "AlgoSlopeRadio", "0.6", "1.4"), "O.K."));
		assertEquals("Slope", fs.getCorrAlgo());
		assertEquals(0.6, fs.getMinSlope(), 0);
		assertEquals(1.4, fs.getMaxSlope(), 0);
		assertEquals("Slope", cfg.getParam("CorrAlgo"));
		assertEquals("1.4", cfg.getParam("maxSlope"));
		// Plotting triggers a refit, which now yields the slope class.
		Gui.plot("Bearing vs Azimuth", "plot");
		assertEquals(FitSlope.class, fs.getFitData(30e6).getClass());

		// Cancel must discard both the Fourier choice and the 0.1 limit.
		CorrAlgoDialog reopened = choose(fs, "AlgoFourierRadio", "0.1", "9");
		Gui.click(Gui.button(reopened, "Cancel"));
		assertEquals("Slope", fs.getCorrAlgo());
		assertEquals(0.6, fs.getMinSlope(), 0);

		Gui.click(Gui.button(choose(fs, "AlgoFourierRadio", "0.6", "1.4"), "O.K."));
		assertEquals("Fourier", cfg.getParam("CorrAlgo"));
		Gui.plot("Bearing vs Azimuth", "plot");
		assertEquals(FitFourier.class, fs.getFitData(30e6).getClass());

		Gui.click(Gui.button(choose(fs, "AlgoAmbiRadio", "0.6", "1.4"), "O.K."));
		assertEquals("Ambi", fs.getCorrAlgo());
		assertEquals("Ambi", cfg.getParam("CorrAlgo"));
	}

	@Test
	public void limitThatIsNoNumberLeavesTheDialogOpen() {
		Gui.start();
		CorrAlgoDialog dlg = choose(((Application) Gui.field(Gui.view(), "myApp")).getFitDataSet(), "AlgoSlopeRadio", "abc", "1.4");
		// An array cell lets the lambda report whether the dialog is still showing.
		boolean[] open = new boolean[1];
		// Gui.answer receives the dialog once it is shown; the exception from O.K. is caught
		// there.
		Gui.answer = d -> {
			try {
				Gui.button(d, "O.K.").doClick();
			} catch (NumberFormatException e) {
				open[0] = d.isShowing();
			}
		};
		Gui.onEdt(() -> dlg.setVisible(true));
		assertTrue(open[0]);
		// The failed O.K. left the stored minimum slope at its default.
		assertEquals("0.5", Config.getConfig().getParam("minSlope"));
	}
}
