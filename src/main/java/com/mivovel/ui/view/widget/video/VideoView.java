/*
 * Wraps the platform video view in a frame layout and stacks a thumbnail image, a transparent
 * touch overlay and a gesture indicator above it. A GestureHelper attached to the overlay calls
 * back into this view for brightness, volume and progress drags, and a drag on progress seeks the
 * video when the finger lifts. While playback runs, PlayingTask samples the current position once
 * a second and posts it to mHandler, which passes it to the OnPlayListener unless a progress drag
 * is under way. onPause and onResume save the position, stop, then reload the path and seek back
 * to it.
 */
package com.mivovel.ui.view.widget.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mivovel.R;
import com.mivovel.app.FActivity;
import com.mivovel.common.FLog;
import com.mivovel.common.task.Task;
import com.mivovel.io.IOUtils;
import com.mivovel.io.StringUtils;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.FTextView;
import com.mivovel.ui.window.interaction.InteractionDialog;

import java.io.IOException;

public class VideoView extends FrameLayout implements GestureHelper.OnGestureListener {
    private GestureHelper mGestureHelper;
    private LinearLayout gestureLayout;
    private ImageView gestureIcon;
    private FTextView gestureInfo;
    private ImageView mImage;
    private String mPath;
    private String thumb;
    private android.widget.VideoView mVideoView;
    private OnPlayListener mOnPlayingListener;
    private View mTouch;

    private PlayingTask mPlayingTask;
    /**
     * True from the start of a progress gesture until touch up; while set, mHandler drops the
     * polled positions so they do not fight the dragged position.
     */
    private boolean isSeek;
    private SeekBar mSeekBar;
    /**
     * When true, onPrepared asks the host activity to change orientation to match the video's
     * shape.
     */
    private boolean isAutoOrientation = true;
    /**
     * Position in milliseconds saved by onPause; -1 means nothing was saved, and onResume then
     * does nothing.
     */
    private int lastPosition = -1;
    /**
     * Built once in init and reused by showErrorDialog, which only swaps its message text.
     */
    private InteractionDialog errorDialog;

    public boolean isSeek() {
        return isSeek;
    }

    public void setSeek(boolean seek) {
        isSeek = seek;
    }

