/*
 * Immutable copy of a ZXing scan Result, taken once at construction: the decoded text, the barcode
 * format's enum name and the result's timestamp.
 */
package com.mivovel.entity;

import com.google.zxing.Result;

/**
 * 扫码结果: 文本内容、码制与扫描时间
 */
public class Qrcode extends Bean {
    private final String text;
    private final String format;
    private final long timestamp;

    public Qrcode(Result result) {
        this.text = result.getText();
        // A result with no format yields a null format instead of throwing.
        this.format = result.getBarcodeFormat() == null ? null : result.getBarcodeFormat().name();
        this.timestamp = result.getTimestamp();
    }

    /**
     * 码中的文本
     */
    public String getText() {
        return text;
    }

    /**
     * 码制, 如 QR_CODE
     */
    public String getFormat() {
        return format;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Only the decoded text, so the object can be shown directly as its content.
        return text;
    }
}
