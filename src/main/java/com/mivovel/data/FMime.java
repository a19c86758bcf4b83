/*
 * A lazily created, process-wide table of file types. Each entry pairs a suffix with a MIME type
 * and an optional header written as uppercase hex. Lookups scan the table in insertion order:
 * getMimes lists the distinct MIME types under a prefix, getType finds a type by suffix, and
 * getFileHeader compares a file's first bytes with a type's header. release drops the table, so
 * the next get builds a new one.
 */
package com.mivovel.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件类型表: 后缀、MIME类型和文件头(开头字节的十六进制, 大写)
 */
public final class FMime {
    /**
     * volatile so that a thread which sees a non-null MIME also sees the fully built table.
     */
    private static volatile FMime MIME;
    private static final Object LOCK = new Object();

    public static FMime get() {
        // Double-checked: the unlocked test skips locking once the table is built, and the second
        // test inside the lock stops two racing threads from each building a table.
        if (MIME == null) {
            synchronized (LOCK) {
                if (MIME == null) MIME = new FMime();
            }
        }
        return MIME;
    }

    /**
     * 释放类型表, 下次 get() 时重新建立
     */
    public static void release() {
        // Callers that already hold the old instance keep using it; only later get calls build a
        // new one.
        synchronized (LOCK) {
            if (MIME != null) {
                MIME = null;
            }
        }
    }

    private final List<Type> mTypes = new ArrayList<>();

    /**
     * Order matters because lookups return the first match, and one header string may belong to
     * several types, so a header alone does not pick a single type.
     */
    private FMime() {
        // image
        add("jpg", "image/jpeg", "FFD8FF");
        add("jpeg", "image/jpeg", "FFD8FF");
        add("png", "image/png", "89504E47");
        add("gif", "image/gif", "47494638");
        add("bmp", "image/bmp", "424D");
        add("webp", "image/webp", "52494646");
        add("heic", "image/heic", null);
        // video
        add("mp4", "video/mp4", null);
        add("3gp", "video/3gpp", null);
        add("mkv", "video/x-matroska", "1A45DFA3");
        add("webm", "video/webm", "1A45DFA3");
        add("avi", "video/avi", "52494646");
        add("mpeg", "video/mpeg", "000001BA");
        add("mov", "video/quicktime", null);
        add("flv", "video/x-flv", "464C56");
        // audio
        add("mp3", "audio/mpeg", "494433");
        add("wav", "audio/x-wav", "52494646");
        add("aac", "audio/aac", null);
        add("amr", "audio/amr", "2321414D52");
        add("m4a", "audio/mp4", null);
        add("flac", "audio/flac", "664C6143");
        add("ogg", "audio/ogg", "4F676753");
    }

    private void add(String suffix, String mime, String header) {
        mTypes.add(new Type(suffix, mime, header));
    }

    /**
     * 以 prefix 开头的所有MIME类型(不重复), 如 getMimes("image/")
     */
    public String[] getMimes(String prefix) {
        List<String> mimes = new ArrayList<>();
        for (Type t : mTypes) {
            // Distinct by MIME and in table order, so getMimes("image/") lists image/jpeg once
            // although both jpg and jpeg map to it.
            if (t.getMime().startsWith(prefix) && !mimes.contains(t.getMime())) mimes.add(t.getMime());
        }
        return mimes.toArray(new String[0]);
    }

    /**
     * 按后缀和MIME前缀查找类型, 如 getType("gif", "image/"); 没有时返回 null
     */
    public Type getType(String suffix, String prefix) {
        if (suffix == null) return null;
        // Lowercasing with Locale.ROOT lets "GIF" match gif whatever the device locale is.
        suffix = suffix.toLowerCase(Locale.ROOT);
        for (Type t : mTypes) {
            // A null prefix accepts any MIME type, and the first matching entry wins.
            if (t.getSuffix().equals(suffix) && (prefix == null || t.getMime().startsWith(prefix))) return t;
        }
        return null;
    }

    /**
     * 读取文件开头与 type 文件头等长的字节. 与 type 的文件头相同时返回 type.getHeader() 本身,
     * 否则返回读到的十六进制文本; type 没有文件头或读取失败时返回 null
     */
    public String getFileHeader(File file, Type type) {
        String header = type.getHeader();
        if (header == null) return null;
        // Two hex characters stand for one byte, so an 8-character header reads 4 bytes.
        byte[] buf = new byte[header.length() / 2];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            // read may return fewer bytes than asked for, so the loop repeats until the buffer is
            // full or the stream ends.
            while (read < buf.length) {
                int n = in.read(buf, read, buf.length - read);
                if (n < 0) break;
                read += n;
            }
            StringBuilder sb = new StringBuilder();
            // Only the bytes actually read are encoded, in uppercase to match the table, so a file
            // shorter than the header gives a shorter string that cannot match.
            for (int i = 0; i < read; i++) sb.append(String.format("%02X", buf[i]));
            String result = sb.toString();
            return header.equals(result) ? header : result;
        } catch (IOException e) {
            // A missing or unreadable file yields null, the same result as a type without a
            // header.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 一种文件类型
     */
    public static final class Type {
        private final String suffix;
        private final String mime;
        private final String header;

        Type(String suffix, String mime, String header) {
            this.suffix = suffix;
            this.mime = mime;
            this.header = header;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getMime() {
            return mime;
        }

        /**
         * 文件头, 没有固定文件头的类型为 null
         */
        public String getHeader() {
            return header;
        }
    }
}
