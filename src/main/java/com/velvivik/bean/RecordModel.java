/*
 * Stores one record entry that links a pet, a doctor and an owner by id, together with an image
 * address, a time and the main text; every field defaults to an empty string rather than null.
 */
package com.velvivik.bean;

import java.io.Serializable;

public class RecordModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id = "";// ID
    public String imgstr = "";// 图片地址
    public String createTime = "";// 时间
    public String petId = "";// 宠物ID
    public String docId = "";// 医生ID
    public String record = "";// 主要记录内容
    public String ownerId = "";// 主人ID

    @Override
    public String toString() {
        return "RecordModel[id = " + id + ", imgstr = " + imgstr
                + ", createTime = " + createTime + ", petId = " + petId
                + ", docId = " + docId + ", record = " + record
                + ", ownerId = " + ownerId + "]";
    }
}
