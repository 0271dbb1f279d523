package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Global configuration data
 * 
 * one shared set of Java properties. The defaults are shipped as a resource,
 * a settings file of the same form in the working directory overrides them
 * and writeConfig saves all current settings to that file.
 */
public class Config {

	/**
	 * global logger instance
	 */
	static Logger logger = Logger.getLogger();

	/**
	 * name of the default resource and of the settings file
	 */
	private static final String FILENAME = "JDFCorr.properties";

	/**
	 * the one shared instance
	 */
	private static Config theConfig;

	/**
	 * current settings
	 */
	private Properties params = new Properties();

	/**
	 * settings file that overrides the defaults and receives writeConfig
	 */
	private File myFile;

	/**
	 * @return the one shared configuration, read from the working directory
	 */
	public static synchronized Config getConfig() {
		if (theConfig == null) {
			theConfig = new Config(new File(FILENAME));
		}
		return theConfig;
	}

	/**
	 * reads the shipped defaults, then the settings file if there is one
	 * 
	 * @param file
	 */
	Config(File file) {
		logger.entry(4, "Config.Config " + file);
		myFile = file;
		try (InputStream in = Config.class.getResourceAsStream("/" + FILENAME)) {
			params.load(in);
		} catch (Exception e) {
			logger.log(1, "ERROR : default settings not readable " + e.toString());
		}
		if (myFile.isFile()) {
			try (InputStream in = new FileInputStream(myFile)) {
				params.load(in);
			} catch (IOException e) {
				logger.log(1, "ERROR : " + e.toString());
			}
		}
		logger.exit(4, "Config.Config");
	}

	/**
	 * @param name
	 * @return the value of setting name, null if there is none
	 */
	public String getParam(String name) {
		return params.getProperty(name);
	}

	/**
	 * @param name
	 * @return the value of setting name as int
	 */
	public int getParamToInt(String name) {
		return Integer.parseInt(getParam(name));
	}

	/**
	 * @param name
	 * @return the value of setting name as double
	 */
	public double getParamToDouble(String name) {
		return Double.parseDouble(getParam(name));
	}

	/**
	 * stores the very string value under name
	 * 
	 * @param name
	 * @param value
	 */
	public void setParam(String name, String value) {
		logger.log(5, "Config.setParam " + name + " = " + value);
		params.setProperty(name, value);
	}

	/**
	 * writes all current settings to the settings file
	 */
	public void writeConfig() {
		logger.entry(4, "Config.writeConfig");
		try (OutputStream out = new FileOutputStream(myFile)) {
			params.store(out, "DDF Data Correction settings");
		} catch (IOException e) {
			logger.log(1, "ERROR : " + e.toString());
		}
		logger.exit(4, "Config.writeConfig");
	}
}
