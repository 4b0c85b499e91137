/*
 * Contract for model types that parse a list of themselves from XML.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public interface XMLObject<T> {
    ArrayList<T> parseFromXML(String xml);
}
