/*
 * English error texts and labels, kept in public static arrays.
 */
package com.iflytek.voiceads.message;

/**
 * 支持英文语言的错误提示
 */
public class EnglishErrorMessages {
    /**
     * Entries follow the order of the Chinese messages array, so one index gives matching text in
     * both languages.
     */
    public static String[] messages = {
        "succes",
        "network error",
        "server error",
        "invalid ad request",
        "no fill",
        "invalid ad unit id",
        "permission error",
        "unknown error"
    };
    
    public static String[] errorLabels = {"Error code", "Unexpected error"};
}
