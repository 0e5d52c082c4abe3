package com.belsanex.cn.ganga.offline.sf;

/** The SDK channel that ChannelManager.getSdkChannel names when the config carries the fixed channel key. */
public final class SFChannelAdapterAHelper {
}
