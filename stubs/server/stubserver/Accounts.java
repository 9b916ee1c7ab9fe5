package stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounts and sign-ups, from data/users.json:
 * login.php?username&password -> {"result":"OK","token","username","role":"student"|"teacher"};
 *   a wrong name or password -> 200 {"result":"ERROR","error":msg}. Tokens are kept for
 *   userForToken.
 * forgot_pass.php?email&user_type ("student"|"teacher"; email may be the user name) ->
 *   {"result":"OK","message"} when such an account exists, else 200 + error.
 * subscribe.php?email&list (api.service.example) -> {"result":"OK"}, the email kept in SUBSCRIBED;
 *   an invalid email -> 400 + error.
 * subscribe.php?email&mmerge3 (school, api.mailinglist.example) -> {"result":"OK"}, the email and
 *   school kept in SCHOOLS; an invalid email, no school or an email already on the list -> 400 +
 *   error.
 * /users/register (both teacher hosts) -> the teachers' HTML registration form (email, school).
 */
public final class Accounts {

	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	/** Tokens given by login.php, each with its user name. */
	private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
	/** Emails subscribed on api.service.example, each with its list. */
	public static final Map<String, String> SUBSCRIBED = new ConcurrentHashMap<>();
	/** The educators' mailing list: email and school. */
	public static final Map<String, String> SCHOOLS = new ConcurrentHashMap<>();

	private Accounts() {
	}

	static void register() {
		StubServer.route("login.php", Accounts::login);
		StubServer.route("forgot_pass.php", Accounts::forgot);
		StubServer.route("subscribe.php", Accounts::subscribe);
		StubServer.route("register", Accounts::teacherRegister);
	}

	/** The user name login.php gave this token to, or null. */
	public static String userForToken(String token) {
		return token == null ? null : TOKENS.get(token);
	}

	/** The user with this name or email, or null. */
	private static JSONObject user(String nameOrEmail) throws Exception {
		JSONArray users = Data.json("users.json").getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("username").equals(nameOrEmail) || u.getString("email").equalsIgnoreCase(nameOrEmail)) {
				return u;
			}
		}
		return null;
	}

	private static Reply login(Req r) throws Exception {
		JSONObject u = user(r.get("username", ""));
		if (u == null || !u.getString("password").equals(r.get("password", ""))) {
			return Reply.error(200, "Wrong user name or password.");
		}
		String token = UUID.randomUUID().toString();
		TOKENS.put(token, u.getString("username"));
		return Reply.json(new JSONObject().put("result", "OK").put("token", token)
				.put("username", u.getString("username")).put("role", u.getString("role")));
	}

	private static Reply forgot(Req r) throws Exception {
		String type = r.get("user_type", "student");
		JSONObject u = user(r.get("email", ""));
		if (u == null || !u.getString("role").equals(type)) {
			return Reply.error(200, "There is no " + type + " account for " + r.get("email", "") + ".");
		}
		return Reply.json(new JSONObject().put("result", "OK")
				.put("message", "We sent a new password to " + u.getString("email") + "."));
	}

	private static Reply subscribe(Req r) {
		String email = r.get("email", "");
		if (!EMAIL.matcher(email).matches()) {
			return Reply.error(400, "Invalid email.");
		}
		if (r.host.equals("api.mailinglist.example")) {
			String school = r.get("mmerge3", "");
			if (school.isEmpty()) {
				return Reply.error(400, "The school name is missing.");
			}
			if (SCHOOLS.putIfAbsent(email, school) != null) {
				return Reply.error(400, email + " is already on the list.");
			}
		} else {
			SUBSCRIBED.put(email, r.get("list", ""));
		}
		return Reply.json("{\"result\":\"OK\"}");
	}

	private static Reply teacherRegister(Req r) {
		return Reply.html("<html><body><h3>Teacher registration</h3><form method=\"post\">"
				+ "<p>Email <input name=\"email\"></p><p>School <input name=\"school\"></p>"
				+ "<p><input type=\"submit\" value=\"Register\"></p></form></body></html>");
	}
}
