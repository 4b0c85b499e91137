/*
 * Holds a single string result parsed from XML records under BaseResponse. The field shares the
 * class name, which Java allows because fields and types live in separate namespaces.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class BaseResult implements XMLObject<BaseResult> {
    private String BaseResult;

    @Override
    public ArrayList<BaseResult> parseFromXML(String xml) {
        String[] parserObjectTags = new String[] { "BaseResponse" };
        XMLParser<BaseResult> parser = new XMLParser<>(BaseResult.class, parserObjectTags);
        return parser.parseFromXML(xml);
    }

    public String getBaseResult() {
        return BaseResult;
    }

    public void setBaseResult(String baseResult) {
        BaseResult = baseResult;
    }
}
