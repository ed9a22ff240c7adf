/*
 * Describes one list row by an int icon value, a title and content text; the icon defaults to 0
 * and both strings to empty.
 */
package com.velvivik.bean;

import java.io.Serializable;

public class XiaoNuanListItem implements Serializable {

    public int itemIcon = 0;
    public String itemTitle = "";
    public String itemContent = "";

    @Override
    public String toString() {
        return "XiaoNuanListItem[itemIcon = " + itemIcon + ", itemTitle = "
                + itemTitle + ", itemContent = " + itemContent + "]";
    }

}
