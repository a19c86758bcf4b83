/*
 * The caller creates the dialog and calls showUpdaloadDialog, which builds the card (title,
 * scrolling notes, a hidden progress area, the button row), fixes the target file and shows it.
 * The positive button starts download, which streams the body on an okhttp3 thread into a ".tmp"
 * file beside the target, posts progress through mainHandler, and on success renames it to the
 * target and calls install. The downloading and downloaded flags make that same button start at
 * most one download at a time and, once done, reopen the installer instead of downloading again.
 */
package com.weldanor.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app update dialog: shows the new version and its notes; "立即更新" downloads the package
 * (okhttp3) into the given folder with a progress bar, then hands it to the system installer.
 * A forced update has no "以后再说" button and cannot be dismissed.
 */
public class VersionUpDialog extends Dialog {

    /**
     * The installer gets the package through the app's FileProvider (the authority EasyPhotos
     * uses too).
     */
    private static final String FILE_PROVIDER = ".fileProvider";

    /**
     * Kept for toasts, the FileProvider lookup and starting the installer; install adds
     * FLAG_ACTIVITY_NEW_TASK when this is not an activity.
     */
    private final Context context;
    /**
     * okhttp3 runs callbacks on its own threads, so every view or flag change they cause is posted
     * here to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView updateButton;
    private File apkFile;
    /**
     * True from the start of download until failed or the success step resets it.
     */
    private boolean downloading;
    /**
     * Set once the package has been renamed into place; from then on the positive button only
     * installs.
     */
    private boolean downloaded;

    public VersionUpDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * @param url     where the package is downloaded from
     * @param dir     folder it is saved in
     * @param name    its file name there
     * @param force   "1" for a forced update
     * @param remark  the update notes
     * @param version the new version name
     */
    public void showUpdaloadDialog(String url, String dir, String name, String force, String remark, String version) {
        // Accepts "1" or "true" in any case; a null force is simply not forced, since equals is
        // called on the literals.
        boolean forced = "1".equals(force) || "true".equalsIgnoreCase(force);
        apkFile = new File(dir, name);

        LinearLayout card = CustomDialog.card(context);
        // A null or empty version gives the bare title; "2.1.0" gives "发现新版本 v2.1.0".
        card.addView(CustomDialog.title(context, "发现新版本" + (version == null || version.isEmpty() ? "" : " v" + version)));

        // Falls back to a stock note; the notes sit in a ScrollView so long text stays inside the
        // card.
        TextView notes = CustomDialog.message(context, remark == null || remark.isEmpty() ? "修复已知问题，提升使用体验。" : remark);
        notes.setGravity(android.view.Gravity.START);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(notes);
        card.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout progressBox = new LinearLayout(context);
        progressBox.setOrientation(LinearLayout.VERTICAL);
        int pad = CustomDialog.dp(context, 20);
        progressBox.setPadding(pad, 0, pad, CustomDialog.dp(context, 15));
        // The horizontal style is needed for determinate progress; a max of 100 matches the
        // percent computed in download.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBox.addView(progressBar);
        progressText = new TextView(context);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        progressText.setTextColor(CustomDialog.COLOR_TEXT);
        progressBox.addView(progressText);
        // Hidden until the first press of the positive button.
        progressBox.setVisibility(View.GONE);
        card.addView(progressBox);

        // A forced update passes null as the negative text; the negative listener just dismisses.
        View buttons = CustomDialog.buttons(context, this,
                forced ? null : "以后再说", (dialog, which) -> dialog.dismiss(),
                "立即更新", (dialog, which) -> {
                    if (downloaded) {
                        install();
                        return;
                    }
                    // This flag, not the disabled button, stops a second download, because
                    // findPositive may return a detached view whose disabling has no effect.
                    if (!downloading) {
                        progressBox.setVisibility(View.VISIBLE);
                        download(url, forced);
                    }
                });
        // Kept to relabel and disable the button during and after the download.
        updateButton = findPositive(buttons);
        card.addView(buttons);

        CustomDialog.attach(this, card);
        setCancelable(!forced);
        show();
    }

