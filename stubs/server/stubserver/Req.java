package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.Headers;

/**
 * One request as endpoints see it: method, path, host, headers, raw body and the merged
 * parameters (query string, then a urlencoded POST body), URL-decoded.
 */
public final class Req {

	public final String method;
	public final String path;
	public final String host;
	public final Headers headers;
	public final byte[] body;
	public final Map<String, String> params = new LinkedHashMap<>();

	Req(String method, String path, String rawQuery, Headers headers, byte[] body) {
		this.method = method;
		this.path = path;
		this.headers = headers;
		this.body = body;
		String h = headers.getFirst("Host");
		this.host = h == null ? "" : h.replaceFirst(":\\d+$", "");
		parse(rawQuery);
		String type = headers.getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parse(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The parameter, or def when it is missing or empty. */
	public String get(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The last segment of the path, e.g. "backhome.php". */
	public String segment() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String header(String name) {
		return headers.getFirst(name);
	}
}
