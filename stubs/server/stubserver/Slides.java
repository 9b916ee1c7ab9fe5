package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Slideshows: slidetest.php?article=1..5 (current edition) and
 * slidetestpast.php?article&edition -> [{"gallery":[{"image":full URL,"caption":..} x3]}]: the
 * article's picture and the two media images after it, captioned with the article's caption, its
 * photo credit (which names the edition) and its fact.
 */
final class Slides {

	private Slides() {
	}

	static void register() {
		StubServer.route("slidetest.php", r -> gallery(r, false));
		StubServer.route("slidetestpast.php", r -> gallery(r, true));
	}

	private static Reply gallery(Req r, boolean past) throws Exception {
		String grade = Editions.grade(r);
		int pos = Editions.editionPos(r, past);
		String a = r.get("article", "");
		if (grade == null || pos < 0 || !a.matches("[1-5]")) {
			return Reply.error(404, "no such grade, edition or article");
		}
		int i = Integer.parseInt(a) - 1;
		JSONObject article = Editions.article(grade, pos, i);
		JSONObject d = Data.json("editions.json");
		JSONArray images = d.getJSONArray("images");
		String[] captions = {article.getString("caption11"), article.getString("caption12"),
				article.getString("fact")};
		JSONArray gallery = new JSONArray();
		for (int k = 0; k < captions.length; k++) {
			gallery.put(new JSONObject().put("caption", captions[k])
					.put("image", d.getString("media") + images.getString((pos + i + k) % images.length())));
		}
		return Reply.json(new JSONArray().put(new JSONObject().put("gallery", gallery)).toString());
	}
}
