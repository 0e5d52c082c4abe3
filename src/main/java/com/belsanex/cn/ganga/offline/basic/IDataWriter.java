package com.belsanex.cn.ganga.offline.basic;

/** Builds a byte array from numbers and strings. */
public interface IDataWriter {
	void write(byte[] data, int offset, int length);

	byte[] toByteArray();

	int getLength();

	void writeI16(int value);

	void writeI32(int value);

	void writeU32(long value);

	void writeI64(long value);

	void writeUTF8WithLength(String value, int lengthBytes);

	/**
	 * Overwrites four bytes already written at offset; it does not grow the array.
	 */
	void writeI32At(int value, int offset);
}
