/*
 * Wraps a name, a token and a nested UrlModel, whose own toString output is embedded in this
 * one's.
 */
package com.velvivik.bean;

public class UrlParamModel {

    public String name = "";
    public String token = "";
    public UrlModel param = new UrlModel();

    @Override
    public String toString() {
        return "UrlParamModel[name = " + name + ", token = " + token
                + ", param = " + param + "]";
    }

}
