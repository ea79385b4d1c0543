/*
 * Derives identifier strings from an id and a user name. Each result passes built-up text through
 * the RC4 class and writes the bytes as lowercase hex. The key methods URL-encode the name and
 * build a 16-character key from a fixed prefix plus the name's lowercased letters. They then
 * encrypt text that joins the braced id with the encoded name. The private key nests swidGen and
 * blueHashGen output inside its input. The no-argument constructor leaves id and name null, for
 * callers that pass both in as parameters.
 */
package com.abc.oscars.utils;

import java.util.Formatter;

/**
 * 
 * @Class: Hashing
 * 
 * @Work to do: Creating Key values
 * 
 */
public class Hashing {
	private static final String TAG = Hashing.class.getName();
	private String name;
	private String id;

	public Hashing(String id, String name) {
		this.name = name;
		this.id = id;
	}

	public Hashing() {
	}

	/**
	 * Generate the ID
	 * 
	 * @param imeiNo
	 */
	public String swidGen(String imeiNo) {
		String res = null;
		// Shorter inputs are doubled until they reach 33 characters; for example, a 15-character
		// id becomes 30, then 60.
		if (imeiNo.length() >= 33) {
			StringBuilder sb = new StringBuilder();
			String key = padderTrim16("swidabc");
			res = rc4EncryptStr(key, imeiNo);
			// The output is the first 33 hex characters, grouped 9-8-8-8 inside braces.
			sb.append("{");
			sb.append(res.substring(0, 9));
			sb.append("-");
			sb.append(res.substring(9, 17));
			sb.append("-");
			sb.append(res.substring(17, 25));
			sb.append("-");
			sb.append(res.substring(25, 33));
			sb.append("}");
			res = sb.toString();
		} else {
			res = swidGen(imeiNo+imeiNo);

		}
		return res;
	}

	/**
	 * It will make the input equal to 16 length.
	 * 
	 * @param input
	 */
	private String padderTrim16(String input) {
		StringBuilder padderInput = new StringBuilder();
		// Repeats the input until it reaches at least 16 characters, then cuts to 16; for example,
		// "swidabc" (7) grows to 21 characters and keeps its first 16.
		while (padderInput.length() < 16) {
			padderInput.append(input);
		}
		String toReturn = padderInput.substring(0, 16);
		return toReturn;
	}

	/**
	 * Creates the BlueHash
	 * 
	 * @param imeiNo
	 */
	private String blueHashGen(String imeiNo) {

		String res = null;
		String key = padderTrim16("blueabc");
		res = rc4EncryptStr(key, imeiNo);
		// Keeps the first 16 hex characters; shorter output is doubled, then padded or cut to 16.
		if (res.length() >= 16) {
			res = res.substring(0, 16);
		} else {
			res = padderTrim16(res + res);
		}
		return res;
	}

	/**
	 * generates the Alternate key
	 */
	public String genAlternateKey() {
		return genAlternateKey(id, name);
	}

	/**
	 * generates the Alternate key
	 * 
	 * @param id
	 * @param name
	 */
	public String genAlternateKey(String id, String name) {
		String res;
		String pid;
		String nname = name;
		try {

			nname = urlEncode(nname);
			pid = "{" + id + "}";
			pid = pid + nname;

			// Only the letters feed the key. For example, "Ann Lee" encodes to "Ann%20Lee" and
			// filters to "annlee"; a "," becomes "%2C" and leaves "c".
			nname = nname.replaceAll("[^a-zA-Z]", "");
			nname = nname.toLowerCase();
			String key = padderTrim16("altabc" + nname);
			res = rc4EncryptStr(key, pid);
		} catch (Exception e) {
			// On any exception, the name as processed so far is returned in place of a key.
			res = nname;
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * generates public key
	 */
	public String genPublicKey() {
		String res;
		String pid;
		String nname = name;
		try {

			nname = urlEncode(nname);
			pid = nname;
			// The order is the reverse of genAlternateKey: the encoded name comes first, then the
			// braced id.
			pid = pid + "{" + id + "}";

			nname = nname.replaceAll("[^a-zA-Z]", "");
			nname = nname.toLowerCase();
			String key = padderTrim16("pubabc" + nname);
			res = rc4EncryptStr(key, pid);
		} catch (Exception e) {
			res = nname;
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Generate Private key
	 */
	public String genPrivateKey() {
		String res;
		String pkey = null;
		String hkey;
		String nname = name;

		try {
			nname = urlEncode(nname);
			nname = nname.replaceAll("[^a-zA-Z]", "");
			nname = nname.toLowerCase();
			// The id goes through both swidGen and blueHashGen, and their outputs follow the name
			// in the encrypted text.
			String swid = swidGen(id);
			String blueHash = blueHashGen(id);
			pkey = nname + swid + blueHash;
			hkey = padderTrim16("abc" + nname);
			res = rc4EncryptStr(hkey, pkey);
		} catch (Exception e) {
			res = nname;
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Percent-encodes unsafe characters
	 * 
	 * @param uString
	 */
	private static String urlEncode(String uString) {
		StringBuilder resultStr = new StringBuilder();
		for (char ch : uString.toCharArray()) {
			if (isUnsafe(ch)) {
				resultStr.append('%');
				// The escape uses the char code: ' ' (32) gives 2 and 0, so "%20"; '/' (47) gives
				// 2 and 15, so "%2F".
				resultStr.append(toHex(ch / 16));
				resultStr.append(toHex(ch % 16));
			} else {
				resultStr.append(ch);
			}
		}
		return resultStr.toString();
	}

	private static char toHex(int ch) {
		return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
	}

	private static boolean isUnsafe(char ch) {
		// Characters above 128 and the listed punctuation are escaped; all others pass through
		// unchanged.
		if (ch > 128 || ch < 0)
			return true;
		return " %$&+,/:;=?@<>#%".indexOf(ch) >= 0;
	}

	private String rc4EncryptStr(String key, String data) {
		RC4 rc4 = new RC4(key);
		return hexToString(rc4.rc4(data));
	}

	private String hexToString(byte[] buf) {
		String res;
		StringBuilder sb = new StringBuilder();
		Formatter formatter = new Formatter(sb);

		for (int i = 0; i < buf.length; i++) {
			// %02x gives two lowercase hex digits per byte, so the string is twice the byte count.
			formatter.format("%02x", buf[i]);
		}
		res = sb.toString();

		return res;
	}

	public String getUserName() {
		return getUserName(name);
	}

	/**
	 * Gives the same letters-only, lowercase name that the key methods put into their keys.
	 */
	public String getUserName(String userName) {
		String res = null;
		res = urlEncode(userName);

		res = res.replaceAll("[^a-zA-Z]", "");
		res = res.toLowerCase();
		return res;
	}

}
