/*
 * Holds one pet's profile, vaccination and deworming flags, owner link and latest diagnosis texts
 * as public strings, with a text dump of every field.
 */
package com.velvivik.bean;

import java.io.Serializable;

public class PetModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id = "";// ID
    /**
     * Only id starts as an empty string; this and every later field start as null, so callers must
     * null-check before calling String methods, and toString prints unset fields as null.
     */
    public String gender = null;// 性别
    public String avatar = null;//头像
    public String nickname = null;//昵称
    public String age = null;// 年龄
    public String vaccinated = null;//疫苗接种 0：未接种 1：以接种
    public String deworming = null;//体外驱虫情况 0：未驱虫 1：已驱虫
    public String ownerId = null;//主人ID
    public String createTime = null;//创建时间
    public String diagTime = null;//诊断时间
    public String remark = null;//宠物备注
    public String diagId = null;//宠物诊断记录ID
    public String diagText = null;//诊断记录明细
    public String chiefText = null;//主诉记录明细
    public String description = null;//宠物描述
    public String allergy = null;//过敏情况
    public String other = null;//其他问题

    @Override
    public String toString() {
        return "PetModel[id = " + id + ", gender = " + gender + ", avatar = "
                + avatar + ", nickname = " + nickname + ", age = " + age
                + ", vaccinated = " + vaccinated + ", deworming = " + deworming
                + ", ownerId = " + ownerId + ", createTime = " + createTime
                + ", diagTime = " + diagTime + ", remark = " + remark
                + ", diagId = " + diagId + ", diagText = " + diagText
                + ", chiefText = " + chiefText + ", description = "
                + description + ", allergy = " + allergy + ", other = "
                + other + "]";
    }
}
