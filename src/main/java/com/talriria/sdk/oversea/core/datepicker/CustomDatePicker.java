package com.talriria.sdk.oversea.core.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Dialog with year, month and day wheels, limited to the time span given at construction. OK hands
 * the chosen moment to the callback. The SDK's forms pick dates only, so there are no time wheels:
 * the time of day stays the one show() was given.
 */
public class CustomDatePicker {

    /**
     * Receives the selected time in milliseconds, only when OK is pressed; Cancel and dismissing
     * call nothing.
     */
    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Callback mCallback;
    private final Calendar mBeginTime = Calendar.getInstance();
    private final Calendar mEndTime = Calendar.getInstance();
    private final Calendar mSelectedTime = Calendar.getInstance();
    private final AlertDialog mPickerDialog;
    private final NumberPicker mYearPicker, mMonthPicker, mDayPicker;
    /**
     * Chooses the pattern show() parses with. It starts true, so show() expects "yyyy-MM-dd HH:mm"
     * text until setShowTime(false) is called.
     */
    private boolean mCanShowTime = true;
    private boolean mCanShowAnim = true;

    /**
     * Every wheel change rereads all three wheels and then sets their ranges again, so changing
     * the year can narrow the month and day wheels.
     */
    private final NumberPicker.OnValueChangeListener mValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            readPickers();
            updatePickers();
        }
    };

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mCallback = callback;
        mBeginTime.setTimeInMillis(beginTimestamp);
        mEndTime.setTimeInMillis(endTimestamp);
        // Until show() is called, the selection sits at the end of the span.
        mSelectedTime.setTimeInMillis(endTimestamp);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        mYearPicker = addPicker(context, layout);
        mMonthPicker = addPicker(context, layout);
        mDayPicker = addPicker(context, layout);

        mPickerDialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onTimeSelected(mSelectedTime.getTimeInMillis());
                    }
                })
                .create();
    }

    private NumberPicker addPicker(Context context, LinearLayout layout) {
        NumberPicker picker = new NumberPicker(context);
        picker.setOnValueChangedListener(mValueChangeListener);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Copies the wheels into the selected time; a day past the month's end is moved to its last
     * day, and a moment outside the span to the span's nearer end.
     */
    private void readPickers() {
        // The day is read before any field changes, because the wheels are not touched until
        // updatePickers runs.
        int day = mDayPicker.getValue();
        // The day goes to 1 first so that a short month cannot roll the date over. Otherwise 31
        // with February would be read as early March.
        mSelectedTime.set(Calendar.DAY_OF_MONTH, 1);
        mSelectedTime.set(Calendar.YEAR, mYearPicker.getValue());
        mSelectedTime.set(Calendar.MONTH, mMonthPicker.getValue() - 1);
        // For example, day 31 on the wheels with February 2023 becomes 28, and in 2024 it becomes
        // 29.
        mSelectedTime.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clampSelectedTime();
    }

    private void clampSelectedTime() {
        // Clamping copies the whole moment, including the time of day at the span's end.
        if (mSelectedTime.before(mBeginTime)) {
            mSelectedTime.setTimeInMillis(mBeginTime.getTimeInMillis());
        } else if (mSelectedTime.after(mEndTime)) {
            mSelectedTime.setTimeInMillis(mEndTime.getTimeInMillis());
        }
    }

    /**
     * Limits the month and day wheels to the part of the span that the chosen year and month
     * allow, and shows the selected time on every wheel.
     */
    private void updatePickers() {
        int year = mSelectedTime.get(Calendar.YEAR);
        int month = mSelectedTime.get(Calendar.MONTH) + 1;
        boolean firstYear = year == mBeginTime.get(Calendar.YEAR);
        boolean lastYear = year == mEndTime.get(Calendar.YEAR);
        // Months are 0-based in Calendar and 1–12 on the wheel. A month counts as first or last
        // only within the span's first or last year.
        boolean firstMonth = firstYear && month == mBeginTime.get(Calendar.MONTH) + 1;
        boolean lastMonth = lastYear && month == mEndTime.get(Calendar.MONTH) + 1;
        // For example, with a span of 2020-03-15 to 2024-06-10 and a selection in March 2020, the
        // month wheel runs 3–12 and the day wheel 15–31.
        setRange(mYearPicker, mBeginTime.get(Calendar.YEAR), mEndTime.get(Calendar.YEAR), year);
        setRange(mMonthPicker, firstYear ? mBeginTime.get(Calendar.MONTH) + 1 : 1,
                lastYear ? mEndTime.get(Calendar.MONTH) + 1 : 12, month);
        setRange(mDayPicker, firstMonth ? mBeginTime.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? mEndTime.get(Calendar.DAY_OF_MONTH) : mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH),
                mSelectedTime.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The value is set last, after the new minimum and maximum are in place.
     */
    private void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        mPickerDialog.setCanceledOnTouchOutside(canceled);
    }

    /**
     * Whether the text given to show() carries the time, in DateFormatUtils' format.
     */
    public void setShowTime(boolean show) {
        mCanShowTime = show;
    }

    /**
     * Whether the wheels run on past their last value back to the first.
     */
    public void setScrollLoop(boolean canLoop) {
        mYearPicker.setWrapSelectorWheel(canLoop);
        mMonthPicker.setWrapSelectorWheel(canLoop);
        mDayPicker.setWrapSelectorWheel(canLoop);
    }

    public void setShowAnim(boolean show) {
        mCanShowAnim = show;
    }

    /**
     * Opens the dialog on the given date, in DateFormatUtils' format; a date outside the span
     * opens on the span's nearer end.
     */
    public void show(String date) {
        // parseDate returns 0 for text that does not match, and the clamp then moves that into the
        // span.
        mSelectedTime.setTimeInMillis(DateFormatUtils.parseDate(date, mCanShowTime));
        clampSelectedTime();
        updatePickers();
        // 0 means the window has no animation.
        mPickerDialog.getWindow().setWindowAnimations(mCanShowAnim ? android.R.style.Animation_Dialog : 0);
        mPickerDialog.show();
    }
}
