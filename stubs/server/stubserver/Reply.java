package stubserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * What an endpoint answers: HTTP status, content type and body bytes.
 */
public final class Reply {

	public final int status;
	public final String type;
	public final byte[] body;

	public Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Reply json(String json) {
		return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply json(JSONObject o) {
		return json(o.toString());
	}

	public static Reply text(String text) {
		return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply html(String html) {
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** A JSON error body {"result":"ERROR","error":msg} with the given HTTP status. */
	public static Reply error(int status, String msg) {
		String body = "{\"result\":\"ERROR\",\"error\":" + JSONObject.quote(msg) + "}";
		return new Reply(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
