package com.belsanex.cn.ganga.offline.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;
import com.belsanex.cn.ganga.offline.channel.ChannelEntry;
import com.belsanex.cn.ganga.offline.channel.ChannelHeader;
import com.belsanex.cn.ganga.offline.sf.SFChannelAdapterAHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void init() {
		DeviceUtils.init(context);
		// Two active subscriptions, ids 1 and 2 in slots 0 and 1; sim() binds each slot's
		// TelephonyManager to id slot + 1.
		shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
				SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
				SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
	}

	private static ChannelEntry entry(String channelId, int priority, int operatorMask) {
		ChannelEntry entry = new ChannelEntry();
		entry.channelId = channelId;
		// Keyed by the hash of the id, so a config written with hashKey(id) picks this entry (see
		// sdkChannelFollowsTheConfigKey).
		entry.channelKey = ChannelHeader.hashKey(channelId);
		entry.priority = priority;
		entry.operatorMask = operatorMask;
		return entry;
	}

	/** A new ChannelManager holding three channels, out of priority order. */
	private static ChannelManager manager() {
		// Clears the singleton so each call builds a fresh manager that sees the current SIMs and
		// config file.
		ReflectionHelpers.setStaticField(ChannelManager.class, "instance", null);
		ChannelManager manager = ChannelManager.getInstance();
		// Priorities 1, 3, 5 in list order; the expectations show the higher number wins among
		// entries matching the SIM.
		manager.channels = new ArrayList(Arrays.asList(entry("21", 1, Constants.OPERATOR_UNICOM | Constants.OPERATOR_TELECOM),
				entry("31", 3, Constants.OPERATOR_TELECOM), entry("11", 5, Constants.OPERATOR_CMCC)));
		return manager;
	}

	/** The subscriber id of a SIM slot; null: the slot has no SIM ready. */
	private void sim(int slot, String subscriberId) {
		// Slot 0 and slot 1 use different property names; READY makes the slot count, ABSENT
		// leaves it out.
		ShadowSystemProperties.override(slot == 0 ? "gsm.sim.state" : "gsm.sim.state.2", subscriberId == null ? "ABSENT" : "READY");
		TelephonyManager manager = ReflectionHelpers.callConstructor(TelephonyManager.class,
				ReflectionHelpers.ClassParameter.from(Context.class, context));
		shadowOf(manager).setSubscriberId(subscriberId);
		// Subscription id is slot + 1, matching the infos set in init().
		shadowOf(context.getSystemService(TelephonyManager.class)).setTelephonyManagerForSubscriptionId(slot + 1, manager);
	}

	private String channelFor(String sim1, String sim2) {
		sim(0, sim1);
		sim(1, sim2);
		// manager() runs after both sim() calls, so the fresh manager sees these SIM states.
		return manager().getChannelId(context);
	}

	@Test
	public void channelIsTheFirstByPriorityMatchingTheReadySim() {
		// Both SIMs ready gives 11 over 21; a SIM in either slot counts; no SIM, or one matching
		// no entry, gives 11.
		assertEquals("11", channelFor("460001234567890", "460011234567890"));
		assertEquals("31", channelFor("460031234567890", null));
		assertEquals("21", channelFor("460061234567890", null));
		assertEquals("21", channelFor(null, "460011234567890"));
		assertEquals("11", channelFor(null, null));
		assertEquals("11", channelFor("310260000000000", null));

		// An empty channel list falls back to 1001.
		ChannelManager manager = manager();
		manager.channels = new ArrayList();
		assertEquals("1001", manager.getChannelId(context));
	}

	private static void writeConfig(long key) throws Exception {
		ByteBuilder config = new ByteBuilder();
		config.writeI32(Constants.MAGIC);
		config.writeI64(key);
		// Header: magic, 64-bit key, then one byte.
		config.write(1);
		FileOutputStream out = new FileOutputStream(new File(DeviceUtils.getDataDir(), new String(Constants.CONFIG_FILE_NAME)));
		// The file holds the header after ByteDecoder.decode with key 7, not the raw bytes.
		out.write(ByteDecoder.decode(config.toByteArray(), 7));
		out.close();
	}

	@Test
	public void sdkChannelFollowsTheConfigKey() throws Exception {
		sim(0, "460031234567890");
		// Before a config is written here, the SDK channel is the SIM-chosen channel id.
		assertEquals("31", manager().getSdkChannel(context));

		// The fixed CHANNEL_KEY hash turns the SDK channel into the AHelper adapter's class name.
		writeConfig(ChannelHeader.hashKey(new String(Constants.CHANNEL_KEY)));
		assertEquals(SFChannelAdapterAHelper.class.getCanonicalName(), manager().getSdkChannel(context));

		writeConfig(ChannelHeader.hashKey("21"));
		// Resets the singleton that SFUtilsInterface reads through getInstance().
		manager();
		// A config key matching entry 21 sets the SDK channel, while getChannelNumber still parses
		// the SIM-chosen id 31.
		assertEquals("21", SFUtilsInterface.getSdkChannel(null));
		assertEquals(31, SFUtilsInterface.getChannelNumber(null));
	}
}
