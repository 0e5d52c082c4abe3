package com.belsanex.cn.ganga.offline.cmcc.stub;

/** One pay point of the CMCC pay parameters. */
public final class PayPoint {
	public int count;
	public int id;
	public int unitFee;
	public String payCode;
	public int singleCharge;
	public int needPayTip;
	public int iapKey;
	public int iapValue;
}
