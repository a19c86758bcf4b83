/*
 * Supplies LiveData for the login, registration, password and start screens, each exposed through
 * a getter for the UI to observe. Several methods post values built in code instead of using the
 * requests in LoginHomeModel: a fixed StartBean, the text "success" for a verification code, a
 * fixed protocol string, and newly constructed ResponseJson objects for password changes and
 * registration. Because they use postValue, they can be called from any thread, and observers are
 * notified on the main thread.
 */
package com.weldanor.app.mode;

import androidx.lifecycle.MutableLiveData;

import com.mivovel.entity.Bean;
import com.weldanor.app.base.BaseViewModel;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.bean.StartBean;
import com.weldanor.app.bean.login.LoginData;
import com.weldanor.app.bean.ucenter.UcenterBean;

public class LoginHomeViewModel extends BaseViewModel {
    protected MutableLiveData<LoginData> loginDataLiveData = new MutableLiveData<LoginData>();
    protected MutableLiveData<UcenterBean> mMyCentenBeanDataLiveData = new MutableLiveData<UcenterBean>();
    /**
     * Fields typed ResponseJson keep the whole wrapper, not just its payload. loginDataLiveData,
     * mMyCentenBeanDataLiveData and the String and StartBean fields hold bare values.
     */
    protected MutableLiveData<ResponseJson<UcenterBean>> mSaveUserInfoDataLiveData = new MutableLiveData<>();
    protected MutableLiveData<ResponseJson<String>> mUploadDataLiveData = new MutableLiveData<>();
    protected MutableLiveData<String> mFindVerifyCodeDataLiveData = new MutableLiveData<>();
    protected MutableLiveData<ResponseJson<Bean>> mPasswrodDataLiveData = new MutableLiveData<>();
    protected MutableLiveData<ResponseJson<Bean>> mRegisterDataLiveData = new MutableLiveData<>();
    protected MutableLiveData<String> mFindRegistrationProtocolLiveData = new MutableLiveData<>();
    protected MutableLiveData<StartBean> mFindStartLiveData = new MutableLiveData<>();

    public void login(String params) {
    }

    public void findStartPage() {
        // All three values are fixed here; no parameter or server response feeds them.
        StartBean startBean = new StartBean();
        startBean.setBannerType("1");
        startBean.setBannerUrl("https://cdn.example/uploads/home/images/20200520/5ec4e1ecdbcae.gif");
        startBean.setH5(0);
        mFindStartLiveData.postValue(startBean);
    }

    public void upload(String filePath) {
    }

    public void findVerifyCode(String params) {
        // Every call posts the same literal, whatever params holds.
        mFindVerifyCodeDataLiveData.postValue("success");
    }
    public MutableLiveData<String> getFindVerifyCodeDataLiveData() {
        return mFindVerifyCodeDataLiveData;
    }

    public void modifyPassword(String params) {
        // Built with the no-argument constructor and no fields set, so observers get whatever
        // defaults that constructor leaves. register does the same.
        ResponseJson<Bean> json = new ResponseJson<Bean>();
        mPasswrodDataLiveData.postValue(json);
    }

    public void register(String params) {
        ResponseJson<Bean> json = new ResponseJson<Bean>();
        mRegisterDataLiveData.postValue(json);
    }

    public void findRegistrationProtocol(String params) {
        // Posts a fixed string; params is not read.
        mFindRegistrationProtocolLiveData.postValue("协议内容");
    }


    public MutableLiveData<ResponseJson<Bean>> getRegisterDataLiveData() {
        return mRegisterDataLiveData;
    }

    public MutableLiveData<String> getFindRegistrationProtocolLiveData() {
        return mFindRegistrationProtocolLiveData;
    }

    public MutableLiveData<ResponseJson<Bean>> getPasswrodDataLiveData() {
        return mPasswrodDataLiveData;
    }

    public MutableLiveData<ResponseJson<String>> getUploadDataLiveData() {
        return mUploadDataLiveData;
    }

    public MutableLiveData<ResponseJson<UcenterBean>> getSaveUserInfoDataLiveData() {
        return mSaveUserInfoDataLiveData;
    }

    public MutableLiveData<LoginData> getLoginDataLiveData() {
        return loginDataLiveData;
    }

    public MutableLiveData<UcenterBean> getMyCentenBeanDataLiveData() {
        return mMyCentenBeanDataLiveData;
    }

    public MutableLiveData<StartBean> getFindStartLiveData() {
        return mFindStartLiveData;
    }
}
