/*
 * Groups patient entries under one group name with plain getters and setters; the list is stored
 * by reference, so later changes to the caller's list show through getPatients.
 */
package com.velvivik.bean;

import java.util.List;

/**
 * 患者列表item分组
 */
public class PatientsGroupModel {
    private List<PatientsModel> patients;
    private String groupName;

    public List<PatientsModel> getPatients() {
        return patients;
    }

    public void setPatients(List<PatientsModel> patients) {
        this.patients = patients;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
