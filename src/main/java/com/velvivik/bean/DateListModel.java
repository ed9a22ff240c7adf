/*
 * Holds one dated list entry with a reminder flag and a remark, and turns its separate date and
 * time strings into a single millisecond value.
 */
package com.velvivik.bean;

import com.velvivik.util.CommonUtil;

import java.io.Serializable;

public class DateListModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id = "";
    public String title = "";
    public String date = "";
    public String time = "";
    public boolean remindme = false;
    public String remark = "";

    /**
     * Joins date and time with one space and parses the result with the pattern yyyy-MM-dd HH:mm,
     * so date must be year-month-day and time hours:minutes for the pattern to match.
     */
    public long getTimeInMill() {
        return CommonUtil.getInstance().stringToLong(date + " " + time,
                "yyyy-MM-dd HH:mm");
    }

    @Override
    public String toString() {
        return "UrlModel[id = " + id + ", title = " + title + ", date = " + date
                + ", time = " + time + ", remindme = " + remindme
                + ", remark = " + remark + "]";
    }
}