    /**
     * The positive button is the last text view of the button row.
     */
    private TextView findPositive(View buttons) {
        // Walks the row built by CustomDialog.buttons: its last child, then that child's last
        // child. Any other shape yields a new unattached TextView, so later setText and setEnabled
        // calls change nothing visible instead of failing.
        if (buttons instanceof LinearLayout) {
            LinearLayout box = (LinearLayout) buttons;
            View row = box.getChildAt(box.getChildCount() - 1);
            if (row instanceof LinearLayout) {
                LinearLayout r = (LinearLayout) row;
                View last = r.getChildAt(r.getChildCount() - 1);
                if (last instanceof TextView) {
                    return (TextView) last;
                }
            }
        }
        return new TextView(context);
    }

    private void download(String url, boolean forced) {
        // An empty URL only shows a toast; no flag is set, so the button can be pressed again.
        if (url == null || url.isEmpty()) {
            Toast.makeText(context, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        downloading = true;
        updateButton.setText("正在下载");
        updateButton.setEnabled(false);
        // Creates the folder first so the FileOutputStream for the part file can open there.
        File dir = apkFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Request request;
        try {
            // okhttp3 throws IllegalArgumentException for a malformed URL; failed then resets the
            // button as for a network error.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            failed("下载地址无效");
            return;
        }
        // enqueue is asynchronous, so this returns at once and the callbacks below run later on an
        // okhttp3 thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed("下载失败，请检查网络后重试");
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    failed("下载失败，请稍后重试");
                    return;
                }
                // contentLength is -1 when unknown; then no progress is posted while reading, only
                // the final 100.
                long total = body.contentLength();
                // Writing to the part file first means a half-downloaded package never sits under
                // the target name.
                File part = new File(apkFile.getPath() + ".tmp");
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // 3,000,000 of 12,000,000 bytes gives 25; a post happens only when the
                            // percent changes, so at most 101 posts.
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                long shown = done;
                                mainHandler.post(() -> progress(percent, shown, total));
                            }
                        }
                    }
                } catch (IOException e) {
                    // On a read or write error the part file is deleted; finally still closes the
                    // response.
                    part.delete();
                    failed("下载失败，请稍后重试");
                    return;
                } finally {
                    response.close();
                }
                // The old package is removed first because File.renameTo does not reliably replace
                // an existing file.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                if (!part.renameTo(apkFile)) {
                    failed("安装包保存失败");
                    return;
                }
                // On the main thread: both progress values are the file length, showing 100%. A
                // normal update closes the dialog before opening the installer; a forced one stays
                // open with "安装", which calls install again.
                mainHandler.post(() -> {
                    downloading = false;
                    downloaded = true;
                    progress(100, apkFile.length(), apkFile.length());
                    updateButton.setEnabled(true);
                    updateButton.setText("安装");
                    if (!forced) {
                        dismiss();
                    }
                    install();
                });
            }
        });
    }

    /**
     * Bytes are shown in MiB with one decimal: 3,145,728 of 12,582,912 at 25 percent reads "25%
     * 3.0M/12.0M".
     */
    private void progress(int percent, long done, long total) {
        progressBar.setProgress(percent);
        progressText.setText(String.format(java.util.Locale.CHINA, "%d%%  %.1fM/%.1fM", percent,
                done / 1048576f, total / 1048576f));
    }

    /**
     * Called from worker and main threads alike, so it always posts. It clears downloading so the
     * button can retry, and leaves downloaded untouched.
     */
    private void failed(String message) {
        mainHandler.post(() -> {
            downloading = false;
            updateButton.setEnabled(true);
            updateButton.setText("重新下载");
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Opens the system installer on the downloaded package.
     */
    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // The authority is the package name plus ".fileProvider"; getUriForFile throws
            // IllegalArgumentException when no provider path covers the file.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Toast.makeText(context, "安装包已下载至：" + apkFile.getPath(), Toast.LENGTH_LONG).show();
        }
    }
}
