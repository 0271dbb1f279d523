/*
 * Round-trips the Config properties file. A missing file yields the built-in defaults, and a
 * file's keys override only the keys it names. writeConfig saves every value, so a fresh Config
 * read from the same file sees them all.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void defaultsAreOverriddenByTheFileAndWrittenBack() throws Exception {
		// The file does not exist yet, so the constructor falls back on the defaults.
		File file = new File(tmp.getRoot(), "JDFCorr.properties");
		Config cfg = new Config(file);
		assertEquals("azi", cfg.getParam("Rawdatatype"));
		assertEquals(" ", cfg.getParam("Separator"));
		assertEquals("#", cfg.getParam("Comment"));
		assertEquals(5, cfg.getParamToInt("maxNoWin"));
		assertEquals(1.5, cfg.getParamToDouble("maxSlope"), 0.0);
		assertEquals("", cfg.getParam("Antennaname"));

		// The file names only two keys; the rest keep their defaults, as Filetype shows.
		Files.write(file.toPath(), "maxNoWin=3\nAntennaname=HE600\n".getBytes());
		cfg = new Config(file);
		assertEquals(3, cfg.getParamToInt("maxNoWin"));
		assertEquals("HE600", cfg.getParam("Antennaname"));
		assertEquals("DDF255", cfg.getParam("Filetype"));

		cfg.setParam("Filename", "out");
		// The written file also holds values the file never named, such as the space separator.
		cfg.writeConfig();
		Config back = new Config(file);
		assertEquals("out", back.getParam("Filename"));
		assertEquals("HE600", back.getParam("Antennaname"));
		assertEquals(" ", back.getParam("Separator"));
		assertEquals("#", back.getParam("Comment"));
	}
}
