/*
 * Represents a pet owner record and gives it a sort key derived from the owner's name.
 * BaseStickyBean uses that key for grouped list headers and Comparable uses it for natural
 * ordering. getStickyItem computes the key lazily and caches it in a private field, and compareTo
 * compares the keys of both owners. Sorting a list therefore orders owners by the string
 * PinyinUtil.chineseStringToPinyinUnit returns for each name, and every unnamed owner shares one
 * key.
 */
package com.velvivik.bean;

import com.ly.library.stickyadpter.BaseStickyBean;
import com.velvivik.util.PinyinUtil;

import java.io.Serializable;

public class OwnerModel implements Comparable<OwnerModel>,
        BaseStickyBean, Serializable {

    /**
     * Cached sort key, where null means not yet computed; once set it is not recomputed, so
     * changing name afterwards keeps the old key.
     */
    private String sticky;

    public String id = "";// ID
    public String avatar = "";// 头像地址
    public String gender = "";// 性别 0：女 1：男
    public String name = "";// 名字
    public String cellphone = "";// 手机号码
    public String identification = "";//身份证
    public String outpatient_number = "";//门诊号
    public String hospitalized_number = "";//住院号
    public String archives_number = "";//档案号
    public String bed_number = "";//床号
    public String occupation = "";//职业
    public String address = "";//地址
    public String contact = "";//联系人
    public String contact_number = "";//联系电话
    public String contact_address = "";//联系人地址
    public String createTime = "";//创建时间
    public String diagTime = "";//就诊时间
    public String remark = "";//备注
    public String wxId = "";//微信消息ID
    public String customerid = "";//融云用户ID

    @Override
    public String toString() {
        return "OwnerModel[id = " + id + ", avatar = " + avatar + ", gender = "
                + gender + ", name = " + name + ", cellphone = " + cellphone
                + ", identification = " + identification
                + ", outpatient_number = " + outpatient_number
                + ", hospitalized_number = " + hospitalized_number
                + ", archives_number = " + archives_number + ", bed_number = "
                + bed_number + ", occupation = " + occupation + ", address = "
                + address + ", contact = " + contact + ", contact_number = "
                + contact_number + ", contact_address = " + contact_address
                + ", createTime = " + createTime + ", diagTime = " + diagTime
                + ", remark = " + remark + ", wxId = " + wxId
                + ", customerid = " + customerid + "]";
    }

    @Override
    public String getStickyItem() {
        if (sticky == null) {
            if (name != null && !name.isEmpty()) {
                sticky = PinyinUtil.chineseStringToPinyinUnit(name);
            } else {
                // A null or empty name gets the key "-", so all unnamed owners group and sort
                // together.
                sticky = "-";
            }
        }
        return sticky;
    }

    @Override
    public int compareTo(OwnerModel another) {
        // Calls getStickyItem on both sides, so neither key has to be computed before sorting;
        // passing null as another throws NullPointerException.
        return getStickyItem().compareTo(another.getStickyItem());
    }
}
