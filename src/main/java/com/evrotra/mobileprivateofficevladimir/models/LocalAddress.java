/*
 * Address entry with id, guid and name, parsed from LocalAddress elements and displayed by its
 * name through AddressItem. It counts as empty when id is 0 and guid is null or empty, so id 0
 * with guid abc is not empty; getEmpty builds an empty entry whose name is non-null for display.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class LocalAddress implements XMLObject<LocalAddress>, AddressItem {
    private long id;
    private String guid;
    private String name;

    @Override
    public ArrayList<LocalAddress> parseFromXML(String xml) {
        String[] tags = new String[]{"LocalAddress"};
        return new XMLParser<LocalAddress>(LocalAddress.class, tags).parseFromXML(xml);
    }

    public static LocalAddress getEmpty() {
        LocalAddress empty = new LocalAddress();
        empty.name = "";
        return empty;
    }

    public boolean isEmpty() {
        return id == 0 && (guid == null || guid.isEmpty());
    }

    public long getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getAddressName() {
        return getName();
    }
}
