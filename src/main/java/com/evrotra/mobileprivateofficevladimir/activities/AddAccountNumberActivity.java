/*
 * Lets the user fill in an address and registration fields, then registers an account number
 * against it. Address choices are loaded step by step: each selection reported through the
 * AddressChangeListener callbacks sends a query for the next level down. onRespondReceived takes
 * each reply and fills the matching list, using the level carried in the query tag. Two modes
 * exist: area-based lookups keyed by numeric ids, and FIAS mode keyed by guids with no area block.
 * A successful registration sets RESULT_OK, and it stores the user's login locally when the caller
 * asked for that.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.Area;
import com.evrotra.mobileprivateofficevladimir.models.LocalAddress;
import com.evrotra.mobileprivateofficevladimir.models.Result;
import com.evrotra.mobileprivateofficevladimir.models.User;
import com.evrotra.mobileprivateofficevladimir.mySQLDatabase.DataBaseHelper;
import com.evrotra.mobileprivateofficevladimir.views.AddAccountNumberView;
import com.evrotra.mobileprivateofficevladimir.views.AddressView;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.util.ArrayList;

public class AddAccountNumberActivity extends OnlineActivity implements AddressView.AddressChangeListener {
    /**
     * Comes from index 0 of the SAVE_ME boolean array extra; when true, saveRegistrationData runs
     * after a successful registration.
     */
    private boolean saveMe = false;
    /**
     * Comes from index 1 of the same array; when true, only the register button's text changes.
     */
    private boolean isRegistration = false;
    private AddAccountNumberView addAccountNumberView;
    private AlertDialog progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account_number);
        setSmallActionBar();

        // A null or empty array leaves both flags false; for example {true} gives saveMe true and
        // isRegistration false.
        boolean saveMe[] = getIntent().getBooleanArrayExtra(AppActivity.EXTRAS.SAVE_ME.name());
        if (saveMe != null && saveMe.length > 0) {
            this.saveMe = saveMe[0];
            if (saveMe.length > 1) {
                isRegistration = saveMe[1];
            }
        }

        // Must run after setContentView, because setupView looks up views in the inflated layout.
        setupView();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // Names not listed here are ignored; each branch hides the loader or dialog its sending
        // method showed.
        switch (query.getName()) {
            case GetAdress:
                // The tag is parsed back into the level that was sent, so setAddress knows which
                // list the reply fills.
                setAddress(Integer.parseInt(query.getTag().toString()), new LocalAddress().parseFromXML(response.getMessage()));
                return;

            case GetFiasAdress:
                int level = Integer.parseInt(query.getTag().toString());
                ArrayList<LocalAddress> fiasAddresses = new LocalAddress().parseFromXML(response.getMessage());
                // Puts the LocalAddress.getEmpty() entry at index 0, ahead of the server's FIAS
                // entries; the GetAdress branch adds none.
                fiasAddresses.add(0, LocalAddress.getEmpty());
                setAddress(level, fiasAddresses);
                return;

            case GetArea:
                ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
                // Areas are parsed only when the first result's status is 0; otherwise its error
                // text is shown, or a generic error if no result parsed.
                if (results != null && results.size() > 0 && results.get(0).getStatusError() == 0) {
                    ArrayList<Area> areas = new Area().parseFromXML(response.getMessage());
                    addAccountNumberView.setAreas(areas);
                } else if (results != null && results.size() > 0) {
                    Toast.makeText(getApplicationContext(), results.get(0).getMessageError(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                }
                // Runs in all three branches, balancing showAreaContentLoader in sendGetAreaQuery.
                addAccountNumberView.hideAreaContentLoader();
                return;

            case Registration:
                ArrayList<Result> registrationResults = new Result().parseFromXML(response.getMessage());
                if (registrationResults != null && registrationResults.size() > 0) {
                    if (registrationResults.get(0).getStatusError() == 0) {
                        if (saveMe) {
                            saveRegistrationData();
                        }

                        setResult(RESULT_OK);
                    }

                    // The dialog shows for success and failure alike; a newline after each "!" and
                    // "." splits the server message into lines.
                    Dialogs.alert(this, registrationResults.get(0).getMessageError()
                                    .replace("!", "!\n")
                                    .replace(".", ".\n"),
                            new Dialogs.DialogButton(R.string.toAuthorization, (dialog, which) -> toAuthorization()),
                            new Dialogs.DialogButton(R.string.close, null)).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                }
                // Balances showProgressBar in sendRegistrationQuery.
                hideProgressBar();
                return;
        }
    }

    @Override
    protected void showProgressBar() {
        progressBar.show();
    }

    @Override
    protected void hideProgressBar() {
        progressBar.dismiss();
    }

    @Override
    public void onAreaChanged(Area area) {
        // Picking an area loads its localities: the City level fills the locality list, and -1 is
        // passed as the parent id.
        sendGetAddressQuery(area, AddressView.Level.City, -1);
    }

    @Override
    public void onLocalityChanged(Area area, LocalAddress locality) {
        // Empty entries send no query, so the lists further down keep their current contents.
        if (!locality.isEmpty()) {
            if (!addAccountNumberView.isFIASMode()) {
                // Area mode asks for the next level by the locality's numeric id; FIAS mode asks
                // by its guid.
                sendGetAddressQuery(area, AddressView.Level.Street, locality.getId());
            } else {
                sendGetFIASAddressQuery(AddressView.Level.FStreet, locality.getGuid());
            }
        }
    }

    @Override
    public void onStreetChanged(Area area, LocalAddress street) {
        if (!street.isEmpty()) {
            if (!addAccountNumberView.isFIASMode()) {
                sendGetAddressQuery(area, AddressView.Level.House, street.getId());
            } else {
                sendGetFIASAddressQuery(AddressView.Level.FHouse, street.getGuid());
            }
        }
    }

    @Override
    public void onHouseChanged(Area area, LocalAddress house) {
        if (!house.isEmpty()) {
            if (!addAccountNumberView.isFIASMode()) {
                sendGetAddressQuery(area, AddressView.Level.Apartment, house.getId());
            } else {
                sendGetFIASAddressQuery(AddressView.Level.FApartment, house.getGuid());
            }
        }
    }

    @Override
    public void onApartmentChanged(Area selectedArea, LocalAddress selectedApartment) {

    }

    private void setupView() {
        // Created before any query is sent, because showProgressBar and hideProgressBar use it
        // without a null check.
        progressBar = Dialogs.progressBarLarge(this);

        AppCompatButton registerButton = findViewById(R.id.addAccountNumber);
        registerButton.setOnClickListener(v -> toRegister());

        if (isRegistration) {
            registerButton.setText(R.string.toRegister);
        }

        addAccountNumberView = findViewById(R.id.addAccountNumberView);
        addAccountNumberView.setAddressChangeListener(this);
        addAccountNumberView.setRegistrationModeChangeListener(this::onRegistrationModeChange);

        // Needs addAccountNumberView already assigned, since sendGetAreaQuery shows its area
        // loader first.
        sendGetAreaQuery();
    }

    public void toRegister() {
        // The address is checked before the other fields, so an invalid address shows its own
        // message even when fields are also missing.
        if (addAccountNumberView.isAddressValid()) {
            if (addAccountNumberView.isValid()) {
                sendRegistrationQuery();
            } else {
                Toast.makeText(getApplicationContext(), R.string.enterRequiredFields, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.addressInvalid, Toast.LENGTH_LONG).show();
        }
    }

    private void onRegistrationModeChange(boolean mode) {
        if (mode) {
            addAccountNumberView.setVisibilityAreaBlock(View.GONE);
            // Switching to FIAS mode hides the area block and requests the top level with a null
            // guid; switching back shows the block and reloads the areas.
            sendGetFIASAddressQuery(AddressView.Level.FCity, null);
        } else {
            addAccountNumberView.setVisibilityAreaBlock(View.VISIBLE);
            sendGetAreaQuery();
        }
    }

    private void toAuthorization() {
        Intent intentToAuth = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task, so the login screen becomes
        // its only activity.
        intentToAuth.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentToAuth);
        overridePendingTransition(R.anim.entry_from_top, R.anim.exit_to_bottom);
    }

    private void setAddress(int level, ArrayList<LocalAddress> address) {
        // City and FCity both fill the locality list, and each deeper level fills the list below
        // it; for example a reply tagged Street fills the streets.
        switch (level) {
            case AddressView.Level.FCity:
            case AddressView.Level.City:
                addAccountNumberView.hideLocalityContentLoader();
                addAccountNumberView.setLocalities(address);
                return;

            case AddressView.Level.Street:
            case AddressView.Level.FStreet:
                addAccountNumberView.hideStreetContentLoader();
                addAccountNumberView.setStreets(address);
                return;

            case AddressView.Level.House:
            case AddressView.Level.FHouse:
                addAccountNumberView.hideHouseContentLoader();
                addAccountNumberView.setHouses(address);
                return;

            case AddressView.Level.Apartment:
            case AddressView.Level.FApartment:
                addAccountNumberView.hideRoomContentLoader();
                addAccountNumberView.setApartments(address);
        }
    }

    /**
     * Mirrors setAddress level by level, so a loader shown here is hidden there when the reply
     * arrives.
     */
    private void showLoadingAddress(int level) {
        switch (level) {
            case AddressView.Level.FCity:
            case AddressView.Level.City:
                addAccountNumberView.showLocalityContentLoader();
                return;

            case AddressView.Level.Street:
            case AddressView.Level.FStreet:
                addAccountNumberView.showStreetContentLoader();
                return;

            case AddressView.Level.House:
            case AddressView.Level.FHouse:
                addAccountNumberView.showHouseContentLoader();
                return;

            case AddressView.Level.Apartment:
            case AddressView.Level.FApartment:
                addAccountNumberView.showRoomContentLoader();
        }
    }

    private void saveRegistrationData() {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(getApplicationContext());
        // Uses the login and password of the current user, not values read from the form.
        dataBaseHelper.addUser(new User(getCurrentUser().getLogin(), getCurrentUser().getPassword()));
    }

    private void sendGetAreaQuery() {
        addAccountNumberView.showAreaContentLoader();
        sendQuery(Queries.getAreaQuery(getApplicationContext()));
    }

    private void sendGetAddressQuery(Area area, int level, long parentId) {
        // A null area sends nothing and shows no loader, only a toast.
        if (area != null) {
            showLoadingAddress(level);
            sendQuery(Queries.getAddressQuery(getApplicationContext(), area.getId(), level, null, parentId));
        } else {
            Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
        }
    }

    private void sendGetFIASAddressQuery(int level, String guid) {
        showLoadingAddress(level);
        sendQuery(Queries.getFIASAddress(getApplicationContext(), level, guid));
    }

    private void sendRegistrationQuery() {
        showProgressBar();
        sendQuery(Queries.registrationQuery(getApplicationContext(), getCurrentUser(),
                addAccountNumberView.getRegistrationData()));
    }
}
