/*
 * Builds the app's dialogs but does not show them. These include a non-cancelable loading spinner,
 * alerts that share the Attention title, and variants with a list of items, a caller-supplied view
 * or a prefilled text field. Four overloads take a string resource id, resolve it with
 * activity.getString and delegate to their String versions, so the behaviour lives in those. The
 * text-field variant uses its id directly as the title instead. DialogButton pairs a button-text
 * resource id with a click listener, and its package-private getters let only these builders read
 * it. The caller must call show(), and non-cancelable dialogs must be closed by a button or by
 * code.
 */
package com.evrotra.mobileprivateofficevladimir.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.views.AlertWithItemsView;
import com.evrotra.mobileprivateofficevladimir.views.PreLoader;

public class Dialogs {
    /**
     * Wraps a PreLoader view in a plain android.app.AlertDialog, not the androidx one the other
     * builders return. The dialog has no title and a transparent window background, so only the
     * loader shows. It can't be cancelled by back press or an outside tap, so code must dismiss
     * it.
     */
    public static AlertDialog progressBarLarge(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        PreLoader preLoader = new PreLoader(activity);
        builder.setView(preLoader);
        final AlertDialog dialog = builder.create();
        // Requested on the freshly created dialog before it is shown, because window features
        // can't be requested once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        return dialog;
    }

    public static androidx.appcompat.app.AlertDialog alert(Activity activity, int id,
                                    DialogInterface.OnClickListener buttonOnClickListener) {
        return alert(activity, activity.getString(id), buttonOnClickListener);
    }

    /**
     * Shows a single OK button; even with a null listener the button works, since alert buttons
     * dismiss the dialog after their listener runs.
     */
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, String text,
                                    DialogInterface.OnClickListener buttonOnClickListener) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.attention);
        alertDialogBuilder.setMessage(text);
        // Not cancelable, so the back key can't close it and the user has to press OK.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ok, buttonOnClickListener);
        return alertDialogBuilder.create();
    }

    public static androidx.appcompat.app.AlertDialog alert(Activity activity, int id,
                                    DialogButton buttonLeft,
                                    DialogButton buttonRight) {
        return alert(activity, activity.getString(id), buttonLeft, buttonRight);
    }

    public static androidx.appcompat.app.AlertDialog alert(final Activity activity, String text,
                                    DialogButton buttonLeft,
                                    DialogButton buttonRight) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.attention);
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder.setCancelable(false);
        // buttonLeft is required here and becomes the positive button; buttonRight is optional and
        // becomes the negative one.
        alertDialogBuilder.setPositiveButton(buttonLeft.getButtonText(), buttonLeft.getOnClickListener());
        if (buttonRight != null) {
            alertDialogBuilder.setNegativeButton(buttonRight.getButtonText(), buttonRight.getOnClickListener());
        }
        return alertDialogBuilder.create();
    }

    public static androidx.appcompat.app.AlertDialog alert(Activity activity, int id,
                                    AlertWithItemsView.ItemClickListener itemClickListener,
                                    String[] items) {
        return alert(activity, activity.getString(id), itemClickListener, items);
    }

    /**
     * The item list and its click handling live in AlertWithItemsView. Unlike the plain alerts,
     * this one never calls setCancelable(false), so back press can close it.
     */
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, String message,
                                    AlertWithItemsView.ItemClickListener itemClickListener,
                                    String [] items) {
        AlertWithItemsView alertWithItemsView;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.attention);
        alertWithItemsView = new AlertWithItemsView(activity);
        alertWithItemsView.setMessage(message);
        alertWithItemsView.setItems(items);
        alertWithItemsView.setItemClickListener(itemClickListener);
        builder.setView(alertWithItemsView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        // The view receives its dialog only after create(), since the dialog doesn't exist before
        // then.
        alertWithItemsView.setParentDialog(dialog);
        return dialog;
    }

    public static androidx.appcompat.app.AlertDialog alert(Activity activity, int id,
                                    View view,
                                    DialogButton okButton,
                                    DialogButton cancelButton) {
        return alert(activity, activity.getString(id), view, okButton, cancelButton);
    }

    /**
     * Here the string becomes the title, not the message; both buttons are optional and the dialog
     * stays cancelable.
     */
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, String title, View view,
                                    DialogButton okButton,
                                    DialogButton cancelButton) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setView(view);

        if (okButton != null) {
            alertDialogBuilder.setPositiveButton(okButton.getButtonText(), okButton.getOnClickListener());
        }
        if (cancelButton != null) {
            alertDialogBuilder.setNegativeButton(cancelButton.getButtonText(), cancelButton.getOnClickListener());
        }

        return alertDialogBuilder.create();
    }

    public static androidx.appcompat.app.AlertDialog alert(Activity activity, int id,
                                    String text,
                                    DialogInterface.OnClickListener okButtonListener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(id);

        // Inflated with no parent, so the root's XML layout params are ignored. The layout root
        // must be a RelativeLayout for this cast, and it must hold a view with the id editText.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_edit_text,null);
        ((EditText) layout.findViewById(R.id.editText)).setText(text);

        builder.setPositiveButton(R.string.send, okButtonListener);
        // Cancel with a null listener just dismisses. The Send listener receives only the dialog
        // and the button index, so the edited text has to be read from the dialog's views.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(false);

        builder.setView(layout);

        return builder.create();
    }

    /**
     * Holds a string resource id and a listener. The builders read both when the dialog is built,
     * so setter changes made afterwards don't reach a dialog that already exists.
     */
    public static class DialogButton {
        private int buttonText;
        private DialogInterface.OnClickListener onClickListener;

        public DialogButton(int buttonText, DialogInterface.OnClickListener onClickListener) {
            this.buttonText = buttonText;
            this.onClickListener = onClickListener;
        }

        int getButtonText() {
            return buttonText;
        }

        public void setButtonText(int buttonText) {
            this.buttonText = buttonText;
        }

        DialogInterface.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }
}
