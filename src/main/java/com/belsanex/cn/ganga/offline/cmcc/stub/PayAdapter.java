/*
 * Runs purchases of configured pay points through the GameInterface billing SDK. pay finds the
 * PayPoint whose id equals the numeric payId and keeps it, the listener and the context in fields.
 * It then starts doBilling, or posts message 2 to PayHandler when the item is already recorded as
 * bought. Results come back through PayCallback to onPayResult, which bills again until count
 * rounds succeed, then reports to the listener and logs the result. These are instance fields, so
 * only one purchase is tracked at a time.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.content.Context;
import android.os.Handler;

import cn.cmgame.billing.api.GameInterface;

import com.belsanex.cn.ganga.offline.basic.IDataWriter;
import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;
import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;

/**
 * @clazz PayAdapter
 * @description 客户定制的支付实现逻辑
 * */
public final class PayAdapter implements SFPayAdapter{
	PayPoint point = null;
	boolean isSingleCharge = true;
	boolean needPayTip = true;
	SFIPayResultListener payListener;
	private Context context;
	private int retryCount = 0;
	/**
	 * The handler runs on the main looper, so repeat rounds and the already-bought success run on
	 * the UI thread. It is created once and kept.
	 */
	private void ensureHandler(Context context){
		if(handler == null){
			handler = new PayHandler(this,context.getMainLooper(),context);
		}
	}
	
	private Handler handler = null;
	GameInterface.IPayCallback payCallback = null;
	
	@Override
	public final void showUI(Context context) {

		
	}

	@Override
	public final boolean recharge(Context context,String payId, int amount, String accountName, String password,SFIPayResultListener payListener) {
		return false;
	}
	
	@Override
	public final boolean isPaid(Context context,String payId){
		
		GameConfig gameConfig = ConfigLoader.getInstance().getConfig();
		int id = Integer.parseInt(payId);
		boolean isFound = false;
		for(PayPoint pt : gameConfig.points){
			if(pt.id == id){
				point = pt;
				retryCount = point.count;
				
				isFound = true;
				
				break;
			}
		}
		
		if(isFound && point != null){

			// The local bought record is checked first; the SDK's activate flag for the payCode
			// decides only when that record is absent.
			boolean isFlag = SFUtilsInterface.isItemBought(context, payId, point.iapKey, point.iapValue);

			if(!isFlag){

				isFlag = GameInterface.getActivateFlag(point.payCode);
				
				return isFlag;
			}else{

				return isFlag;
			}
		}
		
		return false;
	}

	@Override
	public final void pay(Context context,String payId,SFIPayResultListener payListener) {

		retryCount = 0;
		point = null;
		
		this.payListener = payListener;
		
		this.context = context;
		
		try{
			int id = Integer.parseInt(payId);
			GameConfig gameConfig = ConfigLoader.getInstance().getConfig();
			boolean isFound = false;
			for(PayPoint pt : gameConfig.points){
				if(pt.id == id){
					point = pt;
					retryCount = point.count;
					
					isFound = true;
					
					break;
				}
			}
			
			if(!isFound){
				throw new Exception("DONT FIND PAY POINT");
			}
			
			// singleCharge 1 makes isSingleCharge false and any other value makes it true;
			// needPayTip 0 makes needPayTip false.
			if (point.singleCharge == 1) {
				isSingleCharge = false;
			} else {
				isSingleCharge = true;
			}
			if (point.needPayTip == 0) {
				needPayTip = false;
			} else {
				needPayTip = true;
			}
			
			// The handler is needed for repeat rounds only when count is above 1. For example,
			// count 3 gives a first round and then two resends.
			if(retryCount > 1){
				ensureHandler(context);
			}

			boolean isFlag = SFUtilsInterface.isItemBought(context, payId, point.iapKey, point.iapValue);

			if(!isFlag){

				if(payCallback == null){
					payCallback = new PayCallback(this);
				}
				
				GameInterface.doBilling(context, isSingleCharge, needPayTip, point.payCode, null, payCallback);
			}else{
				
				ensureHandler(context);
				if(handler != null){
					handler.sendEmptyMessage(2);
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
			
			SFUtilsInterface.setPaying(false);
		}
	}

	@Override
	public final void setPaid(Context context,String payId) {

		for(PayPoint pt : ConfigLoader.getInstance().getConfig().points){
			if(pt.id == Integer.parseInt(payId)){
				GameInterface.setActivateFlag(pt.payCode, true);
			}
		}
	}

	@Override
	public final byte[] call(Context context,byte[] data) {
		return null;
	}
	
	/**
	 * Code 1 means success, 2 means failure and any other value means cancel. The paying flag is
	 * cleared first in every case.
	 */
	public final void onPayResult(int code){
		
		SFUtilsInterface.setPaying(false);
		
		switch(code){
		case 1:
			if(retryCount > 1){
				retryCount--;
				
				if(handler != null){
					handler.sendEmptyMessage(1);
				}
			}else{
				payListener.onSuccess("SUCCESS");
				SFUtilsInterface.saveItemBought(SFUtilsInterface.getContext(), point.id, point.iapKey, point.iapValue);
				
				sendPayLog(0,"");
			}
			break;
		case 2:
			payListener.onFailed("FAILED");
			
			sendPayLog(65535,"FAILED");
			break;
		default:
			payListener.onCanceled("CANCEL");

			sendPayLog(65535,"CANCEL");
			break;
		}
	}

	/**
	 * Builds one binary record: a type value, a zero placeholder, the user id, point id, channel
	 * number and name, price, result code, current time and data text. writeI32At then fills the
	 * placeholder with the total length minus 8. Errors are swallowed.
	 */
	private void sendPayLog(int code,String data){
		try{
			int channelId = SFUtilsInterface.getChannelNumber(CmccAdapter.class.getName());
			String channelName = SFUtilsInterface.getSdkChannel(CmccAdapter.class.getName());
			
			//id,channelId,channel,price,flag,time
			
			int id = point.id;
			// For example, unitFee 200 and count 3 log a price of 600, the total across all
			// billing rounds.
			int price = point.unitFee * point.count;
			
			IDataWriter record = SFUtilsInterface.newWriter();
			
			record.writeI32(0x45);//E
			record.writeU32(0);//0
			record.writeI64(SFUtilsInterface.getUserId());
			record.writeI32(id);
			record.writeI32(channelId);
			record.writeUTF8WithLength(channelName, 2);
			record.writeI32(price);
			record.writeI16(code);
			record.writeI64(System.currentTimeMillis());
			record.writeUTF8WithLength(data,2);
			
			record.writeI32At(record.getLength() - 8, 4);
			
			SFUtilsInterface.addPayLog(record.toByteArray(), record.getLength());
			
			SFUtilsInterface.writePayLogs(context);
			SFUtilsInterface.writePayLogs(context);
		}catch(Throwable e){
			
		}
	}
}
