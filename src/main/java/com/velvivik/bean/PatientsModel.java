package com.velvivik.bean;

/**
 * 患者 (one entry of a PatientsGroupModel).
 */
public class PatientsModel extends BaseModel {
}
