/*
 * A labelled, read-only-looking text field whose value is changed through a dialog opened by its
 * edit button. Construction runs init() (layout and view lookup) and then, when attributes are
 * given, setAttributes() to apply XML styling and behaviour. A tap on the edit button may first
 * show a warning dialog and then an edit dialog. The edit dialog's input type follows fieldType.
 * Confirming it notifies the ValueChangeListener and then writes the text back through setText,
 * which adds a currency suffix when valueFormat asks for it. getText removes that suffix again.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.google.android.material.textfield.TextInputEditText;

public class EditableField extends RelativeLayout implements View.OnClickListener {
    private TextInputEditText field;
    private AppCompatTextView label;
    private AppCompatImageButton editButton;

    private String changeDialogTitle;
    /**
     * When non-empty, the edit button shows this text in a confirmation dialog before the edit
     * dialog.
     */
    private String warningText = null;
    /**
     * Holds one of the FieldType values and sets the input type of the edit dialog only, not of
     * the displayed field.
     */
    private int fieldType;
    /**
     * Holds one of the ValueFormat values; only currency changes behaviour, in setText and
     * getText.
     */
    private int valueFormat;

    private ValueChangeListener valueChangeListener;

    /**
     * Integer values read from the fieldType XML attribute; any other value falls back to plain
     * text in showChangeWindow.
     */
    public static class FieldType {
        public final static int text = 0;
        public final static int phone = 1;
        public final static int email = 2;
        public final static int decimal = 3;
    }

    public static class ValueFormat {
        public static final int text = 0;
        public static final int decimal = 1;
        public static final int currency = 2;
    }

    /**
     * Any other value maps to normal in setTextStyle.
     */
    public static class TextStyle {
        public final static int normal = 0;
        public final static int bold = 1;
        public final static int italic = 2;
    }

    /**
     * Created from code, no attributes are read, so field type and value format stay 0 (text) and
     * the dialog title stays null.
     */
    public EditableField(Context context) {
        super(context);
        init();
    }

    /**
     * init() must run first, because setAttributes writes into the views that init() looks up.
     */
    public EditableField(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        setAttributes(context, attrs);
    }

    public EditableField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses override this to inflate another layout. That layout must still contain the
     * field, label and editButton ids, because init() looks them up right after inflating.
     */
    protected void inflate() {
        inflate(getContext(), R.layout.view_editable_field, this);
    }

    protected void init() {
        inflate();

        field = findViewById(R.id.field);
        label = findViewById(R.id.label);
        editButton = findViewById(R.id.editButton);

        editButton.setOnClickListener(this);
    }

    /**
     * The dialogs need an Activity, so taps on a view built with any other context do nothing.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.editButton) {
            if(getContext() instanceof Activity) {
                if(warningText != null && !warningText.equals("")) {
                    showWarning();
                } else {
                    showChangeWindow();
                }
            }
        }
    }

    /**
     * Only the edit button is toggled; super.setEnabled is not called, so the layout and text
     * field keep their state. INVISIBLE keeps the button's space, so the layout does not shift.
     */
    @Override
    public void setEnabled(boolean enabled) {
        editButton.setEnabled(enabled);
        editButton.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isEnabled() {
        return editButton.isEnabled();
    }

    /**
     * The positive choice opens the edit dialog; the cancel button passes a null handler.
     */
    private void showWarning() {
        Dialogs.DialogButton dialogButton = new Dialogs.DialogButton(R.string.continue1, (dialog, which) -> {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                showChangeWindow();
            }
        });

        Dialogs.DialogButton cancelButton = new Dialogs.DialogButton(R.string.cancel, null);

        Dialogs
                .alert((Activity)getContext(),
                        warningText,
                        dialogButton,
                        cancelButton)
                .show();
    }

    /**
     * The dialog edits a copy of the value. It is filled from getText(), so a currency value shows
     * without its suffix, and the field changes only when the positive button is pressed.
     */
    private void showChangeWindow() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_edit_text, null);

        AppCompatEditText editText = layout.findViewById(R.id.editText);
        editText.setText(getText());
        editText.setHint(field.getHint());

        // For example, FieldType.email gives a text input with the email-address variation, and an
        // unknown value such as 7 gives plain text.
        switch (getFieldType()) {
            case FieldType.phone:
                editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case FieldType.email:
                editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case FieldType.decimal:
                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }

        Dialogs.DialogButton dialogButton = new Dialogs.DialogButton(R.string.change, (dialog, which) -> {
            if(which == DialogInterface.BUTTON_POSITIVE){
                // The input is found through the dialog; a null result skips both the listener and
                // the update.
                AppCompatEditText dialogEditText = ((AlertDialog)dialog)
                        .findViewById(R.id.editText);

                // The listener runs before setText, so calling getText() inside it still returns
                // the old value.
                if(getValueChangeListener() != null && dialogEditText != null && dialogEditText.getText() != null){
                    getValueChangeListener()
                            .valueChanged(this, dialogEditText.getText().toString());
                }

                if(dialogEditText != null && dialogEditText.getText() != null) {
                    setText(dialogEditText.getText().toString());
                    if(getContext() instanceof AppCompatActivity) {
                        Constants.hideSoftKeyboard((AppCompatActivity) getContext(), dialogEditText);
                    }
                }
            }
        });

        Dialogs.DialogButton cancelButton = new Dialogs.DialogButton(R.string.cancel, (dialog, which) -> {
            if(which == DialogInterface.BUTTON_NEGATIVE){
                if(getContext() instanceof AppCompatActivity) {
                    AppCompatEditText dialogEditText = ((AlertDialog)dialog)
                            .findViewById(R.id.editText);

                    Constants.hideSoftKeyboard((AppCompatActivity) getContext(), dialogEditText);
                }
            }
        });

        Dialogs
                .alert((Activity)getContext(),
                        changeDialogTitle,
                        layout,
                        dialogButton,
                        cancelButton)
                .show();

        // Focus and the keyboard are requested after show(), so the keyboard comes up for the
        // dialog's input.
        editText.requestFocus();

        if(getContext() instanceof AppCompatActivity) {
            Constants.showSoftKeyboard((AppCompatActivity) getContext());
        }
    }

    private void setAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.EditableField);

        setAttributes(attributes);
    }

    private void setAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.EditableField, defStyleAttr, 0);

        setAttributes(attributes);
    }

    /**
     * Defaults are text type, normal style, text value format, and colours and sizes from app
     * resources. The array is recycled in finally even if a setter throws.
     */
    private void setAttributes(TypedArray attributes){
        try {
            setHint(attributes.getString(R.styleable.EditableField_hint));
            setChangeDialogTitle(attributes.getString(R.styleable.EditableField_changeDialogTitle));
            setWarningText(attributes.getString(R.styleable.EditableField_warningText));
            setFieldType(attributes.getInt(R.styleable.EditableField_fieldType, FieldType.text));
            setTextColor(attributes.getColor(R.styleable.EditableField_textColor, getContext().getResources().getColor(R.color.colorAccentDark)));
            setTextStyle(attributes.getInt(R.styleable.EditableField_textStyle, TextStyle.normal));
            setTextSize(attributes.getDimensionPixelSize(R.styleable.EditableField_textSize, getContext().getResources().getDimensionPixelSize(R.dimen.normalTextSize)));
            setLabelColor(attributes.getColor(R.styleable.EditableField_labelColor, getContext().getResources().getColor(R.color.colorPrimary)));
            setLabelSize(attributes.getDimensionPixelSize(R.styleable.EditableField_labelSize, getContext().getResources().getDimensionPixelSize(R.dimen.smallTextSize)));
            setLabelText(attributes.getString(R.styleable.EditableField_labelText));
            setValueFormat(attributes.getInt(R.styleable.EditableField_valueFormat, ValueFormat.text));
        } finally {
            attributes.recycle();
        }
    }

    public void setValueFormat(int valueFormat) {
        this.valueFormat = valueFormat;
    }

    public int getValueFormat() {
        return valueFormat;
    }

    public void setLabelColor(int color){
        label.setTextColor(color);
    }

    public void setLabelSize(int size){
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setLabelText(String text){
        label.setText(text);
    }

    public void setHint(String hint){
        field.setHint(hint);
    }

    public void setText(String text){
        if(getValueFormat() == ValueFormat.currency) {
            String value = text + " " + getContext().getString(R.string.ruble);
            field.setText(value);
        } else {
            field.setText(text);
        }
    }

    /**
     * A null Editable reads as an empty string.
     */
    public String getText(){
        if(field.getText() != null) {
            if (getValueFormat() == ValueFormat.currency) {
                return field.getText().toString().replace(" \u20BD", "").trim();
            } else {
                return field.getText().toString();
            }
        } else {
            return "";
        }
    }

    /**
     * Skips the currency suffix, so a cleared field is empty even in currency format.
     */
    public void clearText(){
        field.setText("");
    }

    public void setChangeDialogTitle(String title){
        changeDialogTitle = title;
    }

    public void setWarningText(String text){
        warningText = text;
    }

    public ValueChangeListener getValueChangeListener() {
        return valueChangeListener;
    }

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public void setTextColor(int color){
        field.setTextColor(color);
    }

    public void setTextSize(int size){
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Keeps the current typeface family and changes only its style.
     */
    public void setTextStyle(int style){
        Typeface tf = field.getTypeface();
        switch (style) {
            case TextStyle.bold:
                field.setTypeface(tf, Typeface.BOLD);
                break;
            case TextStyle.italic:
                field.setTypeface(tf, Typeface.ITALIC);
                break;
            default:
                field.setTypeface(tf, Typeface.NORMAL);
        }
    }

    /**
     * Called with the raw dialog text when the edit is confirmed, before the field itself is
     * updated.
     */
    public interface ValueChangeListener {
        void valueChanged(EditableField field, String newValue);
    }
}
