package stubserver;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Editions and articles, built from data/editions.json: backhome.php, backpast.php, texte.php,
 * textepast.php, article{N}.php and article{N}past.php (formats in StubServer's header).
 */
final class Editions {

	private static final String[] LANGUAGES = {"spanish", "french", "arabic"};

	private Editions() {
	}

	static void register() {
		StubServer.route("backhome.php", r -> list(r, false));
		StubServer.route("backpast.php", r -> list(r, true));
		StubServer.route("texte.php", r -> text(r, false));
		StubServer.route("textepast.php", r -> text(r, true));
		StubServer.routeMatching("article(\\d+)(past)?\\.php", Editions::print);
	}

	private static JSONObject data() throws Exception {
		return Data.json("editions.json");
	}

	/** "12", "34" or "56"; a language word in grade falls back to "34"; null when unknown. */
	static String grade(Req r) throws Exception {
		String g = r.get("grade", "34");
		for (String lang : LANGUAGES) {
			if (lang.equals(g)) {
				return "34";
			}
		}
		return data().getJSONObject("grades").has(g) ? g : null;
	}

	/**
	 * Position of the edition in data (0 = current). Current endpoints always give the current
	 * one; past endpoints take edition as an index 0..2, -1 for the current one, or an edition id
	 * ("Edition 119" or "119"). -2 when it names no edition.
	 */
	static int editionPos(Req r, boolean past) throws Exception {
		if (!past) {
			return 0;
		}
		String e = r.get("edition", "").replace("Edition", "").trim();
		JSONArray eds = data().getJSONArray("editions");
		if (e.matches("-?\\d+")) {
			int n = Integer.parseInt(e);
			if (n >= -1 && n < eds.length() - 1) {
				return n + 1;
			}
			for (int i = 0; i < eds.length(); i++) {
				if (eds.getJSONObject(i).getInt("number") == n) {
					return i;
				}
			}
		}
		return -2;
	}

	/** backhome.php / backpast.php: the current edition or the past ones, all articles. */
	private static Reply list(Req r, boolean past) throws Exception {
		String grade = grade(r);
		if (grade == null) {
			return Reply.error(404, "unknown grade");
		}
		JSONArray list = new JSONArray();
		int count = data().getJSONArray("editions").length();
		for (int pos = past ? 1 : 0; pos < (past ? count : 1); pos++) {
			JSONObject ed = edition(grade, pos);
			JSONArray articles = new JSONArray();
			for (int i = 0; i < 5; i++) {
				articles.put(article(grade, pos, i));
			}
			list.put(ed.put("articles", articles));
		}
		return Reply.json(new JSONObject().put("result", "OK").put("grade", grade).put("editions", list));
	}

	/** texte.php / textepast.php: one article with its questions. */
	private static Reply text(Req r, boolean past) throws Exception {
		String grade = grade(r);
		int pos = editionPos(r, past);
		String a = r.get("article", "");
		if (grade == null || pos < 0 || !a.matches("[1-5]")) {
			return Reply.error(404, "no such grade, edition or article");
		}
		JSONObject ed = edition(grade, pos);
		return Reply.json(new JSONObject().put("result", "OK").put("grade", grade)
				.put("editionID", ed.get("editionID")).put("editionIndex", ed.get("editionIndex"))
				.put("article", article(grade, pos, Integer.parseInt(a) - 1)));
	}

	/** article{N}.php / article{N}past.php: print values; grade may name a language. */
	private static Reply print(Req r) throws Exception {
		Matcher m = Pattern.compile("article(\\d+)(past)?\\.php").matcher(r.segment());
		m.matches();
		String grade = grade(r);
		int pos = editionPos(r, m.group(2) != null);
		int n = Integer.parseInt(m.group(1));
		if (grade == null || pos < 0 || n < 1 || n > 5) {
			return Reply.error(404, "no such grade, edition or article");
		}
		JSONObject a = article(grade, pos, n - 1);
		String lang = r.get("grade", "");
		String body = a.getString("articleText");
		String caption = a.getString("caption11");
		if (Arrays.asList(LANGUAGES).contains(lang) && "oui".equals(a.getString(lang))) {
			body = a.getString(lang + "_text");
			caption = a.getString(lang.equals("spanish") ? "caption11_spanish" : lang + "_caption");
		}
		return Reply.json(new JSONObject().put("result", "OK").put("grade", grade)
				.put("editionID", a.get("editionId")).put("articleId", n)
				.put("printcover", a.get("articleImageUrl")).put("printheader", a.get("titre1"))
				.put("printsubheader", a.get("soustitre1")).put("printbody", body)
				.put("printcaption11", caption).put("printcaption12", a.get("caption12"))
				.put("printcitation", a.get("citation"))
				.put("printcaption11_spanish", a.get("caption11_spanish")).put("printspanish", a.get("spanish_text"))
				.put("printfrench", a.get("french_text")).put("printfrench_caption", a.get("french_caption"))
				.put("printarabic", a.get("arabic_text")).put("printarabic_caption", a.get("arabic_caption")));
	}

	/** The edition fields (no articles) at position pos; index -1 for the current one. */
	static JSONObject edition(String grade, int pos) throws Exception {
		JSONObject e = data().getJSONArray("editions").getJSONObject(pos);
		String media = data().getString("media");
		JSONArray images = data().getJSONArray("images");
		return new JSONObject().put("editionID", "Edition " + e.getInt("number"))
				.put("editionIndex", pos - 1).put("editionSequence", String.valueOf(e.getInt("number")))
				.put("editiondate", e.getString("date")).put("timestamp", seconds(e.getString("date")))
				.put("imageUrl", media + images.getString(pos % images.length()))
				.put("isNewsBiteAvail", "0").put("poll_url", "").put("poll_activated", "0")
				.put("grade", grade);
	}

	/** Article i of the edition at position pos, every field of the app's Article model. */
	static JSONObject article(String grade, int pos, int i) throws Exception {
		JSONObject d = data();
		JSONObject ed = d.getJSONArray("editions").getJSONObject(pos);
		JSONArray eds = d.getJSONObject("grades").getJSONArray(grade);
		JSONObject s = eds.getJSONArray(pos).getJSONObject(i);
		JSONObject author = d.getJSONArray("authors").getJSONObject(s.getInt("au"));
		JSONArray images = d.getJSONArray("images");
		String media = d.getString("media");
		JSONObject sounds = d.getJSONObject("sounds");
		String id = "Edition " + ed.getInt("number");
		long time = seconds(ed.getString("date"));
		boolean fr = s.has("fr");
		boolean ar = s.has("ar");
		boolean video = i == 0;
		JSONObject a = new JSONObject().put("articleId", i + 1).put("editionIndex", pos - 1).put("editionId", id)
				.put("edition", String.valueOf(ed.getInt("number"))).put("grade", grade)
				.put("header1", s.getString("h")).put("titre1", s.getString("t")).put("soustitre1", s.getString("s"))
				.put("articleText", s.getString("b")).put("spanish_text", s.getString("es"))
				.put("french_text", s.optString("fr")).put("arabic_text", s.optString("ar"))
				.put("caption11", s.getString("c")).put("caption12", s.getString("h") + " photo, " + id)
				.put("caption11_spanish", s.getString("ces")).put("french_caption", s.optString("cfr"))
				.put("arabic_caption", s.optString("car"))
				.put("fact", s.getString("f")).put("act", s.getString("a")).put("citation", s.getString("q"))
				.put("author1", author.getString("name")).put("bio1", author.getString("bio"))
				// Saved articles download these three as BASE_URL + "/" + name, so they are bare names.
				.put("author_info", d.getString("authorPhoto"))
				.put("articleImageUrl", images.getString((pos + i) % images.length()))
				.put("articleBackgImageUrl", d.getString("background"))
				.put("thumb_Image", media + images.getString((pos + i) % images.length()))
				.put("sound1", media + sounds.getString("sound1")).put("sound2", media + sounds.getString("sound2"))
				.put("sound_french", fr ? media + sounds.getString("sound_french") : "")
				.put("sound_arabic", ar ? media + sounds.getString("sound_arabic") : "")
				.put("video1", video ? media + d.getString("video") : "")
				.put("presenceimage1", "OUI").put("presencevideo1", video ? "OUI" : "NON")
				.put("presencesound1", "OUI").put("presencesound2", "OUI")
				.put("presencesound_french", fr ? "OUI" : "NON").put("presencesound_arabic", ar ? "OUI" : "NON")
				.put("spanish", "oui").put("french", fr ? "oui" : "non").put("arabic", ar ? "oui" : "non")
				.put("ques_avail", "1").put("edtiondate", ed.getString("date"))
				.put("timestamp", String.valueOf(time)).put("update_timestamp", String.valueOf(time))
				.put("pollurl", "").put("pollactivated", "0");
		return a.put("questions", questions(s, eds.getJSONArray(pos), id, grade, i));
	}

	/**
	 * Two questions: the one in the data, and "what is it mostly about" with the subtitles of two
	 * other articles of the edition as wrong answers. The right answer moves with the article.
	 */
	private static JSONArray questions(JSONObject s, JSONArray edition, String id, String grade, int i)
			throws Exception {
		JSONArray qz = s.getJSONArray("qz");
		String[][] q = {
				{qz.getString(0), qz.getString(1), qz.getString(2), qz.getString(3)},
				{"What is this story mostly about?", s.getString("s"),
						edition.getJSONObject((i + 1) % 5).getString("s"),
						edition.getJSONObject((i + 2) % 5).getString("s")}};
		JSONArray out = new JSONArray();
		for (int k = 0; k < 2; k++) {
			String qid = id.substring(8) + "-" + grade + "-" + i + "-" + k;
			JSONArray answers = new JSONArray();
			int right = (i + k) % 3;
			for (int p = 0, wrong = 2; p < 3; p++) {
				int from = p == right ? 1 : wrong++;
				answers.put(new JSONObject().put("answer_id", qid + "-" + p).put("answer_text", q[k][from])
						.put("is_correct", p == right ? "1" : "0"));
			}
			out.put(new JSONObject().put("question_id", qid).put("question", q[k][0]).put("type", "choice")
					.put("answers", answers));
		}
		return out;
	}

	private static long seconds(String date) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.parse(date).getTime() / 1000;
	}
}
