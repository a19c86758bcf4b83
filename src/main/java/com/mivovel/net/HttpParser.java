/*
 * Turns an OkHttp response or a cached CacheEntity into the caller's requested type. That type can
 * be JSONArray, JSONObject, String, File, a @JSON class decoded by Gson, or a List, ArrayList or
 * IndexList whose elements are decoded to the request's array type. parse takes the cache path
 * when the response class carries @CACHE, and the network path otherwise, which also writes bodies
 * and headers into CManager.getNet() under the request key. Downloads stream into a
 * RandomAccessFile, resume from an offset kept in the "down_progress" cache, and report progress
 * once a second from a daemon thread posting to the UI handler.
 */
package com.mivovel.net;

import android.text.TextUtils;

import com.mivovel.FUtil;
import com.mivovel.annotation.CACHE;
import com.mivovel.annotation.JSON;
import com.mivovel.common.FLog;
import com.mivovel.common.IndexList;
import com.mivovel.entity.ProgressInfo;
import com.mivovel.entity.cache.CacheEntity;
import com.mivovel.io.IOUtils;
import com.mivovel.io.cache.CManager;
import okhttp3.Response;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Http默认解析器
 */
public class HttpParser implements HttpParserInterface {

    public final static HttpParser DEFAULT = new HttpParser();

    @Override
    public <T> T parse(Object response, HttpParams request, Class<T> entity) throws Throwable {
        if (response == null) throw new RuntimeException("response is NULL:" + response);
        if (entity == null) throw new RuntimeException("entity is NULL:" + entity);
        //是否走缓存
        if (response.getClass().getAnnotation(CACHE.class) != null)
            return parseCache((CacheEntity) response, request, entity);
        // Any response without @CACHE is cast to okhttp3.Response, so any other object type fails
        // here with a ClassCastException.
        return parseResponse((Response) response, request, entity);
    }

    @Override
    public Header header(Object response) {
        Header header = new Header();
        String hs;
        // Cached entries keep the header JSON in their extended field, written by parseResponse,
        // and live headers are serialized on the spot, so both paths give the same name-to-value
        // JSON.
        if(response.getClass().getAnnotation(CACHE.class) != null){
            hs = ((CacheEntity) response).getExtended();
        }else hs = toJsonString(((Response) response).headers());
        // An empty header string gives null rather than an empty Header, so callers must check for
        // null, as HttpUtils.request does before saving cookies.
        if(TextUtils.isEmpty(hs)) return null;
        Gson gson = new Gson();
        header.setHeaders((HashMap<String, String>) gson.fromJson(hs, new TypeToken<HashMap<String, String>>(){}.getType()));
        return header;
    }

    /**
     * 解析缓存
     */
    private static <T> T parseCache(CacheEntity response, HttpParams request, Class<T> entity) throws Throwable {
        Object result;
        // When isMapping is true the cached value is a file path, read through IOUtils.readString
        // for text types or wrapped as a File; otherwise the value is the stored text itself.
        if (JSONArray.class.equals(entity)) {
            String value;
            if (response.isMapping())
                value = IOUtils.readString(response.getValue());
            else value = response.getValue();
            logResult(request, value, true);
            result = new JSONArray(value);
        } else if (JSONObject.class.equals(entity)) {
            String value;
            if (response.isMapping())
                value = IOUtils.readString(response.getValue());
            else value = response.getValue();
            logResult(request, value, true);
            result = new JSONObject(value);
        } else if (String.class.equals(entity)) {
            if (response.isMapping())
                result = IOUtils.readString(response.getValue());
            else result = response.getValue();
            logResult(request, (String) result, true);
        } else if (File.class.equals(entity)) {
            // A File result needs a mapped entry whose value names a file on disk; an in-memory
            // entry throws.
            if (response.isMapping()) result = new File(response.getValue());
            else //文件缓存需要磁盘缓存
                throw new RuntimeException("Error cache");
        } else {
            JSON json = entity.getAnnotation(JSON.class);
            boolean isList = isList(entity);
            // Only @JSON classes and the three list types are decoded; any other class, such as
            // one without the annotation, throws.
            if (json != null || isList) {
                //需要解析
                String value;
                if (response.isMapping())
                    value = IOUtils.readString(response.getValue());
                else value = response.getValue();
                logResult(request, value, true);
                if (isList)
                    result = parseArray(request, entity, value);
                else result = new Gson().fromJson(value, entity);
            } else throw new RuntimeException("Not support this class type:" + entity);
        }
        return (T) result;
    }

