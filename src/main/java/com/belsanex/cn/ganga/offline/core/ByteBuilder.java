/*
 * Builds the output in ByteArrayOutputStream's buf and count, most significant byte first, so
 * BinaryReader reads each value back; writeI32At changes bytes in place and leaves the length as
 * it is.
 */
package com.belsanex.cn.ganga.offline.core;

import com.belsanex.cn.ganga.offline.basic.IDataWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Writes big-endian numbers and length-prefixed UTF-8 strings, the layout BinaryReader reads. */
public final class ByteBuilder extends ByteArrayOutputStream implements IDataWriter {

	public int getLength() {
		return count;
	}

	public void writeI16(int value) {
		writeNumber(value, 2);
	}

	public void writeI32(int value) {
		writeNumber(value, 4);
	}

	public void writeU32(long value) {
		writeNumber(value, 4);
	}

	public void writeI64(long value) {
		writeNumber(value, 8);
	}

	public void writeUTF8WithLength(String value, int lengthBytes) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeNumber(bytes.length, lengthBytes);
		write(bytes, 0, bytes.length);
	}

	/** Overwrites the four bytes at offset with value. */
	public void writeI32At(int value, int offset) {
		for (int i = 0; i < 4; i++) {
			// offset plus 3 must stay below getLength(), since bytes past count are left out of
			// toByteArray().
			buf[offset + i] = (byte) (value >>> (24 - 8 * i));
		}
	}

	private void writeNumber(long value, int size) {
		for (int i = size - 1; i >= 0; i--) {
			// write(int) keeps only the low 8 bits, so each shift picks one byte: size 2 and value
			// 0x1234 write 0x12, then 0x34.
			write((int) (value >>> (8 * i)));
		}
	}
}
