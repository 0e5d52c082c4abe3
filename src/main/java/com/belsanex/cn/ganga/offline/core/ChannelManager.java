/*
 * Chooses a channel id and an SDK channel string for the app and caches both in a lazily created
 * singleton. getChannelId loads a channel list from a classpath resource, sorts it with
 * ChannelPriorityComparator and picks the first entry whose operator mask matches the first ready
 * SIM slot, falling back to the first sorted entry and then to ChannelHeader.resolveChannelId.
 * getSdkChannel and hasMatchingChannel read a header from a file in the data directory and compare
 * its key with the hashed CHANNEL_KEY and with entry keys. Both parsers pass the bytes through
 * ByteDecoder.decode with 7 and need a leading 32-bit value equal to Constants.MAGIC before
 * reading fields.
 */
package com.belsanex.cn.ganga.offline.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.belsanex.cn.ganga.offline.channel.ChannelEntry;
import com.belsanex.cn.ganga.offline.channel.ChannelHeader;
import com.belsanex.cn.ganga.offline.sf.SFChannelAdapterAHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ChannelManager {
	private static ChannelManager instance;
	/**
	 * Once set, this id is never cleared, so the selection runs at most once per process unless it
	 * stays null.
	 */
	private String cachedChannelId = null;
	public String cachedChannelName = null;
	private String cachedSdkChannel = null;
	/**
	 * Replaced by a fresh ChannelHeader on each parseHeader call, so a failed parse leaves a
	 * header with default field values.
	 */
	public ChannelHeader header;
	/**
	 * Stays null until parseChannelList runs; getSdkChannel and hasMatchingChannel only see
	 * entries after getChannelId has loaded them.
	 */
	public List channels;

	private ChannelManager() {
	}

	/** Maps a SIM operator code (MCC + MNC) to an operator flag. */
	private int getOperatorType(String operator) {
		// A null code or any code not listed yields OPERATOR_UNKNOWN; for example "46001" matches
		// the second branch and returns OPERATOR_UNICOM.
		if (operator != null
				&& (operator.equals("46000") || operator.equals("46002") || operator
						.equals("46007"))) {
			return Constants.OPERATOR_CMCC;
		} else if (operator != null
				&& (operator.equals("46001") || operator.equals("46006"))) {
			return Constants.OPERATOR_UNICOM;
		} else {
			return (operator != null && (operator.equals("46003") || operator
					.equals("46005"))) ? Constants.OPERATOR_TELECOM
					: Constants.OPERATOR_UNKNOWN;
		}
	}

	public static ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}

		return instance;
	}

	private boolean parseHeader(byte[] data) {
		try {
			this.header = new ChannelHeader();
			BinaryReader reader = new BinaryReader(
					ByteDecoder.decode(data, 7));
			// On a magic mismatch the method falls through to false, leaving the new header with
			// unset key and version.
			if (reader.readI32() == Constants.MAGIC) {
				// Field order after the magic is a 64-bit key, then an 8-bit version.
				this.header.key = reader.readI64();
				this.header.version = reader.readI8();
				return true;
			}
		} catch (Throwable throwable) {
		}
		return false;
	}

	private boolean parseChannelList(byte[] data) {
		boolean parsed = false;
		try {
			// The list is assigned before parsing, so after any parse attempt channels is non-null
			// and loadChannelList reports success on later calls without rereading the resource.
			this.channels = new ArrayList();

			BinaryReader reader = new BinaryReader(
					ByteDecoder.decode(data, 7));

			boolean magicMatches = reader.readI32() == Constants.MAGIC;

			if (magicMatches) {
				// Each entry is read as two length-prefixed UTF-8 strings, a 64-bit key, two
				// unsigned 16-bit values and a 32-bit flags value; an exception mid-loop keeps the
				// entries already added but returns false.
				int count = reader.readI16();

				for (int j = 0; j < count; j++) {
					ChannelEntry entry = new ChannelEntry();

					entry.channelId = reader
							.readUTF8AsStringWithLength(2);
					entry.sdkChannel = reader
							.readUTF8AsStringWithLength(2);
					entry.channelKey = reader.readI64();
					entry.priority = reader.readU16();
					entry.operatorMask = reader.readU16();
					entry.flags = reader.readI32();
					this.channels.add(entry);
				}

				parsed = true;
			}

		} catch (Throwable throwable) {
		}

		return parsed;
	}

	/** Reads the bundled channel list resource once and caches it. */
	private boolean loadChannelList() {
		boolean loaded;
		if (this.channels != null) {
			loaded = true;
		} else {
			InputStream stream = null;
			try {
				// If the resource is absent the stream is null, the read throws, loaded becomes
				// false and channels stays null, so the next call tries again.
				stream = Constants.class
						.getResourceAsStream(new String(Constants.RESOURCE_PREFIX)
								+ new String(Constants.RESOURCE_SUFFIX));

				ByteBuilder buffer = new ByteBuilder();
				byte[] chunk = new byte[2048];

				int read;
				// read returns -1 at end of stream; a zero-length read just appends nothing.
				while (((read = stream.read(chunk, 0, chunk.length))) >= 0) {
					buffer.write(chunk, 0, read);
				}

				loaded = parseChannelList(buffer.toByteArray());
			} catch (Throwable throwable) {
				loaded = false;
			} finally {
				if (stream != null)
					try {
						stream.close();
					} catch (Throwable closeError) {
					}
			}
		}

		return loaded;
	}

	/**
	 * Picks the channel whose operator mask matches the ready SIM card,
	 * falling back to the first entry of the sorted list.
	 */
	public final String getChannelId(Context context) {
		String channelId;
		if (this.cachedChannelId != null) {
			channelId = this.cachedChannelId;
		} else {
			try {
				boolean loaded = loadChannelList();
				if (loaded) {
					List channelList = this.channels;
					ChannelEntry selected = null;

					if ((channelList != null)
							&& (channelList.size() != 0)) {
						// Sorting happens in place on the shared channels list, so later
						// iterations in getSdkChannel and hasMatchingChannel see the sorted order.
						if (channelList.size() > 1)
							Collections.sort(channelList,
									new ChannelPriorityComparator(this));

						// With exactly one entry no SIM lookup is made and that entry is chosen.
						if (channelList.size() != 1) {
							// Slot 0 is checked first; slot 1 is consulted only when slot 0 is not
							// ready, and with neither ready the operator is OPERATOR_UNKNOWN.
							int operatorType = (DeviceUtils.getSimState2(context, 0) != TelephonyManager.SIM_STATE_READY) ? (DeviceUtils
									.getSimState2(context, 1) != TelephonyManager.SIM_STATE_READY) ? Constants.OPERATOR_UNKNOWN
									: getOperatorType(DeviceUtils
											.getSimOperator2(context, 1))
									: getOperatorType(DeviceUtils
											.getSimOperator2(context, 0));

							Iterator iterator = channelList.iterator();
							while (iterator.hasNext()) {
								ChannelEntry entry = (ChannelEntry) iterator
										.next();
								// An entry matches when its mask shares a bit with the operator
								// flag; the first match in sorted order wins.
								if ((entry.operatorMask & operatorType) == 0)
									continue;

								selected = entry.copy();
								break;
							}

							if (selected == null)
								selected = ((ChannelEntry) channelList
										.get(0)).copy();
						} else {
							selected = ((ChannelEntry) channelList.get(0))
									.copy();
						}
					}

					if (selected != null)
						this.cachedChannelId = selected.channelId;
				}
			} catch (Throwable throwable) {
			}

			// Covers a failed load, an empty list, and any exception thrown during selection.
			if (this.cachedChannelId == null)
				this.cachedChannelId = ChannelHeader.resolveChannelId(context);

			channelId = this.cachedChannelId;
		}

		return channelId;
	}

	public final String getSdkChannel(Context context) {
		String sdkChannel;
		if (this.cachedSdkChannel != null) {
			sdkChannel = this.cachedSdkChannel;
		} else {
			// Called first because it is what loads channels; loadConfigFile only reads the
			// header.
			String channelId = getChannelId(context);
			boolean loaded = loadConfigFile();
			if ((loaded) && (this.channels != null)) {
				// When the header key equals the hashed CHANNEL_KEY the result is the canonical
				// name of SFChannelAdapterAHelper; otherwise the channelId of the first entry
				// whose channelKey equals the header key is used.
				if (this.header.key != ChannelHeader
						.hashKey(new String(Constants.CHANNEL_KEY))) {
					for (Iterator iterator = this.channels.iterator(); iterator
							.hasNext();) {
						ChannelEntry channelEntry = (ChannelEntry) iterator
								.next();
						if (this.header.key != channelEntry.channelKey)
							continue;

						this.cachedSdkChannel = channelEntry.channelId;
						break;
					}

				} else
					this.cachedSdkChannel = SFChannelAdapterAHelper.class
							.getCanonicalName();
			}

			// With no config file, no list or no key match, the SDK channel falls back to the
			// selected channel id.
			if (this.cachedSdkChannel == null)
				this.cachedSdkChannel = channelId;

			sdkChannel = this.cachedSdkChannel;
		}

		return sdkChannel;
	}

	public final boolean loadConfigFile() {
		boolean loaded;
		FileInputStream stream = null;

		try {
			File configFile = new File(DeviceUtils.getDataDir(), new String(
					Constants.CONFIG_FILE_NAME));

			if (!configFile.exists()) {
				// The finally block still runs here, with stream still null.
				return false;
			}

			stream = new FileInputStream(configFile);

			// The whole file is read into one array sized by its length with a single read call.
			byte[] content = new byte[(int) configFile.length()];
			stream.read(content);
			loaded = parseHeader(content);
		} catch (Throwable throwable) {
			loaded = false;
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (Throwable closeError) {
				}
		}

		return loaded;
	}

	/** True when the channel list is not empty and the header key is the fixed channel key. */
	public final boolean hasMatchingChannel(Context context) {
		boolean matches;
		try {
			matches = loadConfigFile();
			if ((!matches) || (this.channels == null)) {
				return false;
			}

			// The loop condition ignores the entry, so an empty list returns false and otherwise
			// the result depends only on whether the header key equals the hashed CHANNEL_KEY.
			Iterator iterator = this.channels.iterator();
			do {
				if (!iterator.hasNext()) {
					return false;
				}

				iterator.next();
			} while (this.header.key != ChannelHeader.hashKey(new String(
					Constants.CHANNEL_KEY)));

			matches = true;
		} catch (Throwable throwable) {
			matches = false;
		}

		return matches;
	}
}