    /**
     * 解析网络请求结果
     */
    private static <T> T parseResponse(Response response, HttpParams request, Class<T> entity) throws Throwable {
        Object result;
        // Headers are serialized once up front so each cache write stores them beside the body,
        // for header() to restore on a cache hit.
        String headers = toJsonString(response.headers());
        if (JSONArray.class.equals(entity)) {
            String value = response.body().string();
            logResult(request, value, false);
            result = new JSONArray(value);
            // Parsing runs before the cache write, so a body that is not a valid JSON array throws
            // and is never cached.
            if(request.isUseCache()) CManager.getNet().put(request.getKey(), value, headers, request.getMaxCache());
        } else if (JSONObject.class.equals(entity)) {
            String value = response.body().string();
            logResult(request, value, false);
            result = new JSONObject(value);
            if(request.isUseCache()) CManager.getNet().put(request.getKey(), value, headers, request.getMaxCache());
        } else if (String.class.equals(entity)) {
            String value = response.body().string();
            result = value;
            logResult(request, value, false);
            if (request.isUseCache() && !TextUtils.isEmpty(value))
                CManager.getNet().put(request.getKey(), result, headers, request.getMaxCache());
        } else if (File.class.equals(entity)) {
            logResult(request, request.getDownloadPath(), false);
            //下载文件
            result = new File(request.getDownloadPath());
            //下载文件
            int status = downloadFile(request, response, ((File) result).getAbsolutePath());
            if (status == -1) {
                if (!request.isSupportBreakpoint()) ((File) result).delete();
                throw new IOException("Download fail.");
            }else if(status == -2){
                if (!request.isSupportBreakpoint()) ((File) result).delete();
                throw new IOException("Canceled");
            }
            // Downloaded files are cached whether or not isUseCache is set, with Integer.MAX_VALUE
            // as the max-cache value.
            CManager.getNet().put(request.getKey(), result, headers, Integer.MAX_VALUE);
        } else {
            JSON json = entity.getAnnotation(JSON.class);
            boolean isList = isList(entity);
            if (json != null || isList) {
                //需要解析
                String value = response.body().string();
                // Here the cache write comes before decoding, unlike the JSONArray and JSONObject
                // branches, so a body Gson cannot decode is still cached.
                if (request.isUseCache() && !TextUtils.isEmpty(value))
                    CManager.getNet().put(request.getKey(), value, headers, request.getMaxCache());
                logResult(request, value, false);
                if (isList)
                    result = parseArray(request, entity, value);
                else result = new Gson().fromJson(value, entity);
            } else throw new RuntimeException("Not support this class type:" + entity);
        }
        return (T) result;
    }

