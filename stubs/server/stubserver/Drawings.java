package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Drawings: the Parse file upload (POST /parse/files/NAME with the raw bytes -> 201
 * {"name","url"}; the bytes are then served at that url) and senddraw.php (the submission of an
 * uploaded drawing's url with age, prenom, edition, city, id, article; "Sent" only for an image
 * url held here, else an error text).
 */
public final class Drawings {

	/** Uploaded files by their url. */
	public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

	/** Accepted submissions: the request parameters of each. */
	public static final List<Map<String, String>> SUBMISSIONS = new CopyOnWriteArrayList<>();

	private static final AtomicInteger COUNT = new AtomicInteger();

	private Drawings() {
	}

	static void register() {
		StubServer.routeMatching("(d\\d+-)?\\d+\\.jpg", Drawings::file);
		StubServer.route("senddraw.php", Drawings::submit);
	}

	/** Upload (POST under /parse/files/) or download (GET of a stored url) of a drawing. */
	private static Reply file(Req r) throws Exception {
		if (r.method.equals("POST") && r.path.startsWith("/parse/files/")) {
			String name = "d" + COUNT.incrementAndGet() + "-" + r.segment();
			String app = r.header("X-Parse-Application-Id");
			String url = "https://" + r.host + "/parse/files/" + app + "/" + name;
			FILES.put(url, r.body);
			return new Reply(201, "application/json; charset=utf-8", new JSONObject().put("name", name)
					.put("url", url).toString().getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, byte[]> e : FILES.entrySet()) {
			if (r.method.equals("GET") && e.getKey().endsWith(r.path)) {
				return new Reply(200, "image/jpeg", e.getValue());
			}
		}
		return Reply.error(404, "no file " + r.path);
	}

	/** senddraw.php: keeps the submission of a held image. */
	private static Reply submit(Req r) {
		if (!FILES.containsKey(r.get("image", ""))) {
			return Reply.text("Your drawing did not reach us. Please send it again.");
		}
		SUBMISSIONS.add(Map.copyOf(r.params));
		return Reply.text("Sent");
	}
}
