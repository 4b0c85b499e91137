/*
 * Binds each Contact's name, phone, email and URL into the view_contact layout. The base adapter
 * asks getItemLayout for the layout and createViewHolder for a holder, and each holder's showItem
 * copies the item's fields into its four text views.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.Contact;

import java.util.ArrayList;

public class ContactsRecyclerViewAdapter extends RecyclerViewAdapter<Contact, ContactsRecyclerViewAdapter.ContactViewHolder> {
    public ContactsRecyclerViewAdapter(Context context, ArrayList<Contact> items) {
        super(context, items);
    }

    @Override
    protected ContactViewHolder createViewHolder(View itemView, int viewType) {
        return new ContactViewHolder(getContext(), itemView);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_contact;
    }

    public class ContactViewHolder extends ItemViewHolder {
        private AppCompatTextView contactName;
        private AppCompatTextView contactPhone;
        private AppCompatTextView contactEmail;
        private AppCompatTextView contactUrl;

        /**
         * Views are looked up once per holder, so showItem only sets text.
         */
        ContactViewHolder(Context context, View itemView) {
            super(context, itemView);
            contactName = itemView.findViewById(R.id.contactName);
            contactPhone = itemView.findViewById(R.id.contactPhone);
            contactEmail = itemView.findViewById(R.id.contactEmail);
            contactUrl = itemView.findViewById(R.id.contactUrl);
        }

        @Override
        public Contact getItem() {
            return (Contact) super.getItem();
        }

        @Override
        public void showItem() {
            contactName.setText(getItem().getName());
            contactPhone.setText(getItem().getPhone());
            contactEmail.setText(getItem().getEmail());
            contactUrl.setText(getItem().getUrl());
        }
    }
}
