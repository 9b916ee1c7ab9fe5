package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Reads the stub's data files from the folder in System property stub.data (default stubs/data)
 * and keeps each parsed JSON file once read.
 */
public final class Data {

	private static final Map<String, JSONObject> CACHE = new ConcurrentHashMap<>();

	private Data() {
	}

	public static File dir() {
		return new File(System.getProperty("stub.data", "stubs/data"));
	}

	/** The parsed JSON object in data file name, e.g. "editions.json". */
	public static JSONObject json(String name) throws Exception {
		JSONObject o = CACHE.get(name);
		if (o == null) {
			byte[] bytes = Files.readAllBytes(new File(dir(), name).toPath());
			o = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
			CACHE.put(name, o);
		}
		return o;
	}

	/** The media file with this name in data/media, or null when there is none. */
	public static File media(String name) {
		if (name.isEmpty() || name.startsWith(".")) {
			return null;
		}
		File f = new File(new File(dir(), "media"), name);
		return f.isFile() ? f : null;
	}
}
