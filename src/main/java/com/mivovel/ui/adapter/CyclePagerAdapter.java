/*
 * Turns the base pager adapter into an endless carousel: the page count is reported as
 * Integer.MAX_VALUE, the pager starts at size × 1,000,000, and every real position is the pager
 * position modulo the list size. Page change events are mapped to list indexes before reaching the
 * optional cycle listener. A handler loop advances one page per interval, and touching the pager
 * pauses that loop and disables the pull-to-refresh container until the finger lifts.
 */
package com.mivovel.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.mivovel.app.FContext;
import com.mivovel.common.Util;
import com.mivovel.ui.view.pull.base.PullBase;

import java.util.ArrayList;

/**
 * 自定义循环ViewPager Adapter
 *
 * @param <F>
 */
public abstract class CyclePagerAdapter<F> extends FPagerAdapter<F> implements View.OnTouchListener {

    private ViewPager mViewPager;
    private PullBase mPullBase;
    private ArrayList<F> mList;
    private long mDuration;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (mList.isEmpty()) {
                return;
            }
            // Example: with 3 items the pager starts at 3,000,000, which maps to index 0; pager
            // position 3,000,004 maps to index 1.
            position = position % mList.size();
            if (mOnCyclePageChangeListener != null) {
                mOnCyclePageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mList.isEmpty()) {
                return;
            }
            position = position % mList.size();
            if (mOnCyclePageChangeListener != null) {
                mOnCyclePageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnCyclePageChangeListener != null) {
                mOnCyclePageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Message 1 is the auto-advance tick: it moves one page forward and reschedules itself, so the
     * loop runs until message 1 is removed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int ver = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(++ver);
                sendEmptyMessageDelayed(1, mDuration);
            }
        }

    };

    /**
     * 持有ViewPager传入
     *
     * @param viewPager
     */
    public CyclePagerAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.setOnTouchListener(this);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // mList is already set here: the base constructor calls onCreate, which assigns it, and
        // since the field has no initializer that value survives; with the initial empty list this
        // selects item 0.
        mViewPager.setCurrentItem(mList.size() * 1000000);
    }

    /**
     * 持有PullBase
     *
     * @param pullBase
     */
    public void setPullBase(PullBase pullBase) {
        mPullBase = pullBase;
    }


    @Override
    protected void onCreate(ArrayList<F> list) {
        super.onCreate(list);
        mList = list;
    }

    private void setAdapter() {
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(this);
        }
    }

    /**
     * 初始化赋值
     *
     * @param list List
     */
    @Override
    public void setData(@NonNull ArrayList<F> list) {
        super.setData(list);
        // The pager receives this adapter only on the first data call; later calls leave the
        // attached adapter in place.
        setAdapter();
        mList = list;
        //当前位置设置为理论最大值的中间位置
        mViewPager.setCurrentItem(mList.size() * 1000000);
    }

    /**
     * 刷新数据
     *
     * @param list List
     */
    @Override
    public void notifyDataSetChanged(@NonNull ArrayList<F> list) {
        super.notifyDataSetChanged(list);
        setAdapter();
        mList = list;
        //当前位置设置为理论最大值的中间位置
        mViewPager.setCurrentItem(mList.size() * 1000000);

    }

    /**
     * 自动轮滚间隔 单位毫秒，<=0停止
     *
     * @param duration
     */
    public void startAutoSwitch(long duration) {
        if (duration <= 0) {
            mDuration = 0;
            handler.removeMessages(1);
            return;
        }
        mDuration = duration;
        // Intervals below 200 ms are raised to 200; for example startAutoSwitch(50) ticks every
        // 200 ms.
        if (mDuration < 200) {
            mDuration = 200;
        }
        // Removing the pending tick first keeps a single loop running when this is called again.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, mDuration);
    }

    /**
     * 自动调整ViewPager的高度，默认按设备宽度16:9
     */
    public void setAutoHeight() {
        ViewGroup.LayoutParams viewPagerLayoutParams = mViewPager.getLayoutParams();
        viewPagerLayoutParams.width = FContext.get().getScreenWidth();
        viewPagerLayoutParams.height = Util.getScaleScreen16Than9Height();
        mViewPager.setLayoutParams(viewPagerLayoutParams);
    }

    private ViewPager.OnPageChangeListener mOnCyclePageChangeListener;

    /**
     * 这里返回index
     *
     * @param listener {@link ViewPager.OnPageChangeListener}
     */
    public void setOnCyclePageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnCyclePageChangeListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Lifting or cancelling a touch resumes auto-advance only if an interval is set, and lets
        // the pull container pull both ways again; any other action pauses both.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {//抬起
            if (mDuration > 0) {
                handler.sendEmptyMessageDelayed(1, mDuration);
            }
            if (null != mPullBase)
                mPullBase.setMode(PullBase.Mode.BOTH);
        } else {
            if (null != mPullBase)
                mPullBase.setMode(PullBase.Mode.DISABLED);
            handler.removeMessages(1);
        }
        // Returning false leaves the event to the ViewPager, so swiping between pages still works.
        return false;
    }

    @Override
    public int getCount() {
        // Reports Integer.MAX_VALUE pages; the base instantiateItem sees this exact count and
        // wraps positions onto the list.
        return Integer.MAX_VALUE;
    }

}
