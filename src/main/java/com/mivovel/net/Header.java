/*
 * Keeps HTTP header name/value pairs in one string map and offers named getters and setters for
 * fixed header names, plus adders that merge single pairs, KeyValue arrays or lists, and whole
 * maps. Every accessor reads or writes the same map, so a setter and its matching getter share one
 * entry, and a later put for the same name replaces the earlier value. A new instance starts with
 * a form-urlencoded Content-Type, which a later setContentType, or an addHeader with that exact
 * key, overwrites. The collected headers can be read back as the live map, as a fresh KeyValue
 * list, or as JSON text built with Gson.
 */
package com.mivovel.net;

import com.mivovel.entity.KeyValue;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Header
 */
public class Header {
    /**
     * The only store for all headers, holding one value per name; HashMap compares keys exactly,
     * so "content-type" and "Content-Type" would be two separate entries.
     */
    private HashMap<String, String> mHeaders = new HashMap<>();

    /**
     * Seeds the map, so a fresh instance holds exactly one entry, with the trailing semicolon kept
     * in its value.
     */
    public Header() {
        setContentType("application/x-www-form-urlencoded;");
    }

    /**
     * Swaps in the caller's map object itself rather than copying it, so later changes through
     * this class show up in the caller's map and the other way round; the default Content-Type
     * entry is lost unless the new map contains it.
     */
    public void setHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    // ----- Getting Response Headers -----

    public String getHeader(String key) {
        // Returns null when no entry has exactly this key, including when only a differently cased
        // spelling was stored.
        return mHeaders.get(key);
    }

    public String getRetryAfter() {
        return mHeaders.get("Retry-After");
    }

    public String getServer() {
        return mHeaders.get("Server");
    }

    public String getSetCookie() {
        return mHeaders.get("Set-Cookie");
    }

    public String getTrailer() {
        return mHeaders.get("Trailer");
    }

    public String getTransferEncoding() {
        return mHeaders.get("Transfer-Encoding");
    }

    public String getVary() {
        return mHeaders.get("Vary");
    }

    public String getVia() {
        return mHeaders.get("Via");
    }

    public String getDate() {
        return mHeaders.get("Date");
    }

    public String getETag() {
        return mHeaders.get("ETag");
    }

    public String getWWWAuthenticate() {
        return mHeaders.get("WWW-Authenticate");
    }

    public String getExpires() {
        return mHeaders.get("Expires");
    }

    public String getLastModified() {
        return mHeaders.get("Last-Modified");
    }

    public String getLocation() {
        return mHeaders.get("Location");
    }

    public String getPragma() {
        return mHeaders.get("Pragma");
    }

    public String getProxyAuthenticate() {
        return mHeaders.get("Proxy-Authenticate");
    }

    public String getRefresh() {
        // Looks up the lowercase key "refresh", matching setRefresh, so a value stored as
        // "Refresh" through addHeader or setHeaders is not found here.
        return mHeaders.get("refresh");
    }

    public String getAcceptRanges() {
        return mHeaders.get("Accept-Ranges");
    }

    public String getAge() {
        return mHeaders.get("Age");
    }

    public String getAllow() {
        return mHeaders.get("Allow");
    }

    public String getContentEncoding() {
        return mHeaders.get("Content-Encoding");
    }

    public String getContentLanguage() {
        return mHeaders.get("Content-Language");
    }

    public String getContentLength() {
        return mHeaders.get("Content-Length");
    }

    public String getContentLocation() {
        return mHeaders.get("Content-Location");
    }

    public String getContentMD5() {
        return mHeaders.get("Content-MD5");
    }

    public String getContentRange() {
        return mHeaders.get("Content-Range");
    }

    // ----- Getting Request Headers -----

    public String getAccept() {
        return mHeaders.get("Accept");
    }

    public String getAcceptCharset() {
        return mHeaders.get("Accept-Charset");
    }

    public String getAcceptEncoding() {
        return mHeaders.get("Accept-Encoding");
    }

    public String getAcceptLanguage() {
        return mHeaders.get("Accept-Language");
    }

    public String getAuthorization() {
        return mHeaders.get("Authorization");
    }

    public String getCacheControl() {
        return mHeaders.get("Cache-Control");
    }

