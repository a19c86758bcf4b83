/*
 * A singleton of image helpers built on Glide, Android bitmaps and ZXing. Display requests get
 * shared options that include an ImageCacheKey signature built from the URL, and getCacheImageFile
 * looks files up in the configured disk cache with the same key type. Writers turn drawables,
 * bitmaps, cached URLs or files into files on disk, then broadcast a media scan. Task wrappers run
 * writes and downloads in the background and hand a path or null to a callback. Bounded-size
 * decoding feeds QR scanning, and QR generation can overlay an icon in the centre.
 */
package com.mivovel.io.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mivovel.FUtil;
import com.mivovel.app.FContext;
import com.mivovel.common.FLog;
import com.mivovel.common.run.FListener;
import com.mivovel.common.task.Task;
import com.mivovel.config.ImageLoaderConfig;
import com.mivovel.data.FMime;
import com.mivovel.data.FPath;
import com.mivovel.entity.ImageCacheKey;
import com.mivovel.io.IOUtils;
import com.mivovel.io.StringUtils;
import com.mivovel.io.media.bean.BitmapLumSrc;
import com.mivovel.net.internal.Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Volatile makes other threads see the instance only once it is fully built, which the
     * double-checked locking in get relies on.
     */
    private static volatile ImageUtils IMAGEUTILS;
    private static final Object LOCK = new Object();

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static ImageUtils get() {
        if (IMAGEUTILS == null) {
            synchronized (LOCK) {
                if (IMAGEUTILS == null) IMAGEUTILS = new ImageUtils();
            }
        }
        return IMAGEUTILS;
    }

    /**
     * <pre>
     * eg:
     * ImageUtils.get().display(context ,url).into(imageView);
     * eg:
     * ImageUtils.get().display(imageView ,url).into(imageView);
     * eg:
     * ImageUtils.get().display(context ,url).addListener(new RequestListener<Drawable>() {
     *             {@literal @}Override
     *             public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
     *                 return false;
     *             }
     *
     *             {@literal @}Override
     *             public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
     *                 return false;
     *             }
     *         })
     *         .into(rim);
     * </pre>
     */
    public RequestBuilder<Drawable> display(Object object, String url) {
        // Passing the url makes getOptions attach an ImageCacheKey signature, so the cache entry
        // is tied to that url.
        return display(object, url, getOptions(url));
    }

    /**
     * A null options leaves the builder with the manager's defaults. Otherwise the options are
     * applied on top of them.
     */
    public RequestBuilder<Drawable> display(Object object, String url, RequestOptions options) {
        RequestBuilder<Drawable> builder = getManager(object).load(url);
        if (options != null) builder.apply(options);
        return builder;
    }

    /**
     * <pre>
     * eg:
     * ImageUtils.get().newDrawableBuilder(context).load(url).into(new SimpleTarget<Drawable>() {
     *             {@literal @}Override
     *             public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
     *
     *             }
     *         });
     * </pre>
     */
    public RequestBuilder<Drawable> newDrawableBuilder(Object object) {
        // No url is given here, so these options carry no signature.
        return getManager(object).asDrawable().apply(getOptions());
    }

    public RequestOptions getOptions() {
        return getOptions(null);
    }

    /**
     * Each call builds a fresh RequestOptions, so callers can change the result without affecting
     * others. The signature is mixed into Glide's cache key, so two different urls never share an
     * entry.
     */
    public RequestOptions getOptions(String url) {
        RequestOptions options = new RequestOptions();
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.dontTransform();
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        if (url != null) options.signature(new ImageCacheKey(url));
        return options;
    }

    /**
     * FragmentActivity is tested before Activity because it is a subclass, and each cast picks a
     * different Glide.with overload. A View is resolved through its context. Anything that matches
     * none of these is cast to Context, so other types throw ClassCastException.
     */
    public RequestManager getManager(Object object) {
        RequestManager manager;
        if (object instanceof FragmentActivity) {
            manager = Glide.with((FragmentActivity) object);
        } else if (object instanceof Activity) {
            manager = Glide.with((Activity) object);
        } else if (object instanceof Fragment) {
            manager = Glide.with((Fragment) object);
        } else if (object instanceof android.app.Fragment) {
            manager = Glide.with((android.app.Fragment) object);
        } else if (object instanceof View) {
            manager = Glide.with(((View) object).getContext());
        } else {
            manager = Glide.with((Context) object);
        }
        return manager;
    }

    /**
     * The name check is case-sensitive, so ".GIF" returns false. A name ending in .gif that is not
     * an existing file returns true. A real file must also match the file header registered for
     * the gif type. Any Throwable yields false.
     */
    public boolean isGif(File file) {
        try {
            String pathname = file.getName();
            if (!pathname.endsWith(".gif")) return false;
            if (!IOUtils.isFile(file.getAbsolutePath())) return true;
            FMime.Type type = FMime.get().getType("gif", "image/");
            if (type == null) return false; //get type error.
            String header = FMime.get().getFileHeader(file, type);
            if (header != null && header.equals(type.getHeader())) return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isVideo(String path) {
        String type = StringUtils.getSuffix(path);
        // The suffix from StringUtils is compared with exact, case-sensitive strings, so only
        // these eleven spellings count as video.
        return "mp4".equals(type)
                || "mpg4".equals(type)
                || "mpg".equals(type)
                || "mpeg".equals(type)
                || "3gp".equals(type)
                || "ts".equals(type)
                || "mkv".equals(type)
                || "webm".equals(type)
                || "wmv".equals(type)
                || "avi".equals(type)
                || "m4v".equals(type);
    }

    public Bitmap getVideoThumbnail(String path) {
        //对本地视频文件进行截屏
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {//调用ThumbnailUtils.extractThumbnail对图片进行二次处理
            // Passing the frame's own width and height keeps the size. OPTIONS_RECYCLE_INPUT
            // recycles the first bitmap, so only the returned one may be used. A null frame is
            // returned as null.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    public Bitmap convertBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565 at 2 bytes per pixel instead of 4 for ARGB_8888, halving
        // memory. Anything that may have transparency keeps the alpha channel.
        Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        // Drawables with no intrinsic size report -1 or 0, and yield null rather than an empty
        // bitmap. setBounds below changes the caller's drawable bounds as a side effect.
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }


    public File write(Drawable drawable, String outputFile) {
        Bitmap bitmap = convertBitmap(drawable);
        // A drawable without an intrinsic size cannot be written, so null is returned.
        if (bitmap == null) return null;
        return write(bitmap, outputFile);
    }

    public File write(Bitmap bitmap, String outputFile) {
        return write(bitmap, outputFile, 100);
    }

    public File write(Bitmap bitmap, String t, int quality) {
        // A recycled bitmap cannot be compressed, so it is rejected before any file is created.
        if (bitmap.isRecycled()) {
            FLog.e("Bitmap have recycled!");
            return null;
        }
        OutputStream stream = null;
        try {
            // The target file is created first so the output stream can open it.
            IOUtils.newFile(t);
            stream = new FileOutputStream(t);
            // Output is always JPEG whatever the extension, so transparency is lost. Quality runs
            // from 0 to 100, and the two-argument overload uses 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            sendScanMediaBroadcast(new File(t));
            return new File(t);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public File write(String inputFile, String outputFile) {
        File file;
        // An existing local file is copied directly. Any other string is treated as a url and
        // resolved only through the disk cache, and an uncached url returns null without
        // downloading.
        if (IOUtils.isFile(inputFile)) file = new File(inputFile);
        else {
            String cachePath = getCacheImagePath(inputFile);
            if (cachePath == null) return null;
            file = new File(cachePath);
        }
        return write(file, outputFile);
    }

    public File write(File inputFile, String outputFile) {
        // Copies the file, then announces the target to the media scanner. The returned File is
        // built from outputFile.
        IOUtils.write(inputFile, outputFile);
        sendScanMediaBroadcast(new File(outputFile));
        return new File(outputFile);
    }


    public Task write(final Object inputFile, String outFile, final FListener<String> call) {
        // The output path is passed through start, so it reaches onBackground as strings[0].
        Task task = new Task<String, File>() {
            @Override
            protected File onBackground(String... strings) {
                try {
                    // Dispatch follows the runtime type of inputFile, in this order. Any other
                    // type throws, the catch below turns that into null, and the callback receives
                    // null.
                    if (inputFile instanceof Drawable) return write((Drawable) inputFile, strings[0]);
                    else if (inputFile instanceof Bitmap) return write((Bitmap) inputFile, strings[0]);
                    else if (inputFile instanceof String) return write((String) inputFile, strings[0]);
                    else if (inputFile instanceof File)
                        return write((File) inputFile, strings[0]);
                    else
                        throw new RuntimeException("Not support write this data source:" + inputFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onComplete(File result) {
                // call must be non-null. It gets the absolute path of the written file, or null on
                // any failure.
                call.onCallBack(result == null ? null : result.getAbsolutePath());
            }
        };
        task.start(outFile);
        return task;
    }

    public void delete(String path) {
        File file = new File(path);
        // The delete result is ignored. The broadcast still runs, so the media scanner can drop
        // its entry for the missing file.
        file.delete();
        sendScanMediaBroadcast(file);
    }

    public void sendScanMediaBroadcast(File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        // Uses the application context, so this works without an Activity.
        FUtil.get().app().getContext().sendBroadcast(scanIntent);
    }


    public String getCacheImagePath(String url) {
        File file = getCacheImageFile(url);
        return file == null ? null : file.getAbsolutePath();
    }

    public File getCacheImageFile(String url) {
        // Returns null when the url is not in the disk cache, which getCacheImagePath passes on as
        // a null path.
        return ImageLoaderConfig.get().getDiskCache().get(new ImageCacheKey(url));
    }

    /***
     * <pre>
     * 本机文件直接返回路径,缓存中有返回缓存文件路径,没有则下载.
     * </pre>
     *
     * @param url 远程图片链接/本机绝对路径
     * @return 图片文件路径,失败返回null
     */
    public String download(String url) {
        try {
            // A local path is returned unchanged. Otherwise the get() call blocks until Glide has
            // fetched the image at its original size, so this must run off the main thread, as the
            // Task overload below does.
            if (IOUtils.isFile(url)) return url;
            return Glide.with(FUtil.get().app()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public Task<String, String> download(String url, final FListener<String> call) {
        Task<String, String> task = new Task<String, String>() {
            @Override
            protected String onBackground(String... url) {
                // This url is the varargs parameter, which shadows the method's parameter. It
                // calls the one-argument download, which blocks.
                return download(url[0]);
            }

            @Override
            protected void onComplete(String result) {
                call.onCallBack(result);
            }
        };
        task.start(url);
        return task;
    }

    /***********************************小图处理***********************************************************************************/
    public int calculate(BitmapFactory.Options source, int requestWidth, int requestHeight) {
        int rawHeight = source.outHeight;
        int rawWidth = source.outWidth;
        int inSampleSize;
        int dependWidth = requestWidth;
        int dependHeight = requestHeight;
        if (rawWidth > rawHeight) {
            dependWidth = requestHeight;
            dependHeight = requestWidth;
        }
        // An image smaller than the box on both sides is still halved. For example, 400x300
        // against 1080x600 becomes 200x150, which gives ratios 2 and 2 and so a sample size of 2.
        if (rawWidth < dependWidth && rawHeight < dependHeight) {
            dependWidth = rawWidth / 2;
            dependHeight = rawHeight / 2;
        }
        if (rawHeight > dependHeight || rawWidth > dependWidth) {
            final int heightRatio = Math.round((float) rawHeight / (float) dependHeight);
            final int widthRatio = Math.round((float) rawWidth / (float) dependWidth);
            // Taking the smaller ratio keeps both decoded sides at or above the box where rounding
            // allows.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        } else {
            inSampleSize = 1;
        }
        return inSampleSize;

    }

    public Bitmap getSmall(String path, int rw, int rh) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels, which
        // calculate needs. The second pass decodes for real and returns null if the file cannot be
        // decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculate(options, rw, rh);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap getSmall(String path) {
        return getSmall(path, 600, 1080);
    }

    public String getSmallPath(String path, int rw, int rh) {
        Bitmap bitmap = getSmall(path, rw, rh);
        // The output name is the MD5 of the input path, so the same source always overwrites the
        // same cached file.
        String compressPath = FPath.get().SDCARD_CACHE_IMAGE_COMPRESS + Util.md5Hex(path) + ".jpg";
        // The path is returned even when decoding or writing fails, so callers must check that the
        // file exists.
        if (bitmap == null) return compressPath;
        OutputStream out = null;
        try {
            IOUtils.newParentDirs(compressPath);
            out = new FileOutputStream(compressPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return compressPath;

    }

    public String getSmallPath(String path) {
        return getSmallPath(path, 600, 1080);
    }
    /***********************************************扫二维码*******************************************************************/

    public Result scan(String path) {
        // The image is decoded at the default bounded size first, which keeps memory use down for
        // large photos before scanning.
        return scan(getSmall(path));
    }

    public Result scan(Bitmap bitmap) {
        LuminanceSource luminanceSource = new BitmapLumSrc(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        // Decoding uses UTF-8. A missing code, checksum error or format error prints its stack
        // trace and leaves the result null.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**********************************生成二维码**********************************************************************************/

    public Bitmap createQR(String content) {
        // The default QR code is a square one third of the screen width wide.
        int side = FContext.get().getScreenWidth() / 3;
        return createQR(content, side, side);
    }

    public Bitmap createQR(String content, int wpix, int hpix) {
        return createQR(content, wpix, hpix, 1);
    }

    public Bitmap createQR(String content, int wpix, int hpix, int margin) {
        // Passes -1 as the resource id. Any exception from the drawable lookup leaves the icon
        // null, which produces a plain code.
        return createQR(content, wpix, hpix, margin, -1);
    }

    public Bitmap createQR(String content, int wpix, int hpix, int margin, int drawable) {
        Drawable entry = null;
        try {
            entry = FContext.get().getDrawable(drawable);
        } catch (Exception ignored) {
        }
        return createQR(content, wpix, hpix, margin, entry);
    }

    public Bitmap createQR(String content, int wpix, int hpix, int margin, Drawable drawable) {
        return createQR(content, wpix, hpix, margin, drawable == null ? null : convertBitmap(drawable));
    }

    /**
     * 生成二维码
     *
     * @param text     二维码内容
     * @param wpix     宽
     * @param hpix     高
     * @param margin   边距
     * @param drawable 二维码中间可以有图标
     * @return 二维码图片,失败返回null
     */
    public Bitmap createQR(String text, int wpix, int hpix, int margin, Bitmap drawable) {
        Bitmap bitmap = null;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H lets roughly 30% of the code words be recovered, which is why an icon can cover
        // the centre and the code still decodes.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            // An encoding failure, such as a non-positive size, throws here and ends in the catch
            // below with a null result.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, wpix, hpix, hints);
            // Pixels are stored row by row at y*wpix+x. For example, with wpix=300 the module at
            // x=5, y=2 goes to index 605. Set modules become opaque black and the rest opaque
            // white.
            int[] pixels = new int[wpix * hpix];
            for (int y = 0; y < hpix; y++) {
                for (int x = 0; x < wpix; x++) {
                    if (matrix.get(x, y))
                        pixels[y * wpix + x] = 0xFF000000;
                    else
                        pixels[y * wpix + x] = 0xFFFFFFFF;
                }
            }
            bitmap = Bitmap.createBitmap(wpix, hpix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, wpix, 0, 0, wpix, hpix);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w <= 0 || h <= 0) bitmap = null;

            if (bitmap != null && drawable != null) {
                int dw = drawable.getWidth();
                int dh = drawable.getHeight();
                // An icon without a size is skipped, and the plain code is returned.
                if (dw <= 0 || dh <= 0) return bitmap;
                // The icon is scaled so its width becomes one fifth of the code's width. For
                // w=300, zpx=60, and a 120-wide icon gets sc=0.5.
                float zpx = w * 1.0f / 5;
                float sc = zpx * 1.0F / dw;
                Bitmap bit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bit);
                canvas.drawBitmap(bitmap, 0, 0, null);
                // Scaling about the centre and then drawing at the unscaled centred offset still
                // centres the icon. With w=300 and dw=120 the icon is drawn at x=90, which maps to
                // 150+(90-150)*0.5=120, so it spans 120 to 180.
                canvas.scale(sc, sc, w / 2, h / 2);
                canvas.drawBitmap(drawable, (w - dw) / 2, (h - dh) / 2, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);  //保存canvas 默认 Canvas.ALL_SAVE_FLAG.
                canvas.restore();  //还原canvas.
                bitmap = bit;
            }
        } catch (Exception e) {
            // Any exception while encoding or compositing makes the whole result null, even if the
            // plain code was already built.
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
