package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The article tools: vote.php, answer.php and ask.php. What is posted is kept here, so later
 * replies count it. A refusal is {"result":"ERROR","error":msg} with status 200, as the app reads
 * the reason only from a 200 body.
 *
 * vote.php (POST edition = edition id or index, article 1..5, vote awesome|ok|stinks, device_id)
 *   -> {"result":"OK","awesome":n,"ok":n,"stinks":n}, the totals of that edition's article;
 *   refused when the device already rated that article.
 * answer.php (POST edition, article, grade, and one parameter per question: question_id =
 *   chosen answer_id) -> {"result":"OK","right":n,"total":n,"answered":times this article was
 *   answered,"correct":{question_id: right answer_id}}; refused when a question has no answer.
 * ask.php (POST id, username, question) -> {"result":"OK","questions":questions asked for id};
 *   refused when the question is empty.
 */
final class Tools {

	private static final String[] VOTES = {"awesome", "ok", "stinks"};
	/** edition/article -> device -> vote */
	static final Map<String, Map<String, String>> RATINGS = new ConcurrentHashMap<>();
	/** edition/article -> answers posted, each as the map of question_id to answer_id */
	static final Map<String, List<Map<String, String>>> ANSWERS = new ConcurrentHashMap<>();
	/** id -> questions asked */
	static final Map<String, List<String>> QUESTIONS = new ConcurrentHashMap<>();

	private Tools() {
	}

	static void register() {
		StubServer.route("vote.php", Tools::vote);
		StubServer.route("answer.php", Tools::answer);
		StubServer.route("ask.php", Tools::ask);
	}

	/** "edition/article" of the request, or null when the data has no such article. */
	private static String articleKey(Req r) throws Exception {
		int pos = Editions.editionPos(r, true);
		String a = r.get("article", "");
		if (pos < 0 || !a.matches("[1-5]")) {
			return null;
		}
		return Editions.edition("34", pos).getString("editionID") + "/" + a;
	}

	private static synchronized Reply vote(Req r) throws Exception {
		String key = articleKey(r);
		String vote = r.get("vote", "");
		if (key == null || !Arrays.asList(VOTES).contains(vote)) {
			return Reply.error(404, "no such article or vote");
		}
		Map<String, String> votes = RATINGS.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
		String device = r.get("device_id", "unknown");
		if (votes.containsKey(device)) {
			return Reply.error(200, "You already rated this article.");
		}
		votes.put(device, vote);
		JSONObject reply = new JSONObject().put("result", "OK");
		for (String v : VOTES) {
			reply.put(v, votes.values().stream().filter(v::equals).count());
		}
		return Reply.json(reply);
	}

	private static synchronized Reply answer(Req r) throws Exception {
		String key = articleKey(r);
		String grade = Editions.grade(r);
		if (key == null || grade == null) {
			return Reply.error(404, "no such grade, edition or article");
		}
		JSONArray questions = Editions.article(grade, Editions.editionPos(r, true),
				Integer.parseInt(r.get("article", "")) - 1).getJSONArray("questions");
		JSONObject correct = new JSONObject();
		Map<String, String> posted = new ConcurrentHashMap<>();
		int right = 0;
		for (int i = 0; i < questions.length(); i++) {
			JSONObject q = questions.getJSONObject(i);
			String chosen = r.get(q.getString("question_id"), "");
			if (chosen.isEmpty()) {
				return Reply.error(200, "Please answer every question.");
			}
			posted.put(q.getString("question_id"), chosen);
			JSONArray answers = q.getJSONArray("answers");
			for (int k = 0; k < answers.length(); k++) {
				JSONObject a = answers.getJSONObject(k);
				if ("1".equals(a.getString("is_correct"))) {
					correct.put(q.getString("question_id"), a.getString("answer_id"));
					right += a.getString("answer_id").equals(chosen) ? 1 : 0;
				}
			}
		}
		List<Map<String, String>> all = ANSWERS.computeIfAbsent(key, k -> new ArrayList<>());
		all.add(posted);
		return Reply.json(new JSONObject().put("result", "OK").put("right", right)
				.put("total", questions.length()).put("answered", all.size()).put("correct", correct));
	}

	private static synchronized Reply ask(Req r) throws Exception {
		String question = r.get("question", "").trim();
		if (question.isEmpty()) {
			return Reply.error(200, "Please write your question first.");
		}
		List<String> asked = QUESTIONS.computeIfAbsent(r.get("id", ""), k -> new ArrayList<>());
		asked.add(r.get("username", "") + ": " + question);
		return Reply.json(new JSONObject().put("result", "OK").put("questions", asked.size()));
	}
}
