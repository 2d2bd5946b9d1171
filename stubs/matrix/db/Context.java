package matrix.db;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * Stand-in for the PLM platform's session context: not the platform itself. It holds the
 * platform's data, read from the file that the system property enong.platform.data names
 * (stubs/platform.properties by default) each time a caller signs in.
 */
public class Context {

	private final Properties _data = new Properties();

	public Context() throws IOException {
		try (Reader reader = new FileReader(System.getProperty("enong.platform.data", "stubs/platform.properties"))) {
			_data.load(reader);
		}
	}

	/**
	 * Value of the given key in the platform's data, null when the data doesn't hold it.
	 */
	public String getData(String key) {
		return _data.getProperty(key);
	}

	public void shutdown() {
		// nothing to release: the stand-in opens no session on a server
	}
}
