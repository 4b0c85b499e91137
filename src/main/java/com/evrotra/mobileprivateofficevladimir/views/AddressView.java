/*
 * Lets the user choose an address through five stacked spinners: area, then locality, street and
 * house, down to apartment. Each spinner sits in its own block with a progress bar. The owner
 * supplies each level's list through the setters. A selection is reported to the
 * AddressChangeListener and clears every level below it, so the owner then loads and sets the next
 * list. Blocks can be hidden by XML attributes at construction or by the hide methods, and isValid
 * reports whether every level currently has a selection.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.ContentLoadingProgressBar;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.AddressSpinnerAdapter;
import com.evrotra.mobileprivateofficevladimir.models.Area;
import com.evrotra.mobileprivateofficevladimir.models.LocalAddress;

import java.util.ArrayList;

public class AddressView extends LinearLayout implements AdapterView.OnItemSelectedListener {
    public class Level{
        public final static int City = 10;
        public final static int FCity = City - 6;
        public final static int Street = 20;
        public final static int FStreet = Street - 13;
        public final static int House = 30;
        public final static int FHouse = House - 22;
        public final static int Apartment = 40;
        public final static int FApartment = Apartment - 31;
    }

    private LinearLayout areaBlock;
    private AppCompatSpinner area;
    private ContentLoadingProgressBar areaContentLoader;
    private LinearLayout localityBlock;
    private AppCompatSpinner locality;
    private ContentLoadingProgressBar localityContentLoader;
    private LinearLayout streetBlock;
    private AppCompatSpinner street;
    private ContentLoadingProgressBar streetContentLoader;
    private LinearLayout houseBlock;
    private AppCompatSpinner house;
    private ContentLoadingProgressBar houseContentLoader;
    private LinearLayout roomBlock;
    private AppCompatSpinner room;
    private ContentLoadingProgressBar roomContentLoader;

    private AddressChangeListener addressChangeListener;

    /**
     * Fired from onItemSelected, one callback per level. All but the area callback also receive
     * the area selected at that moment, which is null when the area spinner has no selection.
     */
    public interface AddressChangeListener{
        void onAreaChanged(Area selected);
        void onLocalityChanged(Area area, LocalAddress selected);
        void onStreetChanged(Area area, LocalAddress selected);
        void onHouseChanged(Area area, LocalAddress selected);
        void onApartmentChanged(Area area, LocalAddress selected);
    }

    /**
     * Built without attributes, so setAttributes is not run and all five blocks stay visible.
     */
    public AddressView(Context context) {
        super(context);
        init();
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setAttributes(context, attrs);
    }

    /**
     * defStyleAttr goes to the superclass and to obtainStyledAttributes as the default style
     * attribute, with no default style resource.
     */
    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setAttributes(context, attrs, defStyleAttr);
    }

    /**
     * An exception from inflation is printed and not rethrown; the lookups below rely on the
     * layout having been inflated.
     */
    private void init(){
        try{
            inflate(getContext(), R.layout.view_address, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout root = findViewById(R.id.root);
        // Needs the root in view_address to carry a LayoutTransition, since getLayoutTransition
        // returns null otherwise. CHANGING, off by default, animates children that move or resize
        // when blocks or loaders appear and disappear.
        root.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        areaBlock = findViewById(R.id.areaBlock);
        area = findViewById(R.id.area);
        // This view is the selection listener of all five spinners; onItemSelected tells them
        // apart by view id.
        area.setOnItemSelectedListener(this);
        areaContentLoader = findViewById(R.id.areaContentLoader);
        localityBlock = findViewById(R.id.localityBlock);
        locality = findViewById(R.id.locality);
        locality.setOnItemSelectedListener(this);
        localityContentLoader = findViewById(R.id.localityContentLoader);
        streetBlock = findViewById(R.id.streetBlock);
        street = findViewById(R.id.street);
        street.setOnItemSelectedListener(this);
        streetContentLoader = findViewById(R.id.streetContentLoader);
        houseBlock = findViewById(R.id.houseBlock);
        house = findViewById(R.id.house);
        house.setOnItemSelectedListener(this);
        houseContentLoader = findViewById(R.id.houseContentLoader);
        roomBlock = findViewById(R.id.roomBlock);
        room = findViewById(R.id.room);
        room.setOnItemSelectedListener(this);
        roomContentLoader = findViewById(R.id.roomContentLoader);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.area:
                if(getAddressChangeListener() != null){
                    getAddressChangeListener().onAreaChanged((Area)parent.getAdapter().getItem(position));
                }
                locality.setAdapter(null);
                street.setAdapter(null);
                house.setAdapter(null);
                room.setAdapter(null);
                break;
            case R.id.locality:
                if(getAddressChangeListener() != null){
                    getAddressChangeListener().onLocalityChanged(getSelectedArea(), (LocalAddress)parent.getAdapter().getItem(position));
                }
                street.setAdapter(null);
                house.setAdapter(null);
                room.setAdapter(null);
                break;
            case R.id.street:
                if(getAddressChangeListener() != null){
                    getAddressChangeListener().onStreetChanged(getSelectedArea(), (LocalAddress)parent.getAdapter().getItem(position));
                }
                house.setAdapter(null);
                room.setAdapter(null);
                break;
            case R.id.house:
                if(getAddressChangeListener() != null) {
                    getAddressChangeListener().onHouseChanged(getSelectedArea(), (LocalAddress) parent.getAdapter().getItem(position));
                }
                room.setAdapter(null);
                break;
            case R.id.room:
                if(getAddressChangeListener() != null) {
                    getAddressChangeListener().onApartmentChanged(getSelectedArea(), (LocalAddress) parent.getAdapter().getItem(position));
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Replaces the spinner's adapter with a new AddressSpinnerAdapter over the given list and
     * passes it the spinner's id, dropping the previous list and selection. The other four setters
     * do the same for their level.
     */
    public void setAreas(ArrayList<Area> areas){
        AddressSpinnerAdapter adapter = new AddressSpinnerAdapter<>(getContext(), areas);
        adapter.setParentCompleteTextViewId(R.id.area);
        area.setAdapter(adapter);
    }

    public void setLocalities(ArrayList<LocalAddress> localities){
        AddressSpinnerAdapter adapter = new AddressSpinnerAdapter<>(getContext(), localities);
        adapter.setParentCompleteTextViewId(R.id.locality);
        locality.setAdapter(adapter);
    }

    public void setStreets(ArrayList<LocalAddress> streets){
        AddressSpinnerAdapter adapter = new AddressSpinnerAdapter<>(getContext(), streets);
        adapter.setParentCompleteTextViewId(R.id.street);
        street.setAdapter(adapter);
    }

    public void setHouses(ArrayList<LocalAddress> houses){
        AddressSpinnerAdapter adapter = new AddressSpinnerAdapter<>(getContext(), houses);
        adapter.setParentCompleteTextViewId(R.id.house);
        house.setAdapter(adapter);
    }

    public void setApartments(ArrayList<LocalAddress> apartments){
        AddressSpinnerAdapter adapter = new AddressSpinnerAdapter<>(getContext(), apartments);
        adapter.setParentCompleteTextViewId(R.id.room);
        room.setAdapter(adapter);
    }

    /**
     * Gives null when the spinner has no adapter or no selected item, otherwise the item cast to
     * Area. The four getters below do the same with LocalAddress.
     */
    public Area getSelectedArea(){
        return area.getSelectedItem() != null ? (Area)area.getSelectedItem() : null;
    }

    public LocalAddress getSelectedLocality(){
        return locality.getSelectedItem() != null ? (LocalAddress)locality.getSelectedItem() : null;
    }

    public LocalAddress getSelectedStreet(){
        return street.getSelectedItem() != null ? (LocalAddress)street.getSelectedItem() : null;
    }

    public LocalAddress getSelectedHouse(){
        return house.getSelectedItem() != null ? (LocalAddress)house.getSelectedItem() : null;
    }

    public LocalAddress getSelectedApartment(){
        return room.getSelectedItem() != null ? (LocalAddress)room.getSelectedItem() : null;
    }

    /**
     * The hide and show methods switch a whole level block between GONE and VISIBLE; the spinner
     * keeps its adapter and selection while hidden.
     */
    public void hideArea(){
        areaBlock.setVisibility(GONE);
    }

    public void hideLocality(){
        localityBlock.setVisibility(GONE);
    }

    public void hideStreet(){
        streetBlock.setVisibility(GONE);
    }

    public void hideHouse(){
        houseBlock.setVisibility(GONE);
    }

    public void hideRoom(){
        roomBlock.setVisibility(GONE);
    }

    public void showArea(){
        areaBlock.setVisibility(VISIBLE);
    }

    public void showLocality(){
        localityBlock.setVisibility(VISIBLE);
    }

    public void showStreet(){
        streetBlock.setVisibility(VISIBLE);
    }

    public void showHouse(){
        houseBlock.setVisibility(VISIBLE);
    }

    public void showRoom(){
        roomBlock.setVisibility(VISIBLE);
    }

    /**
     * These switch only the level's progress bar between GONE and VISIBLE and leave its spinner
     * untouched.
     */
    public void hideAreaContentLoader(){
        areaContentLoader.setVisibility(GONE);
    }

    public void hideLocalityContentLoader(){
        localityContentLoader.setVisibility(GONE);
    }

    public void hideStreetContentLoader(){
        streetContentLoader.setVisibility(GONE);
    }

    public void hideHouseContentLoader(){
        houseContentLoader.setVisibility(GONE);
    }

    public void hideRoomContentLoader(){
        roomContentLoader.setVisibility(GONE);
    }

    public void showAreaContentLoader(){
        areaContentLoader.setVisibility(VISIBLE);
    }

    public void showLocalityContentLoader(){
        localityContentLoader.setVisibility(VISIBLE);
    }

    public void showStreetContentLoader(){
        streetContentLoader.setVisibility(VISIBLE);
    }

    public void showHouseContentLoader(){
        houseContentLoader.setVisibility(VISIBLE);
    }

    public void showRoomContentLoader(){
        roomContentLoader.setVisibility(VISIBLE);
    }

    public AddressChangeListener getAddressChangeListener(){
        return addressChangeListener;
    }

    public void setAddressChangeListener(AddressChangeListener addressChangeListener){
        this.addressChangeListener = addressChangeListener;
    }

    /**
     * True only when all five levels have a selection. Visibility is not consulted, so a block
     * hidden by attribute still has to hold a selected item for this to pass.
     */
    public boolean isValid(){
        return getSelectedArea() != null && getSelectedLocality() != null &&
                getSelectedStreet() != null && getSelectedHouse() != null &&
                getSelectedApartment() != null;
    }

    /**
     * Two-argument path: reads the AddressView styleable with no default style.
     */
    private void setAttributes(Context context, AttributeSet attrs){
        setAttributes(context.obtainStyledAttributes(attrs, R.styleable.AddressView));
    }

    private void setAttributes(Context context, AttributeSet attrs, int defStyle){
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.AddressView, defStyle, 0);
        setAttributes(attributes);
    }

    /**
     * Each of the five boolean attributes defaults to true, so a level is hidden only when set to
     * false explicitly; e.g. room set to false hides the apartment block alone. recycle in finally
     * releases the TypedArray even if a hide call throws.
     */
    private void setAttributes(TypedArray attributes){
        try {
            if(!attributes.getBoolean(R.styleable.AddressView_area, true)){
                hideArea();
            }
            if(!attributes.getBoolean(R.styleable.AddressView_locality, true)){
                hideLocality();
            }
            if(!attributes.getBoolean(R.styleable.AddressView_street, true)){
                hideStreet();
            }
            if(!attributes.getBoolean(R.styleable.AddressView_house, true)){
                hideHouse();
            }
            if(!attributes.getBoolean(R.styleable.AddressView_room, true)){
                hideRoom();
            }
        }finally {
            attributes.recycle();
        }
    }

    /**
     * Accepts any View visibility constant for the area block, unlike hideArea and showArea, which
     * use only GONE and VISIBLE.
     */
    public void setVisibilityAreaBlock(int visibility) {
        areaBlock.setVisibility(visibility);
    }
}
