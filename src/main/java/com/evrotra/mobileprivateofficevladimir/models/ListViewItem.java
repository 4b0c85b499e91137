/*
 * Lets a list row report whether it is header, data or total.
 */
package com.evrotra.mobileprivateofficevladimir.models;

public interface ListViewItem {
    enum ItemType {
        header,
        data,
        total
    }
    ItemType getType();
    void setType(ItemType type);
}
