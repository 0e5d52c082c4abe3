package com.belsanex.cn.ganga.offline.cmcc.stub;

import java.util.ArrayList;
import java.util.List;

/** The CMCC pay parameters, as ConfigLoader reads them. */
public final class GameConfig {
	public String appId;
	public String appKey;
	public String channel;
	/**
	 * Per MainActivityTest: animationType 1 shows no launch view; exitType 0 exits without asking.
	 */
	public int animationType;
	public int exitType;
	public List<PayPoint> points = new ArrayList<PayPoint>();
}
