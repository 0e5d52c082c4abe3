/*
 * Reads values in order through a ByteBuffer, whose position moves on with each read and whose
 * default order is big-endian; reading past the end throws BufferUnderflowException, which PayTest
 * uses to find the end of the file.
 */
package com.belsanex.cn.ganga.offline.core;

import com.belsanex.cn.ganga.offline.basic.IDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Reads big-endian numbers and length-prefixed UTF-8 strings. */
public final class BinaryReader implements IDataReader {
	private final ByteBuffer buffer;

	public BinaryReader(byte[] data) {
		this.buffer = ByteBuffer.wrap(data);
	}

	public int readI8() {
		return buffer.get();
	}

	public int readU8() {
		return buffer.get() & 0xff;
	}

	public int readI16() {
		return buffer.getShort();
	}

	public int readU16() {
		return buffer.getShort() & 0xffff;
	}

	public int readI32() {
		return buffer.getInt();
	}

	public long readU32() {
		return buffer.getInt() & 0xffffffffL;
	}

	public long readI64() {
		return buffer.getLong();
	}

	public String readUTF8AsStringWithLength(int lengthBytes) {
		int length = 0;
		for (int i = 0; i < lengthBytes; i++) {
			// Each prefix byte is shifted in below the earlier ones: lengthBytes 2 with bytes 0x01
			// 0x02 gives a length of 258.
			length = (length << 8) | readU8();
		}
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
