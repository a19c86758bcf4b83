/*
 * Serves the enterprise check-in screens. Some methods return Observables that ask the server for
 * industries, dictionary entries or a user's check-in status, or that save a check-in; all of them
 * go through BaseRequest. Others fill LiveData fields that the UI reads through the getters. The
 * dictionary list is parsed from a JSON string kept in code, not fetched, and is posted to
 * mFindByCodes. The tag field stores the path given to upload, so getTag can return it afterwards.
 */
package com.weldanor.app.mode;

import androidx.lifecycle.MutableLiveData;

import com.mivovel.entity.Bean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldanor.app.base.BaseViewModel;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.bean.ucenter.CheckIntoEditDataBean;
import com.weldanor.app.bean.ucenter.FindByCodeDataBean;
import com.weldanor.app.bean.ucenter.FindEnterByUserStatusBean;
import com.weldanor.app.http.BaseRequest;

import java.util.List;

import rx.Observable;

public class CheckIntoViewModel extends BaseViewModel {
    /**
     * Of these LiveData fields, only mFindByCodes is written in this class, by findByCodes.
     * mIndustryFindAll and mSaveDataLiveData keep the whole ResponseJson wrapper, while
     * mFindEnterByUserStatus and mFindByCodes hold only the payload.
     */
    protected MutableLiveData<ResponseJson<List<CheckIntoEditDataBean>>> mIndustryFindAll = new MutableLiveData<ResponseJson<List<CheckIntoEditDataBean>>>();
    protected MutableLiveData<FindEnterByUserStatusBean> mFindEnterByUserStatus = new MutableLiveData<FindEnterByUserStatusBean>();
    protected MutableLiveData<List<FindByCodeDataBean>> mFindByCodes = new MutableLiveData<List<FindByCodeDataBean>>();
    protected MutableLiveData<String> mUploadDataLiveData = new MutableLiveData<>();
    protected MutableLiveData<ResponseJson<Bean>> mSaveDataLiveData = new MutableLiveData<>();

    /**
     * Starts as an empty string, so getTag does not return null unless setTag(null) is called.
     */
    private String tag = "";
    public MutableLiveData<ResponseJson<List<CheckIntoEditDataBean>>> getIndustryFindAll() {
        return mIndustryFindAll;
    }

    public void industryFindAlls(String params) {
    }

