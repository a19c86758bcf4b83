/*
 * Static file helpers that create files and directories with status codes, delete and measure
 * trees recursively, copy files, and write streams, byte arrays, readers and strings to a path.
 * The stream and reader writers start with newFile, whose code becomes their result unless writing
 * throws: 1 means created empty, 0 means an existing non-empty file was kept, and -1 means
 * creation failed. Free space is read from the SDCARD path of FPath.
 */
package com.mivovel.io;

import android.net.Uri;

import com.mivovel.data.FPath;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public final class IOUtils {

    private IOUtils() {
    }

    public static boolean isFile(String location) {
        return StringUtils.getScheme(location).equals("file");
    }

    public static boolean isFile(Uri uri) {
        return StringUtils.getScheme(uri).equals("file");
    }

    /**
     * An existing non-empty file is left untouched and 0 is returned. An empty file or a directory
     * at the path is removed and replaced by a new empty file. Missing parent directories are made
     * only when nothing exists at the path. Example: a 10-byte file gives 0, a missing path gives
     * 1, and an IOException from createNewFile gives -1.
     */
    public static int newFile(String path) {
        File file = new File(path);
        File pFile;
        if (file.exists()) {
            if (file.isDirectory()) {
                delete(file);
            } else {
                if (file.length() > 0) {
                    return 0;
                } else {
                    file.delete();
                }
            }
        } else {
            pFile = file.getParentFile();
            if (!pFile.exists()) {
                pFile.mkdirs();
            }
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 1;
    }

    /**
     * Returns 0 when a directory already exists. A plain file at the path is deleted and 1 is
     * returned without creating the directory. A missing path is created with mkdirs, and its
     * result is ignored.
     */
    public static int newDirs(String dir) {
        File f = new File(dir);
        if (f.exists()) {
            if (!f.isFile()) {
                return 0;
            } else {
                delete(f);
            }
        } else {
            f.mkdirs();
        }
        return 1;
    }

    public static int newParentDirs(String path) {
        return newDirs(new File(path).getParentFile().getAbsolutePath());
    }

    public static boolean checkDisk(int minRequiredMegabytes) {
        long size = 1024 * 1024;

        // The 1L factor makes the product long, so 4096 MB gives 4294967296 bytes instead of
        // overflowing int. The check is strict, so exactly the required space fails.
        return getAvailableSize() > (minRequiredMegabytes * 1L * size);
    }

    /**
     * Below 1 KB whole bytes are shown, below 1 MB whole kilobytes by truncating division, and
     * above that one decimal place. For example, 1536 gives 1KB and 1572864 gives 1.5MB.
     */
    public static String format(long size) {
        String str = "";
        DecimalFormat f = new DecimalFormat("0.0");
        if (size < 1024) {
            str = size + "B";
        } else if (size < 1024 * 1024) {
            str = size / 1024L + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            str = f.format((double) size / (1024 * 1024)) + "MB";
        } else {
            str = f.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
        return str;
    }

    /**
     * Children are deleted depth first because File.delete fails on a non-empty directory. The
     * result reflects only the final delete of the top entry, and a null or missing file counts as
     * success.
     */
    public static boolean delete(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.delete();
            }
            File fs[] = file.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    delete(f);
                }
            }
            return file.delete();
        }
        return true;
    }

    public static int write(File in, String out) {
        try {
            return write(new BufferedInputStream(new FileInputStream(in)), out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int write(BufferedInputStream in, String out) {
        return write(in, out, true);
    }

    /**
     * The result is newFile's code, so with isOverride true an existing non-empty file is
     * overwritten yet 0 is still returned. -1 comes only from a failed copy.
     */
    public static int write(BufferedInputStream in, String out, boolean isOverride) {
        BufferedOutputStream bos = null;
        BufferedInputStream bis = in;
        int state = newFile(out);
        // skip an existing file of the same length unless overriding
        try {
            // Skipping happens only when isOverride is false and newFile did not create the file.
            // It compares the existing length with available(), which for a byte-array stream is
            // the exact remaining count.
            if (!isOverride && state != 1 && (int) new File(out).length() == bis.available()) {
                return state;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return state;
        }
        try {
            byte[] buf = new byte[1024];
            int len = 0;
            bos = new BufferedOutputStream(new FileOutputStream(out));
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Goes through the overriding overload, so an existing non-empty file at out is overwritten.
     */
    public static int write(byte[] buf, String out) {
        InputStream is = new ByteArrayInputStream(buf);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
        return write(bufferedInputStream, out);
    }

    /**
     * Writes only when newFile created the file, so an existing non-empty file is kept and 0 is
     * returned. readLine strips line terminators and none are written back, so the lines are
     * joined into one.
     */
    public static int write(BufferedReader reader, String out) {
        int state = newFile(out);
        if (state == 1) {
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(out));
                String s = null;
                while ((s = reader.readLine()) != null) {
                    bufferedWriter.write(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
                state = -1;
            } finally {
                try {
                    if (bufferedWriter != null) {
                        bufferedWriter.flush();
                        bufferedWriter.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return state;
    }

    public static int write(String str, String out) {
        // getBytes uses the platform default charset, as does the FileWriter in the reader
        // overload.
        return write(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(str.getBytes()))), out);
    }

    /**
     * getFreeSpace returns 0 for a path that names no partition, so 0 covers both a full disk and
     * a missing SDCARD path.
     */
    public static long getAvailableSize() {
        if (hasDisk()) {
            return new File(FPath.get().SDCARD).getFreeSpace();
        }
        return 0;
    }

    public static Boolean hasDisk() {
        return new File(FPath.get().SDCARD).getFreeSpace() > 0;
    }

    /**
     * Sums file lengths recursively. Directory entries add nothing themselves, and an unreadable
     * directory counts as 0.
     */
    public static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        } else if (!file.isDirectory()) {
            return file.length();
        } else {
            long total = 0;
            File[] list = file.listFiles();
            if (list != null)
                for (File f : list) {
                    total += getSize(f);
                }
            return total;
        }
    }

    /**
     * Deletes the target first, even a whole directory tree, and then makes its parent. Any
     * failure while streaming yields false and may leave a partial target behind.
     */
    public static boolean copy(String from, String to) {
        File f = new File(from);
        if (f.exists() == false) {
            return false;
        }
        File g = new File(to);
        delete(g);
        File parent = g.getParentFile();
        if (parent.exists() == false && parent.mkdirs() == false) {
            return false;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        boolean isSuccess = false;
        try {
            in = new FileInputStream(f);
            out = new FileOutputStream(g);
            int len = 0;
            byte[] buf = new byte[1024 * 512];
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            isSuccess = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Line terminators are dropped, so a multi-line file comes back as one line. null is returned
     * when the file cannot be opened or read.
     */
    public static String readString(String location) {
        String s = null;
        BufferedReader bufferedReader = null;
        StringBuffer sb = new StringBuffer();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(location)));
            while ((s = bufferedReader.readLine()) != null) {
                sb.append(s);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
