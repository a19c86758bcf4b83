/*
 * Turns touches on a host view into seek, brightness and volume drags for a video player. The
 * constructor makes the helper the view's touch listener, and onTouch passes every event to a
 * GestureDetector that calls back into this class. The first onScroll of a touch fixes the mode.
 * Later scrolls compute a clamped value from the total drag since touch-down and report it through
 * OnGestureListener. The per-touch fields are valid only between that first scroll and the UP or
 * CANCEL that resets them.
 */
package com.mivovel.ui.view.widget.video;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mivovel.FUtil;
import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.common.Util;
import com.mivovel.ui.window.toast.Toast;

/**
 * Turns drags on root into seek, brightness or volume changes; the mode is chosen on the first
 * scroll of each touch and kept until ACTION_UP or ACTION_CANCEL.
 */
public class GestureHelper implements GestureDetector.OnGestureListener, View.OnTouchListener{

    //底层View
    private View root;

    /**
     * Gets every event from onTouch, including the UP that ends a drag. Start values rest at -1
     * and overshoot offsets at 0 outside a drag.
     */
    private GestureDetector mGestureDetector;
    //超出上下限时用于补偿的差值
    private int mGestureDifferenceAdd, mGestureDifferenceSub;
    //记录最近一次手势拖动的进度
    private int mGestureProgressRecord;
    //音频管理
    private AudioManager mAudioManager;
    //是否是第一次手势,用于得到手势的方向
    private boolean mFirstGestureScroll;

    //保存当前手势音量亮度进度信息
    private int mGestureVolume = -1, mGestureProgress = -1, mGestureBrightness = -1;
    /**
     * IDLE is both the resting state and the result of a first scroll that fits no mode, in which
     * case the rest of that touch is ignored.
     */
    public enum GestureFlag{
        GESTURE_IDLE,//默认
        GESTURE_PROGRESS,//播放进度拖动
        GESTURE_BRIGHTNESS,//亮度调节
        GESTURE_VOLUME,//声音调节
    }
    //当前手势flag
    private GestureFlag mGestureFlag = GestureFlag.GESTURE_IDLE;
    //记录是否是手势在移动(即是否需要快退和快进)
    private boolean isGestureMove;
    //Toast
    private Toast mToast;
    //手势监听器
    private OnGestureListener mOnGestureListener;

