/*
 * Stand-in for the Persian date picker library's dialog (not served by any registry): year, month
 * and day pickers of the Persian calendar, converted from the device's date by android.icu.
 */
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

public class PersianDatePickerDialog {
    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");

    private final Context context;
    private String positiveText = "OK", negativeText = "Cancel", todayText = "Today";
    private boolean todayVisible;
    private int minYear = 1300, maxYear = -1;
    private Integer actionTextColor;
    private Listener listener;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveText = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayVisible = visible;
        return this;
    }

    /** -1 stands for this year. */
    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        Calendar today = Calendar.getInstance(PERSIAN);
        yearPicker = picker(minYear, maxYear == -1 ? today.get(Calendar.YEAR) : maxYear);
        monthPicker = picker(1, 12);
        dayPicker = picker(1, 31);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                Calendar month = Calendar.getInstance(PERSIAN);
                month.clear();
                month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);
        pickToday();

        LinearLayout layout = new LinearLayout(context);
        layout.addView(yearPicker, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(monthPicker, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(dayPicker, new LinearLayout.LayoutParams(0, -2, 1));

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDateSelected(new PersianCalendar(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDismissed();
                    }
                });
        if (todayVisible)
            builder.setNeutralButton(todayText, null);
        AlertDialog dialog = builder.show();
        if (todayVisible)
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickToday();
                }
            });
        if (actionTextColor != null)
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL})
                if (dialog.getButton(which) != null)
                    dialog.getButton(which).setTextColor(actionTextColor);
    }

    private void pickToday() {
        Calendar today = Calendar.getInstance(PERSIAN);
        yearPicker.setValue(today.get(Calendar.YEAR));
        monthPicker.setValue(today.get(Calendar.MONTH) + 1);
        dayPicker.setMaxValue(today.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker picker(int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        return picker;
    }
}
