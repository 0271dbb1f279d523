package app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.DoubleBinaryOperator;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import view.MainView;
import view.PlotWindow;

/**
 * Test helper: drives the program's windows as a user would. A daemon thread
 * answers every modal dialog, so no test hangs: option panes are closed and
 * their messages kept, any other dialog goes to the answer set before the
 * click that opens it, and is disposed if the answer leaves it showing.
 */
public class Gui {
	public static final List<String> messages = new CopyOnWriteArrayList<String>();
	public static volatile Consumer<JDialog> answer;
	private static final Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());

	static {
		Thread watcher = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				SwingUtilities.invokeLater(Gui::scan);
			}
		});
		watcher.setDaemon(true);
		watcher.start();
	}

	private static void scan() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing() || !seen.add(w))
				continue;
			JDialog d = (JDialog) w;
			List<JOptionPane> panes = find(d, JOptionPane.class);
			if (!panes.isEmpty()) {
				messages.add(String.valueOf(panes.get(0).getMessage()));
			} else if (answer != null) {
				Consumer<JDialog> a = answer;
				answer = null;
				a.accept(d);
			}
			if (d.isShowing())
				d.dispose();
		}
	}

	/** starts the program as main does and returns its main window */
	public static MainView start() {
		Application.main(new String[0]);
		return view();
	}

	public static MainView view() {
		for (Frame f : Frame.getFrames())
			if (f instanceof MainView && f.isDisplayable())
				return (MainView) f;
		return null;
	}

	public static void closeAll() {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		messages.clear();
		answer = null;
	}

	public static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e.getCause());
		}
	}

	public static void click(AbstractButton b) {
		onEdt(b::doClick);
	}

	/** File > Open Input Data, choosing dir (null: Cancel) */
	public static void open(File dir) {
		answer = d -> {
			JFileChooser fc = find(d, JFileChooser.class).get(0);
			if (dir == null) {
				fc.cancelSelection();
			} else {
				fc.setSelectedFile(dir);
				fc.approveSelection();
			}
		};
		click(menu("File", "Open Input Data"));
	}

	public static JMenuItem menu(String menu, String item) {
		JMenuBar bar = view().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			for (int k = 0; m.getText().equals(menu) && k < m.getItemCount(); k++)
				if (m.getItem(k).getText().equals(item))
					return m.getItem(k);
		}
		return null;
	}

	/** all components of type below root, in layout order */
	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				result.add(type.cast(c));
			if (c instanceof Container)
				result.addAll(find((Container) c, type));
		}
		return result;
	}

	/** the panel of the main window titled title */
	public static JComponent panel(String title) {
		for (JComponent c : find(view(), JComponent.class))
			if (c.getBorder() instanceof TitledBorder && ((TitledBorder) c.getBorder()).getTitle().equals(title))
				return c;
		return null;
	}

	/** the first component of type in the panel titled title */
	public static <T> T in(String title, Class<T> type) {
		return find(panel(title), type).get(0);
	}

	/** the button labelled text below root */
	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class))
			if (b.getText().equals(text))
				return b;
		return null;
	}

	/** the button labelled text in the panel titled title */
	public static AbstractButton button(String title, String text) {
		return button(panel(title), text);
	}

	/** clicks the button and returns the plot window it opened */
	public static PlotWindow plot(String title, String text) {
		click(button(title, text));
		return lastPlot();
	}

	@SuppressWarnings("unchecked")
	public static PlotWindow lastPlot() {
		List<PlotWindow> list = (List<PlotWindow>) field(view(), "PlotList");
		return list.get(list.size() - 1);
	}

	@SuppressWarnings("unchecked")
	public static List<PlotDataXY> data(PlotWindow pw) {
		return (List<PlotDataXY>) field(pw, "myDataList");
	}

	public static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * writes one .azi file per frequency into dir: targets 0, 10 ... 350 with
	 * the bearing from bearing(target, freq), in azimuth and complex columns
	 */
	public static File azi(File dir, String ext, double[] freqs, DoubleBinaryOperator bearing) throws IOException {
		for (double f : freqs) {
			List<String> lines = new ArrayList<String>();
			lines.add("# range shots at " + f);
			for (int t = 0; t < 360; t += 10) {
				double b = bearing.applyAsDouble(t, f), br = Math.toRadians(b), p = 0.4;
				lines.add("12:00:00 A " + t + " " + (b + 360) % 360 + " " + (long) f + " 0 0 0 0 0 0 0 0 0 0 " + Math.cos(p) * Math.sin(br) + " "
						+ Math.cos(p) * Math.cos(br) + " " + Math.sin(p) * Math.sin(br) + " " + Math.sin(p) * Math.cos(br));
			}
			Files.write(new File(dir, "f" + (long) f + ext).toPath(), lines);
		}
		return dir;
	}
}
