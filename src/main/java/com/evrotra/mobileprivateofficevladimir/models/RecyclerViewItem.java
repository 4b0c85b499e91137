/*
 * Interface for list items that carry a type code. The constants are header 11, data 22 (11
 * shifted left once) and footer 33.
 */
package com.evrotra.mobileprivateofficevladimir.models;

public interface RecyclerViewItem{

    int header = 11;
    int data = header << 1;
    @SuppressWarnings({"unused"}) int footer = data + header;

    void setItemType(int type);

    int getItemType();
}
