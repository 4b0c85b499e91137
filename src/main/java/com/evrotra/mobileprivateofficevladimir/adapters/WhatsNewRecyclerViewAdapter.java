/*
 * Lists WhatsNew entries, each with a title and a description. When an entry is marked current, a
 * space and the localised current string are appended to its title.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.WhatsNew;

import java.util.ArrayList;

public class WhatsNewRecyclerViewAdapter extends RecyclerViewAdapter<WhatsNew, WhatsNewRecyclerViewAdapter.WhatsNewViewHolder> {
    public WhatsNewRecyclerViewAdapter(Context context, ArrayList<WhatsNew> items) {
        super(context, items);
    }

    @Override
    protected WhatsNewViewHolder createViewHolder(View itemView, int viewType) {
        return new WhatsNewViewHolder(getContext(), itemView);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_whats_new_item;
    }

    public class WhatsNewViewHolder extends ItemViewHolder {
        private AppCompatTextView title;
        private AppCompatTextView description;

        WhatsNewViewHolder(Context context, View itemView) {
            super(context, itemView);

            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }

        @Override
        public WhatsNew getItem() {
            return (WhatsNew) super.getItem();
        }

        @Override
        public void showItem() {
            WhatsNew whatsNew = getItem();
            // setText resets the title first, so a reused holder never carries the marker over
            // from an earlier bind or stacks a second one.
            title.setText(whatsNew.getTitle());
            if (whatsNew.isCurrent()) {
                // The space separates the marker from the title; for example, a title "Search"
                // becomes "Search", a space, then the R.string.current text.
                title.append(" ");
                title.append(getContext().getString(R.string.current));
            }
            description.setText(whatsNew.getDescription());
        }
    }
}
