/*
 * Turns flat XML into instances of a model class using a pull parser and reflection. A start tag
 * named in xmlObjectName creates a new instance through the no-argument constructor. Each text
 * event stores its text. Each end tag looks up a field with the same name and sets it from that
 * stored text, converted according to the field's type. The end tag of an object element adds the
 * instance to the result. Optional stop tags return early with what has been collected, and
 * getTagValue pulls the text of a single named element.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import com.evrotra.mobileprivateofficevladimir.common.Constants;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser<T> {

    /**
     * Element names that each begin a new object.
     */
    private ArrayList<String> xmlObjectName;
    private Class<T> cls;
    /**
     * Stays null when the two-argument constructor is used; the check before use covers that.
     */
    private ArrayList<String> stopTags;

    public XMLParser(Class<T> cls, String[] xmlObjectName) {
        this.cls = cls;
        this.xmlObjectName = new ArrayList<>(Arrays.asList(xmlObjectName));
    }

    public XMLParser(Class<T> cls, String[] xmlObjectName, String[] stopTags) {
        this.cls = cls;
        this.xmlObjectName = new ArrayList<>(Arrays.asList(xmlObjectName));
        this.stopTags = new ArrayList<>(Arrays.asList(stopTags));
    }

    /**
     * XML, IO and reflection errors are printed and the objects built so far are returned, so
     * callers get an empty or partial list instead of one of those exceptions.
     */
    public ArrayList<T> parseFromXML(String xml) {
        T xmlObject = null;
        ArrayList<T> xmlObjectList = new ArrayList<>();
        try {
            StringReader reader = new StringReader(xml);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);

            String name;
            // Carries the most recent text between events, so an end tag sees the text of the
            // element it closes.
            String value = null;
            Field field = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlObjectName.contains(name)) {
                            // Needs an accessible no-argument constructor; otherwise
                            // InstantiationException or IllegalAccessException stops parsing.
                            xmlObject = cls.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        // a closing tag fills the field of the same name, public or not
                        try {
                            // getField finds public fields, including inherited ones.
                            // getDeclaredField then covers any field declared in cls itself,
                            // private ones included.
                            field = cls.getField(name);
                        } catch (NoSuchFieldException e) {
                            try {
                                field = cls.getDeclaredField(name);
                            } catch (NoSuchFieldException ignored) {
                                field = null;
                            }
                        }

                        // Closing tags met before the first object start are skipped, because
                        // xmlObject is still null.
                        if (field != null && xmlObject != null) {
                            field.setAccessible(true);
                            // For example,
                            // <GetInfoResult><Owner>ivan</Owner><Email></Email></GetInfoResult>
                            // sets Owner to "ivan", then Email to "" because value was reset after
                            // Owner, then adds the object at </GetInfoResult>.
                            setFieldValue(xmlObject, field, value);
                            field.setAccessible(false);
                        }

                        // The contains check keeps one instance from being added twice.
                        if (xmlObjectName.contains(name) && !xmlObjectList.contains(xmlObject)) {
                            xmlObjectList.add(xmlObject);
                        }

                        if (stopTags != null && stopTags.contains(name))
                            return xmlObjectList;

                        // Reset so that an element with no text does not take the previous
                        // element's text.
                        value = "";
                        break;
                    case XmlPullParser.TEXT:
                        value = parser.getText();
                        break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return xmlObjectList;
    }

    /**
     * Chooses the conversion from Class.toString, which is "class java.lang.String" for classes
     * and just "int" or "long" for primitives. Field types that match no case, such as Integer,
     * are left untouched. Empty or null text becomes "0", "0.0" or "false" before parsing.
     */
    private void setFieldValue(T xmlObject, Field field, String value) throws IllegalAccessException {
        switch (field.getType().toString()) {
            case "class java.lang.String":
                field.set(xmlObject, isNull(value, ""));
                break;
            case "class java.util.Date":
                field.set(xmlObject, Constants.parseServerDate(value));
                break;
            case "int":
                field.set(xmlObject, Integer.parseInt(isNull(value, "0")));
                break;
            case "double":
                // Accepts a comma as the decimal mark: "12,5" becomes "12.5", which parses to
                // 12.5.
                value = isNull(value, "0.0").replace(",", ".");
                field.set(xmlObject, Double.parseDouble(value));
                break;
            case "float":
                value = isNull(value, "0.0").replace(",", ".");
                value = isNull(value, "0.0");
                field.set(xmlObject, Float.parseFloat(value));
                break;
            case "boolean":
                // Only "true", in any letter case, gives true; any other text gives false.
                field.set(xmlObject, Boolean.parseBoolean(isNull(value, "false")));
                break;
            case "short":
                field.set(xmlObject, Short.parseShort(isNull(value, "0")));
                break;
            case "long":
                field.set(xmlObject, Long.parseLong(isNull(value, "0")));
                break;
            case "byte":
                field.set(xmlObject, Byte.parseByte(isNull(value, "0")));
                break;
        }
    }

    /**
     * Treats both null and "" as missing.
     */
    private String isNull(String value, String defaultValue) {
        return value == null || value.equals("") ? defaultValue : value;
    }

    /**
     * Returns the last text seen before the first closing tag named tagName, e.g. "5" for tag "b"
     * in <a><b>5</b></a>. It returns null when that tag never closes or when parsing fails.
     */
    public static String getTagValue(String xml, String tagName) {
        try {
            String name;
            String value = null;
            StringReader reader = new StringReader(xml);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.END_TAG:
                        if (name.equals(tagName)) {
                            return value;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        value = parser.getText();
                        break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }
}
