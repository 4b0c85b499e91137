/*
 * Serves as the content of an AlertDialog, showing a message above a list of choices. setItems
 * fills the list, a tapped row's index goes to the item listener, and then the owning dialog is
 * hidden. setParentDialog has to be called before the first tap, since the click handler calls
 * hide on whatever dialog it returns.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrotra.mobileprivateofficevladimir.R;

public class AlertWithItemsView extends LinearLayout {

    private TextView messageTextView;
    private ListView variants;
    private ItemClickListener itemClickListener;

    private AlertDialog parentDialog;

    public AlertWithItemsView(Context context) {
        super(context);
        init();
    }

    public AlertWithItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlertWithItemsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.alert_listview, this);
        messageTextView = findViewById(R.id.messageTextView);
        variants = findViewById(R.id.variants);
    }

    public void setMessage(String text){
        messageTextView.setText(text);
    }

    /**
     * Replaces the adapter and the click handler on each call; rows use the simple_list_item
     * layout. The item listener is looked up at click time, so it may be set after this call.
     */
    public void setItems(String[] items){
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, items);
        variants.setAdapter(adapter);
        variants.setOnItemClickListener((parent, view, position, id) -> {
            ItemClickListener listener = getItemClickListener();
            if(listener != null){
                listener.onItemClick(position);
            }
            // Runs after the listener, or without one if none is set; hide keeps the dialog
            // object, so it can be shown again.
            getParentDialog().hide();
        });
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public AlertDialog getParentDialog() {
        return parentDialog;
    }

    public void setParentDialog(AlertDialog parentDialog) {
        this.parentDialog = parentDialog;
    }
}
