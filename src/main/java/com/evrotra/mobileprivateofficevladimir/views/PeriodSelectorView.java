/*
 * Offers a start and an end month through two spinners whose items are dates stepped one month
 * apart across a given Period. Each time the available range is set, the selection jumps to the
 * last item. Touch flags separate user picks from programmatic setSelection calls, so
 * PeriodChangeListener hears only the user's picks. The viewMode attribute can hide the end
 * spinner for a single-period layout.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.Period;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PeriodSelectorView extends LinearLayout implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
    /**
     * Set on touch and cleared after a report. A selection callback that no touch preceded, such
     * as one from setSelection, is not reported.
     */
    private boolean isToDateTouched = false, isFromDateTouched = false;
    private PeriodChangeListener periodChangeListener;

    private AppCompatSpinner fromDateSpinner, toDateSpinner;

    /**
     * Holds a ViewMode constant. The single-argument constructor never reads attributes, so it
     * stays 0, which matches neither mode and leaves both spinners shown.
     */
    private int viewMode;

    public PeriodSelectorView(Context context) {
        super(context);
        init();
    }

    public PeriodSelectorView(Context context, AttributeSet attrs) {
        // Attributes are read before init so that init can already apply onePeriod.
        super(context, attrs);
        setAttributes(context, attrs);
        init();
    }

    public PeriodSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_period_selector, this);

        fromDateSpinner = findViewById(R.id.fromDate);
        toDateSpinner = findViewById(R.id.toDate);

        fromDateSpinner.setOnItemSelectedListener(this);
        fromDateSpinner.setOnTouchListener(this);

        toDateSpinner.setOnItemSelectedListener(this);
        toDateSpinner.setOnTouchListener(this);

        if (viewMode == ViewMode.onePeriod) {
            toDateSpinner.setVisibility(GONE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            fromDateSpinner.setLayoutParams(params);
        }
    }

    private void setAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PeriodSelectorView);
        setAttributes(a);
    }

    private void setAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PeriodSelectorView, defStyle, 0);
        setAttributes(a);
    }

    /**
     * Defaults to somePeriods when the attribute is absent. The TypedArray is recycled even if
     * reading it throws.
     */
    private void setAttributes(TypedArray att) {
        try {
            viewMode = att.getInt(R.styleable.PeriodSelectorView_viewMode, ViewMode.somePeriods);
        } finally {
            att.recycle();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.fromDate) {
            isFromDateTouched = true;
        }

        if (v.getId() == R.id.toDate) {
            isToDateTouched = true;
        }

        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only selections made by the user (after a touch) are reported
        if (periodChangeListener != null) {
            if (isToDateTouched || isFromDateTouched) {
                periodChangeListener.onPeriodChange(this, getSelectedPeriod());
                isToDateTouched = false;
                isFromDateTouched = false;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public int getSelectedFromDateIndex() {
        return this.fromDateSpinner.getSelectedItemPosition();
    }

    public void setSelectedFromDatePosition(int position) {
        this.fromDateSpinner.setSelection(position);
    }

    /**
     * Matches dates by calendar day, month and year and ignores the time of day. If no item
     * matches, the current selection is kept. It expects the adapters to have been set through
     * setAvailableDates first.
     */
    public void setSelectedPeriod(Period period) {
        if (period != null) {
            if (period.getFromDate() != null) {
                ArrayList<Date> fromDates = ((PeriodSpinnerAdapter) fromDateSpinner.getAdapter()).getAllDates();
                for (int i = 0; i < fromDates.size(); i++) {
                    Calendar date = Calendar.getInstance();
                    date.setTime(fromDates.get(i));
                    Calendar periodFromDate = Calendar.getInstance();
                    periodFromDate.setTime(period.getFromDate());

                    if (date.get(Calendar.DAY_OF_MONTH) == periodFromDate.get(Calendar.DAY_OF_MONTH) &&
                            date.get(Calendar.MONTH) == periodFromDate.get(Calendar.MONTH) &&
                            date.get(Calendar.YEAR) == periodFromDate.get(Calendar.YEAR)) {
                        fromDateSpinner.setSelection(i);
                        break;
                    }
                }
            }

            if (period.getToDate() != null) {
                ArrayList<Date> toDates = ((PeriodSpinnerAdapter) toDateSpinner.getAdapter()).getAllDates();
                for (int i = 0; i < toDates.size(); i++) {
                    Calendar date = Calendar.getInstance();
                    date.setTime(toDates.get(i));
                    Calendar periodToDate = Calendar.getInstance();
                    periodToDate.setTime(period.getToDate());

                    if (date.get(Calendar.DAY_OF_MONTH) == periodToDate.get(Calendar.DAY_OF_MONTH) &&
                            date.get(Calendar.MONTH) == periodToDate.get(Calendar.MONTH) &&
                            date.get(Calendar.YEAR) == periodToDate.get(Calendar.YEAR)) {
                        toDateSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    public int getSelectedToDateIndex() {
        return this.toDateSpinner.getSelectedItemPosition();
    }

    public void setSelectedToDatePosition(int position) {
        this.toDateSpinner.setSelection(position);
    }

    public void setAvailableDates(Period period) {
        setAvailableFromDates(period);
        setAvailableToDates(period);
    }

    public void setAvailableFromDates(Period period) {
        // Selecting the last item, which is the newest month, raises onItemSelected. It is not
        // reported because no touch flag is set.
        this.fromDateSpinner.setAdapter(new PeriodSpinnerAdapter(getContext(), period));
        this.fromDateSpinner.setSelection(fromDateSpinner.getCount() - 1);
    }

    public void setAvailableToDates(Period period) {
        this.toDateSpinner.setAdapter(new PeriodSpinnerAdapter(getContext(), period));
        this.toDateSpinner.setSelection(toDateSpinner.getCount() - 1);
    }

    /**
     * Both spinners are read even in onePeriod mode, where the end spinner is hidden. The
     * positions are stored alongside the dates.
     */
    public Period getSelectedPeriod() {
        Period period = new Period((Date) fromDateSpinner.getSelectedItem(), (Date) toDateSpinner.getSelectedItem());
        period.setFromPosition(fromDateSpinner.getSelectedItemPosition());
        period.setToPosition(toDateSpinner.getSelectedItemPosition());
        return period;
    }

    public void setPeriodChangeListener(PeriodChangeListener listener) {
        this.periodChangeListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        toDateSpinner.setEnabled(enabled);
        fromDateSpinner.setEnabled(enabled);
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        // From API 23 (M) on, the layout params are rebuilt: full width when alone, or a weight-5
        // split with 5 px inner margins. Older versions only toggle visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (viewMode == ViewMode.onePeriod) {
                toDateSpinner.setVisibility(GONE);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                fromDateSpinner.setLayoutParams(params);
            } else {
                toDateSpinner.setVisibility(VISIBLE);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 5);
                params.setMargins(0, 0, 5, 0);
                fromDateSpinner.setLayoutParams(params);
                LayoutParams toParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 5);
                toParams.setMargins(5, 0, 0, 0);
                toDateSpinner.setLayoutParams(toParams);

            }
        } else {
            if (viewMode == ViewMode.onePeriod) {
                toDateSpinner.setVisibility(GONE);
            } else {
                toDateSpinner.setVisibility(VISIBLE);
            }
        }
    }

    public interface PeriodChangeListener {
        void onPeriodChange(PeriodSelectorView view, Period selectedDates);
    }

    public class ViewMode {
        /**
         * The int values of the viewMode styleable attribute.
         */
        public static final int somePeriods = 10;
        public static final int onePeriod = 20;
    }

    private class PeriodSpinnerAdapter extends BaseAdapter {
        private ArrayList<Date> dates;

        PeriodSpinnerAdapter(Context context, Period availablePeriods) {
            dates = getDates(availablePeriods);
        }

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public Object getItem(int position) {
            return dates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The date's epoch milliseconds serve as a stable item id.
            return dates.get(position).getTime();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = getLayoutInflater().inflate(R.layout.view_period, parent, false);

            Date date = (Date) getItem(position);
            String text = Constants.dateToPeriodName(date);

            AppCompatTextView tv = (AppCompatTextView) itemView;
            tv.setText(text);

            return itemView;
        }

        ArrayList<Date> getAllDates() {
            return dates;
        }

        protected LayoutInflater getLayoutInflater() {
            return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Builds the list of dates from the period start to its end, one month apart
        private ArrayList<Date> getDates(Period availablePeriods) {
            ArrayList<Date> tempDates = new ArrayList<>();
            Calendar current = Calendar.getInstance(), end = Calendar.getInstance();
            current.setTime(availablePeriods.getFromDate());
            end.setTime(availablePeriods.getToDate());
            while (!dateIsEquals(current, end)) {
                tempDates.add(current.getTime());
                current.add(Calendar.MONTH, 1);
            }
            tempDates.add(current.getTime());
            return tempDates;
        }

        private boolean dateIsEquals(Calendar lCal, Calendar rCal) {
            return lCal.get(Calendar.YEAR) == rCal.get(Calendar.YEAR) &&
                    lCal.get(Calendar.MONTH) == rCal.get(Calendar.MONTH) &&
                    lCal.get(Calendar.DAY_OF_MONTH) == rCal.get(Calendar.DAY_OF_MONTH);
        }
    }
}
