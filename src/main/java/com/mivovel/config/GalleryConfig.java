/*
 * Carries every option a gallery screen reads: which media types to show, whether it only previews
 * or lets the user pick one item, pick and crop, or pick several, the crop shape and size, button
 * and title texts, save, delete, share and info switches, a selection cap, and the screen
 * rectangle of a view to animate from. Some setters keep fields in step: setBrowseMode derives
 * isSelect and re-judges isMustOriginal against the new mode, so browseMode should be set before
 * isMustOriginal. The object can be duplicated with copy or sent through a Parcel, where
 * writeToParcel and the Parcel constructor must handle fields in the same order.
 */
package com.mivovel.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.common.enums.MediaType;

import java.io.Serializable;

/**
 * Description:Gallery 配置文件
 */
public class GalleryConfig implements Parcelable {

    /**
     * 预览类型
     */
    public enum BrowseMode {
        PREVIEW,//只用来预览，没有任何其他功能
        SELECT_SINGLE,//单选模式
        /**
         * Choosing this mode makes setMustOriginal store true whatever is passed.
         */
        SELECT_SINGLE_CROP,//裁剪模式
        SELECT_MULTI//多选模式
    }

    /**
     * 图片裁剪的形状类型
     */
    public enum CropMode {
        NONE,
        RECT,
        CIRCLE
    }

    /**
     * 需要预览的数据类型
     */
    private MediaType mediaType = MediaType.IMAGE;
    /**
     * 动画view的XY坐标和宽高
     */
    private int viewX = -1;
    /**
     * All four coordinates stay -1 until setAnim stores the view's position and size.
     */
    private int viewY = -1;
    private int viewWidth = -1;
    private int viewHeight = -1;
    /**
     * 显示模式
     */
    private BrowseMode browseMode = BrowseMode.PREVIEW;
    /**
     * 单选模式下图片的裁剪模式 默认不裁剪
     */
    private CropMode cropMode = CropMode.NONE;

    /**
     * 确认按钮的文本内容
     */
    private String sureText;
    /**
     * 返回按钮的文本内容
     */
    private String backText;
    /**
     * 发送显示数据
     */
    private Object data;
    /**
     * 标题
     */
    private String titleText;
    /**
     * 保存文件夹
     */
    private String savePath;
    /**
     * 当前条目所在位置
     */
    private int position;
    /**
     * 多选模式下能够选择的图片或者视频上限大小
     */
    private int multipleSelectNumber = 20;
    /**
     * 是否能够保存图片,默认为false
     */
    private boolean isSave;
    /**
     * 是否能够删除图片,默认为false
     */
    private boolean isDelete;
    /**
     * 是否需要返回原图
     */
    private boolean isMustOriginal;
    /**
     * 是否需要验证网络
     */
    private boolean isCheckNetwork;
    /**
     * 是否显示视频或者图片的信息
     */
    private boolean isShowInfo = true;
    /**
     * 是否需要展示信息路径
     */
    private boolean isShowInfoPath;
    /**
     * 是否分享图片或者视频
     */
    private boolean isShared;
    /**
     * 是否是选择模式，预览模式下为false
     */
    private boolean isSelect = browseMode != BrowseMode.PREVIEW;
    /**
     * 是否显示索引小标题
     */
    private boolean isShowIndex;
    /**
     * 资源来源
     */
    private String showSource;
    /**
     * 裁剪宽和裁剪高
     */
    private int cropWidth;
    /**
     * Both stay 0 until setCropParams; no range check is made on them.
     */
    private int cropHeight;

    /**
     * Field initialisers have already run here, so browseMode is PREVIEW, isSelect is false,
     * isShowInfo is true and the selection cap is 20; the confirm text comes from the sure string
     * resource, which needs FContext to be ready.
     */
    public GalleryConfig() {
        sureText = FContext.get().getString(R.string.sure);
    }

