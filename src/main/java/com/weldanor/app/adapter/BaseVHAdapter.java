/*
 * Owns the backing list for RecyclerView adapters and pairs each change with the matching notify
 * call, so the view updates only the affected rows. Subclasses create and bind holders, reading
 * rows through getItem and inflating with the shared mInflater and mContext.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVHAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected LayoutInflater mInflater;
    protected Context mContext;
    private List<E> mList;

    public BaseVHAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
    }

    /**
     * 在列表末尾添加一项
     *
     * @param item 数据元素
     */
    public void add(E item) {
        mList.add(item);
        // After the append the new item sits at size minus one, the position reported as inserted.
        notifyItemInserted(mList.size() - 1);
    }

    /**
     * 在列表中插入一项
     *
     * @param index 想要插入数据的位置
     * @param item  数据元素
     */
    public void add(int index, E item) {
        // index must lie between 0 and the current size; otherwise List.add throws before any
        // notify.
        mList.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * 加载一组数据 （不清空列表）
     *
     * @param list 数据元素的列表
     */
    public void addAll(List<E> list) {
        mList.addAll(list);
        // Example: with 5 items, adding 3 gives size 8, so the inserted range starts at 8 - 3 = 5
        // with count 3; an empty list notifies a range of zero.
        notifyItemRangeInserted(mList.size() - list.size(), list.size());
    }

    /**
     * 删除列表中的某项数据
     *
     * @param item 数据元素
     */
    public void remove(E item) {
        // indexOf matches by equals, so only the first equal entry is removed; an item not in the
        // list changes nothing.
        int index = mList.indexOf(item);
        if (index >= 0) {
            mList.remove(index);
            notifyItemRemoved(index);
        }
    }


    /**
     * 更新列表中的某项数据
     *
     * @param item 数据元素
     */
    public void change(E item) {
        // The first entry equal to item is replaced by item itself, so this has an effect only
        // when equals matches an existing entry.
        int index = mList.indexOf(item);
        if (index >= 0) {
            mList.set(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * 清除列表
     */
    public void clear() {
        mList.clear();
        // Every position is gone, so a full data-set refresh is used instead of a range removal.
        notifyDataSetChanged();
    }

    /**
     * 拿到列表中的某项数据
     *
     * @param position 列表位置
     * @return 列表的数据元素
     */
    public E getItem(int position) {
        return mList.get(position);
    }

    // 拿到该列表的条目数
    @Override
    public int getItemCount() {
        return mList.size();
    }
}
