package com.abc.oscars.utils;

/**
 * The RC4 stream cipher over the bytes of the key and of the data.
 */
public class RC4 {

	private final int[] state = new int[256];
	private int x;
	private int y;

	public RC4(String key) {
		byte[] k = key.getBytes();
		for (int i = 0; i < 256; i++) {
			state[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + state[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = state[i];
			state[i] = state[j];
			state[j] = t;
		}
	}

	/**
	 * Encrypts (or decrypts) data, continuing the key stream of earlier calls.
	 */
	public byte[] rc4(String data) {
		byte[] in = data.getBytes();
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++) {
			x = (x + 1) & 0xff;
			y = (y + state[x]) & 0xff;
			int t = state[x];
			state[x] = state[y];
			state[y] = t;
			out[i] = (byte) (in[i] ^ state[(state[x] + state[y]) & 0xff]);
		}
		return out;
	}
}
