/*
 * Pager adapter base that holds one ArrayList of item data and builds each page through the
 * subclass's createView. The list methods change the data and call notifyDataSetChanged, which
 * also arms a countdown so the following getItemPosition calls report POSITION_NONE and the pager
 * rebuilds existing pages. When a subclass reports Integer.MAX_VALUE pages, instantiateItem wraps
 * the position onto the list.
 */
package com.mivovel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 自定义pagerAdapter
 *
 * @param <F> 扩展
 */
public abstract class FPagerAdapter<F> extends PagerAdapter {

    private ArrayList<F> mList;

    /**
     * 初始化调用
     *
     * @param list 数据源
     */
    protected void onCreate(ArrayList<F> list) {

    }

    public FPagerAdapter(ArrayList<F> list) {
        super();
        if (list == null) {
            mList = new ArrayList<F>();
        } else {
            mList = list;
        }
        // onCreate runs inside this constructor, before any subclass field initializers, so an
        // override must not rely on those fields.
        onCreate(mList);
    }

    public FPagerAdapter() {
        this(null);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 创建view
     *
     * @param position  当前的位置
     * @param container ViewPager
     * @param ext       当前的数据
     */
    public abstract View createView(int position, ViewGroup container, F ext);

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is the page view itself, as returned by instantiateItem.
        return arg0.equals(arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private int mChildCount = 0;

    @Override
    public int getItemPosition(Object object) {
        // After a refresh, the next getCount() calls report pages as gone so the pager recreates
        // them; with 4 items, four calls return POSITION_NONE, then the default applies.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        if (getCount() == Integer.MAX_VALUE) {
            // Wrapping requires a non-empty list, since the modulo divides by the list size.
            position = position % mList.size();
        }
        View itemView = createView(position, container, mList.get(position));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms the countdown read by getItemPosition before the base class asks for positions.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * 初始化赋值
     *
     * @param list List
     */
    public void setData(ArrayList<F> list) {
        // Replaces the list without refreshing the pager.
        mList = list;
    }

    /**
     * 刷新数据
     *
     * @param datas List
     */
    public void notifyDataSetChanged(ArrayList<F> datas) {
        mList = datas;
        notifyDataSetChanged();
    }

    /**
     * 追加项目
     *
     * @param ext
     */
    public void add(F ext) {
        mList.add(ext);
        notifyDataSetChanged();
    }

    /**
     * 追加项目
     */
    public void add(int position, F ext) {
        mList.add(position, ext);
        notifyDataSetChanged();
    }

    /**
     * 追加列表
     *
     * @param datas
     */
    public void add(ArrayList<F> datas) {
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 追加项目
     *
     * @param ext
     */
    public void add(F... ext) {
        if (ext == null) {
            return;
        }
        for (int i = 0; i < ext.length; i++) {
            mList.add(ext[i]);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除项目
     *
     * @param data
     */
    public void remove(F data) {
        mList.remove(data);
        notifyDataSetChanged();
    }

    /**
     * 删除项目
     */
    public void remove(int position) {
        try {
            mList.remove(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * 是否包含项目
     *
     * @param data
     * @return
     */
    public boolean contains(F data) {
        return mList.contains(data);
    }

    /**
     * 清除所有的数据
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取当前item的数据
     *
     * @param position 索引
     * @return
     */
    public F getItemData(int position) {
        return mList.get(position);
    }

    /**
     * 返回整个数据
     *
     * @return List
     */
    public ArrayList<F> getList() {
        return mList;
    }

}