    public void setAutoOrientation(boolean autoOrientation) {
        isAutoOrientation = autoOrientation;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public VideoView(Context context) {
        super(context);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    public android.widget.VideoView getVideoView() {
        return mVideoView;
    }

    /**
     * Builds the child views, the gesture helper, the polling task and the player listeners; each
     * constructor runs it.
     */
    private void init(Context context) {
        mVideoView = new android.widget.VideoView(context);
        gestureLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.inc_player_gesture, null);
        gestureIcon = (ImageView) gestureLayout.findViewById(R.id.gesture_icon);
        gestureInfo = (FTextView) gestureLayout.findViewById(R.id.gesture_text);
        mTouch = new View(context);
        mPlayingTask = new PlayingTask();
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setAdjustViewBounds(true);
        mTouch.setBackgroundColor(Color.TRANSPARENT);
        mGestureHelper = new GestureHelper(mTouch, this);
        errorDialog = new InteractionDialog(getContext());
        errorDialog.setTitle(R.string.tips);
        errorDialog.setLeftBtnText(getContext().getString(R.string.close));
        errorDialog.setCanceledOnTouchOutside(false);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            // The first frame is ready, so the thumbnail laid over the video is hidden.
            mImage.setVisibility(GONE);
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (mOnPlayingListener != null) {
                        mOnPlayingListener.onBufferingUpdate(percent);
                    }
                }
            });
            // The host context must be an FActivity, or this cast throws when the video is
            // prepared.
            FActivity context = (FActivity) getContext();
            if (isAutoOrientation) {
                // A landscape frame such as 1920x1080 passes 1; a portrait or square frame passes
                // 0.
                context.setOrientation(mp.getVideoWidth() > mp.getVideoHeight() ? 1 : 0);
            }
            // Position polling starts only once the player is prepared, so getCurrentPosition is
            // read from a ready player.
            mPlayingTask.start();
            if (mOnPlayingListener != null) {
                mOnPlayingListener.onPrepared();
            }

            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                FLog.d("what: " + what);
                final Context context = getContext();
                final InteractionDialog dialog = new InteractionDialog(context);
                dialog.setBackble(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setRightBtnText(context.getString(R.string.sure));
                dialog.setMessageText(getContext().getString(R.string.play_error));
                dialog.setOnRightListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any playback error leaves no retry: confirming the dialog finishes the
                        // hosting activity.
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                });
                dialog.show();
                return true;
            }
        });
        setOnInfoListener();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops polling before rewinding, so no stale end position is posted after
                // onPlaying(0).
                mPlayingTask.kill();
                mVideoView.seekTo(0);
                if (mOnPlayingListener != null) {
                    mOnPlayingListener.onCompletion();
                    // Reports position 0 straight away so listeners showing progress go back to
                    // the start to match the rewind.
                    mOnPlayingListener.onPlaying(0);
                }
            }
        });
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(videoParams);

        // Add order sets the stacking from bottom to top: video, thumbnail, touch overlay, then
        // the gesture indicator.
        addView(mVideoView);
        addView(mImage);
        addView(mTouch);
        addView(gestureLayout);
    }

    private void showErrorDialog(int error) {
        // The numeric error code is formatted into the message so it shows in the dialog.
        errorDialog.setMessageText(String.format(getContext().getString(R.string.play_video_error), String.valueOf(error)));
        errorDialog.show();
        // Playback is stopped as soon as the dialog is shown, so the user sees the error over a
        // halted video.
        mVideoView.stopPlayback();
    }


    private void setOnInfoListener() {
        // On API 17 and later, buffering codes come through onInfo, and the error listener shows
        // errors. On older versions both kinds of code are handled in onError.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        // Error codes that arrive through onInfo are shown the same way as real
                        // errors.
                        case MediaPlayer.MEDIA_ERROR_SYSTEM:
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        case MediaPlayer.MEDIA_ERROR_IO:
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                            showErrorDialog(what);
                            break;
                        // 缓冲开始
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            if (mOnPlayingListener != null) mOnPlayingListener.onStartBuffer();
                            break;
                        // 缓冲结束
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            if (mOnPlayingListener != null) mOnPlayingListener.onStopBuffer();
                            break;
                        default:
                            FLog.d("what: " + what);
                            // Returning false marks an unknown info code as not handled.
                            return false;
                    }
                    return true;
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showErrorDialog(what);
                    return true;
                }
            });
        } else {
            // Both errors and buffering events are handled here, so on these versions buffering
            // reaches the listener only through this error callback.
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_ERROR_SYSTEM:
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        case MediaPlayer.MEDIA_ERROR_IO:
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                            showErrorDialog(what);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            // No null check here: on old API levels a listener must be set before
                            // buffering begins.
                            mOnPlayingListener.onStartBuffer();
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            mOnPlayingListener.onStopBuffer();
                            break;
                        default:
                            FLog.d("what: " + what);
                            // Unlike the onInfo branch, unknown codes are still reported as
                            // handled here.
                            return true;
                    }
                    return true;
                }
            });
        }
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void setVideoPath(String path) throws IOException {
        // Only a remote path needs the network; a local file plays offline. With neither, a
        // blocking dialog finishes the activity and nothing is loaded.
        if (!IOUtils.isFile(path) && !HttpUtils.get().isNetworkAvailable()) {
            final Context context = getContext();
            final InteractionDialog dialog = new InteractionDialog(context);
            dialog.setBackble(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(getContext().getResources().getString(R.string.tips));
            dialog.setRightBtnText(context.getString(R.string.sure));
            dialog.setMessageText(context.getString(R.string.not_network_no_play_inline_video));
            dialog.setOnRightListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((Activity) context).finish();

                }
            });
            dialog.show();
            return;
        }
        if (mOnPlayingListener != null) mOnPlayingListener.onStartPrepared();
        mPath = path;
        loadThumb(path);
        // Stops any current stream before the new path is set, so switching videos does not
        // overlap playback.
        mVideoView.stopPlayback();
        mVideoView.setVideoPath(mPath);
        mVideoView.start();
    }

    public void setSeekBar(SeekBar mSeekBar) {
        this.mSeekBar = mSeekBar;
    }

    private void loadThumb(String path) {
        // An explicit thumb wins; otherwise a local video path is given to the image loader. With
        // neither, the image's visibility is left as it was.
        if (thumb != null || IOUtils.isFile(path)) {
            mImage.setVisibility(VISIBLE);
            ImageUtils.get().display(getContext(), thumb != null ? thumb : path).into(mImage);
        }
    }

    public void setOnPlayListener(OnPlayListener l) {
        this.mOnPlayingListener = l;
    }

    public void start() {
        // isWhile guards against starting a second polling loop while one is still running.
        if (!mPlayingTask.isWhile) {
            mPlayingTask.start();
        }
        // Clears the thumbnail image before playback resumes.
        mImage.setImageBitmap(null);
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void stop() {
        mVideoView.stopPlayback();
        // Ends the polling loop as well, so a stopped view posts no more positions.
        mPlayingTask.kill();
    }

    public void onPause() {
        // The position must be read before stop(), because stopPlayback releases the player.
        lastPosition = mVideoView.getCurrentPosition();
        stop();
    }

    public void onResume() {
        if (lastPosition != -1) {
            try {
                // Reloads the saved path through setVideoPath, so the offline check and the
                // listener's onStartPrepared run again before seeking back.
                setVideoPath(mPath);
                mVideoView.seekTo(lastPosition);
                if (!mPlayingTask.isWhile) {
                    mPlayingTask.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartGesture(GestureHelper.GestureFlag flag) {
        gestureLayout.setVisibility(View.VISIBLE);
        switch (flag) {
            case GESTURE_BRIGHTNESS:
                gestureIcon.setImageResource(R.drawable.ic_player_gesture_brightness);
                break;
            case GESTURE_PROGRESS:
                // Pauses position reporting from mHandler so the dragged position stays on screen.
                setSeek(true);
                break;
        }
        if (mOnPlayingListener != null) {
            mOnPlayingListener.onStartGesture(flag);
        }
    }

    @Override
    public void onGestureProgress(int recorded, boolean forward) {
        int gestureRes = forward ? R.drawable.ic_player_gesture_progress_forward : R.drawable.ic_player_gesture_progress_back;
        gestureIcon.setImageResource(gestureRes);
        // recorded is in milliseconds: 65000 shows as formatTime(65); zero or negative values show
        // as 0.
        gestureInfo.setText(StringUtils.formatTime(recorded > 0 ? recorded/1000 : 0));
        // mSeekBar has no null check, so setSeekBar must be called before a progress gesture.
        mSeekBar.setProgress(recorded);
        if (mOnPlayingListener != null) {
            mOnPlayingListener.onPlaying(recorded);
            mOnPlayingListener.onGestureProgress(recorded, forward);
        }
    }

    @Override
    public void onGestureBrightness(int recorded) {
        gestureInfo.setText(String.valueOf(recorded));
    }

    @Override
    public void onGestureVolume(int recorded) {
        // Volume 0 shows the empty-volume icon; anything above shows the normal one.
        gestureIcon.setImageResource(recorded > 0 ?
                R.drawable.ic_player_gesture_volume :
                R.drawable.ic_player_gesture_volume_empty);
        gestureInfo.setText(String.valueOf(recorded));
    }

    @Override
    public void onSingleTapUp() {
        if (mOnPlayingListener != null) {
            mOnPlayingListener.onSingleTapUp();
        }
    }

    @Override
    public void onTouchUp(GestureHelper.GestureFlag flag) {
        gestureLayout.setVisibility(View.INVISIBLE);
        gestureInfo.setText("");
        setSeek(false);
        if (flag == GestureHelper.GestureFlag.GESTURE_PROGRESS) {
            // The seek happens only when the finger lifts, to the final value the helper recorded,
            // not on each move.
            mVideoView.seekTo(mGestureHelper.getGestureProgressRecord());
        }
        if (mOnPlayingListener != null) {
            mOnPlayingListener.onTouchUp(flag);
        }
    }

    @Override
    public int getProgress() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public boolean isUseGesture() {
        // Gestures are allowed only while the video is actually playing.
        return isPlaying();
    }

    @Override
    public boolean isPrepared() {
        // Uses the playing state as the prepared signal, so a paused video answers false.
        return isPlaying();
    }

    /**
     * Background loop that samples the playback position; isWhile is set in onStarted and cleared
     * by kill.
     */
    private class PlayingTask extends Task {
        private boolean isWhile;
        protected void onStarted() {
            super.onStarted();
            isWhile = true;
        }
        public void kill() {
            isWhile = false;
            stop();
        }

        @Override
        protected Object onBackground(Object[] params) {
            // Posts the current position once a second while the task runs
            while (isWhile) {
                try {
                    Message msg = new Message();
                    // The position travels in arg1 with what 0, the code mHandler removes while a
                    // drag is running.
                    msg.arg1 = mVideoView.getCurrentPosition();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    // One sample a second; an interrupt or any other exception is swallowed and
                    // the loop keeps going while isWhile holds.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
            return super.onBackground(params);
        }
    }

    /**
     * Callbacks for playback, buffering and gesture events; every method must be implemented, even
     * when only a few are used.
     */
    public interface OnPlayListener {
        void onStartPrepared();
        void onPrepared();
        void onCompletion();
        void onBufferingUpdate(int percent);
        void onStartGesture(GestureHelper.GestureFlag flag);
        void onGestureProgress(int recorded, boolean forward);
        void onPlaying(int current);
        void onSingleTapUp();
        void onTouchUp(GestureHelper.GestureFlag flag);
        void onStartBuffer();
        void onStopBuffer();
    }

    /**
     * Runs on the thread that created the view and delivers the polled positions to the listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mOnPlayingListener != null) {
                if (!isSeek()) {
                    mOnPlayingListener.onPlaying(msg.arg1);
                } else {
                    // While a drag is in progress, the position is dropped and any queued samples
                    // are cleared, so old positions cannot pull the progress back after touch up.
                    removeMessages(0);
                }
            }
        }
    };
}
