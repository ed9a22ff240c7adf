package com.velvivik.bean;

/**
 * 门诊时间
 */
public class HospitalTimeModel extends BaseModel {
}
