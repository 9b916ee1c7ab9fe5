/*
 * STUB SERVER: a stand-in for every remote server the app calls, used by the tests and by the
 * start command. Not part of the app. It answers HTTPS on stub.ip:443 and HTTP on stub.ip:80
 * (stub.ip defaults to 127.0.0.1; the JVM's hosts file maps every host the app names there).
 * Every reply is computed from the data files in stub.data (default stubs/data) and the request;
 * what clients post is kept in memory in static fields of the endpoint classes.
 *
 * Routing is by path only, never by host: a path whose last segment (x.php, or register for
 * /users/register) has an endpoint registered goes to it (the app's /files/x.php calls arrive as
 * /dynamicv2/content/files/x.php); any other GET whose last segment names a file in
 * stubs/data/media is served as that file, whatever the host and folders; the rest is 404.
 *
 * Adding an endpoint: put the area in its own class with a static register() calling
 *   StubServer.route("vote.php", r -> Reply.json(...));   // r is a Req, see Req.java
 * and add one line "Area.register();" to the static block below. Errors: Reply.error(status, msg)
 * gives {"result":"ERROR","error":msg}. A request whose token login.php never gave out is refused
 * with 401 before any endpoint sees it; no token (or the word "null") is let through.
 *
 * ENDPOINT FORMATS (params come from the query string or a urlencoded POST body)
 *
 * grade: "12", "34" (default) or "56". A language word ("spanish", "french", "arabic") in grade
 * is read as grade "34". edition (past endpoints): the edition index 0..2 as the app keeps it
 * (Edition.editionIndex; -1 means the current edition) or its id, "Edition 119" or "119".
 * Current endpoints ignore edition. An unknown grade/edition/article gives 404 + error body.
 *
 * backhome.php?grade -> {"result":"OK","grade":"34","editions":[EDITION]} (the current edition)
 * backpast.php?grade -> the same with the three past editions, newest first.
 *   EDITION = {"editionID":"Edition 120","editionIndex":-1 (current) or 0,1,2 (past),
 *     "editionSequence":"120","editiondate":"2025-03-14 08:00:00" (DateUtils format),
 *     "timestamp":seconds,"imageUrl":full URL,"isNewsBiteAvail":"0","poll_url":"",
 *     "poll_activated":"0","grade":"34","articles":[ARTICLE x5]}
 *   ARTICLE = {"articleId":1..5,"editionIndex":..,"editionId":"Edition 120","edition":"120",
 *     "grade", and every Article model field by its name: titre1, soustitre1, header1 (section),
 *     articleText, spanish_text, french_text, arabic_text, caption11, caption12,
 *     caption11_spanish, french_caption, arabic_caption, fact, act, citation, author1, bio1,
 *     author_info, articleImageUrl, articleBackgImageUrl (these three are bare file names, to
 *     be put after a content base URL such as .../dynamicv2/content/; the app's save code does
 *     so), thumb_Image, sound1, sound2, sound_french, sound_arabic, video1 (full URLs, "" when
 *     absent), presenceimage1, presencevideo1, presencesound1, presencesound2,
 *     presencesound_french, presencesound_arabic ("OUI"/"NON"), spanish, french, arabic
 *     ("oui"/"non", as the app compares them), ques_avail ("1"), edtiondate, timestamp,
 *     update_timestamp (seconds, as strings), pollurl (""), pollactivated ("0"),
 *     "questions":[{"question_id","question","type":"choice",
 *        "answers":[{"answer_id","answer_text","is_correct":"1" or "0"} x3]} x2]}
 * texte.php?article=1..5&grade        -> {"result":"OK","grade","editionID","editionIndex":-1,
 *                                         "article":ARTICLE} (current edition)
 * textepast.php?article&edition&grade -> the same for a past edition.
 * articleN.php?edition&grade / articleNpast.php?article&edition&grade (N = 1..5, from the path)
 *   -> {"result":"OK","grade","editionID","articleId":N,"printcover" (bare image file name),
 *      "printheader","printsubheader","printbody","printcaption11","printcaption12",
 *      "printcitation","printcaption11_spanish","printspanish","printfrench",
 *      "printfrench_caption","printarabic","printarabic_caption"}; when grade is a language the
 *      article has, printbody and printcaption11 are in that language.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StubServer {

	private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
	private static final List<Object[]> PATTERNS = new ArrayList<>();

	static {
		Editions.register();
		Chat.register();
		Games.register();
		Drawings.register();
		Slides.register();
		Accounts.register();
		Tools.register();
	}

	private StubServer() {
	}

	/** Routes the path segment (e.g. "vote.php") to the endpoint. */
	public static void route(String segment, Endpoint endpoint) {
		ROUTES.put(segment, endpoint);
	}

	/** Routes every segment matching the regex (whole segment) to the endpoint. */
	public static synchronized void routeMatching(String regex, Endpoint endpoint) {
		PATTERNS.add(new Object[] {Pattern.compile(regex), endpoint});
	}

	private static HttpServer[] sServers;

	/**
	 * Starts the server once per class loader. A server that another loader started (Robolectric
	 * gives each sandbox its own) is stopped first, so the one whose state the caller sees answers.
	 */
	public static synchronized void start() throws Exception {
		if (sServers != null) {
			return;
		}
		Object other = System.getProperties().get("stub.stop");
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		String ip = System.getProperty("stub.ip", "127.0.0.1");
		char[] pass = "stubpass".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/gen/stub.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
		// Started from a daemon thread, so the servers' own threads are daemons too and never keep
		// the JVM alive.
		Thread starter = new Thread(() -> {
			for (HttpServer s : new HttpServer[] {https, http}) {
				s.createContext("/", StubServer::serve);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				s.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		starter.join();
		sServers = new HttpServer[] {https, http};
		System.getProperties().put("stub.stop", (Runnable) () -> {
			https.stop(0);
			http.stop(0);
		});
		System.setProperty("stub.running", ip);
	}

	private static void serve(HttpExchange ex) {
		Reply reply;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
					ex.getRequestHeaders(), body);
			reply = dispatch(r);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.error(500, String.valueOf(e));
		}
		try (OutputStream out = ex.getResponseBody()) {
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			out.write(reply.body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Reply dispatch(Req r) throws Exception {
		// Before any login the app sends no token, or the word null in the chat page's address.
		String token = r.get("token", "null");
		if (!token.equals("null") && Accounts.userForToken(token) == null) {
			return Reply.error(401, "Please log in again.");
		}
		String seg = r.segment();
		Endpoint e = ROUTES.get(seg);
		synchronized (StubServer.class) {
			for (int i = 0; e == null && i < PATTERNS.size(); i++) {
				if (((Pattern) PATTERNS.get(i)[0]).matcher(seg).matches()) {
					e = (Endpoint) PATTERNS.get(i)[1];
				}
			}
		}
		if (e != null) {
			return e.handle(r);
		}
		File f = Data.media(seg);
		if (f != null && r.method.equals("GET")) {
			String ext = seg.substring(seg.lastIndexOf('.') + 1);
			String type = ext.equals("jpg") ? "image/jpeg" : ext.equals("png") ? "image/png"
					: ext.equals("mp3") ? "audio/mpeg" : ext.equals("mp4") ? "video/mp4"
					: ext.equals("html") ? "text/html; charset=utf-8" : "application/octet-stream";
			return new Reply(200, type, Files.readAllBytes(f.toPath()));
		}
		return Reply.error(404, "no stub for " + r.path);
	}
}
