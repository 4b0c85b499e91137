/*
 * Lists Resident records, each row showing the name, birth date, age with a pluralised label,
 * relationship and residence type. Clicking a row passes its Resident to the adapter's
 * OnItemClickListener. The listener is copied into each holder only when the holder is created.
 * The adapter's setOnItemClickListener must therefore be called before rows are created; holders
 * made earlier keep the listener they were given, possibly null.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.Resident;

import java.util.ArrayList;

public class ResidentsRecyclerViewAdapter extends RecyclerViewAdapter<Resident, ResidentsRecyclerViewAdapter.ResidentsViewHolder> {

    public ResidentsRecyclerViewAdapter(Context context, ArrayList<Resident> objects) {
        super(context, objects);
    }

    @Override
    protected ResidentsViewHolder createViewHolder(View itemView, int viewType) {
        ResidentsViewHolder viewHolder = new ResidentsViewHolder(getContext(), itemView);
        // Copies the adapter's listener at creation time; later changes to the adapter's listener
        // do not reach holders that already exist.
        viewHolder.setOnItemClickListener(getOnItemClickListener());
        return viewHolder;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_resident;
    }

    public class ResidentsViewHolder extends ItemViewHolder {
        private AppCompatTextView FIO;
        private AppCompatTextView birthDay;
        private AppCompatTextView age;
        private AppCompatTextView relationship;
        private AppCompatTextView typeResidence;
        private RecyclerViewAdapter.OnItemClickListener onItemClickListener;

        ResidentsViewHolder(Context context, View itemView) {
            super(context, itemView);

            FIO = itemView.findViewById(R.id.FIO);
            birthDay = itemView.findViewById(R.id.birthDay);
            age = itemView.findViewById(R.id.age);
            relationship = itemView.findViewById(R.id.relationship);
            typeResidence = itemView.findViewById(R.id.typeResidence);
            // Registered once per holder. onClick calls getItem at click time, so a reused row
            // reports the resident currently bound to it.
            itemView.setOnClickListener((view) -> onClick());
        }

        private void onClick()
        {
            // If no listener was set, clicks are ignored.
            if (getOnItemClickListener() != null)
                getOnItemClickListener().onItemClick(getItem());
        }

        RecyclerViewAdapter.OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        void setOnItemClickListener(RecyclerViewAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public Resident getItem() {
            return (Resident) super.getItem();
        }

        @Override
        public void showItem() {
            FIO.setText(getItem().getPersonName());
            birthDay.setText(Constants.getLongDisplayedDateFormat().format(getItem().getBirthDate()));
            // getAge serves both as the quantity that selects the plural form and as the format
            // argument. For example, an age of 21 picks the quantity string for 21 and inserts 21
            // into it.
            age.setText(getContext().getResources().getQuantityString(R.plurals.age, getItem().getAge(), getItem().getAge()));
            relationship.setText(getItem().getRelativeName());
            typeResidence.setText(getItem().getTypeResidentName());
        }
    }
}