    /**
     * Replaces any touch listener already set on root; the detector, audio service and toast all
     * use root's context.
     */
    public GestureHelper(View root, OnGestureListener onGestureListener) {
        this.root = root;
        this.mOnGestureListener = onGestureListener;
        root.setOnTouchListener(this);
        mAudioManager = (AudioManager) root.getContext().getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector =  new GestureDetector(root.getContext(), this);
        mToast = new Toast(root.getContext());
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        //重置第一次
        mFirstGestureScroll = true;
        // Returning false does no harm here because onTouch returns true, so the view still
        // receives the rest of the stream.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps are ignored until the listener reports the player prepared; the tap comes on the
        // UP, after onTouch has already reset the drag state.
        if(!mOnGestureListener.isPrepared()) return false;
        mOnGestureListener.onSingleTapUp();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // When gestures are off nothing is recorded and mFirstGestureScroll stays true, so a later
        // scroll in the same touch can still pick a mode.
        if(!mOnGestureListener.isUseGesture())return false;
        //如果是第一次手势,则确定手势所在屏幕位置和手势方向
        if(mFirstGestureScroll){
            //记录下当前手势方向
            boolean isVerticalSlide = Math.abs(distanceY) <= 20;
            boolean isHorizontalSlide = Math.abs(distanceX) <= 20;
            //如果是横向滑动,执行调整进度操作
            if(Math.abs(distanceX) >= Math.abs(distanceY) && isVerticalSlide){
                mGestureFlag = GestureFlag.GESTURE_PROGRESS;
            }else if(isHorizontalSlide){//如果是纵向滑动
                // A touch exactly at half the screen width matches neither side and stays IDLE.
                if(e2.getX() < FContext.get().getScreenWidth() / 2){//左侧屏幕，调节亮度
                    mGestureFlag = GestureFlag.GESTURE_BRIGHTNESS;
                }else if(e2.getX() > FContext.get().getScreenWidth() / 2){//右侧屏幕，调节声音
                    mGestureFlag = GestureFlag.GESTURE_VOLUME;
                }
            }
            // Cleared even when no mode was found, so the choice is not retried later in the same
            // touch.
            mFirstGestureScroll = false;
            if(mGestureFlag != GestureFlag.GESTURE_IDLE){
                isGestureMove = true;
                mOnGestureListener.onStartGesture(mGestureFlag);
            }
        }
        switch (mGestureFlag){
            //如果是横向移动,执行播放进度调节
            case GESTURE_PROGRESS:
                //1.首次获取当前播放进度
                if(mGestureProgress == -1){
                    // The start position is read once per touch; -1 is restored on UP.
                    mGestureProgress = mOnGestureListener.getProgress();
                }
                // The offset uses the total drag since touch-down, in the same units as the
                // duration. With duration 60000 and 1000dp equal to 3000px, a 300px drag right
                // from 10000 gives 16000.
                final int duration = mOnGestureListener.getDuration();
                /**
                 * 2.按横向移动距离计算进度,滑动1000dp对应视频总时长
                 */
                int currentPercent = (int) (mGestureProgress + (e2.getX() -
                        e1.getX()) * ((float) duration / Util.dipToPx(1000.0F)));
                // distanceX is the previous x minus the current x, so a positive value means
                // moving left. Only the deepest undershoot or largest overshoot seen so far is
                // kept, and both last until UP.
                if(distanceX > 0){//手指向左滑动
                    if(currentPercent < 0 && currentPercent < mGestureDifferenceAdd){
                        mGestureDifferenceAdd = currentPercent;
                    }
                }else{//手指向右滑动
                    if(currentPercent > duration && (currentPercent - duration) > mGestureDifferenceSub){
                        mGestureDifferenceSub = (currentPercent - duration);
                    }
                }
                //3.如果曾超出下限，则需要自增补偿
                if (mGestureDifferenceAdd < 0){
                    // Adding the undershoot makes a reversal count up from 0 at once. Start 1000,
                    // drag to raw -3000: -3000 is stored and 0 is shown. Back at raw -2000 the
                    // value shown is 1000 instead of 0.
                    currentPercent = currentPercent + Math.abs(mGestureDifferenceAdd);
                }
                //4.如果曾超出上限，则需要自减补偿
                if(mGestureDifferenceSub > 0){
                    currentPercent = currentPercent - mGestureDifferenceSub;
                }
                //5.判断是否超过进度上下限
                if(currentPercent > duration){
                    currentPercent = duration;
                }else if(currentPercent < 0){
                    currentPercent = 0;
                }
                // Direction is judged against the player's live progress, not the drag start.
                boolean isAdd = currentPercent > mOnGestureListener.getProgress();
                //6.记录当前进度
                mGestureProgressRecord = currentPercent;
                //7.拖动进度条
                mOnGestureListener.onGestureProgress(currentPercent, isAdd);
                break;
            case GESTURE_BRIGHTNESS:
                //1.与上述进度调节流程类似
                if(Math.abs(distanceY) > Math.abs(distanceX)){
                    // Reads the system brightness once per touch, using 255 if the setting is not
                    // found; an upward drag raises it.
                    if(mGestureBrightness == -1){
                        mGestureBrightness = Settings.System.getInt(root.getContext().
                                getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                    }
                    // Integer division of the height by 350 sets the pixels per step. A 2100px
                    // screen gives 6, so a 300px upward drag adds 50.
                    int currentBrightness = (int) (mGestureBrightness + ((e1.getY() - e2.getY())) /
                            (FContext.get().getScreenHeight()/350));
                    if(distanceY > 0){
                        if(currentBrightness < 0 && currentBrightness < mGestureDifferenceAdd){
                            mGestureDifferenceAdd = currentBrightness;
                        }
                    }else{
                        if(currentBrightness > 255 && (currentBrightness - 255) > mGestureDifferenceSub){
                            mGestureDifferenceSub = (currentBrightness - 255);
                        }
                    }
                    // Same overshoot compensation as for progress, bounded to 0..255. The offset
                    // fields are shared, but a touch keeps one mode, so the modes never mix.
                    if (mGestureDifferenceAdd < 0){
                        currentBrightness = currentBrightness + Math.abs(mGestureDifferenceAdd);
                    }
                    if(mGestureDifferenceSub > 0){
                        currentBrightness = currentBrightness - mGestureDifferenceSub;
                    }
                    if(currentBrightness > 255){
                        currentBrightness = 255;
                    }else if(currentBrightness < 0){
                        currentBrightness = 0;
                    }
                    // The setting is written on every qualifying scroll event, not only at UP.
                    setBrightness(currentBrightness);
                    //2.计算当前亮度所占百分比并回调
                    currentPercent = currentBrightness * 100 / 255;
                    // The percent is truncated: 128 reports 50.
                    mOnGestureListener.onGestureBrightness(currentPercent);
                }
                break;
            case GESTURE_VOLUME:
                /**
                 * 按纵向滑动距离计算音量百分比,并设置到媒体音量
                 */
                if(Math.abs(distanceY) > Math.abs(distanceX)){
                    if(mGestureVolume == -1){
                        // Stores the stream index (for example 6 of 15), not a percent; this is
                        // the value getGestureVolume returns.
                        mGestureVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    // Only the drag is cast before the division, and the starting index is turned
                    // into a percent. A height of 2000 gives 10px per percent, so 250px up from 6
                    // of 15 yields 25 + 40 = 65.
                    int currentVolume = (int) (e1.getY() - e2.getY()) / (FContext.get().getScreenHeight()/200) + mGestureVolume * 100 /
                            mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    if(distanceY > 0){
                        if(currentVolume < 0 && currentVolume < mGestureDifferenceAdd){
                            mGestureDifferenceAdd = currentVolume;
                        }
                    }else{
                        if(currentVolume > 100 && (currentVolume - 100) > mGestureDifferenceSub){
                            mGestureDifferenceSub = (currentVolume - 100);
                        }
                    }
                    if (mGestureDifferenceAdd < 0){
                        currentVolume = currentVolume + Math.abs(mGestureDifferenceAdd);
                    }
                    if(mGestureDifferenceSub > 0){
                        currentVolume = currentVolume - mGestureDifferenceSub;
                    }
                    if(currentVolume > 100){
                        currentVolume = 100;
                    }else if(currentVolume < 0){
                        currentVolume = 0;
                    }
                    // The percent is scaled to 0..stream maximum before it is written (43 of 15
                    // gives 6). Flags 0 shows no system volume UI.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100 , 0);
                    //回调音量百分比
                    mOnGestureListener.onGestureVolume(currentVolume);
                }
                break;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private void setBrightness(int brightness){
        try{
            // Writes the global system brightness setting. The SecurityException is caught on each
            // call, so every failing scroll event shows the toast again.
            Settings.System.putInt(root.getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, brightness);
        }catch (SecurityException e){//如果获取调用系统功能权限失败,屏蔽异常,提示用户申请系统权限
            mToast.setMessage(FUtil.get().app().getString(R.string.tips_light_permission));
            //显示提示
            mToast.show();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The reset runs before the detector sees this UP, so a tap callback fired by it finds no
        // drag state.
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            //重置手势flag
            isGestureMove = false;
            mGestureProgress = -1;
            mGestureBrightness = -1;
            mGestureVolume = -1;
            mGestureDifferenceSub = mGestureDifferenceAdd = 0;
            // During onTouchUp the start values read -1 and isGestureMove is false, but
            // getGestureFlag and getGestureProgressRecord still hold the finished drag.
            mOnGestureListener.onTouchUp(mGestureFlag);
            mGestureFlag = GestureFlag.GESTURE_IDLE;
        }
        mGestureDetector.onTouchEvent(event);
        // Returning true claims the whole stream, so the detector keeps getting MOVE and UP
        // events.
        return true;
    }

    public GestureFlag getGestureFlag() {
        return mGestureFlag;
    }

    /**
     * The last clamped seek target. It is not cleared on UP, so it keeps the previous drag's
     * value.
     */
    public int getGestureProgressRecord() {
        return mGestureProgressRecord;
    }

    public int getGestureVolume() {
        return mGestureVolume;
    }

    public int getGestureBrightness() {
        return mGestureBrightness;
    }

    public int getGestureDifferenceAdd() {
        return mGestureDifferenceAdd;
    }

    public int getGestureDifferenceSub() {
        return mGestureDifferenceSub;
    }

    public boolean isGestureMove() {
        return isGestureMove;
    }

    /**
     * isUseGesture gates scrolls and isPrepared gates taps. getProgress and getDuration share the
     * unit that onGestureProgress receives, while brightness and volume report 0..100.
     */
    public interface OnGestureListener{
        boolean isUseGesture();
        boolean isPrepared();
        void onSingleTapUp();
        void onStartGesture(GestureFlag gestureFlag);
        void onTouchUp(GestureFlag gestureFlag);
        int getProgress();
        void onGestureProgress(int percent, boolean isAdd);
        void onGestureBrightness(int percent);
        void onGestureVolume(int percent);
        int getDuration();
    }
}
