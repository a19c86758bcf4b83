/*
 * A ListView that only accepts an FBaseAdapter and item listeners that also receive the item's
 * data; the typed listener setters wrap each callback and fetch getItemData from the unwrapped
 * adapter at event time, while the framework-typed overloads throw.
 */
package com.mivovel.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivovel.common.interfaces.FOnItemListener;
import com.mivovel.common.interfaces.FOnItemLongListener;
import com.mivovel.ui.adapter.FBaseAdapter;

public class FListView extends ListView {

    public FListView(Context context) {
        super(context);
    }

    public FListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public FBaseAdapter getAdapter() {
        // Plain adapters are rejected by setAdapter below, so this cast holds whenever an adapter
        // is set, once any header/footer wrapper is unwrapped.
        ListAdapter adapter = super.getAdapter();
        // ListView wraps the adapter in a HeaderViewListAdapter once header or footer views are
        // present, so the wrapped adapter is taken out to reach the FBaseAdapter that was set.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (FBaseAdapter) adapter;
    }

    /**
     * A null listener is ignored, leaving any earlier listener in place; the adapter is looked up
     * on each click, so replacing it needs no re-registration.
     */
    public void setOnItemClickListener(final FOnItemListener listener) {
        if (null != listener) {
            super.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    listener.onItemClick(parent, view, position, id,
                            getAdapter().getItemData(position));
                }
            });
        }
    }

    public void setOnItemLongClickListener(final FOnItemLongListener listener) {
        if (null != listener) {
            // Returns the listener's result, so true consumes the long press and no item click
            // follows it.
            super.setOnItemLongClickListener(new OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    return listener.onItemLongClick(parent, view, position, id,
                            getAdapter().getItemData(position));
                }
            });
        }
    }

    public void setAdapter(FBaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Chosen by static type: an argument declared as FBaseAdapter binds to the overload above,
     * while one typed as ListAdapter binds here and throws.
     */
    @Deprecated
    public void setAdapter(ListAdapter adapter) {
        throw new RuntimeException(
                "This method is obsolete, must use {@link FlistView#setAdapter (BaseAdapter adapter)}.");
    }

    /**
     * Both framework-typed listener setters throw, so listeners go through the typed overloads
     * above.
     */
    @Deprecated
    public void setOnItemClickListener(OnItemClickListener listener) {
        throw new RuntimeException("This method is obsolete, must use setOnItemClickListener (FOnItemClickListener listener).");
    }

    @Deprecated
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        throw new RuntimeException("This method is obsolete, must use setFOnItemLongClickListener (FOnItemLongClickListener listener).");
    }

}