    /**
     * Response headers as a JSON object of name to value (the last value of a repeated name),
     * the form header() and the cache extended field read back.
     */
    private static String toJsonString(okhttp3.Headers headers) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < headers.size(); i++) map.put(headers.name(i), headers.value(i));
        return new Gson().toJson(map);
    }

    /**
     * The result of log printing request
     * @param request http params
     * @param result return result
     * @param isCache is cache
     */
    private static void logResult(HttpParams request, String result, boolean isCache) {
        FLog.d("request: \n" +
                "tag: " + request.getTag() + "\n" +
                "url: " + request.getParamsUrl() + "\n" +
                "result: " + result + "\n" +
                "isCache: " + isCache);
    }

    /**
     * 下载文件方法
     *
     * @param file         请求回来的结果
     * @param downloadPath 下载到本地路径
     * @return 下载结果: 0 success, -1 failure, -2 interrupted
     */
    public static int downloadFile(HttpParams request, Response file, String downloadPath) {
        // 下载文件的过程
        int status = -1;
        DownloadProgressThread progress = null;
        BufferedInputStream is = null;
        RandomAccessFile rad = null;
        // status stays -1 when anything outside the read loop throws, since the outer catch only
        // prints the trace.
        try {
            IOUtils.newFile(downloadPath);
            is = new BufferedInputStream(file.body().byteStream());
            // 保存文件到本地
            File destFile = new File(downloadPath);
            IOUtils.newFile(destFile.getPath());
            // contentLength is -1 when the server sends no length, which the setLength below turns
            // into 0.
            long total = file.body().contentLength();
            // Random access file, fast and can insert
            rad = new RandomAccessFile(destFile, "rw");
            // With breakpoint support, an existing non-empty file sets the total. Otherwise the
            // file is sized to the server's content length, or emptied when that is unknown.
            if (destFile.length() > 0 && request.isSupportBreakpoint()) {
                total = rad.length();
            } else rad.setLength(total > 0 ? total : 0);
            //Breakpoint
            String breakpoints = CManager.newManager("down_progress").get(request.getKey(), String.class);
            // The stored offset is the byte count the progress thread last saved; with none saved,
            // copying starts at 0. For example, a saved 524288 with breakpoint support seeks there
            // and the progress counter also starts at 524288.
            long breakpoint = breakpoints == null ? 0 : Long.parseLong(breakpoints);
            // Without breakpoint support the offset still seeds the counter below, but writing
            // starts at byte 0.
            if (breakpoint > 0 && request.isSupportBreakpoint()) {
                rad.seek(breakpoint);
            }
            byte[] buf = new byte[1024];
            int curr = (int) breakpoint;
            //Progress monitoring
            if (request.isDownloadProgress()) {
                progress = new DownloadProgressThread(request);
                progress.setTotal((int) total);
                progress.setCurrent(curr);
                progress.start();
            }
            try {
                int len;
                while ((len = is.read(buf)) != -1) {
                    rad.write(buf, 0, len);
                    if (progress != null) {
                        curr += len;
                        progress.setCurrent(curr);
                    }
                }
                //Break points record, deleted after download
                if (progress != null) {
                    // Cancel then join so the progress thread's last write to the breakpoint
                    // record is done before the record is deleted.
                    progress.cancel();
                    progress.join();
                }
                CManager.newManager("down_progress").delete(request.getKey());
                status = 0;
            } catch (IOException e) {
                if(!request.isSupportBreakpoint()) new File(downloadPath).delete();
                // A connection reset by the peer keeps status -1, reported as a failure; any other
                // read or write error gives -2, which parseResponse reports as canceled.
                if(!"recvfrom failed: ECONNRESET (Connection reset by peer)".equals(e.getMessage())) status = -2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cancels the progress thread again on every exit path, so a failed copy does not
            // leave it posting updates.
            if (progress != null) progress.cancel();
            if (rad != null) try { rad.close(); } catch (IOException ignored) { }
            if (is != null) try { is.close(); } catch (IOException ignored) { }
        }
        return status;
    }

    /**
     * Decide whether is list
     * @param entity value
     * @return is List
     */
    private static boolean isList(Class entity) {
        return List.class.equals(entity) || ArrayList.class.equals(entity) || IndexList.class.equals(entity);
    }

    /**
     * Create a list of types
     * @param entity type
     * @return list object
     */
    private static List createList(Class entity){
        if(IndexList.class.equals(entity)) return new IndexList();
        else return new ArrayList();
    }

    /**
     * parse array list
     * @param request http params
     * @param entity class type
     * @param json json string
     * @param <T> return class type
     * @return list object
     */
    private static <T> T parseArray(HttpParams request, Class<T> entity, String json){
        // Gson decodes the raw list type, so each element arrives as a LinkedTreeMap. Each one is
        // re-serialized and decoded to request.getArrayType(), which HttpUtils.request takes from
        // the listener's type argument. Each element must be a JSON object for the cast to hold.
        List list = (List) new Gson().fromJson(json, entity);
        List result = createList(entity);
        for (LinkedTreeMap obj : (List<LinkedTreeMap>) list) {
            Object array = new Gson().fromJson(new Gson().toJson(obj), request.getArrayType());
            result.add(array);
        }
        return (T) result;
    }

    /**
     * Download the progress thread
     */
    static class DownloadProgressThread extends Thread {
        HttpParams mHttpParams;
        /**
         * isRunning is set only once run starts, so cancel interrupts only a started thread;
         * isCanceled alone ends a thread cancelled before its first loop.
         */
        volatile boolean isRunning;
        volatile boolean isCanceled;
        int total;//Total
        int current;//Current
        int preCurrent;//Last current
        
        DownloadProgressThread(HttpParams request) {
            mHttpParams = request;
            setDaemon(true);
        }

        void cancel() {
            isCanceled = true;
            if(isRunning){
                isRunning = false;
                interrupt();
            }
        }

        @Override
        public void run() {
            super.run();
            isRunning = true;
            // Percent uses a long product, so 30,000,000 of 60,000,000 bytes gives 50 without int
            // overflow. Speed divides the bytes gained since the last one-second tick by 1024, so
            // going from 102,400 to 307,200 gives 200 KB/s. Both are 0 on the first tick, while
            // preCurrent is still 0.
            while (isRunning && !isCanceled) {
                //Progress calculation
                final int percent = total > 0 ? (int) (current * 100L / total) : 0;
                //Speed calculation
                final int speed = preCurrent > 0 && preCurrent != current ? (current - preCurrent) / 1024 : 0;//KB/s
                //Surplus time calculation
                int remaining;
                try {
                    // Remaining seconds are bytes left divided by bytes per tick: total 1,000,000,
                    // current 400,000 and previous 300,000 give 6. The result is -1 without a
                    // known total or a previous tick, and 0 when no bytes arrived, where the
                    // division by zero lands in the catch.
                    remaining = total > 0 && preCurrent > 0 ? (total - current) / (current - preCurrent) : -1;
                } catch (Exception e) {
                    remaining = 0;
                }
                //Refresh interface
                final ProgressInfo info = new ProgressInfo();
                info.setCurrent(current);
                info.setTotal(total);
                info.setPercent(percent);
                info.setSpeed(speed);
                info.setRemainingTime(remaining);
                // With breakpoint support the byte count is saved each tick under the request key,
                // and downloadFile reads it back as the resume offset.
                if (mHttpParams.isSupportBreakpoint())
                    CManager.newManager("down_progress").put(mHttpParams.getKey(), Integer.valueOf(current), Integer.MAX_VALUE);
                // The download listener is called without a null check, so one must be set on the
                // params whenever download progress is enabled.
                FUtil.get().app().getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mHttpParams.getOnDownloadListener().onDownloadProgress(mHttpParams, info);
                    }
                });
                preCurrent = current;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }
    }
}
