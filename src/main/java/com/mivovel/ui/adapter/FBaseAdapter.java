/*
 * List adapter base that keeps its items in one ArrayList and delegates view creation and binding
 * to subclass holder methods through getView. Every mutating method changes the list and refreshes
 * immediately, except the callback form of add. That form queues both the append and the refresh
 * on a handler bound to the thread that created the adapter, then runs the callback after the
 * refresh.
 */
package com.mivovel.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.mivovel.common.interfaces.FUIAdapter;

import java.util.ArrayList;

/**
 * 自定义adapter基类
 *
 * @param <H> {@link ViewHolder}
 * @param <D>
 */
public abstract class FBaseAdapter<H extends ViewHolder, D> extends BaseAdapter implements FUIAdapter<H, D> {

    private ArrayList<D> mList;

    private MsgHandler mMsgHandler;

    public FBaseAdapter() {
        this(null);
    }

    public FBaseAdapter(ArrayList<D> list) {
        // A null list becomes a fresh empty one, so the adapter starts with a usable list.
        if (list == null) {
            mList = new ArrayList<D>();
        } else {
            mList = list;
        }
        // Created with Handler's no-argument constructor, it posts to the Looper of the thread
        // that constructs the adapter.
        mMsgHandler = new MsgHandler();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 请使用 {@link #getItemData(int)}
     */
    @Override
    @Deprecated
    public Object getItem(int position) {
        return mList.get(position);
    }

    public ArrayList<D> getList() {
        return mList;
    }

    /** 不建议使用 */
    public void setList(ArrayList<D> list) {
        // Replaces the list without refreshing; the caller must trigger notifyDataSetChanged
        // itself.
        this.mList = list;
    }

    @Override
    @Deprecated
    public View getView(int position, View convertView, ViewGroup parent) {
        // 将位置换算为数据索引，并限制在数据范围内
        int size = mList.size();
        // The offset getCount() minus size is zero here, but shifts positions when a subclass
        // reports extra rows: with a count of 5 and 3 items, position 2 gives index 0 and position
        // 0 gives -2, clamped up to 0.
        int index = position - (getCount() - size);
        index = index > size - 1 ? size - 1 : index;
        index = index < 0 ? 0 : index;

        ViewHolder holder;
        int type = getItemViewType(index);
        if (convertView == null) {
            holder = onMakeViewHolder(parent, index, type);
            View rootView = holder.getRootView();
            // The id is set only when the view is first built, so a recycled view keeps the
            // position it was created for.
            rootView.setId(position);
            rootView.setTag(holder);
            convertView = rootView;
        } else {
            // A recycled view carries its holder in its tag, so no new holder is built.
            holder = (ViewHolder) convertView.getTag();
        }
        onBindItemView((H) holder, index, mList.get(index), type);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置数据，当数据源改变时的刷新数据（自动）
     */
    public void notifyDataSetChanged(@NonNull ArrayList<D> list) {
        mList = list;
        super.notifyDataSetChanged();
    }

    /**
     * 追加项目
     */
    public void add(@NonNull D data) {
        mList.add(data);
        notifyDataSetChanged();
    }

    /**
     * 追加项目
     */
    public void add(int position, @NonNull D data) {
        mList.add(position, data);
        notifyDataSetChanged();
    }

    /**
     * 追加列表
     */
    public void add(@NonNull ArrayList<D> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 追加列表
     *
     * @param list     追加数据
     * @param callback 完成的回调
     */
    public synchronized void add(@NonNull final ArrayList<D> list, final Runnable callback) {
        // The list is extended on mMsgHandler's thread; the refresh and callback are also handed
        // back through mMsgHandler.
        mMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                mList.addAll(list);
                mMsgHandler.notifyDataSetChanged(FBaseAdapter.this, callback);
            }
        });
    }

    /**
     * 追加项目
     */
    public void add(@NonNull D... data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            mList.add(data[i]);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除项目
     */
    public void remove(@NonNull D data) {
        mList.remove(data);
        notifyDataSetChanged();
    }

    /**
     * 删除项目
     */
    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 是否包含项目
     */
    public boolean contains(@NonNull D data) {
        return mList.contains(data);
    }

    /**
     * 清除所有
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public D getItemData(int position) {
        return mList.get(position);
    }

    private static class MsgHandler extends Handler {

        public void notifyDataSetChanged(FBaseAdapter<?, ?> adapter, Runnable callback) {
            // Earlier refresh messages still queued are removed, so their callbacks do not run;
            // the list is refreshed once by the newest message.
            removeMessages(0);

            Message msg = new Message();
            msg.what = 0;
            msg.obj = new Object[]{adapter, callback};
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                Object[] objs = (Object[]) msg.obj;
                ((FBaseAdapter<?, ?>) objs[0]).notifyDataSetChanged();
                // The callback runs after notifyDataSetChanged, on the same thread as the refresh.
                if (objs[1] != null) {
                    ((Runnable) objs[1]).run();
                }
            }
        }
    }

}
