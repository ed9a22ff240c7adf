/*
 * Holds a named template tied to a doctor id and its text, with every field an empty string by
 * default.
 */
package com.velvivik.bean;

public class SuiFangModel extends BaseModel {

    public String id = "";
    public String templatename = "";
    public String docId = "";
    public String text = "";

    @Override
    public String toString() {
        return "SuiFangModel[id = " + id + ", templatename = " + templatename
                + ", docId = " + docId + ", text = " + text + "]";
    }
}
