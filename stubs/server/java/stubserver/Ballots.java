// Stand-in for the ballot service behind the app's saveBallot and getBallot APIs: ballots held in memory under the user's alternate key, the user's swid read from the private key (RC4 keys as the app's Hashing builds them).
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

class Ballots {
	private final Map<String, Map<String, String>> picks = new HashMap<String, Map<String, String>>();
	private final Map<String, Boolean> open = new HashMap<String, Boolean>();
	private final Map<String, String> altKeyOfSwid = new HashMap<String, String>();

	/** Public ballots of the friends in the Graph data that carry "picks". */
	Ballots(JsonNode friends) {
		for (JsonNode f : friends) {
			if (f.has("picks")) {
				String alt = altKey(f.get("id").asText(), f.get("name").asText());
				Map<String, String> m = new LinkedHashMap<String, String>();
				for (Iterator<Map.Entry<String, JsonNode>> it = f.get("picks").getFields(); it.hasNext();) {
					Map.Entry<String, JsonNode> e = it.next();
					m.put(e.getKey(), e.getValue().asText());
				}
				picks.put(alt, m);
				open.put(alt, true);
			}
		}
	}

	/** Merges the votes sent (a vote without answerid clears that category) and the public flag, under the alternate key. */
	synchronized String save(String user, String key, String data) throws IOException {
		JsonNode d = StubServer.JSON.readTree(data);
		String alt = d.path("user").path("alternatekey").asText();
		Map<String, String> m = picks.get(alt);
		if (m == null) {
			m = new LinkedHashMap<String, String>();
			picks.put(alt, m);
		}
		for (JsonNode v : d.path("votes")) {
			if (v.has("answerid")) {
				m.put(v.get("questionid").asText(), v.get("answerid").asText());
			} else {
				m.remove(v.path("questionid").asText());
			}
		}
		if (d.path("userform").has("public")) {
			open.put(alt, "true".equals(d.path("userform").path("public").asText()));
		}
		String swid = swid(user, key);
		if (swid != null) {
			altKeyOfSwid.put(swid, alt);
		}
		return StubServer.json("status", "ok", "votes", m.size());
	}

	/** One entry per user asked, in that order: by alternate key only public ballots, by swid ("id") the user's own. */
	synchronized String get(String users) throws IOException {
		List<Object> response = new ArrayList<Object>();
		for (JsonNode u : StubServer.JSON.readTree(users).path("users")) {
			String id = u.has("alternatekey") ? u.get("alternatekey").asText() : u.path("id").asText();
			String alt = u.has("alternatekey") ? id : altKeyOfSwid.get(id);
			if (alt != null && picks.containsKey(alt) && (Boolean.TRUE.equals(open.get(alt)) || !u.has("alternatekey"))) {
				response.add(StubServer.map("id", id, "ballot", picks.get(alt)));
			}
		}
		return StubServer.json("response", response);
	}

	/** The private key is RC4(key "abc"+user name, name + swid + blue hash); the swid is the 38 characters after the name. */
	static String swid(String user, String key) {
		try {
			byte[] k = new byte[key.length() / 2];
			for (int i = 0; i < k.length; i++) {
				k[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
			}
			String plain = new String(rc4(pad16("abc" + user), k), "ISO-8859-1");
			return plain.startsWith(user) && plain.length() >= user.length() + 38 ? plain.substring(user.length(), user.length() + 38) : null;
		} catch (Exception e) {
			return null;
		}
	}

	static String altKey(String id, String name) {
		StringBuilder n = new StringBuilder();
		for (char ch : name.toCharArray()) {
			if (ch > 128 || " %$&+,/:;=?@<>#%".indexOf(ch) >= 0) {
				n.append('%').append(hexDigit(ch / 16)).append(hexDigit(ch % 16));
			} else {
				n.append(ch);
			}
		}
		String key = pad16("altabc" + n.toString().replaceAll("[^a-zA-Z]", "").toLowerCase());
		StringBuilder hex = new StringBuilder();
		for (byte b : rc4(key, ("{" + id + "}" + n).getBytes())) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static char hexDigit(int d) {
		return (char) (d < 10 ? '0' + d : 'A' + d - 10);
	}

	private static String pad16(String s) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < 16) {
			sb.append(s);
		}
		return sb.substring(0, 16);
	}

	private static byte[] rc4(String key, byte[] in) {
		byte[] k = key.getBytes();
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[in.length];
		for (int i = 0, x = 0, y = 0; i < in.length; i++) {
			x = (x + 1) & 0xff;
			y = (y + s[x]) & 0xff;
			int t = s[x];
			s[x] = s[y];
			s[y] = t;
			out[i] = (byte) (in[i] ^ s[(s[x] + s[y]) & 0xff]);
		}
		return out;
	}
}