    /**
     * 企业进驻
     * @param params json参数
     */
    public Observable<ResponseJson<List<CheckIntoEditDataBean>>> industryFindAll(String params) {
        // Each request pairs a server path with the caller's JSON params string and a Gson Type.
        // The anonymous TypeToken subclass keeps the full generic type
        // ResponseJson<List<CheckIntoEditDataBean>> at runtime, which erasure would otherwise
        // drop, so Gson builds typed beans and not maps.
        return BaseRequest.builder()
                .setUrl("/front/industry/findAll")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<List<CheckIntoEditDataBean>>>(){}.getType())
                .requestOkGoJson();
    }

    /**
     * 数据字典查询
     * @param params json参数
     */
    public Observable<ResponseJson<List<FindByCodeDataBean>>> findByCode(String params) {
        // Same request shape as industryFindAll, sent to the dictionary endpoint. findByCodes
        // below is a local alternative that posts to LiveData instead of returning an Observable.
        return BaseRequest.builder()
                .setUrl("/front/type/findByCode")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<List<FindByCodeDataBean>>>(){}.getType())
                .requestOkGoJson();
    }

    /**
     * 数据字典查询（使用本地固定数据）
     * @param params json参数
     */
    public void findByCodes(String params) {
        // Six dictionary entries that differ only in typeName; every other field is the same in
        // all of them.
        String json = "[{\"id\":1, \"createAt\": 1559546229000,\"updateAt\": 1559546229000,\"typeCode\": 2,\"typeName\": \"经营部\",\"order\": 1,\"businessId\": \"30d67eb664bc495dbff72456d296c72f\",\"typeSecondaryCode\": \"SURVEY_DESIGN\"},{\"id\":1, \"createAt\": 1559546229000,\"updateAt\": 1559546229000,\"typeCode\": 2,\"typeName\": \"技术中心\",\"order\": 1,\"businessId\": \"30d67eb664bc495dbff72456d296c72f\",\"typeSecondaryCode\": \"SURVEY_DESIGN\"},{\"id\":1, \"createAt\": 1559546229000,\"updateAt\": 1559546229000,\"typeCode\": 2,\"typeName\": \"施工管理部\",\"order\": 1,\"businessId\": \"30d67eb664bc495dbff72456d296c72f\",\"typeSecondaryCode\": \"SURVEY_DESIGN\"},{\"id\":1, \"createAt\": 1559546229000,\"updateAt\": 1559546229000,\"typeCode\": 2,\"typeName\": \"智能信息部\",\"order\": 1,\"businessId\": \"30d67eb664bc495dbff72456d296c72f\",\"typeSecondaryCode\": \"SURVEY_DESIGN\"},{\"id\":1, \"createAt\": 1559546229000,\"updateAt\": 1559546229000,\"typeCode\": 2,\"typeName\": \"勘察设计部\",\"order\": 1,\"businessId\": \"30d67eb664bc495dbff72456d296c72f\",\"typeSecondaryCode\": \"SURVEY_DESIGN\"},{\"id\":1, \"createAt\": 1559546229000,\"updateAt\": 1559546229000,\"typeCode\": 2,\"typeName\": \"预算采购部\",\"order\": 1,\"businessId\": \"30d67eb664bc495dbff72456d296c72f\",\"typeSecondaryCode\": \"SURVEY_DESIGN\"}]";
        // Parses a bare JSON array into List<FindByCodeDataBean>, with no ResponseJson wrapper,
        // which matches the element type of mFindByCodes. If the JSON were malformed, Gson would
        // throw from this call.
        List<FindByCodeDataBean> findByCodeDataBeans = new Gson().fromJson(json, new TypeToken<List<FindByCodeDataBean>>() {
        }.getType());
        // postValue lets this run off the main thread. Observers get the list on the main thread,
        // and if two posts happen before that, only the last list is delivered.
        mFindByCodes.postValue(findByCodeDataBeans);
    }

    public void save(String params) {
    }

    public void upload(String filePath, String path) {
        // Only records path as the tag; filePath is not read here.
        setTag(path);
    }

    public MutableLiveData<String> getUploadDataLiveData() {
        return mUploadDataLiveData;
    }

    public MutableLiveData<List<FindByCodeDataBean>>  getFindByCodes() {
        return mFindByCodes;
    }


    public void findEnterByStatus(String params) {
    }

    public MutableLiveData<FindEnterByUserStatusBean> getFindEnterByUserStatus() {
        return mFindEnterByUserStatus;
    }

    /**
     * 企业进驻
     * @param params json参数
     */
    public Observable<ResponseJson<FindEnterByUserStatusBean>> findEnterByUserStatus(String params) {
        // Returns the bean inside a ResponseJson, but mFindEnterByUserStatus holds the bare bean.
        // Storing this result there means taking the payload out of the wrapper first.
        return BaseRequest.builder()
                .setUrl("/front/enter/findEnterByUserStatus")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<FindEnterByUserStatusBean>>(){}.getType())
                .requestOkGoJson();
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }




    public MutableLiveData<ResponseJson<Bean>> getmSaveDataLiveData() {
        return mSaveDataLiveData;
    }

    /**
     * The ResponseJson<Bean> result type matches mSaveDataLiveData, so a result can be posted
     * there unchanged.
     */
    public Observable<ResponseJson<Bean>> saves(String params) {
        return BaseRequest.builder()
                .setUrl("/front/enter/save")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<Bean>>(){}.getType())
                .requestOkGoJson();
    }
}