    public String getConnection() {
        return mHeaders.get("Connection");
    }

    public String getCookie() {
        return mHeaders.get("Cookie");
    }

    public String getContentType() {
        // Returns the constructor's form-urlencoded default until a caller replaces it.
        return mHeaders.get("Content-Type");
    }

    public String getExpect() {
        return mHeaders.get("Expect");
    }

    public String getFrom() {
        return mHeaders.get("From");
    }

    public String getHost() {
        return mHeaders.get("Host");
    }

    public String getIfMatch() {
        return mHeaders.get("If-Match");
    }

    public String getIfModifiedSince() {
        return mHeaders.get("If-Modified-Since");
    }

    public String getIfNoneMatch() {
        return mHeaders.get("If-None-Match");
    }

    public String getIfRange() {
        return mHeaders.get("If-Range");
    }

    public String getIfUnmodifiedSince() {
        return mHeaders.get("If-Unmodified-Since");
    }

    public String getMaxForwards() {
        return mHeaders.get("Max-Forwards");
    }

    public String getProxyAuthorization() {
        return mHeaders.get("Proxy-Authorization");
    }

    public String getRange() {
        return mHeaders.get("Range");
    }

    public String getReferer() {
        return mHeaders.get("Referer");
    }

    public String getTE() {
        return mHeaders.get("TE");
    }

    public String getUpgrade() {
        return mHeaders.get("Upgrade");
    }

    public String getUserAgent() {
        return mHeaders.get("User-Agent");
    }

    public String getWarning() {
        return mHeaders.get("Warning");
    }

    // ----- Setting Response Headers -----

    public void setRetryAfter(String value) {
        mHeaders.put("Retry-After", value);
    }

    public void setServer(String value) {
        mHeaders.put("Server", value);
    }

    public void setSetCookie(String value) {
        // A second call replaces the first value, because the map keeps only one value per header
        // name.
        mHeaders.put("Set-Cookie", value);
    }

    public void setTrailer(String value) {
        mHeaders.put("Trailer", value);
    }

    public void setTransferEncoding(String value) {
        mHeaders.put("Transfer-Encoding", value);
    }

    public void setVary(String value) {
        mHeaders.put("Vary", value);
    }

    public void setVia(String value) {
        mHeaders.put("Via", value);
    }

    public void setDate(String value) {
        mHeaders.put("Date", value);
    }

    public void setETag(String value) {
        mHeaders.put("ETag", value);
    }

    public void setWWWAuthenticate(String value) {
        mHeaders.put("WWW-Authenticate", value);
    }

    public void setExpires(String value) {
        mHeaders.put("Expires", value);
    }

    public void setLastModified(String value) {
        mHeaders.put("Last-Modified", value);
    }

    public void setLocation(String value) {
        mHeaders.put("Location", value);
    }

    public void setPragma(String value) {
        mHeaders.put("Pragma", value);
    }

    public void setProxyAuthenticate(String value) {
        mHeaders.put("Proxy-Authenticate", value);
    }

    public void setRefresh(String value) {
        // Stores under lowercase "refresh" so that getRefresh, which uses the same spelling, finds
        // it.
        mHeaders.put("refresh", value);
    }

    public void setAcceptRanges(String value) {
        mHeaders.put("Accept-Ranges", value);
    }

    public void setAge(String value) {
        mHeaders.put("Age", value);
    }

    public void setAllow(String value) {
        mHeaders.put("Allow", value);
    }

    public void setContentEncoding(String value) {
        mHeaders.put("Content-Encoding", value);
    }

    public void setContentLanguage(String value) {
        mHeaders.put("Content-Language", value);
    }

    public void setContentLength(String value) {
        mHeaders.put("Content-Length", value);
    }

    public void setContentLocation(String value) {
        mHeaders.put("Content-Location", value);
    }

    public void setContentMD5(String value) {
        mHeaders.put("Content-MD5", value);
    }

    public void setContentRange(String value) {
        mHeaders.put("Content-Range", value);
    }

    // ----- Setting Request Headers -----

    public void setAccept(String value) {
        mHeaders.put("Accept", value);
    }

    public void setAcceptCharset(String value) {
        mHeaders.put("Accept-Charset", value);
    }

