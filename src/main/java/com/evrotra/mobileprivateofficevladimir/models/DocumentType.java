/*
 * Named document type built only from strings: fromArrayStrings makes one per array element, in
 * order, and toString returns the name so list widgets show it. A null array throws on iteration.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class DocumentType {
    private String name;

    private DocumentType(String name) {
        this.name = name;
    }

    public static ArrayList<DocumentType> fromArrayStrings(String[] values) {
        ArrayList<DocumentType> list = new ArrayList<>();
        for (String item : values) {
            list.add(new DocumentType(item));
        }
        return list;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
