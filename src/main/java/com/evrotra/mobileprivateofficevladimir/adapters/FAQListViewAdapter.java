/*
 * Adapter that shows each FAQQuestion as a row holding its question text and its answer text,
 * building every row through the base class's getCustomView hook.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.FAQQuestion;

import java.util.ArrayList;

public class FAQListViewAdapter extends ListViewAdapter<FAQQuestion> {
    public FAQListViewAdapter(Context context, ArrayList<FAQQuestion> items) {
        super(context, items);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored; passing false keeps the
        // inflater from attaching the row to parent, since the list attaches it itself.
        @SuppressLint("ViewHolder") View questionView = getLayoutInflater().inflate(R.layout.view_faq_question, parent, false);
        ((AppCompatTextView)questionView.findViewById(R.id.questionText)).setText(getItem(position).getQuestion());
        ((AppCompatTextView)questionView.findViewById(R.id.answerText)).setText(getItem(position).getAnswer());
        return questionView;
    }
}
