package com.velvivik.bean;

import java.io.Serializable;

/**
 * Base of the app's models, so each can travel in an Intent extra.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
