/*
 * Filters a list of operations on a background thread, keeping those created within one month of
 * the period's start. It then hands the result to a listener on the main thread. Only selection
 * happens: kept operations stay in input order. The caller builds OperationSorterParams, passes it
 * to execute() and gets the result in workEnded. The Period passed in is changed in place.
 */
package com.evrotra.mobileprivateofficevladimir.common;

import android.os.AsyncTask;

import com.evrotra.mobileprivateofficevladimir.models.Operation;
import com.evrotra.mobileprivateofficevladimir.models.Period;

import java.util.ArrayList;
import java.util.Calendar;

public class OperationSorter extends AsyncTask<OperationSorter.OperationSorterParams, Void, ArrayList<Operation>> {
    private EndWorkListener endWorkListener;

    public OperationSorter(EndWorkListener endWorkListener) {
        this.endWorkListener = endWorkListener;
    }

    @Override
    protected ArrayList<Operation> doInBackground(OperationSorterParams... params) {
        // Only the first params object is used; any others passed to execute are ignored.
        OperationSorterParams dataForSorting = params[0];
        Period period = dataForSorting.getPeriod();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(period.getFromDate());
        // Overwrites the period's end with its start plus one month, which changes the caller's
        // Period. Calendar clamps the day, so a 31 January start ends on 28 or 29 February.
        calendar.add(Calendar.MONTH, 1);
        period.setToDate(calendar.getTime());

        ArrayList<Operation> operations = new ArrayList<>();
        for (Operation operation : dataForSorting.getOperations()) {
            // The range is half-open: from 1 March 00:00 to 1 April 00:00, an operation at 31
            // March 23:59 is kept and one at 1 April 00:00 is not.
            if (operation.getCreated().getTime() >= period.getFromDate().getTime() &&
                    operation.getCreated().getTime() < period.getToDate().getTime()) {
                operations.add(operation);
            }
        }
        return operations;
    }

    @Override
    protected void onPostExecute(ArrayList<Operation> operations) {
        // Runs on the main thread; with a null listener the result is simply dropped.
        if (endWorkListener != null) {
            endWorkListener.workEnded(operations);
        }
    }

    public static class OperationSorterParams {
        private ArrayList<Operation> operations;
        private Period period;

        public OperationSorterParams(ArrayList<Operation> operations, Period period) {
            this.operations = operations;
            this.period = period;
        }

        private Period getPeriod() {
            return period;
        }

        ArrayList<Operation> getOperations() {
            return operations;
        }
    }

    public interface EndWorkListener {
        void workEnded(ArrayList<Operation> result);
    }
}
