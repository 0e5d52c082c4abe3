/*
 * Lazy singleton: init creates the holder once, get returns it (null before init), and
 * createPayAdapter builds one PayAdapter on first call, then reuses it.
 */
package com.belsanex.cn.ganga.offline.sf;

import android.content.Context;

import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.cmcc.stub.PayAdapter;

/** Holds the one pay adapter of this build, the CMCC one. */
public final class PayAdapterHolder {
	private static PayAdapterHolder instance;
	private SFPayAdapter payAdapter;

	public static void init() {
		if (instance == null) {
			instance = new PayAdapterHolder();
		}
	}

	public static PayAdapterHolder get() {
		return instance;
	}

	/**
	 * context and name are ignored; each call returns the same adapter.
	 */
	public SFPayAdapter createPayAdapter(Context context, String name) {
		if (payAdapter == null) {
			payAdapter = new PayAdapter();
		}
		return payAdapter;
	}
}
