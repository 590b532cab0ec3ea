/*
 * Declares a single completion hook that implementers run when work finishes.
 */
package com.iflytek.voiceads.request;

public interface Callback {
    public void onFinish();
}
