/*
 * A callback with one method that gets a success flag and two untyped results.
 */
package com.telletro.showvideo.callback;

public interface UyiCommonCallBack {
    void commonCallback(boolean isSuccess, Object obj1, Object obj2);
}
