package com.weldanor.app.utils;

import android.content.Context;

import com.weldanor.app.base.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers: make a download folder, and append the HTTP log to a file.
 */
public class FileUtils {

    /**
     * The HTTP log file in the app's files dir; it starts again once it passes 2 MB.
     */
    private static final String LOG_FILE = "http_log.txt";
    private static final long LOG_MAX_SIZE = 2L * 1024 * 1024;

    private FileUtils() {
    }

    /**
     * Makes the folder at path (and its parents) when it does not exist yet.
     *
     * @return true when the folder exists afterwards
     */
    public static boolean createNewFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Appends one time-stamped line to the HTTP log. Does nothing before the application exists.
     */
    public static synchronized void setAppendFile(String message) {
        Context context = App.getInitialize();
        if (context == null || message == null) {
            return;
        }
        File file = new File(context.getFilesDir(), LOG_FILE);
        boolean append = !(file.exists() && file.length() > LOG_MAX_SIZE);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
