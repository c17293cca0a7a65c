/*
 * Converts screen measures to pixels: the width from a context's display metrics, and dp from the
 * system density.
 */
package com.example.xiaozhu.xztianaotestfour.utils;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转px, rounded to the nearest pixel as MainActivity.dip2px does.
     */
    public static int dip2px(float dpValue) {
        // Uses the system density, not a context's; e.g. 10 dp at density 2.75 gives (int)(27.5 +
        // 0.5) = 28 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
