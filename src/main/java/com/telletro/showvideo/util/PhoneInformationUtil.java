/*
 * Reads the screen size and the status bar height from an activity's resources. getInstance builds
 * a new object on every call. Each getter reads the display metrics when it is called rather than
 * caching them.
 */
package com.telletro.showvideo.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class PhoneInformationUtil {
    private final Resources mResources;

    private PhoneInformationUtil(Activity activity) {
        mResources = activity.getResources();
    }

    public static PhoneInformationUtil getInstance(Activity activity) {
        return new PhoneInformationUtil(activity);
    }

    public int getScreenW() {
        return mResources.getDisplayMetrics().widthPixels;
    }

    public int getScreenH() {
        return mResources.getDisplayMetrics().heightPixels;
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimen by name. An id of 0 means the resource
        // is absent, and the height is then 0.
        int id = mResources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mResources.getDimensionPixelSize(id) : 0;
    }
}
