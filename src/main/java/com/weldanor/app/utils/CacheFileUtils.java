/*
 * Stores and retrieves strings in app-private files through two separate pairs of methods.
 * save/load use the Context's internal files area, while writeCache/readCache use the application
 * cache directory reached through App.getInitialize(). Text written by one pair can only be read
 * back by the same pair, since the locations differ. Every method prints and swallows IO errors,
 * so callers cannot tell a failed write from a successful one.
 */
package com.weldanor.app.utils;

import android.content.Context;

import com.weldanor.app.base.App;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * @代码描述：缓存内容至文件
 */
public class CacheFileUtils {
    //写文件
    public static void save(Context context, String filename, String writestr){
        FileOutputStream fout = null;
        BufferedWriter bw = null;
        try {
            // MODE_PRIVATE replaces any existing file content rather than appending, and the
            // writer encodes with the platform default charset.
            fout = context.openFileOutput(filename, Context.MODE_PRIVATE);
            bw = new BufferedWriter(new OutputStreamWriter(fout));
            bw.write(writestr);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Closing the BufferedWriter flushes the buffered text and closes the underlying
            // stream too, so fout needs no close of its own.
            if(null!=bw){
                try{
                    bw.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    //读文件
    public static String load(Context context, String filename){
        FileInputStream fin = null;
        BufferedReader br = null;
        StringBuilder cacheStr=new StringBuilder();
        String line = new String();
        try {
            fin = context.openFileInput(filename);
            br = new BufferedReader(new InputStreamReader(fin));
            // readLine strips line terminators, so a file holding "a\nb" loads as "ab". A missing
            // file throws FileNotFoundException, which is caught, and the method yields an empty
            // string.
            while((line = br.readLine())!=null){
                cacheStr.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(null!=br){
                try{
                    br.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return cacheStr.toString();
    }

    //写文件
    public static void writeCache(String fileName, String writestr){
        File cacheFile=new File(App.getInitialize().getCacheDir(), fileName);
        if(cacheFile.exists()){
            cacheFile.delete();
        }

        FileOutputStream fout = null;
        // Encoded with the platform default charset, the same one readCache decodes with.
        byte[] data= writestr.getBytes();
        try {
            fout = new FileOutputStream(cacheFile);
            fout.write(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(null!=fout){
                try{
                    fout.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    //读文件
    public static String readCache(String fileName){
        // A missing file returns an empty string. An existing empty file or a read error leaves
        // cacheString null, so callers must handle both results.
        File cacheFile=new File(App.getInitialize().getCacheDir() + File.separator + fileName);
        if(!cacheFile.exists()){
            return "";
        }

        FileInputStream in = null;
        String cacheString=null;
        try {
            in =new FileInputStream(cacheFile);
            // The buffer is sized from available(), the byte count the stream reports as readable
            // without blocking. Each read replaces cacheString with a String decoded from the
            // whole buffer.
            byte[] readBytes=new byte[in.available()];
            while(in.read(readBytes)>0){
                cacheString =new String(readBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=in){
                try{
                    in.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

        return cacheString;
    }
}
