/*
 * Builds the exception the ad API reports, turning a raw code into a normalized code and a message
 * index. The constructor does all the work; the getters only return what it stored.
 */
package com.iflytek.voiceads;

import com.iflytek.voiceads.message.ErrorMessages;

/**
 * <T>广告API层抛出的异常类，其中包含了对包括服务器返回错误码在内的错误码的解释</T>
 *
 */
public class AdError extends Exception{

	private int errorCode=0;
	
	private String errorDescription="";
	
	public AdError(int code){
		this.errorCode=code;			
		// Short codes gain 70000, e.g. 404 becomes 70404 and 2 becomes 70002, while 1003 stays
		// 1003 and so falls to index 1.
		if( this.errorCode <1000){
			this.errorCode+=70000;
		}	
		// 未匹配的错误码使用索引1
		int labelIndex = 1;
		if(70200 == errorCode){
			labelIndex = 0;			
		}else if(70400 == errorCode){
			labelIndex = 5;			
		}else if(70204 == errorCode){
			labelIndex = 4;
		}else if(70403 == errorCode || 71002 == errorCode){
			labelIndex = 3;			
		}else if(70500 == errorCode){
			labelIndex = 2;			
		}else if(71003 == errorCode){
			labelIndex = 1;			
		}else if(71004 == errorCode){
			labelIndex = 6;			
		}else if(71001 == errorCode){
			labelIndex = 7;			
		}
						
		this.errorDescription=ErrorMessages.getMessage(labelIndex);
								
	}
	
	/**
	 * 获取错误码
	 */
	public int getErrorCode(){
		return this.errorCode;
	}
	
	/**
	 * 获取错误信息
	 */
	public String getErrorDescription(){
		return this.errorDescription;
	}	
		   		  	    		  
}
