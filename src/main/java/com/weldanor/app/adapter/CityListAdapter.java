/*
 * Feeds a ListView city picker whose first two rows are a current-location row and a hot-city
 * grid, followed by cities sorted by pinyin with a letter header on the first city of each letter.
 * The constructor collects hot cities, drops id 0 entries, sorts the rest with PinyinComparator,
 * inserts two blank placeholders at the top and records where each letter group starts in
 * alphaIndexer and sections. getView then picks a layout from the row position alone through
 * getItemViewType.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.weldanor.app.R;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.mode.HotGridView;
import com.weldanor.app.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CityListAdapter extends BaseAdapter {

    private TextView tvCurrentLocateCity,relocation_tv;
    private AppCompatImageView relocation_iv;

    private Context mContext;
    /**
     * Sorted cities with two placeholder entries at positions 0 and 1, so real cities start at
     * index 2.
     */
    private List<AreaBean> mAllCityList=new ArrayList<>();
    private List<AreaBean> mHotCityList=new ArrayList<>();
    /**
     * Maps each header letter to the list position where its group starts.
     */
    public HashMap<String, Integer> alphaIndexer;
    /**
     * Same length as the list; only positions that start a letter group hold a letter, the rest
     * stay null.
     */
    private String[] sections;

    private String currentCity;
    private boolean isNeedRefresh;

    /**
     * Number of row layouts: location, hot grid and city.
     */
    private final int VIEW_TYPE = 3;

    public CityListAdapter(Context context, List<AreaBean> cityList) {
        mContext = context;
        // Hot cities are taken from the unfiltered input, so an id 0 entry flagged hot still
        // appears in the grid.
        if(cityList.size() > 0){
            for(AreaBean bean:cityList){
                if(bean.getIsHot()==1){
                    mHotCityList.add(bean);
                }
            }
         }

        List<AreaBean> finalList=new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            // Entries with id 0 are left out of the alphabetical list; the rest get their first
            // letter stored before sorting.
            if(cityList.get(i).getId()!=0){
                cityList.get(i).firstChar = getAlpha(cityList.get(i).getPinyin());
                finalList.add(cityList.get(i));
            }
        }
        // 根据a-z进行排序源数据
        Collections.sort(finalList, new PinyinComparator());
        // One empty AreaBean is inserted twice at the head to reserve positions 0 and 1, which
        // getView renders with their own layouts instead of this bean's data.
        AreaBean cityBean=new AreaBean();
        cityBean.firstChar="";
        finalList.add(0, cityBean);
        finalList.add(0, cityBean);
        this.mAllCityList = finalList;

        alphaIndexer = new HashMap<>();
        sections = new String[mAllCityList.size()];

        for (int i = 0; i < mAllCityList.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = getAlpha(mAllCityList.get(i).getPinyin());
            // 上一个汉语拼音首字母，如果不存在为“ ”
            String previewStr = (i - 1) >= 0 ? getAlpha(mAllCityList.get(i - 1).getPinyin()) : " ";
            // Example: if positions 2 and 3 start with A and position 4 with B, alphaIndexer gets
            // A to 2 and B to 4, sections[2] and sections[4] are set and sections[3] stays null; a
            // letter seen again later would overwrite its index with the later one.
            if (!previewStr.equals(currentStr)) {
                String name = getAlpha(mAllCityList.get(i).getPinyin());
                alphaIndexer.put(name, i);
                sections[i] = name;
            }
        }
        isNeedRefresh=true;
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

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 return their own type; position 2 and every later one return type 2.
        if(position < VIEW_TYPE)
            return position;
        else
            return 2;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        // The location and hot-grid rows inflate a new view on each call without reusing
        // convertView, and the location views are stored in adapter fields that point at the
        // latest inflation.
        if (viewType == 0) {
            convertView = View.inflate(mContext, R.layout.item_location_city, null);
            tvCurrentLocateCity = convertView.findViewById(R.id.location_bt);
            relocation_tv = convertView.findViewById(R.id.relocation_tv);
            relocation_iv =convertView.findViewById(R.id.relocation_iv);
            relocation_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping relocate only changes the label text here.
                    relocation_tv.setText("正在定位");
                }
            });
        } else if (viewType == 1) {
            convertView = View.inflate(mContext, R.layout.item_hot_city, null);
            HotGridView gvHotCity = convertView.findViewById(R.id.gv_hot_city);
            // A new HotCityAdapter over mHotCityList is built each time this row is drawn.
            gvHotCity.setAdapter(new HotCityAdapter(mContext, mHotCityList));
        } else {
            ViewHolder holder = null;
            // Only city rows reuse convertView, retrieving their views from the tag;
            // getViewTypeCount lets ListView return only views of the same type.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_city_list, null);
                holder.tvAlpha = convertView.findViewById(R.id.tv_alpha);
                holder.tvCityName = convertView.findViewById(R.id.tv_city_name);
                holder.llMain = convertView.findViewById(R.id.ll_main);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvCityName.setText(mAllCityList.get(position).getShortName());
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row click only logs its position.
                    Log.v("tag",String.valueOf(position));
                }
            });

            // 当前汉语拼音首字母
            String currentStr = getAlpha(mAllCityList.get(position).getPinyin());
            // 上一个汉语拼音首字母，如果不存在为“ ”
            String previewStr = (position - 1) >= 0 ? getAlpha(mAllCityList.get(position - 1).getPinyin()) : " ";
            // Uses the same letter comparison as the constructor, so headers appear exactly at the
            // starts recorded in alphaIndexer; hiding it otherwise clears a header left on a
            // recycled view.
            if (!previewStr.equals(currentStr)) {
                holder.tvAlpha.setVisibility(View.VISIBLE);
                holder.tvAlpha.setText(currentStr);
            } else {
                holder.tvAlpha.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvAlpha;
        TextView tvCityName;
        LinearLayout llMain;
    }

    /**
     * 返回拼音的首字母
     *
     * @param str 拼音
     * @return 大写的首字母，不是英文字母时返回“#”
     */
    private String getAlpha(String str) {
        // Null or blank input gives "#". Otherwise the first non-space character is tested: "
        // beijing" yields "B", and "1city" yields "#".
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
}
