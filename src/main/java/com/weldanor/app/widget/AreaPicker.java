/*
 * Builds a one-, two- or three-level region chooser on the pickerview library's OptionsPickerView
 * from a JSON area tree. Area data is read from a cache file through CacheFileUtils, requested
 * from HttpUtil.getAreaList when the cache is empty or a refresh is forced, and parsed with Gson
 * into the AreaBean list jsonBean. showPickerView rebuilds three index-aligned name lists from
 * jsonBean, turns the requested ids into wheel positions with getIdx, and shows the picker. On
 * confirm, the chosen rows are mapped back to ids and a joined name string for AreaCallBack. Ids,
 * wheel positions and isShow are instance state kept between shows, so one AreaPicker reopens on
 * its last selection.
 */
package com.weldanor.app.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.AreaSelectBean;
import com.weldanor.app.callback.AreaCallBack;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.CacheFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AreaPicker {

    /**
     * Wheel start positions passed to setSelectOptions; getIdx recomputes them from the ids on
     * each show, and a confirm overwrites them with the chosen rows.
     */
    private int provinceIndex=0; //省级别索引号
    private int cityIndex=0; //市级别索引号
    private int areaIndex=0; //区级别索引号

    private Context mContext;
    private HttpUtil httpUtil;

    /**
     * Leaves mContext and httpUtil null and loads no data; the other constructors create httpUtil
     * and fill jsonBean straight away.
     */
    public AreaPicker(){}

    public AreaPicker(Context mContext) {
        this.mContext=mContext;
        httpUtil=new HttpUtil(mContext);

        loadJsonBean(false);
    }

    /**
     * isRefresh true makes loadJsonBean call the area service even when the cache file already
     * holds data.
     */
    public AreaPicker(Context mContext,boolean isRefresh) {
        this.mContext=mContext;
        httpUtil=new HttpUtil(mContext);
        loadJsonBean(isRefresh);
    }

    //省份ID
    private int provinceId;
    //城市ID
    private int cityId;
    //区域（乡镇）ID
    private int areaId;

    //详细地址信息
    private String areaInfo;

    private int loadTimes = 0;

    //设置可见的菜单层级
    private AreaSelectBean mAreaSelectBean;
    //是否已显示
    private boolean isShow = false;

    /**
     * Reports whether a picker opened by showPickerView is still counted as open.
     */
    public boolean show(){
        return isShow;
    }

    //显示Pickerview
    public void showPickerView(Activity activity,AreaSelectBean areaSelectBean, AreaCallBack callback){

        //有显示则不进行任何操作
        if(isShow){
            // This guard stops the picker opening twice. isShow is cleared on confirm, cancel
            // and dismiss.
            return;
        }
        // The lists are replaced here because initJsonData only appends; without this a second
        // show would list every province twice.
        isShow = true;
        jsonBean = new ArrayList<>();
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();

        // Kept so getIdx and the confirm handler can read showAll and the level count.
        mAreaSelectBean = areaSelectBean;
        //初始化数据
        initJsonData();

        //有省份传参的情况下
        if(areaSelectBean.getProvinceId() > 0){
            // An id of 0 or less in the request keeps the earlier value, so a previous confirm's
            // selection carries into the next show.
            provinceId = areaSelectBean.getProvinceId();
        }
        //有城市传参的情况下
        if(areaSelectBean.getCityId() > 0){
            cityId = areaSelectBean.getCityId();
        }
        //有区域传参的情况下
        if(areaSelectBean.getAreaId() > 0){
            areaId = areaSelectBean.getAreaId();
        }
        //获取初始化下拉列表索引号
        getIdx();

        //选中下拉事件监听
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            // Confirm handler: stores the chosen rows as the next start positions, reads the names
            // at those rows, builds areaInfo, resolves ids from jsonBean, then reports through
            // callback.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                //记录选中下拉索引号，方便下次启动时直接显示选中值
                provinceIndex = options1;
                cityIndex = options2;
                areaIndex = options3;

                //返回的分别是三个级别的选中位置
                String tx_p = "";
                String tx_c = "";
                String tx_a = "";

                if(options1Items.size() > 0){
                    //获取省份选中内容
                    tx_p = options1Items.get(options1);
                }

                if(options2Items.size() > 0 && options2Items.get(options1).size() > 0){
                    //获取城市选中内容
                    tx_c = options2Items.get(options1).get(options2);
                }

                // A city without districts holds only the empty placeholder from initJsonData, so
                // tx_a stays empty and areaId keeps its earlier value.
                if(options2Items.size() > 0 && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0){

                    //获取区域（乡镇）选中内容
                    tx_a = options3Items.get(options1).get(options2).get(options3);
                }

                //最大层级（内容）
                String tx = tx_p;
                //要显示的层级与实际层级不一致的情况下，需要调整显示针对层级
                if(areaSelectBean.getCount() == 1){
                    //设置显示省份层级
                    tx = tx_p;
                }else if(areaSelectBean.getCount() == 2) {
                    //设置显示城市层级
                    tx = tx_p + tx_c;
                }else{
                    //设置显示最大样式
                    tx = tx_p + tx_c + tx_a;
                }

                //如果列表有添加一个0值项， 需要对选中项值进行调整
                int _options1 = mAreaSelectBean.showAll ? options1 : options1 + 1;

                //重置省份记录对象
                if(!"".equals(tx_p)){
                    // _options1 maps the picker row back to a jsonBean row: with showAll false the
                    // id-0 entry was left out of options1Items, so picker row 0 means jsonBean row
                    // 1 when that entry comes first.
                    provinceId = jsonBean.get(_options1).getId();
                }
                //重置城市记录对象
                if(!"".equals(tx_c)){
                    cityId = jsonBean.get(_options1).getChildren().get(options2).getId();
                }
                //重置区域（乡镇）记录对象
                if(!"".equals(tx_a)){
                    areaId = jsonBean.get(_options1).getChildren().get(options2)
                            .getChildren().get(options3).getId();
                }

                //设置选中地址名
                areaInfo = tx;

                // isShow is cleared before the callback runs, so a showPickerView call made from
                // the callback is not blocked by the guard.
                isShow = false;
                callback.back(provinceId, cityId, areaId, areaInfo);
            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setCancelColor(App.getInitialize().getResources().getColor(R.color.color_d2d2d2))//取消按钮文字颜色
                .setTitleText("所在地选择")//标题
                .setTitleSize(15)//标题文字大小
                .setSubCalSize(15)//确定和取消文字大小
                .setDividerColor(App.getInitialize().getResources().getColor(R.color.color_d2d2d2))//设置分割线颜色
                .setTextColorCenter(App.getInitialize().getResources().getColor(R.color.color_ff0174d9))//当前选中颜色
                .setContentTextSize(15)//滚轮文字大小
                .setSelectOptions(provinceIndex,cityIndex,areaIndex)  //设置选择的三级单位
                .setOutSideCancelable(true)//点击外部dismiss
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShow = false;
                    }
                })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        isShow = true;
                            }
                        })
                .build();

        // getCount sets the number of wheels: 1 shows provinces only, 2 adds cities, and any other
        // value shows all three levels, matching how the confirm handler joins the names.
        if(areaSelectBean.getCount() == 1){
            //选择器
            pvOptions.setPicker(options1Items);
        }else if(areaSelectBean.getCount() == 2){
            //选择器
            pvOptions.setPicker(options1Items, options2Items);
        }else{
            //三级联动效果
            pvOptions.setPicker(options1Items, options2Items, options3Items);
        }

        //开启弹窗
        pvOptions.show();

        //监听Pickerview关闭事件回调
        pvOptions.setOnDismissListener(new OnDismissListener() {
            // Dismissal, including an outside tap allowed by setOutSideCancelable, clears isShow
            // so the next showPickerView call goes ahead.
            @Override
            public void onDismiss(Object o) {
                isShow = false;
            }
        });
    }

    //获取下拉选择索引号
    private void getIdx(){
        //获取选中省、市、县id
        if(provinceId > 0){
            // The scan covers every province, and cities and districts are matched under any
            // province, not only the matched one, so ids must be unique within a level for the
            // positions to agree. An id with no match leaves the position from the previous show.
            List<AreaBean.ChildrenBeanX> list;
            for (int i = 0; i < jsonBean.size(); i++) {
                //获取匹配到的省份索引号
                if (jsonBean.get(i).getId() == provinceId) {
                    // This is a jsonBean row; afterwards it is lowered by one when showAll is
                    // false, which matches options1Items only if the id-0 entry is jsonBean row 0.
                    // Example: ids [0, 11, 12] with provinceId 12 gives row 2, then position 1.
                    provinceIndex = i;
                }

                list = jsonBean.get(i).getChildren();
                //有城市传参的情况下
                if(cityId > 0 && list.size() > 0){
                    for (int j = 0; j < list.size(); j++) {
                        //获取匹配到的城市索引号
                        if (jsonBean.get(i).getChildren().get(j).getId() == cityId) {
                            cityIndex = j;
                        }

                        List<AreaBean.ChildrenBeanX.ChildrenBean> list1 = list.get(j).getChildren();
                        //有区域（乡镇）传参的情况下
                        if(areaId > 0 && list1 != null && list1.size() > 0){
                            for (int k = 0; k < list1.size(); k++) {
                                //获取匹配到的区域（乡镇）索引号
                                if (jsonBean.get(i).getChildren().get(j).getChildren().get(k).getId() == areaId) {
                                    areaIndex = k;
                                }
                            }
                        }
                    }
                }
            }

            //如果列表有添加一个0值项， 需要对选中项值进行调整
            if(!mAreaSelectBean.showAll) provinceIndex --;

        }
        else {
            // Without a province id all three wheels start at their first row.
            provinceIndex = 0;
            cityIndex = 0;
            areaIndex = 0;
        }
    }

    /**
     * Top-level entries in JSON order; the option lists are built from it, and confirm reads ids
     * back from it by the same row positions.
     */
    private ArrayList<AreaBean> jsonBean = new ArrayList<>();
    /**
     * 所有省份包括直辖市
     */
    private List<String> options1Items = new ArrayList<>();

    /**
     * 所有省份下的所有城市
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    /**
     *  所有城市下的所有区县
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    //只获取省份的数据列表
    private ArrayList<AreaBean> provinceBean = new ArrayList<>();

    /**
     * Raw JSON last read from the cache file or handed over by the area service callback.
     */
    private String JsonData="";
    /**
     * Cache key used by CacheFileUtils for both reading and writing.
     */
    private String areaFileName="area";


    /**
     * Entries are added to a new provinceBean list on each call.
     */
    public ArrayList<AreaBean> getProvinceListBean(){
        //读取地址基础数据
        loadJsonBean(false);
        provinceBean = new ArrayList<>();

        // Every top-level entry is returned, an id-0 entry included, since showAll filtering
        // happens only in initJsonData.
        for (int i = 0; i < jsonBean.size(); i++) {
            provinceBean.add(jsonBean.get(i));
        }

        return provinceBean;
    }

    //加载地区数据： true：强制更新地址缓存，反之不更新
    private void loadJsonBean(boolean isRefresh){
        //1.优先读取本地的数据
        JsonData = CacheFileUtils.readCache(areaFileName);

        //2.本地不存在时，重新加载远端数据
        if(JsonData.equals("") || JsonData.isEmpty()
                || isRefresh ) {
            //3.远端更新
            try {
                // A fetched result replaces JsonData and the cache file. parseData below reads
                // JsonData as it stands once getAreaList returns, so the fetched result reaches
                // jsonBean in this call only if the callback has already run.
                httpUtil.getAreaList(new CallBack<String>() {
                    @Override
                    public void call(String result) {
                        //重置缓存
                        JsonData = result;
                        //保存到文件
                        CacheFileUtils.writeCache(areaFileName,result);
                    }

                    @Override
                    public void dismiss() {
                    }
                });

            } catch (Exception e) {
                // Exceptions from the request are swallowed; jsonBean is then parsed from the
                // cached text, which may be empty.
                e.getMessage();
            }
        }

        // Empty or unparsable JsonData gives an empty jsonBean, and the picker then has no rows to
        // show.
        jsonBean = parseData(JsonData);
    }

    /**
     * Each call reloads the data and appends one entry per kept province to all three lists,
     * keeping them aligned: options2Items[p][c] is a city name and options3Items[p][c][a] a
     * district name.
     */
    private void initJsonData() {//解析数据
        //读取地址基础数据
        loadJsonBean(false);

        //  获取json中数据
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            //showAll 为 false 时不显示 id 为 0 的项
            if(mAreaSelectBean.showAll || jsonBean.get(i).getId() != 0){
                //1.一级级的省

                String ProvinceName = jsonBean.get(i).getShortName();
                options1Items.add(ProvinceName);

                ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
                ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

                List<AreaBean.ChildrenBeanX> list = jsonBean.get(i).getChildren();//该省的城市列表（第二级）
                for (int c = 0; c < list.size(); c++) {//遍历该省份的所有城市
                    //2.该省的城市第二级
                    String CityName = list.get(c).getShortName();
                    CityList.add(CityName);

                    //3.该城市的所有地区列表第三级
                    ArrayList<String> City_AreaList = new ArrayList<String>();
                    List<AreaBean.ChildrenBeanX.ChildrenBean> list1 = list.get(c).getChildren();//第三级集合
                    // A city without children still gets a one-item list holding an empty string,
                    // so every city has a third-level list and the wheels stay aligned.
                    if(list1 == null || list1.size() == 0){
                        //无下级地区时添加空项
                        City_AreaList.add("");
                    } else {
                        for (int d = 0; d < list1.size(); d++) {
                            //该城市对应地区所有数据
                            String AreaName = list1.get(d).getShortName();

                            City_AreaList.add(AreaName);//添加该城市所有地区数据
                        }
                    }
                    Province_AreaList.add(City_AreaList);//添加该省所有地区数据
                }

                /**
                 * 添加城市数据
                 */
                options2Items.add(CityList);

                /**
                 * 添加地区数据
                 */
                options3Items.add(Province_AreaList);
            }
        }
    }

    /**
     * Parses a JSON array one element at a time with Gson. Null or empty input gives an empty
     * list; an exception stops parsing and keeps the entries already read, so a bad fourth element
     * leaves the first three.
     */
    private ArrayList<AreaBean> parseData(String result) {//Gson 解析
        ArrayList<AreaBean> detail = new ArrayList<>();
        try {
            if(result != null && !TextUtils.isEmpty(result)){
                JSONArray data = new JSONArray(result);
                Gson gson = new Gson();
                for (int i = 0; i < data.length(); i++) {
                    AreaBean entity = gson.fromJson(data.optJSONObject(i).toString(), AreaBean.class);
                    detail.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
