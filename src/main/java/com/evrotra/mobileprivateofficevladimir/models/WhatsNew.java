/*
 * Builds the list of release-note entries shown to the user from two string-array resources,
 * versionNames and versionDescriptions. Items are paired by index into title and description, and
 * only the first entry is flagged as current. Titles and descriptions are kept as SpannableString
 * so that resource styling carries through to display.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.evrotra.mobileprivateofficevladimir.R;

import java.util.ArrayList;

public class WhatsNew {

    private SpannableString title;
    private SpannableString description;
    private boolean isCurrent = false;

    /**
     * Private, so entries come only from load.
     */
    private WhatsNew(SpannableString title, SpannableString description) {
        setTitle(title);
        setDescription(description);
    }

    /**
     * If the two arrays differ in length, the method returns an empty list instead of pairing
     * names with the wrong descriptions.
     */
    public static ArrayList<WhatsNew> load(Context context) {
        CharSequence[] versionNames = context.getResources().getTextArray(R.array.versionNames);
        CharSequence[] versionDescriptions = context.getResources().getTextArray(R.array.versionDescriptions);

        ArrayList<WhatsNew> whatsNewList = new ArrayList<>();
        if (versionDescriptions.length != versionNames.length)
            return whatsNewList;

        WhatsNew whatsNew;
        for (int i = 0; i < versionNames.length; i++) {
            whatsNew = new WhatsNew(new SpannableString(versionNames[i]), new SpannableString(versionDescriptions[i]));
            // Only index 0 is flagged current, so the first item in the resource arrays is the one
            // marked.
            if (i == 0)
                whatsNew.setCurrent(true);

            whatsNewList.add(whatsNew);
        }

        return whatsNewList;
    }

    public Spannable getTitle() {
        return title;
    }

    public void setTitle(SpannableString title) {
        this.title = title;
    }

    public Spannable getDescription() {
        return description;
    }

    public void setDescription(SpannableString description) {
        this.description = description;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }
}