    public void setAcceptEncoding(String value) {
        mHeaders.put("Accept-Encoding", value);
    }

    public void setAcceptLanguage(String value) {
        mHeaders.put("Accept-Language", value);
    }

    public void setAuthorization(String value) {
        mHeaders.put("Authorization", value);
    }

    public void setCacheControl(String value) {
        mHeaders.put("Cache-Control", value);
    }

    public void setConnection(String value) {
        mHeaders.put("Connection", value);
    }

    public void setCookie(String value) {
        mHeaders.put("Cookie", value);
    }

    public void setContentType(String value) {
        // Overwrites whatever Content-Type is present, including the default the constructor put
        // there.
        mHeaders.put("Content-Type", value);
    }

    public void setExpect(String value) {
        mHeaders.put("Expect", value);
    }

    public void setFrom(String value) {
        mHeaders.put("From", value);
    }

    public void setHost(String value) {
        mHeaders.put("Host", value);
    }

    public void setIfMatch(String value) {
        mHeaders.put("If-Match", value);
    }

    public void setIfModifiedSince(String value) {
        mHeaders.put("If-Modified-Since", value);
    }

    public void setIfNoneMatch(String value) {
        mHeaders.put("If-None-Match", value);
    }

    public void setIfRange(String value) {
        mHeaders.put("If-Range", value);
    }

    public void setIfUnmodifiedSince(String value) {
        mHeaders.put("If-Unmodified-Since", value);
    }

    public void setMaxForwards(String value) {
        mHeaders.put("Max-Forwards", value);
    }

    public void setProxyAuthorization(String value) {
        mHeaders.put("Proxy-Authorization", value);
    }

    public void setRange(String value) {
        mHeaders.put("Range", value);
    }

    public void setReferer(String value) {
        mHeaders.put("Referer", value);
    }

    public void setTE(String value) {
        mHeaders.put("TE", value);
    }

    public void setUpgrade(String value) {
        mHeaders.put("Upgrade", value);
    }

    public void setUserAgent(String value) {
        mHeaders.put("User-Agent", value);
    }

    public void setWarning(String value) {
        mHeaders.put("Warning", value);
    }

    // ----- Adding Custom Headers -----

    public void addHeader(String key, String value) {
        // Behaves like the named setters but with any key: an existing entry with the same exact
        // key is replaced.
        mHeaders.put(key, value);
    }

    public void addHeader(KeyValue keyValue) {
        // Wraps the single pair in a one-element array so the call resolves to the varargs
        // overload, which forwards to the list loop.
        addHeader(new KeyValue[]{keyValue});
    }

    public void addHeader(KeyValue... params) {
        // Arrays.asList gives a fixed-size list over the same array; with no arguments the list is
        // empty and the map is left unchanged.
        addHeader(Arrays.asList(params));
    }

    public void addHeader(List<KeyValue> params) {
        for (KeyValue keyValue : params) {
            // The value is cast to String, so a pair whose value is some other type throws
            // ClassCastException, and pairs before it in the list stay applied; when two pairs
            // share a key, the later one wins.
            mHeaders.put(keyValue.getKey(), (String) keyValue.getValue());
        }
    }

    public void addHeader(Map<String, String> map) {
        // Copies every entry of the given map, replacing existing values for matching keys and
        // leaving the other entries untouched.
        mHeaders.putAll(map);
    }

    // ----- Getting Headers -----

    public HashMap<String, String> getHeaders() {
        // Hands out the live map, so a caller's put or remove changes this object's headers
        // directly.
        return mHeaders;
    }

    public ArrayList<KeyValue> getHeadersAsList() {
        // Builds a new list on each call, so edits to the list do not affect the map; entry order
        // follows HashMap iteration, which is unspecified.
        List<KeyValue> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            list.add(new KeyValue(entry.getKey(), entry.getValue()));
        }
        // This cast always succeeds, because the list was created as an ArrayList just above.
        return (ArrayList<KeyValue>) list;
    }

    // ----- toString -----

    @Override
    public String toString() {
        // Serializes the map as a JSON object with a new Gson instance on each call; a fresh
        // instance, for example, yields {"Content-Type":"application/x-www-form-urlencoded;"}.
        return new Gson().toJson(mHeaders);
    }


}
