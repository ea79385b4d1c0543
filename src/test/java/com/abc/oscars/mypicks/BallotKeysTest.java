/*
 * Checks RC4 against three fixed key and plaintext pairs, then checks that each key Hashing
 * derives equals the JDK's ARCFOUR output, in hex, for the input built here. jdk and hex rebuild
 * the expected values, so the test depends only on the JDK cipher.
 */
package com.abc.oscars.mypicks;

import static org.junit.Assert.assertEquals;

import com.abc.oscars.utils.Hashing;
import com.abc.oscars.utils.RC4;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The ballot keys: RC4 gives the published test vectors, and each key Hashing makes is RC4 (as the JDK computes it) of its documented input. */
public class BallotKeysTest {

	@Test
	public void ballotKeysAreRc4OfTheUser() throws Exception {
		// Each result is compared as lowercase hex with two digits per byte.
		assertEquals("bbf316e8d940af0ad3", hex(new RC4("Key").rc4("Plaintext")));
		assertEquals("1021bf0420", hex(new RC4("Wiki").rc4("pedia")));
		assertEquals("4543cb48deea40ac797757fb1333", hex(new RC4("Secret").rc4("Attack at dawn")));

		Hashing h = new Hashing("100001", "Pat Morgan");
		assertEquals(jdk("altabcpatmorgana", "{100001}Pat%20Morgan"), h.genAlternateKey());
		assertEquals(jdk("pubabcpatmorganp", "Pat%20Morgan{100001}"), h.genPublicKey());
		String s = jdk("swidabcswidabcsw", "100001100001100001100001100001100001100001100001");
		// The swid is made from the first 33 hex characters: a group of 9, then three groups of 8,
		// joined by dashes and put in braces.
		String swid = "{" + s.substring(0, 9) + "-" + s.substring(9, 17) + "-" + s.substring(17, 25) + "-" + s.substring(25, 33) + "}";
		assertEquals(swid, h.swidGen("100001"));
		// Only the first 12 hex characters are kept; the private-key input then adds them again
		// followed by their first 4, so 16 characters in all.
		String blue = jdk("blueabcblueabcbl", "100001").substring(0, 12);
		assertEquals(jdk("abcpatmorganabcp", "patmorgan" + swid + blue + blue.substring(0, 4)), h.genPrivateKey());
		assertEquals("patmorgan", h.getUserName());
	}

	private static String jdk(String key, String data) throws Exception {
		Cipher c = Cipher.getInstance("ARCFOUR");
		// The key and the data are both encoded as UTF-8 bytes, the same encoding the expected
		// strings assume.
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "ARCFOUR"));
		return hex(c.doFinal(data.getBytes("UTF-8")));
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// For a negative byte, %02x prints the unsigned value, so -21 becomes "eb" rather than
			// a sign; every byte gives exactly two characters.
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
