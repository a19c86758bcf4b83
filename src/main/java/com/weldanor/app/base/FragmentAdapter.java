/*
 * Supplies a FragmentStatePagerAdapter with pages from a caller-built fragment list and titles
 * from a parallel string list. Position indexes both lists, and getCount follows the fragment
 * list, so the title list needs at least as many entries or getPageTitle throws.
 */
package com.weldanor.app.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Both lists are kept by reference, so changes made through getFragments() or through the
     * caller's own list show up on the next getCount or getItem.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    public List<Fragment> getFragments() {
        return mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (mFragments.get(position) instanceof BaseFragment) ? ((BaseFragment) mFragments.get(position)) : mFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
