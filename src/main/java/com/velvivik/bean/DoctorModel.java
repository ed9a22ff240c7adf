/*
 * Carries a doctor's profile, hospital and contact details as public string fields. Every field
 * defaults to an empty string, so reads see no null unless a caller assigns one. toString gives a
 * one-line text dump of all fields.
 */
package com.velvivik.bean;

public class DoctorModel {

    /**
     * All fields are public and mutable with no getters or setters, so any code holding an
     * instance can change them directly.
     */
    public String id = "";
    public String username = "";
    public String salt = "";
    public String pwd = "";
    public String avatar = "";
    public String gender = "";
    public String birthdate = "";
    public String email = "";
    public String address = "";
    public String registTime = "";
    public String introduction = "";
    public String hospital = "";
    public String department = "";
    public String title = "";
    public String entryTime = "";
    public String consultingTime = "";
    public String organizationId = "";
    public String createTime = "";
    public String provinceId = "";
    public String cityId = "";
    public String nickname = "";
    public String mobile = "";

    @Override
    public String toString() {
        // Concatenates every field in declaration order; a field set to null prints as the text
        // null instead of throwing, as Java string concatenation guarantees.
        return "UrlModel[id = " + id + ", username = " + username + ", salt = "
                + salt + ", pwd = " + pwd + ", avatar = " + avatar
                + ", gender = " + gender + ", birthdate = " + birthdate
                + ", email = " + email + ", address = " + address
                + ", registTime = " + registTime + ", introduction = "
                + introduction + ", hospital = " + hospital + ", department = "
                + department + ", title = " + title + ", entryTime = "
                + entryTime + ", consultingTime = " + consultingTime
                + ", organizationId = " + organizationId + ", createTime = "
                + createTime + ", provinceId = " + provinceId + ", cityId = "
                + cityId + ", nickname = " + nickname + ", mobile = " + mobile
                + "]";
    }
}
