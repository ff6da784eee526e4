/*
 * Converts dp to pixels, rounding half up: 72 dp at density 2 gives 144.5, which becomes 144.
 */
package com.telletro.showvideo.util;

import android.content.Context;

public class DipUtils {
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
