// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served by any registry): the image loader handed to the album; the system picker draws its own thumbnails, so nothing is asked of it.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
