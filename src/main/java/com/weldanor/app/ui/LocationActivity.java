/*
 * Shows a city picker and lets the user switch the stored city. init loads areas from AreaPicker,
 * keeps those with isHot 1 as hot cities and those with a non-zero id as the full list, sorts the
 * full list by pinyin and passes both lists to CityListAdapter. The adapter puts two placeholder
 * rows on top: one for the current location and one for a grid of hot cities. It also fills
 * alphaIndexer, the letter-to-row map the side letter bar uses to jump. Every city tap goes
 * through requestPermissionDialog and then showSetCityDialog, which saves the choice, broadcasts
 * update_home_info and closes the screen. cityId and cityName are shared by the adapter
 * constructor, getLocation and the location row's click.
 */
package com.weldanor.app.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.HotCityAdapter;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.AddressBean;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.RestErrorInfo;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.mode.HotGridView;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.MyLocationUtil;
import com.weldanor.app.utils.PinyinComparator;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.ToastUtils;
import com.weldanor.app.utils.Utils;
import com.weldanor.app.view.LetterListView;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.Toolbar;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * 城市列表
 */
@ContentView(R.layout.activity_location)
public class LocationActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Asked for together through requestEach, so each permission's result arrives as its own
     * emission and completion follows the last one.
     */
    private static String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    @ViewID(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewID(R.id.location_tv)
    TextView mLocationTv;
    @ViewID(R.id.total_city_lv)
    ListView totalCityLv;
    @ViewID(R.id.total_city_letters_lv)
    LetterListView lettersLv;
    ArrayList<AreaBean> provinceList = new ArrayList<>();
    /**
     * Built in the CityListAdapter constructor, so it stays null until init has created the
     * adapter; init creates the adapter before it registers the letter listener.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放首字母位置的Map
    private Handler handler;
    private OverlayThread overlayThread;//显示首字母对话框
    private TextView overlay;//首字母对话框
    CityListAdapter adapter;
    private boolean overlayShow = false;
    private boolean mReady = false;
    /**
     * Read from preferences in init; showSetCityDialog compares a tapped city's name with it to
     * spot a re-selection of the current city.
     */
    private String locationCity;
    /**
     * True while the list is flinging or being dragged; a touch on the letter bar clears it.
     */
    private boolean isScroll = false;
    private HttpUtil httpUtil;
    private CompositeSubscription mSubscription;
    protected List<AreaBean> hotCityList = new ArrayList<>();
    protected List<AreaBean> totalCityList = new ArrayList<>();
    /**
     * Starts at 0 with an empty name, takes the stored id and name in the adapter constructor and
     * is overwritten by a successful address lookup; the location row's click submits this pair.
     */
    private int cityId = 0;
    private String cityName = "";

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle("切换城市");
        // The loading dialog is shown before init, and init dismisses the global dialog only if
        // AreaPicker returned at least one area.
        showLoadingDialogs();
        // Must exist before init, which observes its error LiveData, and before any getView call
        // that runs getLocation.
        httpUtil = new HttpUtil(this);
        init();
    }


    private void init() {
        locationCity = SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_NAME);
        // With no stored name the current city falls back to a nationwide label, and that label is
        // what later re-selection checks compare against.
        locationCity = locationCity.isEmpty() ? "全国" : locationCity;
        mLocationTv.setText(locationCity);
        handler = new Handler();
        overlayThread = new OverlayThread();
        AreaPicker areaPicker = new AreaPicker(getContext(), false);
        provinceList = areaPicker.getProvinceListBean();
        if (provinceList.size() > 0) {
            GlobalDialogManager.getInstance().dismiss();
            for (AreaBean item :
                    provinceList) {
                if (item.getIsHot() == 1) {
                    hotCityList.add(item);
                }
            }
        }
        for (int i = 0; i < provinceList.size(); i++) {
            // Areas with id 0 are kept out of the full list but may still be hot cities, because
            // the hot filter above runs over every province entry.
            if (provinceList.get(i).getId() != 0) {
                AreaBean areaBean = provinceList.get(i);
                areaBean.firstChar = Utils.getAlpha(areaBean.getPinyin());
                totalCityList.add(areaBean);
            }
        }
        // Sorting happens before the adapter inserts its placeholders, so the placeholders stay at
        // indices 0 and 1 instead of being sorted in among the cities.
        Collections.sort(totalCityList, new PinyinComparator());
        // The adapter inserts into this same list object, so afterwards totalCityList and the rows
        // share indices.
        adapter = new CityListAdapter(this, totalCityList, hotCityList);
        totalCityLv.setAdapter(adapter);
        totalCityLv.setOnScrollListener(this);
        totalCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are the location and hot-city rows, so only index 2 onward is
                // treated as a city.
                if (position > 1) {
                    AreaBean item = totalCityList.get(position);
                    requestPermissionDialog(item.getName(), item.getId());
                }
            }
        });
        lettersLv.setOnTouchingLetterChangedListener(new LetterListViewListener());
        initOverlay();
        // Any error event dismisses the global dialog first. A null event or code 10000 then ends
        // quietly, and any other event shows its message only if the message is non-empty.
        httpUtil.getErrorLiveData().observe(this, new Observer<RestErrorInfo>() {
            @Override
            public void onChanged(RestErrorInfo restErrorInfo) {
                GlobalDialogManager.getInstance().dismiss();
                if (restErrorInfo == null) {
                    return;
                }

                if (restErrorInfo.code == 10000) {
                    return;
                }

                if (!TextUtils.isEmpty(restErrorInfo.message)) {
                    showToast(restErrorInfo.message);
                }
            }
        });
        requestPermission();

    }

    private void requestPermission() {
        // Only devices above API level 21 are asked at runtime; at level 21 and below nothing is
        // requested here.
        if (Build.VERSION.SDK_INT > 21) {
            getRxPermission()
                    .requestEach(PERMISSIONS)
                    .subscribe(permission -> {
                        if (permission.granted) {
                        } else {

                        }
                    });
        }
    }

    /**
     * Fling and touch-scroll count as scrolling; idle and any other state clear the flag.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当不滚动时
        if (scrollState != OnScrollListener.SCROLL_STATE_FLING
                && scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isScroll = false;
        } else {
            isScroll = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (isScroll) {
        }
    }

    private void initOverlay() {
        mReady = true;
    }

    /**
     * 实现首字母对话框
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * 实现按字母搜索城市
     */
    private class LetterListViewListener implements
            LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            isScroll = false;
            // A letter with no city has no map entry, so touching it leaves the list where it is.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                totalCityLv.setSelection(position);
            }
        }
    }

    /**
     * 选择定位将城市对应的id和名字返回主页
     *
     */
    private class CityListAdapter extends BaseAdapter {
        private TextView tvCurrentLocateCity;
        private TextView relocation_tv;
        private LinearLayout set_relocation;
        private AppCompatImageView relocation_iv;
        private Context mContext;
        private List<AreaBean> mAllCityList = new ArrayList<AreaBean>();
        private List<AreaBean> mHotCityList = new ArrayList<AreaBean>();
        private final int VIEW_TYPE = 3;
        private String[] sections;

        /**
         * The first list passed in is modified in place: two placeholders are inserted at its head
         * before it is stored.
         */
        CityListAdapter(Context context, List<AreaBean> areaBeans, List<AreaBean> areaBean) {
            this.mContext = context;
            this.mHotCityList = areaBean;

            // 同一个占位项插入两次，分别对应定位和热门两行
            AreaBean location = new AreaBean();
            location.firstChar = "0";
            // Each add at index 0 pushes earlier entries down, so after both inserts the
            // placeholders are at 0 and 1 and the first real city is at 2.
            areaBeans.add(0, location);
            location.firstChar = "1";
            areaBeans.add(0, location);
            mAllCityList = areaBeans;
            alphaIndexer = new HashMap<String, Integer>();
            // Sized to the row count, but only a row that starts a new letter gets an entry; the
            // other slots stay null.
            sections = new String[mAllCityList.size()];
            for (int i = 0; i < mAllCityList.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = Utils.getAlpha(mAllCityList.get(i).getPinyin());
                // 上一个汉语拼音首字母，如果不存在为" "
                String previewStr = (i - 1) >= 0 ? Utils.getAlpha(mAllCityList.get(i - 1).getPinyin()) : " ";
                // A row is recorded only when its letter differs from the row above. For letters
                // A, A, B at rows 2–4, A maps to 2 and B to 4, so a jump lands on the first city
                // of that letter.
                if (!previewStr.equals(currentStr)) {
                    String name = Utils.getAlpha(mAllCityList.get(i).getPinyin());
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
            String locationId = SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_ID);
            if (locationId != null && !locationId.equals("")) {
                // The stored id must be a decimal integer string, because parseInt is applied to
                // it and would throw otherwise.
                cityId = Integer.parseInt(SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_ID));
                cityName = SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_NAME);
            }
        }

        @Override
        public int getCount() {
            return mAllCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row 0 has type 0 and row 1 has type 1. Every later row has type 2; for example,
         * positions 2 and 7 both return 2.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= 3) {
                return 2;
            } else {
                return position;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns (0, 1 and 2), so ListView only offers
            // a recycled view of the same type.
            return VIEW_TYPE;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            View view = convertView;
            // The location row is inflated fresh on each call and its views are stored in adapter
            // fields. Each time this row is bound, a silent location lookup starts.
            if (viewType == 0) {
                view = View.inflate(mContext, R.layout.item_location_city, null);
                set_relocation = view.findViewById(R.id.set_relocation);
                tvCurrentLocateCity = view.findViewById(R.id.location_bt);
                relocation_tv = view.findViewById(R.id.relocation_tv);
                relocation_iv = view.findViewById(R.id.relocation_iv);
                relocation_tv.setText("重新定位");
                tvCurrentLocateCity.setText(locationCity);
                // Passing false means a lookup that throws shows nothing, although a missing
                // location fix still shows the failure toast.
                getLocation(relocation_tv, tvCurrentLocateCity, false);
                set_relocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Submits whatever cityId and cityName hold at tap time: the stored
                        // values, or the last lookup result if one has succeeded.
                        requestPermissionDialog(cityName, cityId);
                    }
                });
                relocation_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT > 21) {
                            getRxPermission()
                                    .requestEach(PERMISSIONS)
                                    .subscribe(permission -> {
                                                if (permission.granted) {

                                                } else {

                                                }
                                            },
                                            throwable -> {

                                            },
                                            () -> {
                                                relocation_tv.setText("正在定位");
                                                getLocation(relocation_tv, tvCurrentLocateCity, true);
                                            });
                        } else {
                            relocation_tv.setText("正在定位");
                            getLocation(relocation_tv, tvCurrentLocateCity, true);
                        }
                    }
                });
            } else if (viewType == 1) {// 热门城市
                // The hot-city row is rebuilt each time with a new HotCityAdapter over the hot
                // list.
                view = View.inflate(mContext, R.layout.item_hot_city, null);
                HotGridView gvHotCity = view.findViewById(R.id.gv_hot_city);
                gvHotCity.setAdapter(new HotCityAdapter(mContext, mHotCityList));
                gvHotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // hotCityList is the same list object as mHotCityList, so grid positions
                        // map straight to the entries the grid shows.
                        AreaBean item = hotCityList.get(position);
                        requestPermissionDialog(item.getShortName(), item.getId());
                    }
                });
            } else {
                ViewHolder viewHolder;

                // Only type-2 rows reuse convertView through the holder tag; the two header rows
                // above ignore it and always inflate.
                if (view == null) {
                    viewHolder = new ViewHolder();
                    view = View.inflate(mContext, R.layout.item_city_list, null);
                    viewHolder.tvAlpha = (TextView) view.findViewById(R.id.tv_alpha);
                    viewHolder.tvCityName = (TextView) view.findViewById(R.id.tv_city_name);
                    viewHolder.llMain = (LinearLayout) view.findViewById(R.id.ll_main);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                if (position >= 1) {
                    viewHolder.tvCityName.setText(mAllCityList.get(position).getShortName());
                    viewHolder.llMain.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The listener captures this row's position when the view is bound, so
                            // a recycled view always submits the city it was last bound to.
                            requestPermissionDialog(mAllCityList.get(position).getShortName(), mAllCityList.get(position).getId());
                        }
                    });

                    String currentStr = Utils.getAlpha(mAllCityList.get(position).getPinyin());
                    String previewStr = (position - 1) >= 0 ? Utils.getAlpha(mAllCityList.get(position - 1).getPinyin()) : " ";
                    // The letter header appears only on the first row of each letter group, using
                    // the same comparison as the constructor's index.
                    if (!previewStr.equals(currentStr)) {
                        viewHolder.tvAlpha.setVisibility(View.VISIBLE);
                        viewHolder.tvAlpha.setText(currentStr);
                    } else {
                        viewHolder.tvAlpha.setVisibility(View.GONE);
                    }
                }
            }
            return view;
        }

        class ViewHolder {
            TextView tvAlpha;
            TextView tvCityName;
            LinearLayout llMain;
        }
    }

    /**
     * Maps the placeholder marks "0" and "1" to section labels; any other string is returned
     * unchanged.
     */
    private String getAlpha(String str) {
        if (str.equals("0")) {
            return "定位";
        } else if (str.equals("1")) {
            return "热门";
        } else {
            return str;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * On devices above API level 21 the dialog opens only after the permission stream completes;
     * on older devices it opens at once.
     */
    private void requestPermissionDialog(String city, int cityId) {
        if (Build.VERSION.SDK_INT > 21) {
            getRxPermission()
                    .requestEach(PERMISSIONS)
                    .subscribe(permission -> {
                                if (permission.granted) {
                                } else {
                                }
                            },
                            throwable -> {
                            },
                            () -> {
                                mSubscription = new CompositeSubscription();
                                mSubscription.add(Observable.just(1)
                                        .delay(500, TimeUnit.MILLISECONDS)
                                        .subscribe(integer -> {
                                        }));
                                // Runs in onComplete, which follows the last permission result
                                // whether or not the permissions were granted.
                                showSetCityDialog(city, cityId);
                            });
        } else {
            showSetCityDialog(city, cityId);
        }
    }

    private void showSetCityDialog(String city, int cityId) {
        // Tapping the city already in use skips the dialog: it shows a toast and leaves the
        // screen.
        if (city.equals(locationCity)) {
            ToastUtils.showShort(this, "当前定位城市" + city);
            class MyHandler implements Runnable {
                @Override
                public void run() {
                    onBackPressed();
                }
            }
            // Posting to the main looper defers onBackPressed until the current click handling has
            // returned.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new MyHandler());
            return;
        }
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(getContext());
        mBuilder.setMessage("是否切换城市【" + city + "】？");
        mBuilder.setTitle(R.string.title_pay_status_tips);
        mBuilder.setPositiveButton(getString(R.string.title_alert_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The id is stored as a string, which the adapter constructor later reads back
                // with parseInt.
                SharedPreferencesUtil.setString(SharedPreferencesUtil.LOCATION_ID, String.valueOf(cityId));
                SharedPreferencesUtil.setString(SharedPreferencesUtil.LOCATION_NAME, city);
                // Other screens listening for update_home_info learn of the change; the update
                // extra is always "success".
                Intent intent = new Intent("update_home_info");
                intent.putExtra("update", "success");
                sendBroadcast(intent);
                class MyHandler implements Runnable {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new MyHandler());
            }
        });

        mBuilder.setNegativeButton(getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final CustomDialog mAlert = mBuilder.create();
        mAlert.show();
    }

    /**
     * istrue marks a user-started lookup. Only then are the success toast, the reset of the
     * relocate label and the failure toast on an exception shown.
     */
    private void getLocation(TextView relocation_tv, TextView tvCurrentLocateCity, boolean istrue) {
        Location location = MyLocationUtil.getMyLocation();
        // A null fix shows the failure toast whatever istrue is.
        if (location == null) {
            showToast("定位失败");
            relocation_tv.setText("重新定位");
        } else {
            try {
                double longitude = location.getLongitude();
                // The longitude sent for the address lookup is never negative: for example, -73.9
                // is sent as 73.9. The latitude keeps its sign.
                if (longitude < 0) {
                    longitude = -longitude;
                }
                httpUtil.getAddress(location.getLatitude(), longitude, new SuccessBack<AddressBean.DataBean>() {
                    @Override
                    public void success(AddressBean.DataBean dataBean) {
                        // A successful lookup replaces the shared id and name, so a later tap on
                        // the location row submits this city.
                        cityId = dataBean.getId();
                        cityName = dataBean.getShortName();
                        if (istrue) {
                            showToast("重新定位成功");
                            relocation_tv.setText("重新定位");
                        }
                        tvCurrentLocateCity.setText(dataBean.getShortName());
                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown while the request is being built or sent land here; a
                // failed response goes to the error LiveData observer in init.
                if (istrue) {
                    showToast("定位失败");
                    relocation_tv.setText("重新定位");
                }
            }
        }
    }

}
