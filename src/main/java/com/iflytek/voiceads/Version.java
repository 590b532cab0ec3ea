/*
 * Reports the SDK version as a fixed string, which DeviceInfo sends as m_sdk.
 */
package com.iflytek.voiceads;

/**
 * <T>提供SDK版本信息</T>
 * 
 */
public class Version {
	   public static String getVersion(){
	      return "1.1_IFLY_beta";
	   }
}
