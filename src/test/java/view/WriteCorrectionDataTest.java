/*
 * Tests the correction writers on a main window opened with two frequencies whose corrected
 * bearing is the raw bearing plus 2.25. The header consumer fills the dialog through Gui.answer;
 * its name, date, antenna and frequency range go into the .asc text and the .bin header. Other
 * writers are driven through Application.writeData, with Filetype and DataFormat set in Config. A
 * bad date, Cancel or a missing folder leaves no output.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import app.Application;
import app.Gui;
import app.GuiFixture;
import util.Config;

/**
 * Write Correction Data from the main window: the .asc in the working
 * directory (a build folder) and the .bin the converter stand-in makes of it;
 * the date check; the other writers behind the gate
 */
public class WriteCorrectionDataTest extends GuiFixture {
	/**
	 * Output from the menu lands in the working directory, not in the temporary folder.
	 */
	File work = new File(System.getProperty("user.dir"));
	MainView view;

	@Before
	public void open() throws Exception {
		view = Gui.start();
		// corrected bearing = DDF bearing + 2.25 at every frequency
		Gui.open(Gui.azi(tmp.newFolder(), ".azi", new double[] { 30e6, 50e6 }, (t, f) -> t - 2.25));
	}

	/** fills the Header dialog and presses button */
	static Consumer<JDialog> header(String name, String date, String button) {
		// Antenna code 17 and the range 30 to 50 MHz are read back from the .bin header below.
		return d -> {
			((JTextField) Gui.field(d, "FilenameText")).setText(name);
			((JTextField) Gui.field(d, "ProductdateText")).setText(date);
			((JTextField) Gui.field(d, "AntennanameText")).setText("HE600");
			((JTextField) Gui.field(d, "AntennacodeText")).setText("17");
			((JTextField) Gui.field(d, "BeginFrequencyText")).setText("30");
			((JTextField) Gui.field(d, "EndFrequencyText")).setText("50");
			Gui.button(d, button).doClick();
		};
	}

