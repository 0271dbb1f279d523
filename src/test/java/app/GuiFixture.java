package app;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * base of the window tests: a temporary folder, and every window closed after
 * each test
 */
public abstract class GuiFixture {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeWindows() {
		Gui.closeAll();
	}
}
