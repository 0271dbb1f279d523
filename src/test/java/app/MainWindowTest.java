package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Test;

import view.MainView;
import view.StatusBar;

public class MainWindowTest {
	@After
	public void close() {
		Gui.closeAll();
	}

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
		List<String> titles = new ArrayList<String>();
		for (JComponent c : Gui.find(v, JComponent.class))
			if (c.getBorder() instanceof TitledBorder)
				titles.add(((TitledBorder) c.getBorder()).getTitle());
		assertTrue(titles.containsAll(List.of("Raw Data Analysis", "Correction Data Calculation", "Correction Data Analysis")));
		assertTrue(Gui.find(v, StatusBar.class).get(0).isShowing());
		assertNotNull(Gui.menu("File", "Write Correction Data"));
	}
}
