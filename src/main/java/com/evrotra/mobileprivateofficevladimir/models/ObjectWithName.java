/*
 * Gives an object the single text to show in its place.
 */
package com.evrotra.mobileprivateofficevladimir.models;

public interface ObjectWithName {
    String getDisplayedName();
}
