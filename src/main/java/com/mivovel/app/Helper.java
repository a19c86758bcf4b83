/*
 * Singleton that launches camera, gallery and crop activities for an FUIEnhance host, which must
 * be an Activity or a Fragment, and interprets their results. Pending state lives in the caller's
 * SelectImage: target output size, tag, output Uri and a failure flag. The crop variants record a
 * size and then call back through the host's openCamera or openGallery. The result for request
 * code 360 (camera) or 361 (gallery) then either delivers the file directly or chains into
 * openPictureCrop, whose 362 result delivers the cropped image and resets the state. An output
 * size of -1 by -1 means no crop.
 */
package com.mivovel.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.mivovel.common.Util;
import com.mivovel.common.interfaces.FUIEnhance;
import com.mivovel.data.FPath;
import com.mivovel.io.IOUtils;
import com.mivovel.io.media.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;

final class Helper {
    /**
     * volatile so the double-checked locking in get publishes a fully built instance.
     */
    private static volatile Helper FUIHELPER;
    private static final Object LOCK = new Object();

    public static Helper get() {
        if (FUIHELPER == null) {
            synchronized (LOCK) {
                if (FUIHELPER == null) {
                    FUIHELPER = new Helper();
                }
            }
        }
        return FUIHELPER;
    }

    private Helper() {
    }

    public String getCacheImagePath() {
        // The name has second precision, so two calls within the same second return the same path.
        return FPath.get().SDCARD_CAMERA + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".jpg";
    }

    /**
     * @see FUIEnhance#openCamera(String)
     */
    public void openCamera(FUIEnhance enhance, SelectImage select, String tag) {
        Intent intent;
        // A flag still set means an earlier crop flow never finished (for example, it was
        // cancelled), so its size is cleared and this capture is delivered uncropped. The flag is
        // left as it is here.
        if (select.isSelectImageFail()) {
            select.setImageCurrentOutW(-1);
            select.setImageCurrentOutH(-1);
        }
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        select.setImagePickerTag(tag);
        String path = getCacheImagePath();
        // The file Uri is stored so that the 360 result can read its path back with getPath; the
        // intent gets the Uri from Util.getUri instead.
        select.setImagePickerUri(Uri.fromFile(new File(path)));
        // Parent directories are created before the camera is asked to write there.
        IOUtils.newParentDirs(path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Util.getUri(path));
        // Request code 360 is what onActivityResult matches for camera results.
        if (enhance instanceof Activity) {
            ((Activity) enhance).startActivityForResult(intent, 360);
        } else {
            ((Fragment) enhance).startActivityForResult(intent, 360);
        }
    }

    /**
     * @see FUIEnhance#openCameraWithCrop(int, int, String)
     */
    public void openCameraWithCrop(FUIEnhance enhance, SelectImage select, int imageOutWidth, int imageOutHeight, String tag) {
        // The flag is cleared so the nested openCamera keeps the size set next. It is set again
        // once launched, so a cancelled capture leaves it set. For example, with 300 by 300 the
        // camera result sees 300 and 300 and chains into the crop.
        select.setSelectImageFail(false);
        select.setImageCurrentOutW(imageOutWidth);
        select.setImageCurrentOutH(imageOutHeight);
        select.setImagePickerTag(tag);
        enhance.openCamera(tag);
        select.setSelectImageFail(true);
    }

    /**
     * @see FUIEnhance#openGallery(String)
     */
    public void openGallery(FUIEnhance enhance, SelectImage select, String tag) {
        Intent intent;
        // Unlike the camera path, this also clears the flag after resetting the stale size.
        if (select.isSelectImageFail()) {
            select.setImageCurrentOutW(-1);
            select.setImageCurrentOutH(-1);
            select.setSelectImageFail(false);
        }
        select.setImagePickerTag(tag);
        // Lets the user pick any image; the result is handled under request code 361.
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (enhance instanceof Activity) {
            ((Activity) enhance).startActivityForResult(intent, 361);
        } else {
            ((Fragment) enhance).startActivityForResult(intent, 361);
        }
    }

    /**
     * @see FUIEnhance#openGalleryWithCrop(int, int, String)
     */
    public void openGalleryWithCrop(FUIEnhance enhance, SelectImage select, int imageOutWidth, int imageOutHeight, String tag) {
        // Same sequence as openCameraWithCrop, with the gallery as the source.
        select.setSelectImageFail(false);
        select.setImageCurrentOutW(imageOutWidth);
        select.setImageCurrentOutH(imageOutHeight);
        select.setImagePickerTag(tag);
        enhance.openGallery(tag);
        select.setSelectImageFail(true);
    }

