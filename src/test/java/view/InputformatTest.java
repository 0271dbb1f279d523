/*
 * Sets a comma layout in the Input Format dialog and checks that a folder opened afterwards is
 * parsed with it. O.K. writes the comment mark, separator and column positions to Config, which is
 * read when the files load.
 */
package view;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import app.Gui;
import app.GuiFixture;
import util.Config;

/**
 * The Input Format dialog, built directly as the gate hides its menu
 */
public class InputformatTest extends GuiFixture {
	@Test
	public void storedLayoutIsReadByTheNextOpen() throws Exception {
		MainView view = Gui.start();
		Inputformat dlg = new Inputformat(view);
		String[][] fields = { { "CommentText", "%" }, { "SeparatorText", "," }, { "PosTargetText", "0" }, { "PosAziText", "1" },
				{ "PosFreqText", "2" }, { "CategoryText", "3" } };
		for (String[] f : fields)
			((JTextField) Gui.field(dlg, f[0])).setText(f[1]);
		Gui.click(Gui.button(dlg, "O.K."));
		assertEquals(",", Config.getConfig().getParam("Separator"));
		assertEquals("1", Config.getConfig().getParam("PosAzi"));

		// The header starts with the new comment mark so it is skipped; each data line has bearing
		// = target + 3 at 45 MHz.
		List<String> lines = new ArrayList<String>(List.of("% target,bearing,frequency,category"));
		for (int t = 0; t < 360; t += 10)
			lines.add(t + "," + (t + 3) + ",45000000,A");
		Files.write(new File(tmp.getRoot(), "comma.azi").toPath(), lines);
		Gui.open(tmp.getRoot());
		assertEquals("opened 1 files", Gui.find(view, StatusBar.class).get(0).getText());
		assertEquals("45000000", Gui.in("Bearing vs Azimuth", JComboBox.class).getItemAt(0));
		// Every bearing is 3 off its target, so the global RMS is 3.
		assertEquals("3.0", Gui.in("Global", JTextField.class).getText());
	}
}
