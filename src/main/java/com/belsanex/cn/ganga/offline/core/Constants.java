/*
 * Shared constants: operator codes are single bits (1, 2, 4) so they combine into a mask, where
 * CMCC with TELECOM gives 5, plus a magic number and byte-array path and name pieces.
 */
package com.belsanex.cn.ganga.offline.core;

public final class Constants {
	public static final int OPERATOR_UNKNOWN = 0;
	public static final int OPERATOR_CMCC = 1;
	public static final int OPERATOR_UNICOM = 2;
	public static final int OPERATOR_TELECOM = 4;

	/** "SFOL": the first four bytes of every bundled data file. */
	public static final int MAGIC = 0x53464F4C;

	/**
	 * getBytes uses the platform default charset; these ASCII strings encode alike in common
	 * charsets.
	 */
	public static final byte[] RESOURCE_PREFIX = "/belsanex/".getBytes();
	public static final byte[] RESOURCE_SUFFIX = "channels.data".getBytes();
	public static final byte[] CHANNEL_KEY = "belsanex.channel".getBytes();
	public static final byte[] CONFIG_FILE_NAME = "config.data".getBytes();
	public static final byte[] DIR_NAME = "belsanex".getBytes();
}
