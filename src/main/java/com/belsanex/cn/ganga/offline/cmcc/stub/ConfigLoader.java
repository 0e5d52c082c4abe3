/*
 * Loads the payment configuration once from the resource named by the resource folder, the channel
 * id and "_cmcc.data", and keeps the parsed GameConfig in a static field that every caller shares.
 * getConfig reads the whole stream into a writer. parseConfig decodes the bytes and reads the
 * fields in a fixed order: three length-prefixed strings, one byte each for animation type and
 * exit type, then a 16-bit count of pay point records.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import com.belsanex.cn.ganga.offline.basic.IDataReader;
import com.belsanex.cn.ganga.offline.basic.IDataWriter;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;

import java.io.InputStream;

/**
 * @clazz ConfigLoader
 * @description 客户定制的支付参数加载器
 * */
public class ConfigLoader {
	private static ConfigLoader instance;
	private static GameConfig config;
	
	private ConfigLoader(){
		
	}
	
	public static ConfigLoader getInstance(){
		if(instance == null){
			
			instance = new ConfigLoader();
		}
		
		return instance;
	}
	
	/**
	 * Returns the cached config, or null when loading or parsing failed. A null result is not
	 * cached, so the next call tries the read again.
	 */
	public GameConfig getConfig(){
		if(config == null){
			try{
				InputStream in = ConfigLoader.class.getResourceAsStream(SFUtilsInterface.getResourceFolder() + SFUtilsInterface.getChannelId() + "_cmcc.data");
				IDataWriter buffer = SFUtilsInterface.newWriter();
				
				byte[] bf = new byte[4096];
				int len = 0;
				// read returns -1 at end of stream, which ends the loop; a zero-length read is
				// skipped rather than written.
				while((len = in.read(bf,0,bf.length)) >= 0){
					if(len > 0){
						buffer.write(bf, 0, len);
					}
				}
				
				boolean parseResult = parseConfig(buffer.toByteArray());
				
				if(!parseResult){
					
					config = null;
				}
				return config;
			}catch(Throwable e){
				return null;
			}
		}
		
		return config;
	}
	
	private static boolean parseConfig(byte[] bf){
		try{
			config = new GameConfig();
			
			IDataReader in = SFUtilsInterface.newReader(SFUtilsInterface.decode(bf, 7));

			// The decoded data must start with the getMagic value. Otherwise nothing more is read
			// and false is returned, and getConfig clears the config.
			if((int) in.readU32() == SFUtilsInterface.getMagic()){
				config.appId = in.readUTF8AsStringWithLength(2);
				config.appKey = in.readUTF8AsStringWithLength(2);
				config.channel = in.readUTF8AsStringWithLength(2);
				
				config.animationType = in.readU8();
				
				config.exitType = in.readU8();
				
				int len = in.readU16();
				for(int i=0;i<len;i++){
					PayPoint pp = new PayPoint();
					
					pp.count = in.readU16();
					pp.id = in.readU16();
					pp.unitFee = in.readI32();
					pp.payCode = in.readUTF8AsStringWithLength(2);
					pp.singleCharge = in.readU16();
					pp.needPayTip = in.readU16();
					pp.iapKey = in.readU16();
					pp.iapValue = in.readI32();
					
					config.points.add(pp);
				}

				//配置读完了
				
				len = in.readU8();
				return true;
			}else{
				
				return false;
			}
		}catch(Throwable e){
			return false;
		}
	}
}
