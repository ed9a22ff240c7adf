package com.velvivik.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Letter-section keys for the A-Z side bar.
 */
public class PinyinUtil {

    /**
     * The upper-case first letter of the name's pinyin ("张三" gives "Z"); a name starting with a
     * Latin letter gives that letter upper-cased, anything else "#". name must not be empty.
     */
    public static String chineseStringToPinyinUnit(String name) {
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0) {
            return pinyin[0].substring(0, 1).toUpperCase();
        }
        return "#";
    }
}
