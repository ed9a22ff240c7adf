/*
 * Pairs a title with a url string, both empty by default.
 */
package com.velvivik.bean;

public class UrlModel {

    public String title = "";
    public String url = "";

    @Override
    public String toString() {
        return "UrlModel[title = " + title + ", url = " + url + "]";
    }
}
