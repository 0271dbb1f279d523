package util;

/**
 * Global logger
 * 
 * one shared instance for all classes. Messages at or below the threshold
 * level are written to standard error, all others are dropped.
 */
public class Logger {

	/**
	 * the one shared instance
	 */
	private static final Logger theLogger = new Logger();

	/**
	 * highest level that is still written
	 */
	private int threshold = 1;

	/**
	 * @return the one shared logger
	 */
	public static Logger getLogger() {
		return theLogger;
	}

	/**
	 * logs the entry into a method
	 * 
	 * @param level
	 * @param text
	 */
	public void entry(int level, String text) {
		log(level, "entry " + text);
	}

	/**
	 * logs the exit from a method
	 * 
	 * @param level
	 * @param text
	 */
	public void exit(int level, String text) {
		log(level, "exit " + text);
	}

	/**
	 * writes text to standard error if level is at or below the threshold
	 * 
	 * @param level
	 * @param text
	 */
	public void log(int level, String text) {
		if (level <= threshold) {
			System.err.println(text);
		}
	}
}
