/*
 * Exposes its name both through getName and as the displayed name that ObjectWithName requires.
 */
package com.evrotra.mobileprivateofficevladimir.models;

public class TerritorialAdministration implements ObjectWithName {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String getDisplayedName() {
        return getName();
    }
}
