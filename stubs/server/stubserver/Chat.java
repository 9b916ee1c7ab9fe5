package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The chat room of each grade. chat.php?token&device&grade answers an HTML page of the messages
 * posted for that grade, oldest first, each with its writer's name; the page reloads itself every
 * 5 seconds, so new messages show. chat_send.php (POST msg as {"msg": text}, grade, token) keeps
 * the message for the grade and answers {"result":"OK","grade","count"}; a missing token gets
 * {"result":"ERROR","error":"login required"} (an unknown one 401, see StubServer).
 */
final class Chat {

	private static final Map<String, List<String[]>> MESSAGES = new ConcurrentHashMap<>();

	private Chat() {
	}

	static void register() {
		StubServer.route("chat.php", Chat::page);
		StubServer.route("chat_send.php", Chat::send);
	}

	private static List<String[]> messages(String grade) {
		return MESSAGES.computeIfAbsent(grade, g -> new ArrayList<>());
	}

	private static Reply page(Req r) throws Exception {
		String grade = Editions.grade(r);
		if (grade == null) {
			return Reply.error(404, "unknown grade");
		}
		StringBuilder html = new StringBuilder("<html><head><meta http-equiv=\"refresh\" content=\"5\"></head>")
				.append("<body><h3>Chat room, grades ").append(grade.charAt(0))
				.append(" to ").append(grade.charAt(1)).append("</h3>");
		synchronized (MESSAGES) {
			for (String[] m : messages(grade)) {
				html.append("<p><b>").append(escape(m[0])).append(":</b> ").append(escape(m[1])).append("</p>");
			}
		}
		return Reply.html(html.append("</body></html>").toString());
	}

	private static Reply send(Req r) throws Exception {
		String user = user(r.get("token", ""));
		if (user == null) {
			return Reply.error(200, "login required");
		}
		String grade = Editions.grade(r);
		String text = new JSONObject(r.get("msg", "{}")).optString("msg").trim();
		if (grade == null || text.isEmpty()) {
			return Reply.error(400, "no grade or no message");
		}
		synchronized (MESSAGES) {
			messages(grade).add(new String[] {user, text});
			return Reply.json(new JSONObject().put("result", "OK").put("grade", grade)
					.put("count", messages(grade).size()));
		}
	}

	/** The name of the user login.php gave the token to, or null. */
	private static String user(String token) {
		return Accounts.userForToken(token);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
