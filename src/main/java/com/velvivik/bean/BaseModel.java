package com.velvivik.bean;

/**
 * Base of the app's models.
 */
public class BaseModel {
}
