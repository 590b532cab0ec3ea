package com.iflytek.voiceads.message;

/**
 * 支持中文语言的错误提示
 */
public class ChineseErrorMessages {
    /**
     * The order must match the label indexes chosen in AdError: 0 is success and 7 is
     * unknown.
     */
    public static String[] messages = {
        "广告请求成功",
        "网络异常",
        "服务端错误",
        "无效的广告请求",
        "无效的广告内容",
        "无效的广告位ID",
        "权限错误",
        "未知错误"
    };
    
    public static String[] errorLabels = {"错误码", "发生未知错误"};
    
}
