/*
 * Holds one scanned folder: its path, id, size, media type, flags and the list of media files
 * found in it. The name and date are not stored but worked out on demand from the folder path and
 * the top path through java.io.File. copy and set both copy the file list entry by entry through
 * each file's copy. equals and hashCode look only at the folder path, so two folders with the same
 * path but different contents count as equal, e.g. in a list or hash set.
 */
package com.mivovel.io.media.bean;

import com.mivovel.common.enums.MediaType;
import com.mivovel.entity.Bean;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件夹列表，即扫描文件结果
 */
public class MediaFolder extends Bean
{
    private String folder;  //文件夹-绝对路径
    private int id;  //文件夹id
    private String topPath; //文件夹中存在的文件或文件夹的绝对路径
    private long size; //文件夹大小
    private MediaType mediaType = MediaType.IMAGE; //mimeType 图片还是视频等

    boolean isCustom; //是否自定义的文件夹
    boolean isCompress;
    private boolean isOriginalImage;

    /**
     * Starts as an empty list, so getCount and isEmpty return 0 and true before any data is set;
     * setDatas replaces the list object itself rather than copying into it.
     */
    private ArrayList<MediaFile> datas = new ArrayList<>();

    /**
     * Returns the last path segment, e.g. "/sdcard/DCIM/Camera" gives "Camera", and null when no
     * folder is set.
     */
    public String getName() {
        if(folder == null)
            return null;

        File temp = new File(folder);
        return temp.getName();
    }

    public boolean isOriginalImage() {
        return isOriginalImage;
    }

    public void setOriginalImage(boolean originalImage) {
        isOriginalImage = originalImage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    /**
     * The date comes from the top path, not from the folder itself; File.lastModified gives 0 for
     * a missing file, which matches the null case.
     */
    public long getDate() {
        if(topPath == null)
            return 0;

        File temp = new File(topPath);
        return temp.lastModified();
    }

    public long getSize()
    {
        return size;
    }

    public boolean isCompress() {
        return isCompress;
    }

    public void setCompress(boolean compress) {
        isCompress = compress;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public MediaType getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType)
    {
        this.mediaType = mediaType;
    }

    public String getTopPath() {
        return topPath;
    }

    public void setTopPath(String topPath)
    {
        this.topPath = topPath;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getCount()
    {
        return datas.size();
    }

    public boolean isEmpty()
    {
        return getCount() <= 0;
    }

    public ArrayList<MediaFile> getDatas()
    {
        return datas;
    }

    public void setDatas(ArrayList<MediaFile> data)
    {
        this.datas = data;
    }

    /**
     * Unlike clearData this also sets the media type to null; path, id, custom and compress flags
     * are kept.
     */
    public void clearAll()
    {
        setMediaType(null);
        clearData();
    }

    /**
     * Resets only the original-image flag, the file list and the size; the media type and paths
     * stay.
     */
    public void clearData()
    {
        setOriginalImage(false);
        datas.clear();
        setSize(0);
    }

    /**
     * Copied files are appended to the current list without clearing it, so calling this on a
     * folder that already holds 3 files and a source with 2 leaves 5.
     */
    public void set(MediaFolder folder)
    {
        this.setMediaType(folder.getMediaType());
        this.setSize(folder.getSize());
        this.setId(folder.getId());
        this.setCustom(folder.isCustom());
        this.setFolder(folder.getFolder());
        this.setCompress(folder.isCompress());
        this.setOriginalImage(folder.isOriginalImage());
        this.setTopPath(folder.getTopPath());

        for(int i=0; i<folder.getDatas().size(); i++)
        {
            this.getDatas().add(folder.getDatas().get(i).copy());
        }
    }

    /**
     * Builds a new folder whose file list holds copies of each entry, so adding to or removing
     * from the copy's list leaves this folder's list unchanged.
     */
    public MediaFolder copy()
    {
        MediaFolder target = new MediaFolder();
        target.setMediaType(this.getMediaType());
        target.setSize(this.getSize());
        target.setId(this.getId());
        target.setCustom(this.isCustom());
        target.setFolder(this.getFolder());
        target.setCompress(this.isCompress());
        target.setOriginalImage(this.isOriginalImage());
        target.setTopPath(this.getTopPath());

        for(int i=0; i<this.getDatas().size(); i++)
        {
            target.getDatas().add(this.getDatas().get(i).copy());
        }

        return target;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o instanceof MediaFolder)
        {
            MediaFolder folder = (MediaFolder) o;
            // Only the folder path is compared. Two null paths are equal.
            return this.getFolder() == null ? folder.getFolder() == null : this.getFolder().equals(folder.getFolder());
        }
        else
        {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode()
    {
        // Hashes the same folder path that equals compares, with 0 for a null path, so equal
        // folders always share a hash code.
        return folder == null ? 0 : folder.hashCode();
    }

    @Override
    public String toString()
    {
        return "BeanScanFolder{" +
                "mediaType=" + mediaType +
                ", topPath='" + topPath + '\'' +
                ", folder='" + folder + '\'' +
                ", size=" + size +
                ", count=" + datas.size() +
                '}';
    }
}
