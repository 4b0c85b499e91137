/*
 * Holds signed-in user state: login, password, a list of account numbers with a current-position
 * index, a balance and a UserInfo, and it can be passed as a Parcelable. An index of -1 means no
 * current account, and getCurrentAccountNumber turns the index into the account or null.
 * setAccountNumbers resets the index to the first entry, or to -1 for an empty list.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class User implements Parcelable {

    private ArrayList<AccountNumber> accountNumbers;
    private int currentAccountNumberPosition = -1;
    private double currentAccountNumberBalance;
    private String login;
    private String password;
    private UserInfo userInfo;

    // Only this constructor and the list constructor create a UserInfo; the login constructor
    // leaves both UserInfo and the account list null.
    public User() {
        userInfo = new UserInfo();
    }

    public User(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public User(ArrayList<AccountNumber> accountNumbers) {
        this();

        this.accountNumbers = accountNumbers;
        // An empty list leaves no current account (-1); any other list selects index 0.
        currentAccountNumberPosition = accountNumbers.size() > 0 ? 0 : -1;
    }

    public User(Parcel parcel) {
        // Starts with a fresh list because readList fills an existing list rather than creating
        // one. Fields are read in the order writeToParcel writes them: password, login, index,
        // balance, list, then UserInfo.
        accountNumbers = new ArrayList<>();

        password = parcel.readString();
        login = parcel.readString();
        currentAccountNumberPosition = parcel.readInt();
        currentAccountNumberBalance = parcel.readDouble();

        parcel.readList(accountNumbers, AccountNumber.class.getClassLoader());
        userInfo = parcel.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public String toString() {
        return getLogin() + ":" + getPassword();
    }

    public String getPassword() {
        return password;
    }


    public void setPassword(String password) {
        this.password = password;
    }

    // Requires a non-null login. A login of 11 or more characters loses its first character, so
    // "12345678901" gives "2345678901"; shorter logins come back whole.
    public String getPhone(){
        return login.length() >= 11 ? login.substring(1) : login;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public ArrayList<AccountNumber> getAccountNumbers() {
        return accountNumbers;
    }

    public void setAccountNumbers(ArrayList<AccountNumber> accountNumbers) {
        this.accountNumbers = accountNumbers;

        // indexOf finds get(0) at index 0, so a non-empty list selects its first entry; a null
        // list throws here.
        if (getAccountNumbers().size() > 0) {
            setCurrentAccountNumber(this.accountNumbers.get(0));
        } else {
            currentAccountNumberPosition = -1;
        }
    }

    public void addAccountNumber(AccountNumber accountNumber){
        // Requires the list to exist, but the default and login constructors leave it null.
        accountNumbers.add(accountNumber);
    }

    public AccountNumber getCurrentAccountNumber() {
        return currentAccountNumberPosition <= -1 ? null : accountNumbers.get(currentAccountNumberPosition);
    }

    public void setCurrentAccountNumber(AccountNumber currentAccountNumber) {
        // indexOf compares with equals; an account not in the list gives -1, and
        // getCurrentAccountNumber then returns null.
        this.currentAccountNumberPosition = accountNumbers.indexOf(currentAccountNumber);
    }

    public void setCurrentAccountNumber(int currentAccountNumberPosition) {
        // The index is stored unchecked, so an index at or past the list size makes
        // getCurrentAccountNumber throw.
        this.currentAccountNumberPosition = currentAccountNumberPosition;
    }

    public double getCurrentAccountNumberBalance() {
        return currentAccountNumberBalance;
    }

    public void setCurrentAccountNumberBalance(double currentAccountNumberBalance) {
        this.currentAccountNumberBalance = currentAccountNumberBalance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getCurrentAccountNumberPosition() {
        return currentAccountNumberPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(password);
        parcel.writeString(login);
        parcel.writeInt(currentAccountNumberPosition);
        parcel.writeDouble(currentAccountNumberBalance);

        parcel.writeList(getAccountNumbers());
        parcel.writeParcelable(getUserInfo(), i);
    }
}
