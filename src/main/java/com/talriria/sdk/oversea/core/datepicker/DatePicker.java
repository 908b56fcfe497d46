package com.talriria.sdk.oversea.core.datepicker;

import android.content.Context;

/**
 * CustomDatePicker under the name the VIP form uses, with its own listener.
 */
public class DatePicker extends CustomDatePicker {

    public interface Listener {
        void onDateSelected(long timestamp);
    }

    public DatePicker(Context context, final Listener listener, long beginTimestamp, long endTimestamp) {
        // Forwards OK's milliseconds unchanged. The listener is called only when OK is pressed.
        super(context, new Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                listener.onDateSelected(timestamp);
            }
        }, beginTimestamp, endTimestamp);
    }
}
