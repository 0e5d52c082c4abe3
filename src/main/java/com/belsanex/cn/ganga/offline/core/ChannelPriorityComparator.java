/*
 * Comparator for ChannelEntry objects; the manager argument is unused.
 */
package com.belsanex.cn.ganga.offline.core;

import com.belsanex.cn.ganga.offline.channel.ChannelEntry;

import java.util.Comparator;

/** Orders channel entries by priority, highest first. */
final class ChannelPriorityComparator implements Comparator {
	ChannelPriorityComparator(ChannelManager manager) {
	}

	@Override
	public final int compare(Object first, Object second) {
		// compare(5, 2) gives 2 - 5 = -3, so priority 5 sorts before 2.
		return ((ChannelEntry) second).priority - ((ChannelEntry) first).priority;
	}
}
