/*
 * Holds five string values of a payment order, each with a getter and setter and no checks or
 * computation; all are null until set.
 */
package com.weldanor.app.bean.enter;

/** WeChat Pay parameters of a created order (mch_id, prepay_id, nonce_str, timestamp, sign). */
public class WxPayBean {

    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    /**
     * A String rather than a number, so it is kept exactly as given and not converted here.
     */
    private String timestamp;
    /**
     * Stored as given; this class neither computes nor verifies it, so changing another field
     * leaves it unchanged.
     */
    private String sign;

    public String getMchId() {
        return mch_id;
    }

    public void setMchId(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepayId() {
        return prepay_id;
    }

    public void setPrepayId(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonceStr() {
        return nonce_str;
    }

    public void setNonceStr(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
