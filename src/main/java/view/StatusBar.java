package view;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import util.Logger;

/**
 * one-line status strip at the bottom of the main window
 */
public class StatusBar extends JLabel {
	static Logger logger = Logger.getLogger();
	private static final long serialVersionUID = 1L;

	public StatusBar() {
		// A blank keeps the strip one line high before the first message.
		super(" ");
		setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
	}

	/**
	 * shows msg in the status strip
	 */
	public void setMessage(String msg) {
		logger.log(5, "StatusBar.setMessage " + msg);
		setText(msg);
	}
}
