/*
 * Both public methods pass a Toast duration to show, which builds the toast from ContextUtils'
 * context either on the spot or inside a Runnable posted to one shared main-looper handler.
 */
package com.talriria.sdk.oversea.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the global context; a call off the main thread is posted to it.
 */
public final class ToastUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // A thread without a looper gets null here, so it too takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ContextUtils.getContext(), text, duration).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ContextUtils.getContext(), text, duration).show();
                }
            });
        }
    }
}
