/*
 * Tells whether an activity's window is in fullscreen mode, read from its window flags.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.app.Activity;
import android.view.WindowManager;

public class FloatWindowUtils {

    /**
     * True when the activity's window has FLAG_FULLSCREEN set.
     */
    public static boolean isFullScreen(Activity activity) {
        // The mask keeps only the fullscreen bit, so other window flags don't change the result.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}
