package com.belsanex.cn.ganga.offline.basic;

/** Reads numbers and strings from a byte array. */
public interface IDataReader {
	int readU8();

	int readU16();

	int readI32();

	long readU32();

	/**
	 * lengthBytes is the size of the big-endian length prefix ahead of the string bytes.
	 */
	String readUTF8AsStringWithLength(int lengthBytes);
}