    /**
     * @see FUIEnhance#openPictureCrop(Uri, int, int, String, String)
     */
    public void openPictureCrop(final FUIEnhance enhance, SelectImage select, Uri uri, int imageOutWidth, int imageOutHeight, String imgOutPath, String tag) {
        // Set before launching so that a cancelled crop leaves it set, and the next plain pick
        // drops the size.
        select.setSelectImageFail(true);
        select.setImageCurrentOutW(imageOutWidth);
        select.setImageCurrentOutH(imageOutHeight);
        select.setImagePickerTag(tag);
        // The crop writes to imgOutPath; the 362 result reads this Uri's path to deliver it.
        select.setImagePickerUri(Uri.fromFile(new File(imgOutPath)));
        IOUtils.newParentDirs(imgOutPath);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Read and write grants are added from API 24 on so the crop activity can use the source
        // Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        intent.putExtra("crop", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, select.getImagePickerUri());
        if (Build.MODEL.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        // These are the sizes just stored above, so they equal the arguments.
        intent.putExtra("outputX", select.getImageCurrentOutW());
        intent.putExtra("outputY", select.getImageCurrentOutH());
        // 是否返回bitmap对象
        intent.putExtra("return-data", false);
        // 图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        if (enhance instanceof Activity) {
            ((Activity) enhance).startActivityForResult(intent, 362);
        } else {
            ((Fragment) enhance).startActivityForResult(intent, 362);
        }
    }

    /**
     * 处理拍照、相册选择与裁剪的返回结果
     */
    public void onActivityResult(FUIEnhance enhance, SelectImage select, int requestCode, int resultCode, Intent data) {
        String imageOutPath;
        // Only RESULT_OK is handled; on cancel the state, including the failure flag, is left
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 360:
                    // A -1 by -1 size marks a plain capture: the photo path goes straight to
                    // onPictureSelected and the Uri and tag are cleared.
                    if (select.getImageCurrentOutW() == -1 && select.getImageCurrentOutH() == -1) {
                        enhance.onPictureSelected(select.getImagePickerUri().getPath(), select.getImagePickerTag());
                        select.setImagePickerUri(null);
                        select.setImagePickerTag(null);
                    } else {
                        select.setSelectImageFail(false);
                        // The crop output keeps the captured file's name inside the crop
                        // directory, e.g. IMG_x.jpg becomes SDCARD_IMAGE_CROP + IMG_x.jpg.
                        imageOutPath = FPath.get().SDCARD_IMAGE_CROP + new File(select.getImagePickerUri().getPath()).getName();
                        // The captured photo is announced to the media scanner before cropping.
                        ImageUtils.get().sendScanMediaBroadcast(new File(select.getImagePickerUri().getPath()));
                        enhance.openPictureCrop(Util.getUri(select.getImagePickerUri()), select.getImageCurrentOutW(), select.getImageCurrentOutH(), imageOutPath, select.getImagePickerTag());
                    }
                    break;
                case 361:
                    if (select.getImageCurrentOutW() == -1 && select.getImageCurrentOutH() == -1) {
                        // The picked Uri is resolved to a file path through FPath; only the tag
                        // needs clearing here.
                        enhance.onPictureSelected(FPath.get().getPath(data.getData()), select.getImagePickerTag());
                        select.setImagePickerTag(null);
                    } else {
                        select.setSelectImageFail(false);
                        // The picked Uri becomes the crop source, and its file name is reused for
                        // the crop output.
                        select.setImagePickerUri(data.getData());
                        imageOutPath = FPath.get().SDCARD_IMAGE_CROP + new File(FPath.get().getPath(data.getData())).getName();
                        enhance.openPictureCrop(select.getImagePickerUri(), select.getImageCurrentOutW(), select.getImageCurrentOutH(), imageOutPath, select.getImagePickerTag());
                    }
                    break;
                case 362:
                    // After delivery every field is reset, so the next open starts with no size,
                    // Uri or tag.
                    select.setSelectImageFail(false);
                    enhance.onPictureSelected(select.getImagePickerUri().getPath(), select.getImagePickerTag());
                    select.setImagePickerUri(null);
                    select.setImagePickerTag(null);
                    select.setImageCurrentOutW(-1);
                    select.setImageCurrentOutH(-1);
                    break;
                default:
                    break;
            }
        }
    }

    public void setOrientation(Activity activity, int orientation) {
        // Codes 0 to 3 map to portrait, landscape and their reverse forms. -1, 4, 6 and 10 are
        // passed through as requested orientations. Any other value throws a RuntimeException.
        switch (orientation) {
            case 0:// 纵向：锁定为竖屏模式
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:// 横向：锁定为横屏模式
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:// 纵向逆转：锁定为纵向逆转
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 3:// 横向逆转：锁定为逆转横屏模式
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case -1:
            case 4:
            case 6:
            case 10:// 其余支持的取值直接作为请求的方向
                activity.setRequestedOrientation(orientation);
                break;
            default:
                throw new RuntimeException("Not support the orientation:" + orientation);
        }
    }
}
