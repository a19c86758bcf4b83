/*
 * Turns a cache file into the requested type: the File itself, its text, a new input stream, or a
 * Gson-parsed object for JSON-annotated classes.
 */
package com.mivovel.io.cache;

import com.mivovel.annotation.JSON;
import com.mivovel.io.IOUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CParser {
    private CParser() {
    }

    public static <T> T parse(File f, Class<T> cls) {
        Object o = null;

        // 文件对象
        if (File.class.equals(cls)) {
            o = f;
            // 文本内容
        } else if (String.class.equals(cls)) {
            o = IOUtils.readString(f.getAbsolutePath());
            // 输入流
        } else if (InputStream.class.equals(cls)) {
            try {
                // The caller owns this stream and must close it; if opening fails, null is
                // returned.
                return (T) new FileInputStream(f);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        	// json class
        } else {
        	String json = IOUtils.readString(f.getAbsolutePath());
        	// Classes without the JSON annotation yield null after the file is read.
        	if (cls.getAnnotation(JSON.class) != null) 
        		o = new Gson().fromJson(json, cls);
        }

        return (T) o;
    }
}
