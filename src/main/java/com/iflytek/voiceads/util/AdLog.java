/*
 * Wraps android.util.Log behind two static switches. The plain methods write only while logEnabled
 * is true, and the debug-named methods plus debug and exception write only while debugLogEnabled
 * is true. Each call checks its switch at call time, so a changed flag takes effect on the next
 * call.
 */
package com.iflytek.voiceads.util;

import android.util.Log;

/**
 * 日志打印工具类
 */
public class AdLog {
	/**
	 * On by default, so error and warning output appears without setup.
	 */
	protected static boolean logEnabled = true;
    /**
     * Off by default, so the whole debug group stays silent until code in this package or a
     * subclass sets it true.
     */
    protected static boolean debugLogEnabled = false;    
    
    /**
     * Log DEBUG level message
     */
    public static void logDebug(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, msg);
        }
    }
    
    /**
     * Log ERROR level message
     */
    public static void logError(String tag, String msg) {
    	 if (logEnabled) {
    		 Log.e(tag, msg);
         }
    }

    /**
     * 打印调试信息
     */
    public static void debugLog(String tag, String msg) {
        if (debugLogEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * 打印过程信息
     */
    public static void debugInfo(String tag, String msg) {
        if (debugLogEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * 打印警告信息
     */
    public static void debugWarn(String tag, String msg) {
        if (debugLogEnabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * 打印错误信息
     */
    public static void debugError(String tag, String msg) {
        if (debugLogEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * 打印异常信息
     */
    public static void debugException(String tag, String msg, Throwable ex) {
        if (debugLogEnabled) {
            Log.e(tag, msg, ex);
        }
    }

    /**
     * Log ERROR level message
     */
    public static void error(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * Log WARN level message
     */
    public static void warn(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * 打印调试信息
     */
    public static void debug(String tag, String msg) {
        if (debugLogEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * 打印异常信息
     */
    public static void exception(String tag, String msg) {
        // Takes no Throwable, unlike debugException, so only the message reaches the error log.
        if (debugLogEnabled) {
            Log.e(tag, msg);
        }
    }

	 
}
