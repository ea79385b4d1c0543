// Stand-in for the outside APIs the app calls: the Facebook Graph API (me, me/friends), the Twitter OAuth and REST 1.1 calls of twitter4j 3.0.6, and the bit.ly v3 shorten call of bitlyj 2.0.0 (XML).
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

class Social {
	private static final Pattern CALLBACK = Pattern.compile("oauth_callback=\"([^\"]*)\"");
	private final JsonNode facebook;
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> shortened = new HashMap<String, String>();
	private long nextId = 800000;

	Social(JsonNode facebook) {
		this.facebook = facebook;
	}

	/** Graph paths "me" and "me/friends"; any other call (e.g. a session expiry) answers true. */
	Object[] graph(String path) throws IOException {
		if (path.equals("me")) {
			return StubServer.ok(facebook.get("me").toString());
		}
		if (path.equals("me/friends")) {
			List<JsonNode> data = new ArrayList<JsonNode>();
			for (JsonNode f : facebook.get("friends")) {
				ObjectNode o = StubServer.JSON.createObjectNode();
				o.putAll((ObjectNode) f);
				o.remove("picks");
				data.add(o);
			}
			return StubServer.ok(StubServer.json("data", data));
		}
		return StubServer.ok("true");
	}

	synchronized Object[] twitter(String path, Map<String, String> p, Map<String, String> headers) throws IOException {
		if (path.equals("oauth/request_token")) {
			String token = "rt" + (++nextId);
			Matcher m = CALLBACK.matcher(String.valueOf(headers.get("authorization")));
			callbacks.put(token, p.containsKey("oauth_callback") ? p.get("oauth_callback") : m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : "oob");
			return new Object[] { 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true" };
		}
		if (path.equals("oauth/authorize") || path.equals("oauth/authenticate")) {
			String token = p.get("oauth_token");
			String cb = callbacks.get(token);
			if (cb == null || cb.equals("oob")) {
				cb = StubServer.BASE + "/page/twitter";
			}
			// As the service: a page where the user approves the app; its link goes to the callback.
			return new Object[] { 200, "text/html", "<a href=\"" + cb + (cb.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=v" + token + "\">Authorize app</a>" };
		}
		if (path.equals("oauth/access_token")) {
			// Any verifier and request token get this same token pair, where Twitter refuses a
			// verifier that does not match the approved request token.
			return new Object[] { 200, "text/plain", "oauth_token=9100-stubtoken&oauth_token_secret=stubsecret&user_id=9100&screen_name=patmorgan" };
		}
		if (path.equals("1.1/account/verify_credentials.json")) {
			return StubServer.ok(StubServer.JSON.writeValueAsString(user()));
		}
		if (path.equals("1.1/statuses/update.json")) {
			// As the API: an update without text is refused with an error, and nothing is posted.
			if (p.get("status") == null || p.get("status").isEmpty()) {
				return new Object[] { 403, "application/json; charset=utf-8",
						StubServer.json("errors", new Object[] { StubServer.map("code", 170, "message", "Missing required parameter: status.") }) };
			}
			Map<String, Object> st = status(++nextId, p.get("status"), user());
			if (p.containsKey("in_reply_to_status_id")) {
				st.put("in_reply_to_status_id", Long.parseLong(p.get("in_reply_to_status_id")));
			}
			return StubServer.ok(StubServer.JSON.writeValueAsString(st));
		}
		Matcher rt = Pattern.compile("1\\.1/statuses/retweet/(\\d+)\\.json").matcher(path);
		if (rt.matches()) {
			// An id not in the data still gets a made-up tweet here, where Twitter answers 404 for
			// a status that does not exist.
			Map<String, Object> original = tweet(Long.parseLong(rt.group(1)));
			// The text lacks the "@screen_name:" that Twitter puts after RT.
			Map<String, Object> st = status(++nextId, "RT " + original.get("text"), user());
			st.put("retweeted_status", original);
			return StubServer.ok(StubServer.JSON.writeValueAsString(st));
		}
		if (path.equals("1.1/favorites/create.json") || path.equals("1.1/favorites/destroy.json")) {
			Map<String, Object> st = tweet(Long.parseLong(p.get("id")));
			st.put("favorited", path.contains("create"));
			return StubServer.ok(StubServer.JSON.writeValueAsString(st));
		}
		return StubServer.notFound();
	}

	/** bitlyj reads status_code, status_txt and data/url; the short URL leads back through /s/. */
	synchronized Object[] bitly(Map<String, String> p) {
		// Hashes count up in base 36 from the number of stored links, so the 36th link gets "10",
		// and new_hash is always 1, where bit.ly gives 0 for a URL it has shortened before; login,
		// API key and a missing longUrl are not checked, so bit.ly's error statuses never come.
		String hash = Long.toString(shortened.size() + 1, 36);
		String longUrl = String.valueOf(p.get("longUrl"));
		shortened.put(hash, longUrl);
		String esc = longUrl.replace("&", "&amp;").replace("<", "&lt;");
		return new Object[] { 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status_code>200</status_code><status_txt>OK</status_txt><data><url>"
				+ StubServer.BASE + "/s/" + hash + "</url><hash>" + hash + "</hash><global_hash>" + hash + "</global_hash><long_url>" + esc
				+ "</long_url><new_hash>1</new_hash></data></response>" };
	}

	synchronized Object[] expand(String hash) {
		String url = shortened.get(hash);
		return url == null ? StubServer.notFound() : new Object[] { 302, "text/plain", "", url };
	}

	private Map<String, Object> user() {
		return StubServer.map("id", 9100, "name", "Pat Morgan", "screen_name", "patmorgan", "profile_image_url", StubServer.BASE + "/img/tw-pat/dim/48x48.png",
				"created_at", "Sat Jan 01 12:00:00 +0000 2011");
	}

	private Map<String, Object> status(long id, String text, Object user) {
		return StubServer.map("id", id, "text", text, "created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()),
				"source", "web", "favorited", false, "retweeted", false, "retweet_count", 0, "user", user);
	}

	/** The tweet from the twitter-updates data, or a plain one when the id is not there. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> tweet(long id) throws IOException {
		for (JsonNode t : StubServer.tree("tweets.json")) {
			if (t.get("id").asLong() == id) {
				return StubServer.JSON.readValue(t, Map.class);
			}
		}
		return status(id, "Tweet " + id, user());
	}
}
