/*
 * A Unity host activity that links game calls to the SFCommonSDKInterface billing helper and to
 * the MobclickAgent and UMGameAgent analytics. onCreate starts the SDK, loads paycode.properties
 * and appConfig.properties from assets into PayCodeMap, then sends settings to the Unity object
 * PlatformSetting. Later Unity calls such as Pay, OnExitGame and OnAboutInfo use that map or the
 * SDK. PayListener sends "Success" or "Fail" to the object and method saved by the latest Pay
 * call.
 */
package com.galvafen.yijie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.belsanex.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.belsanex.cn.ganga.offline.helper.SFGameExitListener;
import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * This field is static and each Pay overwrites it, so overlapping purchases all report to the
	 * last caller.
	 */
	private static String UnityGameObjectName = "";
	private static String UnityRecallNameString = "";
	private static String APPID = "";
	private static String APPKEY = "";
	private static String LEASE_PAYCODE = "";
	private Context context;
	Activity thisActivity;
	private final String TAG = "Unity";

	/**
	 * Holds pay codes under the keys "1" to "15" and app settings by property name. A property
	 * missing from its file is stored as null.
	 */
	private Map<String, String> PayCodeMap = new HashMap<String, String>();


	private void InitPayCode() {
		Properties props = new Properties();
		Properties propsApp=new Properties();
		// Both files load inside one try, so a missing paycode.properties also skips
		// appConfig.properties and leaves every settings key absent.
		try {
			props.load(context.getAssets().open("paycode.properties"));
			APPID = props.getProperty("appid");
			APPKEY = props.getProperty("appkey");

			// i runs from 0 to 14 inclusive, so paycode_0 is stored under "1" and paycode_14 under
			// "15".
			for(int i=0;i<=14;++i){
				PayCodeMap.put(String.valueOf(i + 1), props.getProperty("paycode_"+i));
				Log.v(TAG,"paycode_"+i);
			}
			propsApp.load(context.getAssets().open("appConfig.properties"));

			PayCodeMap.put("show_more_btn",propsApp.getProperty("show_more_btn"));
			PayCodeMap.put("show_about_btn",propsApp.getProperty("show_about_btn"));
			PayCodeMap.put("app_name", propsApp.getProperty("app_name"));
			PayCodeMap.put("develop_company_name",
					propsApp.getProperty("develop_company_name"));
			PayCodeMap.put("publish_company_name",
					propsApp.getProperty("publish_company_name"));
			PayCodeMap
			.put("tele_number", propsApp.getProperty("tele_number"));
			PayCodeMap.put("platform_type",propsApp.getProperty("platform_type"));
			PayCodeMap.put("version_name", propsApp.getProperty("version_name"));
			PayCodeMap.put("exit_type",propsApp.getProperty("exit_type"));

			PayCodeMap.put("disclaimer",
					propsApp.getProperty("disclaimer"));
			PayCodeMap.put("Version", propsApp.getProperty("Version"));
			PayCodeMap.put("VersionIndex", propsApp.getProperty("VersionIndex"));


			PayCodeMap.put("app_type",propsApp.getProperty("app_type"));
			PayCodeMap.put("disclaimer",propsApp.getProperty("disclaimer"));

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void JustInit(String appkey) {

		Log.v("Unity", "JustInit");
	}

	/**
	 * Saves the reply object and method before payment starts so that PayListener knows where to
	 * send the result.
	 */
	public void Pay(String PayIndex, String objname, String methodname) {
		UnityGameObjectName = objname;
		UnityRecallNameString = methodname;

		Log.v("Unity", "PayIndex: " + PayIndex + "  " );
		SFCommonSDKInterface.pay(MainActivity.this,PayIndex,new PayListener());
	}

	public void SendEvent(String eventId, String attributes) {
		Log.v("Unity",eventId + "  " + attributes);
		MobclickAgent.onEvent(context,eventId,StrToHash(attributes));
	}

	/**
	 * Splits on "|" and then on "-", so "level-3|mode-easy" gives {level=3, mode=easy}. Empty
	 * segments are skipped. A segment with no "-" throws ArrayIndexOutOfBoundsException, and any
	 * text after a second "-" is dropped.
	 */
	private HashMap<String, String> StrToHash(String str) {
		HashMap<String, String> hash = new HashMap<String, String>();
		String[] pairs = str.split("\\|");
		for (int i = 0; i < pairs.length; i++) {

			if (pairs[i] != null && !pairs[i].equals("")) {
				String[] pair = pairs[i].split("-");
				hash.put(pair[0], pair[1]);
			}

		}
		return hash;
	}

	/**
	 * Maps platform_type to the SetPlatformType argument: YiDong gives "0", DianXin "1", LianTong
	 * "2" and anything else "0". If platform_type is absent, the first equals call throws
	 * NullPointerException.
	 */
	public void SetUnity() {
		Log.v("Unity", "SetUnity");

		if (PayCodeMap.get("platform_type").equals("YiDong")) {
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType",
					"0");
		} else if (PayCodeMap.get("platform_type").equals("DianXin")) {
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType",
					"1");
		} else if (PayCodeMap.get("platform_type").equals("LianTong")) {
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType",
					"2");
		} else {

			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType",
					"0");
		}

		Log.v("Unity", "SetUnity"+PayCodeMap.get("show_more_btn"));

		// The remaining values are passed on as raw strings, and a missing key sends null.
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetShowMoreGame",
				PayCodeMap.get("show_more_btn"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetShowAboutInfo",
				PayCodeMap.get("show_about_btn"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetTelephoneNumber",
				PayCodeMap.get("tele_number"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetChannelType",
				PayCodeMap.get("exit_type"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetPayVersionType",
				PayCodeMap.get("VersionIndex"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// context must be set before InitPayCode, which reads assets through it. SetUnity then
		// needs the filled map, so this order matters.
		context = this;
		thisActivity = this;
		SFCommonSDKInterface.onInit(this);
		InitPayCode();
		SetUnity();
		UMGameAgent.init(this);
	}

	/**
	 * The SDK exit runs on the UI thread. The process ends only when the listener reports true, so
	 * a cancelled exit keeps the game running.
	 */
	public void OnExitGame(){
		Log.v("Unity", "OnGameExit");
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				SFCommonSDKInterface.onExit(MainActivity.this, new SFGameExitListener() {
					@Override
					public void onGameExit(boolean isExited) {
						if (isExited) {
							//退出
							System.exit(0);
						}
					}
				});
			}
		});

	}

	public void  OnMoreGame(){
		Log.v("Unity", "OnMoreGame");
		SFCommonSDKInterface.viewMoreGames(MainActivity.this);
	}

	public void OnAboutInfo(){
		Log.v("Unity", "OnAboutInfo");
		runOnUiThread(new Runnable() {
			@Override
			public void run(){
				String app_name = "";
				String develop_company_name = "";
				String publish_company_name = "";
				String app_type = "";
				String disclaimer = "";
				try {
					// Properties.load reads a stream as ISO-8859-1, so re-encoding the bytes that
					// way and decoding them as UTF-8 recovers UTF-8 text from
					// appConfig.properties. A missing key throws NullPointerException, which this
					// catch does not handle.
					app_name = new String(
							PayCodeMap.get("app_name").getBytes("ISO-8859-1"),
							"utf-8");
					develop_company_name = new String(PayCodeMap.get(
							"develop_company_name").getBytes("ISO-8859-1"),
							"utf-8");
					publish_company_name = new String(PayCodeMap.get(
							"publish_company_name").getBytes("ISO-8859-1"),
							"utf-8");
					app_type = new String(PayCodeMap
							.get("app_type").getBytes("ISO-8859-1"), "utf-8");
					disclaimer = new String(PayCodeMap
							.get("disclaimer").getBytes("ISO-8859-1"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// tele_number and version_name are shown without being decoded again, unlike the
				// other fields.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder
						.setTitle("关于信息")
						.setItems(
								new String[] {
										"游戏名称：" + app_name,
										"开发商：" + develop_company_name,
										"发行商：" + publish_company_name,
										"客服电话：" + PayCodeMap.get("tele_number"),
										"版本号：" + PayCodeMap.get("version_name"),
										"游戏类型:" + app_type,
										"免责声明:" + disclaimer }, null)
						.setNegativeButton("确定", null).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
	}

	/**
	 * Cancel and failure both send "Fail", so Unity cannot tell them apart; success sends
	 * "Success".
	 */
	class PayListener extends SFIPayResultListener{

		@Override
		public void onCanceled(String s) {
			Log.v("Unity", "购买道具： " + "失败！");
			UnityPlayer.UnitySendMessage(UnityGameObjectName,
					UnityRecallNameString, "Fail");
		}

		@Override
		public void onFailed(String s) {
			Log.v("Unity", "购买道具： " + "失败！");
			UnityPlayer.UnitySendMessage(UnityGameObjectName,
					UnityRecallNameString, "Fail");
		}

		@Override
		public void onSuccess(String s) {
			Log.v("Unity", "购买道具： " + "成功！");
			UnityPlayer.UnitySendMessage(UnityGameObjectName,
					UnityRecallNameString, "Success");
		}
	}

}
