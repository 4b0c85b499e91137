/*
 * Fills a layout of read-only text fields with details of one account number and its apartment.
 * The constructors only inflate the layout, so nothing is shown until setAccountNumberInfo is
 * called. That method looks each field up by id on every call and formats the numbers through
 * string resources.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumberInfo;
import com.evrotra.mobileprivateofficevladimir.models.Apartment;

public class AccountNumberInformationView extends RelativeLayout {
    public AccountNumberInformationView(Context context) {
        super(context);
        init();
    }

    public AccountNumberInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountNumberInformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root adds the layout's views as children of this view, which
        // is what lets findViewById in setAccountNumberInfo find them.
        inflate(getContext(), R.layout.view_account_number_information, this);

    }

    /**
     * Both arguments are dereferenced straight away, so neither may be null. The account number
     * shown is getNumber when it is non-null and non-empty, else getAccountNumber; for example
     * getNumber "" shows getAccountNumber. Total area, living area and registered residents become
     * an empty string unless they are above zero, so 0 shows blank rather than "0 m²". The missing
     * count is always formatted, so 0 is shown. Closed is shown as the yes or no string resource.
     */
    public void setAccountNumberInfo(AccountNumberInfo accountNumberInfo, Apartment apartment){
        ((AppCompatTextView)findViewById(R.id.accountNumber)).setText((accountNumberInfo.getNumber() != null && !accountNumberInfo.getNumber().isEmpty()) ? accountNumberInfo.getNumber() : accountNumberInfo.getAccountNumber());
        ((AppCompatTextView)findViewById(R.id.owner)).setText(accountNumberInfo.getNormalizeName());
        ((AppCompatTextView)findViewById(R.id.address)).setText(accountNumberInfo.getNormalizeAddress());
        ((AppCompatTextView)findViewById(R.id.closed)).setText(accountNumberInfo.isClose() ? getContext().getString(R.string.yes) : getContext().getString(R.string.no));
        ((AppCompatTextView)findViewById(R.id.managementCompany)).setText(apartment.getUKompany());
        ((AppCompatTextView)findViewById(R.id.apartmentType)).setText(apartment.getTypeApart());
        ((AppCompatTextView)findViewById(R.id.totalSquare)).setText(apartment.getApartmentAreaTotal() > 0 ? getContext().getString(R.string.squareMeterFormat, apartment.getApartmentAreaTotal()) : "");
        ((AppCompatTextView)findViewById(R.id.livingSquare)).setText(apartment.getApartmentLiving() > 0 ? getContext().getString(R.string.squareMeterFormat, apartment.getApartmentLiving()) : "");
        ((AppCompatTextView)findViewById(R.id.registered)).setText(apartment.getApartmentResidentsCount() > 0 ? getContext().getString(R.string.humansCountFormat, apartment.getApartmentResidentsCount()) : "");
        ((AppCompatTextView)findViewById(R.id.missing)).setText(getContext().getString(R.string.humansCountFormat, apartment.getApartmentResidentVacationsCount()));
    }
}
