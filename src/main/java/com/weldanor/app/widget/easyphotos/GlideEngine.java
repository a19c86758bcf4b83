package com.weldanor.app.widget.easyphotos;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The image engine handed to {@code EasyPhotos.createAlbum(activity, showCamera, engine)}: one
 * shared instance, created on first use. The album loads its thumbnails through the engine the
 * EasyPhotos stand-in defines; that stand-in uses the system picker, which draws its own, so the
 * engine has nothing more to do here.
 */
public class GlideEngine implements ImageEngine {

    private static volatile GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }
}
