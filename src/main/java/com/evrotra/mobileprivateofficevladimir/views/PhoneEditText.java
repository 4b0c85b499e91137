/*
 * Keeps the text as the fixed prefix "7 (" followed by up to ten digits, formatted as "7 (XXX) XXX
 * - XX - XX". The view is its own TextWatcher. onTextChanged records whether an edit inserted text
 * and whether a single typed character is a digit. afterTextChanged then appends, inserts or
 * strips separators according to the resulting length. The cursor is pinned to the end by
 * beforeTextChanged and onSelectionChanged, so every edit lands at the tail and the length alone
 * tells where it is. Pasting and setPhone rebuild the text digit by digit through the same
 * watcher, and getLogin reads the digits back.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.regex.Pattern;

public class PhoneEditText extends IlluminatedTextInputEditText implements TextWatcher {

    /**
     * Called when deletion reaches the two-character remnant of the prefix; when null, the prefix
     * is restored instead.
     */
    private MaskDeleteListener maskDeleteListener;

    /**
     * Written by onTextChanged and read by the afterTextChanged that follows it; each edit
     * overwrites both, including edits the watcher makes itself.
     */
    private boolean isInput = true;
    private boolean isValidSymbol = true;

    /**
     * Matches exactly one digit; used to check typed characters, filter pasted text and extract
     * the login.
     */
    private Pattern constraint = Pattern.compile("[0-9]");

    private String phoneStart = "7 (";

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The watcher is added before setText, so the prefix passes through it; at three characters no
     * separator rule fires.
     */
    private void init() {
        addTextChangedListener(this);
        setSelection(length());
        setText(phoneStart);
    }

    /**
     * Counts digits including the prefix 7, so "7 (912) 345 - 67 - 89" yields eleven digits and is
     * not empty, while any shorter number is.
     */
    @Override
    public boolean isEmpty() {
        String phone = this.getLogin();
        return phone == null || phone.isEmpty() || phone.length() < 11;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        setSelection(length());
    }

    /**
     * With the cursor at the end, a single inserted character runs from start to the end of the
     * text, so only that character is tested. Multi-character insertions, such as separators added
     * by afterTextChanged, are accepted unchecked.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if(count > 0 && before == 0) {
            isInput = true; // В поле ввод

            if(count == 1) {
                isValidSymbol = constraint.matcher(charSequence.subSequence(start, charSequence.length())).matches(); // Вхождение введенного знака в ограничения
            } else {
                isValidSymbol = true;
            }
        } else if(count == 0 && before > 0) {
            isInput = false; // Из поля ввода
        }
    }

    /**
     * Each append, insert or delete here re-enters the watcher; the lengths that result (8, 14 and
     * 19 after insertion; 6, 11 and 16 after deletion) match no branch, so the recursion stops
     * after one level. Trace: "7 (123" has length 6, so ") " is appended; "456" brings it to 11
     * and " - " is appended; a digit reaching length 22 is removed, which caps the number at ten
     * digits.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if(isInput) {
            if (isValidSymbol) {
                if (editable.length() == 6) { // Вставить ") "
                    editable.append(") ");
                } else if (editable.length() == 11) { // Вставить " - "
                    editable.append(" - ");
                } else if (editable.length() == 16) { // Вставить " - "
                    editable.append(" - ");
                } else if (editable.length() == 22) {
                    editable.delete(21, 22);
                } else if (editable.length() == 17) { // Вставить " - "
                    editable.insert(16, " - ");
                } else if (editable.length() == 12) { // Вставить " - "
                    editable.insert(11, " - ");
                } else if (editable.length() == 7) { // Вставить ") "
                    editable.insert(6, ") ");
                }
            } else { // Удалить последний символ
                editable.delete(editable.length() - 1, editable.length());
            }
        } else {
            // Deleting the digit after a separator leaves the separator dangling, so it goes too,
            // e.g. "7 (123) 4" minus "4" gives length 8 and becomes "7 (123".
            if (editable.length() == 19) { // Удалить " - "
                editable.delete(16, 19);
            } else if (editable.length() == 14) { // Удалить " - "
                editable.delete(11, 14);
            } else if (editable.length() == 8) { // Удалить ") "
                editable.delete(6, 8);
            } else if (editable.length() == 2) { // Удалить маску
                if(maskDeleteListener != null) {
                    maskDeleteListener.onMaskDeleted();
                } else {
                    setText(phoneStart);
                }
            } else if (editable.length() == 0) { // Удалить обработчик изменений текста
                removeTextChangedListener(this);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);
        if(start < this.length() && start < this.length()) {
            this.setSelection(this.length(), this.length());
        }
    }

    /**
     * Paste is rerouted through setPhone with the clipboard text. super is never called, so the
     * platform handles no menu item and false is always returned.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            onTextPaste();
        }
        return false;
    }

    public void clear() {
        this.setSelection(this.length());
        this.setText(phoneStart);
    }

    /**
     * Only the first clip item is used; a missing clipboard, clip or text leaves the field
     * unchanged.
     */
    private void onTextPaste() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if(clip != null) {
                ClipData.Item item = clip.getItemAt(0);
                if(item != null && item.getText() != null) {
                    setPhone(item.getText());
                }
            }
        }
    }

    /**
     * Keeps the digits in order, including the prefix 7; null text gives an empty string.
     */
    public String getLogin() {
        StringBuilder login = new StringBuilder();
        for(char charSymbol : (getText() != null ? getText().toString() : "").toCharArray()) {
            String symbol = Character.toString(charSymbol);
            if(constraint.matcher(symbol).matches()) {
                login.append(symbol);
            }
        }
        return login.toString();
    }

    public void setPhone(CharSequence phone) {
        setPhone(phone.toString().trim());
    }

    /**
     * Resets to the prefix, then keeps only the digits. Eleven digits beginning with 7 or 8 lose
     * the first one, so "+7 912 345-67-89" gives "9123456789"; more than eleven keep the first
     * ten.
     */
    public void setPhone(String phone) {
        this.setText("7 (");
        StringBuilder login = new StringBuilder();
        for(int i=0; i<phone.length(); i++) {
            String symbol = Character.toString(phone.charAt(i));
            if(constraint.matcher(symbol).matches()) {
                login.append(symbol);
            }
        }

        StringBuilder newLogin;
        if(login.length() > 10) {
            if (login.length() == 11) {
                if(login.substring(0, 1).equals("7") || login.substring(0, 1).equals("8")) {
                    newLogin = new StringBuilder(login.substring(1));
                } else {
                    if(login.length() > 0) {
                        newLogin = new StringBuilder(login.substring(0));
                    } else {
                        return;
                    }
                }
            } else {
                newLogin = new StringBuilder(login.substring(0, 10));
            }
        } else {
            newLogin = new StringBuilder(login.substring(0));
        }

        // Digits are appended one at a time so the watcher adds separators as if they were typed;
        // with eleven digits not starting with 7 or 8, the eleventh reaches length 22 and the
        // watcher removes it.
        for(int i=0; i<newLogin.length(); i++) {
            this.append(Character.toString(newLogin.charAt(i)));
        }
    }

    public MaskDeleteListener getMaskDeleteListener() {
        return maskDeleteListener;
    }

    public void setMaskDeleteListener(MaskDeleteListener maskDeleteListener) {
        this.maskDeleteListener = maskDeleteListener;
    }

    /**
     * Lets the host react when the mask is erased, instead of the field restoring the prefix.
     */
    public interface MaskDeleteListener {
        void onMaskDeleted();
    }
}
