package util;

/**
 * runs an external command line as a process in the working directory
 */
public class SystemCall {

	/**
	 * global logger instance
	 */
	static Logger logger = Logger.getLogger();

	/**
	 * program and arguments, separated by blanks
	 */
	private String myCommandLine;

	/**
	 * @param commandLine
	 */
	public SystemCall(String commandLine) {
		myCommandLine = commandLine;
	}

	/**
	 * starts the command, waits for its end and logs a failure to start or a
	 * non-zero exit status
	 */
	public void execute() {
		logger.entry(4, "SystemCall.execute " + myCommandLine);
		try {
			ProcessBuilder pb = new ProcessBuilder(myCommandLine.trim().split("\\s+"));
			pb.inheritIO();
			int rc = pb.start().waitFor();
			if (rc != 0) {
				logger.log(1, "ERROR : " + myCommandLine + " exited with status " + rc);
			}
		} catch (Exception e) {
			logger.log(1, "ERROR : cannot run " + myCommandLine + " : " + e.toString());
		}
		logger.exit(4, "SystemCall.execute");
	}
}
