package app;

import java.awt.event.WindowEvent;

import javax.swing.JTextField;

import util.Config;
import view.MainView;

/**
 * Run in a JVM of its own by MainWindowTest, as leaving the program ends the
 * JVM. "menu NAME" or "close NAME": types NAME as file and antenna name in
 * Write Correction Data (no data: nothing is written), then leaves by File >
 * Exit or by closing the main window. "read": prints the settings a new start
 * reads.
 */
public class ExitProbe {
	public static void main(String[] args) {
		MainView view = Gui.start();
		if (args[0].equals("read")) {
			Config cfg = Config.getConfig();
			System.out.println(cfg.getParam("Filename") + "|" + cfg.getParam("Antennaname"));
			System.exit(0);
		}
		Gui.answer = d -> {
			((JTextField) Gui.field(d, "FilenameText")).setText(args[1]);
			((JTextField) Gui.field(d, "AntennanameText")).setText(args[1]);
			Gui.button(d, "O.K.").doClick();
		};
		Gui.click(Gui.menu("File", "Write Correction Data"));
		if (args[0].equals("menu"))
			Gui.click(Gui.menu("File", "Exit"));
		else
			Gui.onEdt(() -> view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING)));
	}
}
