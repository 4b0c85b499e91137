/*
 * Spinner adapter for several reference-list model types behind one XMLObject type parameter.
 * getCustomView inflates a single TextView row and chooses the label from the item's runtime
 * class. NoticeCase shows its type name, while TypeReport, DocumentType and NoticeSetting show
 * their name. An item of any other XMLObject subtype gets a row with the layout's default text.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.DocumentType;
import com.evrotra.mobileprivateofficevladimir.models.NoticeCase;
import com.evrotra.mobileprivateofficevladimir.models.NoticeSetting;
import com.evrotra.mobileprivateofficevladimir.models.TypeReport;
import com.evrotra.mobileprivateofficevladimir.models.XMLObject;

import java.util.ArrayList;

public class ReferenceSpinnerAdapter<T extends XMLObject> extends ListViewAdapter<T> {
    public ReferenceSpinnerAdapter(@NonNull Context context, @NonNull ArrayList<T> objects) {
        super(context, objects);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        @SuppressLint("ViewHolder") View spinnerView = getLayoutInflater().inflate(R.layout.view_period, parent, false);
        // The checks run in this order and stop at the first match. If an item were an instance of
        // more than one of these classes, the earliest branch would label it.
        if (getItem(position) instanceof NoticeCase) {
            NoticeCase noticeCase = (NoticeCase) getItem(position);
            ((TextView)spinnerView).setText(noticeCase.getTypeName());
        }
        else if (getItem(position) instanceof TypeReport) {
            TypeReport typeReport = (TypeReport) getItem(position);
            ((TextView)spinnerView).setText(typeReport.getName());
        }
        else if (getItem(position) instanceof DocumentType) {
            DocumentType documentType = (DocumentType) getItem(position);
            ((TextView) spinnerView).setText(documentType.getName());
        }
        else if (getItem(position) instanceof NoticeSetting) {
            NoticeSetting noticeSetting = (NoticeSetting) getItem(position);
            ((TextView) spinnerView).setText(noticeSetting.getName());
        }
        return spinnerView;
    }
}
