/*
 * Reads the channel id from a string resource and the device id from Settings.Secure ANDROID_ID,
 * which is null if it was never set.
 */
package com.telletro.showvideo.util;

import android.content.Context;
import android.provider.Settings;

import com.telletro.video.activity.R;

public class LocalInformation {
    public static String getChannelId(Context context) {
        return context.getString(R.string.channel_id);
    }

    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
