/*
 * Checks the main window after start, the About message, and that leaving the program saves the
 * settings for the next start. Leaving ends the JVM, so the settings test runs ExitProbe in child
 * JVMs whose working directory is the temporary folder, where Config reads and writes its settings
 * file, and compares what each child prints.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

import org.junit.Test;

import view.MainView;
import view.StatusBar;

public class MainWindowTest extends GuiFixture {
	@Test
	public void startShowsMainWindowWithMenusAndSections() {
		MainView v = Gui.start();
		assertTrue(v.isShowing());
		assertEquals("DDF Data Correction", v.getTitle());
		JMenuBar bar = v.getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.add(bar.getMenu(i).getText());
		assertEquals(List.of("File", "?"), menus);
		for (String title : List.of("Raw Data Analysis", "Correction Data Calculation", "Correction Data Analysis"))
			assertNotNull(title, Gui.panel(title));
		assertTrue(Gui.find(v, StatusBar.class).get(0).isShowing());
		assertNotNull(Gui.menu("File", "Write Correction Data"));
	}

	@Test
	public void aboutShowsTheVersion() {
		Gui.start();
		Gui.click(Gui.menu("?", "About JCorrDF"));
		assertEquals(List.of("JDFCorr Version 1.06"), Gui.messages);
	}

	/** runs ExitProbe in a JVM of its own in the temporary folder; returns what it printed */
	String probe(String... args) throws Exception {
		// The classpath joins the location of the program classes with that of the test classes,
		// since ExitProbe lives among the tests but starts the program.
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				new File(Application.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
						+ new File(ExitProbe.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				"app.ExitProbe"));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Standard output is read to its end before waitFor, so the child cannot block on a full
		// pipe; standard error is discarded, leaving only what ExitProbe prints.
		String out = new String(p.getInputStream().readAllBytes()).trim();
		assertEquals(0, p.waitFor());
		return out;
	}

	@Test
	public void exitAndClosingSaveTheSettingsForTheNextStart() throws Exception {
		// The fresh temporary folder has no settings file yet, so this first read shows the
		// shipped defaults.
		assertEquals("corrdata|", probe("read"));
		probe("menu", "first");
		assertTrue(Files.readString(new File(tmp.getRoot(), "JDFCorr.properties").toPath()).contains("Antennaname=first"));
		assertEquals("first|first", probe("read"));
		probe("close", "second");
		assertEquals("second|second", probe("read"));
	}
}
