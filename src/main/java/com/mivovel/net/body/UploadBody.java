/*
 * Wraps another request body so that writing it reports upload progress. The content type and
 * length come straight from the wrapped body. writeTo routes the bytes through a counting sink
 * that posts a ProgressInfo at most once per INTERVAL, plus once when the count reaches a known
 * total. Each report is built on the writing thread and delivered on the UI handler to the
 * request's upload listener; with no listener, nothing is posted.
 */
package com.mivovel.net.body;

import com.mivovel.FUtil;
import com.mivovel.entity.ProgressInfo;
import com.mivovel.net.HttpParams;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装请求体, 写出时把上传进度交给 {@link HttpParams#getOnUploadListener()}, 在UI线程回调, 每秒至多一次(完成时必回调)
 */
public class UploadBody extends RequestBody {
    /**
     * Minimum milliseconds between progress reports.
     */
    private static final long INTERVAL = 1000;

    private final HttpParams mParams;
    private final RequestBody mBody;

    public UploadBody(HttpParams params, RequestBody body) {
        mParams = params;
        mBody = body;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A length of -1 or 0 means unknown, so done never fires and percent stays 0.
        final long total = contentLength();
        // Okio.buffer adds its own buffer, so write here sees chunks as that buffer passes them
        // on, not the wrapped body's individual writes.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private final long start = System.currentTimeMillis();
            private long written;
            private long lastWritten;
            private long lastTime = start;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Delegates first so bytes are counted only after the downstream sink has accepted
                // them.
                super.write(source, byteCount);
                written += byteCount;
                long now = System.currentTimeMillis();
                boolean done = total > 0 && written >= total;
                if (done || now - lastTime >= INTERVAL) {
                    // Clamped to 1 ms so that a completion report right after the previous one
                    // cannot divide by zero.
                    long elapsed = Math.max(now - lastTime, 1);
                    // KB per second since the last report. For example, 512000 bytes over 1000 ms
                    // gives 512000*1000/1000/1024 = 500.
                    int speed = (int) ((written - lastWritten) * 1000 / elapsed / 1024);
                    post(written, total, speed);
                    lastWritten = written;
                    lastTime = now;
                }
            }
        });
        mBody.writeTo(counting);
        // Pushes any bytes still held in the counting buffer into the real sink; the last chunk is
        // what triggers the done report.
        counting.flush();
    }

    private void post(long written, long total, int speed) {
        final ProgressInfo info = new ProgressInfo();
        info.setCurrent((int) written);
        info.setTotal((int) total);
        // For example, 262144 written of 1048576 gives 25.
        info.setPercent(total > 0 ? (int) (written * 100 / total) : 0);
        info.setSpeed(speed);
        // Seconds left at the current speed; -1 when the total or the speed is unknown.
        info.setRemainingTime(total > 0 && speed > 0 ? (int) ((total - written) / 1024 / speed) : -1);
        // Looked up on every report, so a listener set or cleared mid-upload takes effect from the
        // next report.
        final HttpParams.OnUploadListener listener = mParams.getOnUploadListener();
        if (listener == null) return;
        // info is new for each report, so the UI-thread runnable reads a snapshot that later
        // progress does not change.
        FUtil.get().app().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadProgress(mParams, info);
            }
        });
    }
}
