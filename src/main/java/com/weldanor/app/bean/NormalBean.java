/*
 * Carries a status code, a message and an untyped data payload.
 */
package com.weldanor.app.bean;

import com.mivovel.entity.Bean;

public class NormalBean extends Bean {
    public int code;
    public String message;
    public Object data;
}
