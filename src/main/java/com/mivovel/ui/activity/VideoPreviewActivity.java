/*
 * Plays a single video full screen, either as a gallery preview or picker or as a standalone
 * player. The INTENT_CONFIG extra picks the mode. Without it (isNotConfig), or once play is
 * tapped, the player follows pause and resume, the position is saved to SQLStored on pause, and a
 * saved position is offered again in onPrepared. The "intent_data" extra is either a VideoEntity
 * or a plain URL string. VideoView callbacks drive the loading spinner, the seek bar, the time
 * label and the animated top bar (upLayout) and bottom bar (conner). The confirm button broadcasts
 * the URL as MEDIA_SELECTED and finishes.
 */
package com.mivovel.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.mivovel.R;
import com.mivovel.app.FActivity;
import com.mivovel.common.enums.AnimType;
import com.mivovel.config.GalleryConfig;
import com.mivovel.entity.VideoEntity;
import com.mivovel.io.StringUtils;
import com.mivovel.io.stored.SQLStored;
import com.mivovel.ui.view.ViewUtils;
import com.mivovel.ui.view.widget.FTextView;
import com.mivovel.ui.view.widget.video.GestureHelper;
import com.mivovel.ui.view.widget.video.VideoView;
import com.mivovel.ui.window.interaction.InteractionDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class VideoPreviewActivity extends FActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoView.OnPlayListener {

    /**
     * Extra key for a Parcelable GalleryConfig. When it is absent, the activity runs as a
     * standalone player.
     */
    public static final String INTENT_CONFIG = "intent_config";

    private GalleryConfig mConfig;
    private VideoView mVideoView;
    private SeekBar mProgressBar;
    private FTextView btnSure, tvTime;
    private ImageView btnPlay;
    private ProgressBar mLoading;
    private VideoEntity mVideoEntity;
    /**
     * True when no config was passed. onClick also sets it once the user taps play. While true,
     * onPause saves progress and pauses the player, onResume resumes it, and onPrepared does not
     * pause.
     */
    private boolean isNotConfig;
    private SQLStored mSQLStored;

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        mConfig = getIntent().getParcelableExtra(INTENT_CONFIG);
        // Must be decided before the default config is put in, because afterwards mConfig is never
        // null.
        isNotConfig = mConfig == null;
        if (mConfig == null)
            mConfig = new GalleryConfig();
        Serializable serializable = getIntent().getSerializableExtra("intent_data");
        // Any other extra is cast to a String and used as the URL. A missing extra gives an entity
        // whose URL is null.
        if (serializable instanceof VideoEntity) {
            mVideoEntity = (VideoEntity) getIntent().getSerializableExtra("intent_data");
        } else {
            mVideoEntity = new VideoEntity();
            mVideoEntity.setUrl((String)serializable);
        }

        setContentView(R.layout.act_video_preview);
        animation(AnimType.ACT_HORIZONTAL_SIDE, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_SETTINGS};
            // Requests WRITE_SETTINGS with code 300 on API 23 and up. onRequestPermissionsResult
            // below ignores the answer.
            requestPermissions(mPermissionList, 300);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        useStatusPlaceholder();
        mVideoView = findViewById(R.id.videoView);
        mProgressBar = findViewById(R.id.progress);
        mProgressBar.setOnSeekBarChangeListener(this);
        btnPlay = findViewById(R.id.play);
        tvTime = findViewById(R.id.time);
        btnSure = findViewById(R.id.sure);
        mLoading = findViewById(R.id.progressBar);
        btnSure.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        mVideoView.setOnPlayListener(this);
        // The VideoView is given the seek bar. This activity also sets the bar's range and
        // position in onPlaying.
        mVideoView.setSeekBar(mProgressBar);
        findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The store must be set before initPlayer, because the player callbacks (onPrepared,
        // onPause, onCompletion) use it.
        mSQLStored = SQLStored.get();
        initPlayer();
    }

    /**
     * Returns true when the path was accepted. On IOException it hides both bars and shows a
     * dialog that cannot be dismissed with back; its only button finishes the activity. It then
     * returns false, so initPlayer stops before changing any layout.
     */
    protected boolean setVideoPath(String path) {
        try {
            mVideoView.setVideoPath(path);
            return true;
        } catch (IOException e) {
            findViewById(R.id.conner).setVisibility(View.GONE);
            findViewById(R.id.upLayout).setVisibility(View.GONE);
            final InteractionDialog dialog = new InteractionDialog(VideoPreviewActivity.this);
            dialog.setBackble(false);
            dialog.setTitle(getString(R.string.tips));
            dialog.setRightBtnText(getString(R.string.sure));
            dialog.setMessageText(getString(R.string.not_support_video));
            dialog.setOnRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
            e.printStackTrace();
        }
        return false;
    }

    public void initPlayer() {
        setTitle(mVideoEntity.getTitle());
        // In PREVIEW mode the confirm button and the top bar, bottom bar and status bar are
        // hidden. In any other mode all of them are shown.
        boolean isPreview = mConfig.getBrowseMode() == GalleryConfig.BrowseMode.PREVIEW;
        mVideoView.setThumb(mVideoEntity.getThumb());
        if (!setVideoPath(mVideoEntity.getUrl()))
            return;

        btnSure.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        showTopLayout(!isPreview);
        showBottomLayout(!isPreview);
        showStateBar(!isPreview);
        btnSure.setText(mConfig.getSureText());
    }

    private void showStateBar(boolean isShow) {
        if (isShow) {
            showStateBar();
        } else {
            hideStateBar();
        }
    }

    @Override
    public void onBackPressed() {
        getToast().setGravity(Gravity.TOP);
        // Back only goes through when doubleKillActivity returns true. It is given the exit hint
        // text, a 2000 ms window and the toast, which is moved to the top.
        if (ViewUtils.get().doubleKillActivity(getString(R.string.tips_exit_player), 2000, getToast())) {
            super.onBackPressed();
            animation(AnimType.ACT_HORIZONTAL_SIDE, false);
        }
    }

    @Override
    protected void onDestroy() {
        mVideoView.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (isNotConfig) {
            // Only a position above 0 is stored, so a video paused at its start leaves no record.
            if (mVideoView.getProgress() > 0) {
                mVideoEntity.setProgress(mVideoView.getProgress());
                mSQLStored.insert(mVideoEntity);
            }
            mVideoView.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In config mode the player is not resumed automatically; it stays as onPrepared left it
        // until play is tapped.
        if (isNotConfig) {
            mVideoView.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play) {
            // Any tap on play switches to standalone behaviour, so pause and resume handling and
            // progress saving apply from then on, even when a config was given.
            isNotConfig = true;
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
            // The icon is read from the player after the toggle, so it shows the real state.
            btnPlay.setImageResource(mVideoView.isPlaying() ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
        } else if (v.getId() == R.id.sure) {
            // Sends a one-item list holding the URL under "intent_data" with the MEDIA_SELECTED
            // action, the same shape QrCodeActivity reads from the gallery.
            Intent intent = new Intent();
            ArrayList<String> list = new ArrayList<>();
            list.add(mVideoEntity.getUrl());
            intent.putExtra("intent_data", list);
            sendBroadcastMessage(intent, "futil.intent.action.MEDIA_SELECTED");
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress and max are in milliseconds and are divided by 1000 before formatting. For
        // example, 65000 of 180000 gives formatTime(65) + "/" + formatTime(180).
        tvTime.setText(StringUtils.formatTime(progress / 1000) + "/" + StringUtils.formatTime(mProgressBar.getMax() / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Tells the player a drag is in progress. On release the flag is cleared and the video
        // seeks to the dragged position in milliseconds.
        mVideoView.setSeek(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mVideoView.setSeek(false);
        mVideoView.getVideoView().seekTo(seekBar.getProgress());
    }

    @Override
    public void onPlaying(int progress) {
        // The maximum is set to the duration on every tick, so the bar's range is always the video
        // length in milliseconds.
        mProgressBar.setMax(mVideoView.getVideoView().getDuration());
        mProgressBar.setProgress(progress);
        btnPlay.setImageResource(mVideoView.isPlaying() ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
    }

    @Override
    public void onPrepared() {
        if (!isNotConfig) {
            // With a config the video waits paused after preparing, until the user taps play.
            mVideoView.pause();
        }
        boolean isStart = true;
        // Looks up the saved record by the entity key. A stored position above 0 is seeked to, and
        // in standalone mode a toast shows it in seconds. With no record, no progress or a value
        // of 0 or less, isStart stays true and the video seeks to 1 ms instead.
        VideoEntity entity = mSQLStored.query(VideoEntity.class, mVideoEntity.getKey());
        if (entity != null && entity.hasProgress()) {
            int progress = entity.getProgress();
            isStart = progress <= 0;
            mVideoView.getVideoView().seekTo(progress);
            if (isNotConfig)
                showToast(String.format(getString(R.string.rec_play_progress), StringUtils.formatTime(entity.getProgress() / 1000)));
        }
        if (isStart) {
            mVideoView.getVideoView().seekTo(1);
        }
        // Preparation is done, so the spinner shown by onStartPrepared is hidden.
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onStartBuffer() {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopBuffer() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion() {
        // A finished video has its saved position removed, so the next open starts from the
        // beginning. If the bars are hidden they are shown again.
        mSQLStored.delete(mVideoEntity);
        if (!(findViewById(R.id.upLayout).getVisibility() == View.VISIBLE)) {
            showTopLayout(true);
            showBottomLayout(true);
            showStateBar(true);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Buffered share of the length: max × percent / 100. For example, a 200000 ms video at 40%
        // marks 80000 ms as secondary progress.
        mProgressBar.setSecondaryProgress((int) (mProgressBar.getMax() * (1.0f) * (percent * 1.0f / 100)));
    }

    @Override
    public void onStartGesture(GestureHelper.GestureFlag flag) {
        // A progress drag shows the bottom bar if it is hidden. onTouchUp hides it again unless
        // the top bar is also showing.
        if (flag == GestureHelper.GestureFlag.GESTURE_PROGRESS) {
            boolean isVisible = findViewById(R.id.conner).getVisibility() == View.VISIBLE;
            if (!isVisible) {
                showBottomLayout(true);
            }
        }
    }

    @Override
    public void onTouchUp(GestureHelper.GestureFlag flag) {
        if (flag == GestureHelper.GestureFlag.GESTURE_PROGRESS) {
            View conner = findViewById(R.id.conner);
            View upLayout = findViewById(R.id.upLayout);
            if (conner.getVisibility() == View.VISIBLE) {
                if (!(upLayout.getVisibility() == View.VISIBLE)) {
                    showBottomLayout(false);
                }
            }
        }
    }

    /**
     * Intentionally empty; no action is taken on gesture progress.
     */
    @Override
    public void onGestureProgress(int mGestureDownProgress, boolean isForward) {

    }

    @Override
    public void onStartPrepared() {
        // Before preparing, all bars are hidden and the spinner is shown. onPrepared hides the
        // spinner, and initPlayer or a tap brings the bars back.
        showTopLayout(false);
        showBottomLayout(false);
        showStateBar(false);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the top bar by sliding it down from one own height above its place, and hides it by
     * sliding it up by one height, over 300 ms each.
     */
    private void showTopLayout(boolean isShow) {
        View view = findViewById(R.id.upLayout);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            Animation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(300);
            view.startAnimation(animation);
        } else {
            view.setVisibility(View.GONE);
            Animation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f);
            animation.setDuration(300);
            view.startAnimation(animation);
        }
    }

    /**
     * Mirrors showTopLayout for the bottom bar, sliding it up from one own height below its place,
     * or down by one height to hide it.
     */
    private void showBottomLayout(boolean isShow) {
        View view = findViewById(R.id.conner);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            Animation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(300);
            view.startAnimation(animation);
        } else {
            view.setVisibility(View.GONE);
            Animation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
            animation.setDuration(300);
            view.startAnimation(animation);
        }
    }

    @Override
    public void onSingleTapUp() {
        // The top bar's visibility decides the toggle for all three bars. While paused with the
        // bars visible, a tap is ignored so the controls stay on screen.
        boolean isShow = findViewById(R.id.upLayout).getVisibility() == View.VISIBLE;
        if (!mVideoView.isPlaying() && isShow) return;
        showTopLayout(!isShow);
        showBottomLayout(!isShow);
        showStateBar(!isShow);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
