/*
 * Holds the state of one image pick: the chosen Uri, a caller tag, the wanted output width and
 * height, and a failure flag. Package-private accessors only store and return these values and do
 * no checking. An instance is reused only as far as its caller keeps it.
 */
package com.mivovel.app;

import android.net.Uri;

class SelectImage {
    /**
     * Both output sizes start at -1 and keep that value until a setter assigns a size.
     */
    private int mImageCurrentOutW = -1;
    private int mImageCurrentOutH = -1;
    private boolean isSelectImageFail;
    private Uri mImagePickerUri;
    private String mImagePickerTag;

    Uri getImagePickerUri() {
        return mImagePickerUri;
    }

    void setImagePickerUri(Uri uri) {
        mImagePickerUri = uri;
    }

    String getImagePickerTag() {
        return mImagePickerTag;
    }

    void setImagePickerTag(String tag) {
        mImagePickerTag = tag;
    }

    int getImageCurrentOutW() {
        return mImageCurrentOutW;
    }

    void setImageCurrentOutW(int imageCurrentOutW) {
        mImageCurrentOutW = imageCurrentOutW;
    }

    int getImageCurrentOutH() {
        return mImageCurrentOutH;
    }

    void setImageCurrentOutH(int imageCurrentOutH) {
        mImageCurrentOutH = imageCurrentOutH;
    }

    boolean isSelectImageFail() {
        return isSelectImageFail;
    }

    void setSelectImageFail(boolean selectImageFail) {
        isSelectImageFail = selectImageFail;
    }
}
