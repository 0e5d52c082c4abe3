/*
 * Drives MainActivity.Pay against the billing stub, whose billingResult picks the answer. It
 * checks the Unity messages, the logged doBilling calls and the records appended to the pay-log
 * file. Each test starts with a fresh activity, a deleted pay-log file and a cleared log. @After
 * sets the static billingResult back to 2 so later tests start unpaid.
 */
package com.galvafen.yijie;

import static com.galvafen.yijie.MainActivityTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;
import com.belsanex.cn.ganga.offline.core.BinaryReader;
import com.belsanex.cn.ganga.offline.core.DeviceUtils;
import com.belsanex.cn.ganga.offline.sf.PayAdapterHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.cmgame.billing.api.GameInterface;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private MainActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		new File(DeviceUtils.getCacheDir(), SFUtilsInterface.PAY_LOG).delete();
		ShadowLog.clear();
	}

	@After
	public void unpaid() {
		GameInterface.billingResult = 2;
	}

	/**
	 * Clears the log so only this pay's lines count, and idles the main looper so posted results
	 * arrive before the messages are read.
	 */
	private List<String> pay(String payIndex, int billingResult) {
		GameInterface.billingResult = billingResult;
		ShadowLog.clear();
		activity.Pay(payIndex, "Shop", "OnPayResult");
		shadowOf(Looper.getMainLooper()).idle();
		return unityMessages();
	}

	private int billings() {
		return ShadowLog.getLogsForTag("GameInterface").size();
	}

	/** The pay-log file's records: pay id, channel id, channel, price, code, message; the user id checked. */
	private List<List<Object>> payLog() throws Exception {
		BinaryReader in = new BinaryReader(Files.readAllBytes(new File(DeviceUtils.getCacheDir(), SFUtilsInterface.PAY_LOG).toPath()));
		List<List<Object>> records = new ArrayList<List<Object>>();
		while (true) {
			try {
				// Each record opens with 0x45 and a skipped 32-bit field; running out of bytes on
				// that first read marks the end of the file.
				assertEquals(0x45, in.readI32());
				in.readU32();
			} catch (java.nio.BufferUnderflowException end) {
				return records;
			}
			// Next come the user id, pay id and channel id, then a channel string with a 2-byte
			// length. A price, a 16-bit code, a skipped 64-bit field and the message follow.
			assertEquals(DeviceUtils.getUserId(), in.readI64());
			List<Object> record = new ArrayList<Object>(Arrays.asList((Object) in.readI32(), in.readI32(),
					in.readUTF8AsStringWithLength(2), in.readI32(), in.readU16()));
			in.readI64();
			record.add(in.readUTF8AsStringWithLength(2));
			records.add(record);
		}
	}

	@Test
	public void payReachesBillingAndAnswersTheUnityObject() throws Exception {
		assertEquals(Arrays.asList("Shop.OnPayResult(Success)"), pay("3", 1));
		assertEquals(1, billings());
		assertEquals(Arrays.asList("Shop.OnPayResult(Fail)"), pay("3", 2));
		// billingResult 4 is a cancel in the stub, yet the game is told Fail, as for 2.
		assertEquals(Arrays.asList("Shop.OnPayResult(Fail)"), pay("3", 4));
		assertFalse(DeviceUtils.isActive());
		// A failed or cancelled bill logs the code 65535, read unsigned, with its message; a
		// success logs 0 and an empty message.
		assertEquals(Arrays.asList(Arrays.asList(3, 1001, "1001", 400, 0, ""),
				Arrays.asList(3, 1001, "1001", 400, 65535, "FAILED"),
				Arrays.asList(3, 1001, "1001", 400, 65535, "CANCEL")), payLog());
	}

	@Test
	public void pointWithCountAboveOneIsBilledCountTimes() throws Exception {
		assertEquals(Arrays.asList("Shop.OnPayResult(Success)"), pay("15", 1));
		// One Success follows two doBilling calls, and a single pay-log record covers both.
		assertEquals(2, billings());
		assertEquals(Arrays.asList(Arrays.asList(15, 1001, "1001", 2000, 0, "")), payLog());
	}

	@Test
	public void boughtItemIsPaidAndAnsweredWithoutBilling() {
		SFPayAdapter adapter = PayAdapterHolder.get().createPayAdapter(activity, "");
		assertFalse(adapter.isPaid(activity, "1"));
		pay("1", 1);
		assertTrue(adapter.isPaid(activity, "1"));
		// With the stub set to fail, pay id 1 still answers Success and calls no billing, since it
		// was recorded as bought.
		assertEquals(Arrays.asList("Shop.OnPayResult(Success)"), pay("1", 2));
		assertEquals(0, billings());

		pay("2", 1);
		assertFalse(adapter.isPaid(activity, "2"));
		assertEquals(Arrays.asList("Shop.OnPayResult(Fail)"), pay("2", 2));
	}

	@Test
	public void setPaidIsReadByIsPaid() {
		SFPayAdapter adapter = PayAdapterHolder.get().createPayAdapter(activity, "");
		assertFalse(adapter.isPaid(activity, "4"));
		adapter.setPaid(activity, "4");
		assertTrue(adapter.isPaid(activity, "4"));
	}

	@Test
	public void unknownPayIndexSendsNothing() {
		// A pay index with no pay point sends no Unity message and leaves the paying flag clear.
		assertEquals(new ArrayList<String>(), pay("99", 1));
		assertFalse(DeviceUtils.isActive());
	}
}
