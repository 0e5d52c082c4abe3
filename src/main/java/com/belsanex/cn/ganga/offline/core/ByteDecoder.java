package com.belsanex.cn.ganga.offline.core;

/** The light scrambling of the bundled data files: decoding and encoding are the same call. */
public final class ByteDecoder {

	public static byte[] decode(byte[] data, int key) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) (data[i] ^ (key + i));
		}
		return result;
	}
}
