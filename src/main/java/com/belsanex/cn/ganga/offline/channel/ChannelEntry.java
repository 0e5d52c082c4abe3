/*
 * Mutable channel record of ids, key, priority, operator mask and flags.
 */
package com.belsanex.cn.ganga.offline.channel;

/** One entry of the bundled channel list. */
public final class ChannelEntry {
	public String channelId;
	public String sdkChannel;
	public long channelKey;
	public int priority;
	public int operatorMask;
	public int flags;

	/**
	 * Copies field by field; every field is a String or primitive, so changing the copy leaves
	 * this entry untouched.
	 */
	public ChannelEntry copy() {
		ChannelEntry entry = new ChannelEntry();
		entry.channelId = this.channelId;
		entry.sdkChannel = this.sdkChannel;
		entry.channelKey = this.channelKey;
		entry.priority = this.priority;
		entry.operatorMask = this.operatorMask;
		entry.flags = this.flags;
		return entry;
	}
}
