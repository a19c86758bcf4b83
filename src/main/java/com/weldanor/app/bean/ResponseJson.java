/*
 * Generic reply envelope: isOk accepts only code 10000, and two static helpers serialize
 * ready-made failure replies, one with code -1 and a localized network-error string, the other
 * with code 10002 and a fixed message.
 */
package com.weldanor.app.bean;

import com.mivovel.entity.Bean;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.weldanor.app.R;
import com.weldanor.app.base.App;

/**
 * 描述  应答类
 */

public final class ResponseJson<T> extends Bean {


    @Expose
    public int code = 0;

    public String message;

    @Expose
    public T data;

    public long execTime;

    @Expose
    public long ts;

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return code == 10000;
    }


    public static String  getErrorResponseJson(){
        ResponseJson random=new ResponseJson();
        random.code=-1;
        random.message= App.getInitialize().getString(R.string.text_network_error);
        // A plain new Gson() ignores @Expose, so message is written too, while the null data field
        // is left out.
        return new Gson().toJson(random);
    }

    public static String  getErrorResponseNetJson(){
        ResponseJson random=new ResponseJson();
        random.code=10002;
        random.message="网络设备未开启或者网络不稳定,请您稍后再试";
        return new Gson().toJson(random);
    }



}