	@Test
	public void writeCorrectionDataLeavesAscAndBin() throws Exception {
		Gui.answer = header("j9corr", "2026-12-17", "O.K.");
		Gui.click(Gui.menu("File", "Write Correction Data"));
		assertEquals("output file written", Gui.find(view, StatusBar.class).get(0).getText());
		List<String> asc = Files.readAllLines(new File(work, "j9corr.asc").toPath());
		assertTrue(asc.contains("NAME:               HE600"));
		assertTrue(asc.contains("PRODUCTDATE:        2026-12-17"));
		assertTrue(asc.contains("# 50.0 MHz"));
		assertTrue(asc.contains("30000000.00"));
		// Each row pairs the corrected value with its target: 0 plus 2.25.
		assertTrue(asc.contains("2.25    //   0.00"));
		assertTrue(asc.contains("352.25  // 350.00"));
		assertEquals("ID:                 END", asc.get(asc.size() - 1));

		// The .bin is read little-endian.
		ByteBuffer bin = ByteBuffer.wrap(Files.readAllBytes(new File(work, "j9corr.bin").toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Antenna code, then the year, month and day of the product date, each as a short.
		for (int v : new int[] { 17, 2026, 12, 17 })
			assertEquals(v, bin.getShort());
		// The frequency range in MHz, as typed in the header dialog.
		assertEquals(30.0, bin.getDouble(), 0);
		assertEquals(50.0, bin.getDouble(), 0);
		assertEquals(1, bin.getShort());
		assertEquals(0, bin.getShort());
		for (int i = 0; i < 4; i++)
			assertEquals(0, bin.getInt());
		// The antenna name as bytes, ended by a zero byte.
		for (char c : "HE600\0".toCharArray())
			assertEquals(c, bin.get());
		// Skips the next zero-terminated field.
		while (bin.get() != 0)
			;
		// Each frequency block holds the frequency in Hz, two shorts, and one float per 10-degree
		// target, equal to target + 2.25.
		for (double f : new double[] { 30e6, 50e6 }) {
			assertEquals(f, bin.getDouble(), 0);
			assertEquals(0, bin.getShort());
			// 36 is the count of floats that follow.
			assertEquals(36, bin.getShort());
			for (int t = 0; t < 360; t += 10)
				assertEquals(t + 2.25, bin.getFloat(), 1e-4);
		}
		// Nothing follows the second block.
		assertFalse(bin.hasRemaining());
	}

	@Test
	public void malformedDateOrCancelWritesNothing() {
		// Single digits, other separators, an extra digit and a non-digit each fail the date
		// check.
		for (String date : new String[] { "2026-1-5", "", "2026/12/17", "2026-12-170", "2026-12-1x" }) {
			Gui.answer = header("baddate", date, "O.K.");
			Gui.click(Gui.menu("File", "Write Correction Data"));
			// The date serves as the assertion message and names the failing case; each case must
			// give exactly one warning.
			assertEquals(date, List.of("please insert a valid date!"), Gui.messages);
			Gui.messages.clear();
		}
		Gui.answer = header("cancelled", "2026-12-17", "Cancel");
		Gui.click(Gui.menu("File", "Write Correction Data"));
		// Neither the bad dates nor the cancel left an .asc file.
		assertFalse(new File(work, "baddate.asc").exists());
		assertFalse(new File(work, "cancelled.asc").exists());
	}

	@Test
	public void ddf0xaAndInlineFilesBehindTheGate() throws Exception {
		Application app = (Application) Gui.field(view, "myApp");
		Config cfg = Config.getConfig();
		cfg.setParam("Antennaname", "HE600");
		cfg.setParam("Antennacode", "17");
		cfg.setParam("DataFormat", "ascii");
		cfg.setParam("Filetype", "DDF0XA");
		// writeData takes the target file directly, without the header dialog; antenna data come
		// from Config.
		File out = tmp.newFile("corr.asc");
		app.writeData(out);
		List<String> lines = Files.readAllLines(out.toPath());
		// Two frequencies of 366 lines each: five header lines, 360 values and END.
		assertEquals(2 * 366, lines.size());
		// Header lines: the type line, a zero, today's date as d.M.yy, the code with the name
		// after #, and the value count.
		assertEquals(List.of("TYPE:66", "0", new SimpleDateFormat("d.M.yy").format(new Date()), "17    # HE600", "360"), lines.subList(0, 5));
		// 360 values in hundredths of a degree, the ones past 350 interpolated through 360
		for (int k = 0; k < 360; k++)
			assertEquals("step " + k, String.valueOf(Math.round(((k + 2.25) % 360) * 100)), lines.get(5 + k));
		// END closes the first frequency; the second block follows.
		assertEquals("END", lines.get(365));

		cfg.setParam("Filetype", "Inline");
		app.writeData(out);
		lines = Files.readAllLines(out.toPath());
		// Inline output quotes the name and writes the frequency as a literal ending in ull.
		assertTrue(lines.contains("    sAntName=   \"HE600\";"));
		assertTrue(lines.contains("    nFreqAzim=  50000000ull;"));
		// tenths of a degree: 2.25 gives 22.5, written as 23
		assertTrue(lines.contains("      { 23     },   //      0"));
		// 352.25 in tenths is 3522.5, written as 3523.
		assertTrue(lines.contains("      { 3523   },   //    350"));

		// a folder that does not exist: a warning, not a success
		app.writeData(new File(tmp.getRoot(), "missing/corr.asc"));
		// The failed write gives this one warning.
		assertEquals(List.of("Output file could not be written!"), Gui.messages);
	}

	@Test
	public void binaryFormatReadFromASettingsFileConverts() throws Exception {
		Application app = (Application) Gui.field(view, "myApp");
		Config cfg = Config.getConfig();
		// No dialog runs here, so the product date comes from Config.
		cfg.setParam("Productdate", "2026-12-17");
		Properties file = new Properties();
		// DataFormat is read from properties text, as a settings file would supply it.
		file.load(new StringReader("DataFormat=binary"));
		cfg.setParam("DataFormat", file.getProperty("DataFormat"));
		// Any earlier output is deleted, so an existing file shows that this write made it.
		new File(work, "fromsettings.bin").delete();
		app.writeData(new File(work, "fromsettings.asc"));
		assertTrue(new File(work, "fromsettings.bin").exists());
	}
}
