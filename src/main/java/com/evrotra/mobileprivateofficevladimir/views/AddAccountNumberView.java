/*
 * Collects what is needed to add an account: an address picked level by level in an embedded
 * AddressView, and an account number typed into an input. Most public methods forward straight to
 * the inner AddressView. A caller therefore fills each level's list, shows or hides its loader and
 * receives selection changes through the same calls it would make on that view. When the form is
 * done, isValid checks the input and all five levels. getRegistrationData then packs the current
 * selections and the number into a RegistrationData, whose getters turn each level into an
 * identifier string.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.Address;
import com.evrotra.mobileprivateofficevladimir.models.Area;
import com.evrotra.mobileprivateofficevladimir.models.LocalAddress;

import java.util.ArrayList;

public class AddAccountNumberView extends LinearLayout {

    private AddressView addressView;
    /**
     * Account number input; isValid calls illuminateIfEmpty on it before reading its text.
     */
    private IlluminatedTextInputEditText accountNumber;

    private RegistrationModeChangeListener registrationModeChangeListener;

    public AddAccountNumberView(Context context) {
        super(context);
        init();
    }

    public AddAccountNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddAccountNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the layout is inflated and both children are found before
     * any other method runs; the forwarding methods below rely on addressView being set here.
     */
    private void init(){
        inflate(getContext(), R.layout.view_add_account_number, this);
        addressView = findViewById(R.id.addressView);
        accountNumber = findViewById(R.id.accountNumber);
        // The last-payment-sum block starts hidden on every construction path.
        hideLastPaymentSum();
    }

    private void FIASSwitchCheckedChanged(boolean checked){
        if(getRegistrationModeChangeListener() != null){
            getRegistrationModeChangeListener().onModeChange(checked);
        }
    }

    public void setAreas(ArrayList<Area> areas){
        addressView.setAreas(areas);
    }

    public void setLocalities(ArrayList<LocalAddress> localities){
        addressView.setLocalities(localities);
    }

    public void setStreets(ArrayList<LocalAddress> streets){
        addressView.setStreets(streets);
    }

    public void setHouses(ArrayList<LocalAddress> houses){
        addressView.setHouses(houses);
    }

    public Area getSelectedArea(){
        return addressView.getSelectedArea();
    }

    public LocalAddress getSelectedLocality(){
        return addressView.getSelectedLocality();
    }

    public LocalAddress getSelectedStreet(){
        return addressView.getSelectedStreet();
    }

    public LocalAddress getSelectedHouse(){
        return addressView.getSelectedHouse();
    }

    public LocalAddress getSelectedApartment(){
        return addressView.getSelectedApartment();
    }

    public boolean isFIASMode(){
        return false;
    }

    /**
     * Returns the text with surrounding whitespace removed, e.g. "  123 " gives "123", or an empty
     * string when the field holds no Editable.
     */
    public String getAccountNumber(){
        return accountNumber.getText() != null ? accountNumber.getText().toString().trim() : "";
    }

    public 	void hideLastPaymentSum() {
        findViewById(R.id.lastPaymentSumBlock).setVisibility(GONE);
    }

    public Double getLastPaymentSum(){
        return 0.0;
    }

    /**
     * Builds a fresh object on each call. The five current spinner selections are copied into a
     * new Address, and any of them may be null when its level has no selection. The trimmed
     * account number and the last payment sum are added. isFIAS is not set here, so it stays
     * false, and the string getters of the result give numeric ids.
     */
    public RegistrationData getRegistrationData(){
        RegistrationData result = new RegistrationData();
        Address address = new Address();
        address.setArea(getSelectedArea());
        address.setLocality(getSelectedLocality());
        address.setStreet(getSelectedStreet());
        address.setHouse(getSelectedHouse());
        address.setApartment(getSelectedApartment());
        result.setAddress(address);
        result.setAccountNumber(getAccountNumber());
        result.setLastPaymentSum(getLastPaymentSum());
        return result;
    }

    public void setApartments(ArrayList<LocalAddress> apartments){
        addressView.setApartments(apartments);
    }

    public void hideAreaContentLoader(){
        addressView.hideAreaContentLoader();
    }

    public void hideLocalityContentLoader(){
        addressView.hideLocalityContentLoader();
    }

    public void hideStreetContentLoader(){
        addressView.hideStreetContentLoader();
    }

    public void hideHouseContentLoader(){
        addressView.hideHouseContentLoader();
    }

    public void hideRoomContentLoader(){
        addressView.hideRoomContentLoader();
    }

    public void showAreaContentLoader(){
        addressView.showAreaContentLoader();
    }

    public void showLocalityContentLoader(){
        addressView.showLocalityContentLoader();
    }

    public void showStreetContentLoader(){
        addressView.showStreetContentLoader();
    }

    public void showHouseContentLoader(){
        addressView.showHouseContentLoader();
    }

    public void showRoomContentLoader(){
        addressView.showRoomContentLoader();
    }

    /**
     * illuminateIfEmpty runs first and unconditionally, so the field gets its empty-state marking
     * whatever the rest returns. The && chain then short-circuits: the address is checked only
     * when the text is non-empty, and it needs all five levels selected.
     */
    public boolean isValid(){
        accountNumber.illuminateIfEmpty();
        return accountNumber.getText() != null && !accountNumber
                .getText().toString().isEmpty() && addressView.isValid();
    }

    public boolean isAddressValid(){
        return addressView.isValid();
    }

    /**
     * Gives null when addressView is absent; otherwise it is the inner view's listener, since this
     * view keeps none of its own.
     */
    public AddressView.AddressChangeListener getAddressChangeListener(){
        return addressView != null ? addressView.getAddressChangeListener() : null;
    }

    /**
     * Forwards to the inner view, whose spinners fire the listener; nothing is stored here, so a
     * call made while addressView is null is dropped.
     */
    public void setAddressChangeListener(AddressView.AddressChangeListener addressChangeListener){
        if(addressView != null){
            addressView.setAddressChangeListener(addressChangeListener);
        }
    }

    public RegistrationModeChangeListener getRegistrationModeChangeListener() { return registrationModeChangeListener; }

    public void setRegistrationModeChangeListener(RegistrationModeChangeListener registrationModeChangeListener) {
        this.registrationModeChangeListener = registrationModeChangeListener;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the area block only.
     */
    public void setVisibilityAreaBlock(int visibility) {
        addressView.setVisibilityAreaBlock(visibility);
    }

    /**
     * Value holder for what the form produced. Its address getters flatten each level into an
     * identifier string, choosing id or guid by the isFIAS flag.
     */
    public static class RegistrationData{
        private Address address;
        private String accountNumber;
        private double lastPaymentSum;
        private boolean isFIAS = false;

        public Address getAddress() {
            return address;
        }

        /**
         * Package-private, like the sum and flag setters, so only code in this package fills those
         * fields; the account number setter is public.
         */
        void setAddress(Address address) {
            this.address = address;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public double getLastPaymentSum() {
            return lastPaymentSum;
        }

        void setLastPaymentSum(double lastPaymentSum) {
            this.lastPaymentSum = lastPaymentSum;
        }

        public boolean isFIAS() {
            return isFIAS;
        }

        void setFIAS(boolean FIAS) {
            isFIAS = FIAS;
        }

        /**
         * Unlike the other levels, the area is always given by its numeric id whatever the flag,
         * e.g. id 42 gives "42"; a missing address or area gives "".
         */
        public String getArea(){
            if(getAddress() == null || getAddress().getArea() == null){
                return "";
            }
            return Long.toString(getAddress().getArea().getId());
        }

        /**
         * Gives an empty string when there is no address or locality; otherwise the guid when
         * isFIAS is true, else the id in decimal. The street, house and apartment getters below
         * follow the same rule.
         */
        public String getLocality(){
            if(getAddress() == null || getAddress().getLocality() == null){
                return "";
            }
            return isFIAS() ?
                    getAddress().getLocality().getGuid() : Long.toString(getAddress().getLocality().getId());
        }

        public String getStreet(){
            if(getAddress() == null || getAddress().getStreet() == null){
                return "";
            }
            return isFIAS() ?
                    getAddress().getStreet().getGuid() : Long.toString(getAddress().getStreet().getId());
        }

        public String getHouse(){
            if(getAddress() == null || getAddress().getHouse() == null){
                return "";
            }
            return isFIAS() ?
                    getAddress().getHouse().getGuid() : Long.toString(getAddress().getHouse().getId());
        }

        public String getApartment(){
            if(getAddress() == null || getAddress().getApartment() == null){
                return "";
            }
            return isFIAS() ?
                    getAddress().getApartment().getGuid() : Long.toString(getAddress().getApartment().getId());
        }
    }

    public interface RegistrationModeChangeListener{
        void onModeChange(boolean FIAS);
    }
}
