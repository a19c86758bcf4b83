// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served by any registry): picks photos or videos through the system picker and returns them to onActivityResult.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {

    /** Extra of the result Intent: an ArrayList of {@link com.huantansheng.easyphotos.models.album.entity.Photo}. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    private EasyPhotos() {
    }

    /** A picker for the activity; isShowCamera also offers taking a new picture. */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, isShowCamera);
    }
}
