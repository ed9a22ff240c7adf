package com.velvivik.bean;

/**
 * A row of PersonalInfoFieldsManager's "personal" database: an extra owner field (key), its value,
 * and whether it has been added. id is the row key.
 */
public class PersonalInfoFields {

    private int id;
    private String key;
    private String value;
    private boolean added;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