    /**
     * 设置媒体文件类型
     */
    public void setMediaType(MediaType mediaType) {
        // null is accepted and stored, and writeToParcel then writes -1 for it; among non-null
        // values only IMAGE, VIDEO and IMAGE_AND_VIDEO pass.
        if (mediaType == null || mediaType == MediaType.IMAGE || mediaType == MediaType.VIDEO || mediaType == MediaType.IMAGE_AND_VIDEO) {
            this.mediaType = mediaType;
        } else {
            // Any other MediaType constant fails here, leaving the previous mediaType in place.
            throw new RuntimeException("Gallery not support this media type:" + mediaType);
        }
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMustOriginal(boolean mustOriginal) {
        // && binds tighter than ||, so the stored value is (mustOriginal and mode is SELECT_SINGLE
        // or SELECT_MULTI) or mode is SELECT_SINGLE_CROP. With PREVIEW, passing true stores false;
        // with SELECT_SINGLE_CROP, passing false stores true. The outcome depends on browseMode at
        // the time of the call.
        isMustOriginal = mustOriginal && (browseMode == BrowseMode.SELECT_SINGLE || browseMode == BrowseMode.SELECT_MULTI) || browseMode == BrowseMode.SELECT_SINGLE_CROP;
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    /**
     * 必须要把browseMode和isMustOriginal参数全部进行设置，否则isMustOriginal可能被修改
     * 预览时候必须为false，所以isSelect和browseMode参数有关联.
     */
    public void setBrowseMode(BrowseMode browseMode) {
        // Any mode other than PREVIEW, including null, counts as a selecting mode.
        this.isSelect = browseMode != BrowseMode.PREVIEW;
        this.browseMode = browseMode;
        // Re-judges the stored flag against the new mode, using the stored value rather than the
        // one a caller once passed. Example: setMustOriginal(true) while still PREVIEW stores
        // false, and a later setBrowseMode(SELECT_MULTI) keeps it false; leaving
        // SELECT_SINGLE_CROP for SELECT_SINGLE keeps the true that crop mode forced.
        setMustOriginal(isMustOriginal);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    public void setCropParams(int cropWidth, int cropHeight) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setShowInfoPath(boolean showInfoPath) {
        isShowInfoPath = showInfoPath;
    }

    public void setShowSource(String showSource) {
        this.showSource = showSource;
    }

    public void setShowInfo(boolean showInfo) {
        isShowInfo = showInfo;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public void setShowIndex(boolean showIndex) {
        isShowIndex = showIndex;
    }

    public void setBackText(String backText) {
        this.backText = backText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setCheckNetwork(boolean checkNetwork) {
        isCheckNetwork = checkNetwork;
    }

    /**
     * 设置多选模式下的最多选择数量
     */
    public void setMultipleSelectNumber(int multipleSelectNumber) {
        // Values of 1 or less are ignored and the previous cap stays; for example, passing 1 or 0
        // leaves the default 20.
        if (multipleSelectNumber > 1)
            this.multipleSelectNumber = multipleSelectNumber;
    }

    /**
     * 如果有需要动画的view，就加上对应的x y坐标和宽度和高度
     */
    public void setAnim(int viewX, int viewY, int viewWidth, int viewHeight) {
        // No check is made; passing -1 values here looks the same as never having called it.
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public int getViewX() {
        return viewX;
    }

    public int getViewY() {
        return viewY;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public boolean isSave() {
        return isSave;
    }

    public int getPosition() {
        return position;
    }

    public Object getData() {
        return data;
    }

    public String getSureText() {
        return sureText;
    }

    public boolean isMustOriginal() {
        return isMustOriginal;
    }

    public BrowseMode getBrowseMode() {
        return browseMode;
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public boolean isShowInfoPath() {
        return isShowInfoPath;
    }

    public String getShowSource() {
        return showSource;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public boolean isShowInfo() {
        return isShowInfo;
    }

    public boolean isShared() {
        return isShared;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isShowIndex() {
        return isShowIndex;
    }

    public String getBackText() {
        return backText;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isCheckNetwork() {
        return isCheckNetwork;
    }

    public int getMultipleSelectNumber() {
        return multipleSelectNumber;
    }

    @Override
    public String toString() {
        return "GalleryConfig{" +
                "data=" + data +
                ", browseMode=" + browseMode +
                ", mediaType=" + mediaType +
                ", backText='" + backText + '\'' +
                ", sureText='" + sureText + '\'' +
                ", titleText='" + titleText + '\'' +
                ", showSource='" + showSource + '\'' +
                ", savePath='" + savePath + '\'' +
                ", position=" + position +
                ", multipleSelectNumber=" + multipleSelectNumber +
                ", isSave=" + isSave +
                ", isDelete=" + isDelete +
                ", isMustOriginal=" + isMustOriginal +
                ", isCheckNetwork=" + isCheckNetwork +
                ", isShowInfo=" + isShowInfo +
                ", isShowInfoPath=" + isShowInfoPath +
                ", isShared=" + isShared +
                ", isSelect=" + isSelect +
                ", isShowIndex=" + isShowIndex +
                ", viewX=" + viewX +
                ", viewY=" + viewY +
                ", viewWidth=" + viewWidth +
                ", viewHeight=" + viewHeight +
                '}';
    }


    /**
     * 复制一份，只会复制APP里面使用到的参数
     */
    public GalleryConfig copy() {
        // Starts from a fresh instance, so the constructor runs again and needs FContext; then
        // each field is pushed through the public setters, which apply their own checks.
        GalleryConfig config = new GalleryConfig();
        config.setTitleText(this.titleText);
        config.setSureText(this.sureText);
        config.setShowSource(this.showSource);
        config.setShowInfoPath(this.isShowInfoPath);
        config.setShowInfo(this.isShowInfo);
        config.setShowIndex(this.isShowIndex);
        config.setShared(this.isShared);
        config.setSavePath(this.savePath);
        config.setSave(this.isSave);
        config.setPosition(this.position);
        // Set before setMustOriginal below so the copied flag is judged against the copied mode;
        // this call itself only re-judges the fresh object's false value.
        config.setBrowseMode(this.browseMode);
        config.setCropMode(this.cropMode);
        config.setCropParams(this.cropWidth, this.cropHeight);
        config.setBackText(this.backText);
        config.setCheckNetwork(this.isCheckNetwork);
        config.setMediaType(this.mediaType);
        // A cap of 1 or less, which only a Parcel can carry in, is dropped and the copy keeps 20.
        config.setMultipleSelectNumber(this.multipleSelectNumber);
        config.setDelete(this.isDelete);
        // The same data object is shared by both configs, not duplicated.
        config.setData(this.data);
        // Goes through the same rule as setMustOriginal, so with a copied SELECT_SINGLE_CROP mode
        // the result is true.
        config.setMustOriginal(this.isMustOriginal);
        config.setMediaType(this.mediaType);
        config.setAnim(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
        // isSelect has no setter, so the source's value is carried over directly, overriding what
        // setBrowseMode derived.
        config.isSelect = this.isSelect;
        return config;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // data must be null or Serializable, or the cast throws ClassCastException before anything
        // is written.
        dest.writeSerializable((Serializable) this.data);
        // Enums travel as ordinals, with -1 for null, so the reader maps them back through
        // values(); reordering constants changes what a stored ordinal means.
        dest.writeInt(this.browseMode == null ? -1 : this.browseMode.ordinal());
        dest.writeInt(this.cropMode == null ? -1 : this.cropMode.ordinal());
        dest.writeInt(this.mediaType == null ? -1 : this.mediaType.ordinal());
        dest.writeString(this.backText);
        dest.writeString(this.sureText);
        dest.writeString(this.titleText);
        dest.writeString(this.showSource);
        dest.writeString(this.savePath);
        dest.writeInt(this.position);
        dest.writeInt(this.cropWidth);
        dest.writeInt(this.cropHeight);
        dest.writeInt(this.multipleSelectNumber);
        // Each boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte(this.isSave ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMustOriginal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCheckNetwork ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowInfoPath ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShared ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowIndex ? (byte) 1 : (byte) 0);
        // The animation rectangle is written last and must be read last.
        dest.writeInt(this.viewX);
        dest.writeInt(this.viewY);
        dest.writeInt(this.viewWidth);
        dest.writeInt(this.viewHeight);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a field added to one method must
     * be added at the same place in the other. The no-argument constructor is not called, so
     * sureText comes only from the Parcel.
     */
    protected GalleryConfig(Parcel in) {
        this.data = in.readSerializable();
        int tmpBrowseMode = in.readInt();
        // -1 becomes null; any other value indexes values(), so an ordinal beyond the current
        // constants throws ArrayIndexOutOfBoundsException.
        this.browseMode = tmpBrowseMode == -1 ? null : BrowseMode.values()[tmpBrowseMode];
        int tmpCropMode = in.readInt();
        this.cropMode = tmpCropMode == -1 ? null : CropMode.values()[tmpCropMode];
        int tmpMediaType = in.readInt();
        this.mediaType = tmpMediaType == -1 ? null : MediaType.values()[tmpMediaType];
        this.backText = in.readString();
        this.sureText = in.readString();
        this.titleText = in.readString();
        this.showSource = in.readString();
        this.savePath = in.readString();
        this.position = in.readInt();
        this.cropWidth = in.readInt();
        this.cropHeight = in.readInt();
        this.multipleSelectNumber = in.readInt();
        this.isSave = in.readByte() != 0;
        this.isDelete = in.readByte() != 0;
        this.isMustOriginal = in.readByte() != 0;
        this.isCheckNetwork = in.readByte() != 0;
        this.isShowInfo = in.readByte() != 0;
        this.isShowInfoPath = in.readByte() != 0;
        this.isShared = in.readByte() != 0;
        // isSelect is restored as written, not recomputed from browseMode.
        this.isSelect = in.readByte() != 0;
        this.isShowIndex = in.readByte() != 0;
        this.viewX = in.readInt();
        this.viewY = in.readInt();
        this.viewWidth = in.readInt();
        this.viewHeight = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; it delegates
     * to the Parcel constructor above.
     */
    public static final Parcelable.Creator<GalleryConfig> CREATOR = new Parcelable.Creator<GalleryConfig>() {
        @Override
        public GalleryConfig createFromParcel(Parcel source) {
            return new GalleryConfig(source);
        }

        @Override
        public GalleryConfig[] newArray(int size) {
            // The array starts with every slot null.
            return new GalleryConfig[size];
        }
    };
}
