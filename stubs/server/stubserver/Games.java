package stubserver;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Games of an edition, from data/games.json, and the editions read per device:
 * edition_view.php?edition&device_id (POST) records a read -> {"result":"OK"};
 * edition_view_count.php?device_id -> {"result":"OK","count":N} (editions that device has read);
 * timeline.php / timelinepast.php?edition -> {"result":"OK","editionIndex",
 *   "events":[{"event_date":"March 14","event","years":[4 years as strings],"answer"}]};
 * mystery.php / mysterypast.php?edition -> {"result":"OK","editionIndex","words":[{"word","clue"}]};
 * puzzle.php / puzzlepast.php?edition -> {"result":"OK","editionIndex","image":full URL}.
 * edition is read as in Editions (index -1..2 or id); an unknown one gives 404.
 */
public final class Games {

	/** Editions read, per device id. */
	private static final Map<String, Set<String>> READS = new ConcurrentHashMap<>();

	private Games() {
	}

	static void register() {
		StubServer.route("edition_view.php", r -> {
			if (Editions.editionPos(r, true) < 0) {
				return Reply.error(404, "no such edition");
			}
			recordRead(r.get("device_id", ""), r.get("edition", ""));
			return Reply.json(new JSONObject().put("result", "OK"));
		});
		StubServer.route("edition_view_count.php", r -> Reply.json(new JSONObject().put("result", "OK")
				.put("count", READS.getOrDefault(r.get("device_id", ""), new HashSet<>()).size())));
		for (String game : new String[] {"timeline", "mystery", "puzzle"}) {
			StubServer.route(game + ".php", r -> game(r, game, false));
			StubServer.route(game + "past.php", r -> game(r, game, true));
		}
	}

	/** Counts the edition as read by the device (each edition once). */
	public static void recordRead(String device, String edition) {
		READS.computeIfAbsent(device, d -> ConcurrentHashMap.newKeySet()).add(edition);
	}

	private static Reply game(Req r, String game, boolean past) throws Exception {
		int pos = Editions.editionPos(r, past);
		if (pos < 0) {
			return Reply.error(404, "no such edition");
		}
		JSONObject ed = Data.json("editions.json").getJSONArray("editions").getJSONObject(pos);
		JSONObject g = Data.json("games.json").getJSONObject("editions").getJSONObject(
				String.valueOf(ed.getInt("number")));
		JSONObject reply = new JSONObject().put("result", "OK").put("editionIndex", pos - 1);
		if (game.equals("puzzle")) {
			return Reply.json(reply.put("image",
					Data.json("editions.json").getString("media") + g.getString("puzzle")));
		}
		JSONArray list = new JSONArray();
		JSONArray items = g.getJSONArray(game);
		String date = new SimpleDateFormat("MMMM d", Locale.ENGLISH).format(
				new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(ed.getString("date")));
		for (int i = 0; i < items.length(); i++) {
			JSONArray it = items.getJSONArray(i);
			if (game.equals("mystery")) {
				list.put(new JSONObject().put("word", it.getString(0)).put("clue", it.getString(1)));
				continue;
			}
			// The right year takes a different place in each event.
			JSONArray years = new JSONArray();
			for (int k = 0, wrong = 2; k < 4; k++) {
				years.put(String.valueOf(it.get(k == (i + pos) % 4 ? 1 : wrong++)));
			}
			list.put(new JSONObject().put("event_date", date).put("event", it.getString(0))
					.put("years", years).put("answer", String.valueOf(it.get(1))));
		}
		return Reply.json(reply.put(game.equals("mystery") ? "words" : "events", list));
	}
}
