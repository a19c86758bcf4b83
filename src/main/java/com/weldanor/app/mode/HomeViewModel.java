/*
 * Holds LiveData for the home screen: the first page of news, later load-more pages, banner
 * entries and one search list item, each read through a getter. The network requests with matching
 * names are the static Observable methods in LoginHomeModel, such as articleFindAll, bannerFindAll
 * and findSuperior.
 */
package com.weldanor.app.mode;

import androidx.lifecycle.MutableLiveData;

import com.weldanor.app.base.BaseViewModel;
import com.weldanor.app.bean.home.AllSearch;
import com.weldanor.app.bean.home.HomeDataBean;
import com.weldanor.app.bean.news.NewsDataBean;

import java.util.List;

public class HomeViewModel extends BaseViewModel {
    protected MutableLiveData<NewsDataBean> mHomeNewsDataDataLiveData = new MutableLiveData<NewsDataBean>();
    /**
     * Load-more pages go to a separate LiveData from the first page, so observers can tell an
     * appended page from a fresh list.
     */
    protected MutableLiveData<NewsDataBean> mHomeOnLoadMoreDataLiveData = new MutableLiveData<NewsDataBean>();
    protected MutableLiveData<List<HomeDataBean>> mMyHomeDataLiveData = new MutableLiveData<List<HomeDataBean>>();
    /**
     * Holds a single ListBean, not a list. The getter keeps the field's get-prefixed name.
     */
    protected MutableLiveData<AllSearch.DataBean.ListBean> getmNewsDataDataLiveData = new MutableLiveData<AllSearch.DataBean.ListBean>();

    public MutableLiveData<List<HomeDataBean>> getMyHomeDataLiveData() {
        return mMyHomeDataLiveData;
    }

    public MutableLiveData<NewsDataBean> getHomeNewsDataDataLiveData() {
        return mHomeNewsDataDataLiveData;
    }

    public MutableLiveData<NewsDataBean> getHomeOnLoadMoreDataLiveData() {
        return mHomeOnLoadMoreDataLiveData;
    }

    public MutableLiveData<AllSearch.DataBean.ListBean> getmNewsDataDataLiveData() {
        return getmNewsDataDataLiveData;
    }

    public void articleFindAll(String params) {
    }


    public void bannerFindAll(String params) {
    }

    public void findSuperior() {
    }

    public void frontServiceDynamicBean() {
    }
}
