package com.velvivik.bean;

/**
 * 门诊时间
 */
public class HospitalTimeModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
