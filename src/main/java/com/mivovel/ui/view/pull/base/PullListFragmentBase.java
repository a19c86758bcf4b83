package com.mivovel.ui.view.pull.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

/**
 * Base for a list fragment whose default ListView is swapped for a pull view of type T. The
 * swapped view is kept in the same place and with the same layout parameters, so the
 * ListFragment's own container layout stays intact.
 */
public abstract class PullListFragmentBase<T extends PullBase<? extends AbsListView>> extends ListFragment {

    private T mPullToRefreshListView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Final, so subclasses supply their view only through onCreatePullToRefreshListView. The
        // container must hold a ListView with the id android.R.id.list, or the cast below fails.
        View mListContainer = super.onCreateView(inflater, container, savedInstanceState);

        ListView listView = (ListView) mListContainer.findViewById(android.R.id.list);
        ViewGroup listViewParent = (ViewGroup) listView.getParent();
        // The index is read before the list is removed, so the pull view goes back into the same
        // slot.
        int lvIndex = listViewParent.indexOfChild(listView);
        listViewParent.removeViewAt(lvIndex);

        mPullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
        listViewParent.addView(mPullToRefreshListView, lvIndex, listView.getLayoutParams());

        return mListContainer;
    }

    /**
     * @return The PullToRefreshListView contained in this Fragment.
     */
    public final T getPullToRefreshListView() {
        // Null until onCreateView has run.
        return mPullToRefreshListView;
    }

    /**
     * Allows you to return the PullToRefreshListView to be used in this
     * Fragment. It replaces the default ListView at the same position and
     * with the same layout parameters.
     */
    protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
