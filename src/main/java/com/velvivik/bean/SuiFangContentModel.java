/*
 * Pairs a piece of content with a time string, both empty by default, plus a text dump.
 */
package com.velvivik.bean;

public class SuiFangContentModel extends BaseModel {
    public String content = "";
    public String time = "";

    @Override
    public String toString() {
        return "SuiFangContentModel[content = " + content + ", time = " + time
                + "]";
    }
}
