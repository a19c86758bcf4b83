/*
 * Wraps the app's backend API with one method per endpoint. Each method builds an EasyHttp POST
 * from fixed fields or a caller's map, runs it asynchronously, and receives the reply as raw JSON
 * text in a SimpleCallBack. Most success handlers first pass that text through isSuccess, which
 * reads the top-level code and message fields. Only when it approves is the text parsed with Gson
 * into a bean and delivered through a per-endpoint MutableLiveData, a SuccessBack or CallBack, or
 * both. Failures go to errorLiveData via the sendError overloads, a toast, or the caller's
 * callback, depending on the method. The instance needs an Activity as its Context, because
 * isSuccess and the upload dialogs depend on it.
 */
package com.weldanor.app.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.bean.AdBean;
import com.weldanor.app.bean.AddressBean;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.EnterCategoryBean;
import com.weldanor.app.bean.IndexBean;
import com.weldanor.app.bean.MajorBean;
import com.weldanor.app.bean.NormalBean;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.bean.RestErrorInfo;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.bean.VersionUpdatingDataBean;
import com.weldanor.app.bean.company.CompanyClassifyBean;
import com.weldanor.app.bean.company.CompanyIndustryBean;
import com.weldanor.app.bean.company.EmployeeBean;
import com.weldanor.app.bean.company.EmployeeDetailBean;
import com.weldanor.app.bean.company.FilterBean;
import com.weldanor.app.bean.company.HonorBean;
import com.weldanor.app.bean.company.HonorDetailBean;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.bean.company.PerformanceDetailBean;
import com.weldanor.app.bean.cost.ClassifyBean;
import com.weldanor.app.bean.cost.CostFeeBean;
import com.weldanor.app.bean.enter.CertificateBean;
import com.weldanor.app.bean.enter.CompanyItemBean;
import com.weldanor.app.bean.enter.ItemIndustryBean;
import com.weldanor.app.bean.enter.MyEnterCompanyBean;
import com.weldanor.app.bean.enter.MyEnterCountBean;
import com.weldanor.app.bean.enter.PerformanceBean;
import com.weldanor.app.bean.enter.PerformanceItemBean;
import com.weldanor.app.bean.enter.ProductBean;
import com.weldanor.app.bean.enter.ProductItemBean;
import com.weldanor.app.bean.enter.ProfessionalBean;
import com.weldanor.app.bean.enter.QualificationBean;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.bean.enter.TeamItemBean;
import com.weldanor.app.bean.internal.InternalDetailBean;
import com.weldanor.app.bean.internal.InternalListBean;
import com.weldanor.app.bean.internal.InternalMajorBean;
import com.weldanor.app.bean.internal.MyInternalBean;
import com.weldanor.app.bean.internal.MyLogBean;
import com.weldanor.app.bean.internal.TaskBean;
import com.weldanor.app.bean.internal.TaskDetailBean;
import com.weldanor.app.bean.internal.TaskLogBean;
import com.weldanor.app.bean.login.LoginData;
import com.weldanor.app.bean.my.HeadNameBean;
import com.weldanor.app.bean.my.MyPerformanceBean;
import com.weldanor.app.bean.my.MyProductBean;
import com.weldanor.app.bean.my.MyProjectBean;
import com.weldanor.app.bean.my.MyProjectDetailBean;
import com.weldanor.app.bean.my.MyQualificationBean;
import com.weldanor.app.bean.my.ProjectMemberBean;
import com.weldanor.app.bean.news.NewsCategoryBean;
import com.weldanor.app.bean.news.NewsDataBean;
import com.weldanor.app.bean.news.NewsDetailBean;
import com.weldanor.app.bean.source.SourceCategoryBean;
import com.weldanor.app.bean.source.SourceDataBean;
import com.weldanor.app.bean.source.SourceDetailBean;
import com.weldanor.app.bean.ucenter.ContactBean;
import com.weldanor.app.bean.ucenter.ContactItemBean;
import com.weldanor.app.bean.ucenter.FavoritesBean;
import com.weldanor.app.bean.ucenter.FavoritesCategoryBean;
import com.weldanor.app.bean.ucenter.FeedbackBean;
import com.weldanor.app.bean.ucenter.InvoiceContentBean;
import com.weldanor.app.bean.ucenter.UcenterBean;
import com.weldanor.app.bean.ucenter.UserGradeBean;
import com.weldanor.app.bean.ucenter.UserOrderBean;
import com.weldanor.app.bean.ucenter.UserVipLogBean;
import com.weldanor.app.bean.vip.VipDetailBean;
import com.weldanor.app.bean.vip.VipListBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.ToastUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.body.UIProgressResponseCallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one LiveData per endpoint plus a shared error channel. Observers of an instance therefore
 * see only the results of requests made through that same instance; a second HttpUtil has separate
 * LiveData objects.
 */
public class HttpUtil {
    public static final String DEFAULT_TEL = "400-000-0000";


    /**
     * Shared sink for every failure this instance reports: each sendError overload that has no
     * explicit target, and restErrorInfo, post here. postValue may be called from any thread and
     * delivers on the main thread. If several errors arrive before delivery, observers get only
     * the last one.
     */
    protected MutableLiveData<RestErrorInfo> errorLiveData = new MutableLiveData<>();
    /**
     * 获取错误信息
     * @return 错误信息
     */
    public MutableLiveData<RestErrorInfo> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * Serves both as the Activity whose finishing state isSuccess checks and as the owner of the
     * progress dialogs. Passing a Context that is not an Activity makes the cast in isSuccess
     * throw ClassCastException on the first successful network reply.
     */
    private Context context;

    public HttpUtil(Context context) {
        this.context = context;
    }

    /**
     * Builds a RestErrorInfo from a parsed error envelope through getError and posts it to
     * errorLiveData. A null response is dropped without posting, so a body that Gson could not
     * turn into an object leaves observers silent.
     */
    protected void sendError(ResponseJson responseJson) {
        if (responseJson == null) {
            return;
        }
        sendError(errorLiveData,
                getError(responseJson));
    }

    /**
     * Posts free text, such as a server message or a fixed failure phrase, to errorLiveData. Null
     * is dropped, but an empty string is still posted. The overload that takes a target LiveData
     * and a String skips empty strings too.
     */
    protected void sendError(String msg) {
        if (msg == null) {
            return;
        }
        sendError(errorLiveData,
                getErrorString(msg));
    }

    /**
     * Lets callers that already hold a RestErrorInfo push it to the shared channel; null is
     * ignored so optional errors can be forwarded without a check.
     */
    protected void sendError(RestErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        sendError(errorLiveData,
                errorInfo);
    }

    /**
     * Lowest-level poster that several overloads funnel into. Taking the LiveData as a parameter
     * allows errors to be routed to a channel other than errorLiveData.
     */
    protected void sendError(MutableLiveData<RestErrorInfo> errorLiveData, RestErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        errorLiveData.postValue(errorInfo);
    }

    /**
     * Same as the ResponseJson overload above but with an explicit target. It builds the
     * RestErrorInfo from the whole envelope through getError.
     */
    protected void sendError(MutableLiveData<RestErrorInfo> errorLiveData, ResponseJson responseJson) {
        if (responseJson == null) {
            return;
        }
        errorLiveData.postValue(getError(responseJson));
    }

    /**
     * code is a string resource id, resolved by getError(int) into message text. Zero and negative
     * values post nothing, so callers can pass 0 to mean no message.
     */
    protected void sendError(MutableLiveData<RestErrorInfo> errorLiveData, int code) {
        if (code <= 0) {
            return;
        }
        errorLiveData.postValue(getError(code));
    }

    /**
     * Convenience form of the resource-id overload that always targets the shared errorLiveData.
     */
    protected void sendError(int code) {
        this.sendError(
                errorLiveData, code
        );
    }

    /**
     * Every transport-level failure in this class ends here. Whatever code or text the exception
     * carries, observers receive the same RestErrorInfo with code -1 and the generic
     * data-load-failed text, so the exception's own cause never reaches the UI through this
     * channel.
     */
    protected void sendError(ApiException exception) {
        if (exception == null) {
            return;
        }
        if (exception.getCode() != 1002 && exception.getCode() != 1009) {
            exception.getCode();
        }
        errorLiveData.postValue(new RestErrorInfo(-1, "数据加载失败"));
    }

    /**
     * Posts to the given LiveData only when msg has text. TextUtils.isEmpty treats both null and
     * the empty string as nothing to report.
     */
    protected void sendError(MutableLiveData<RestErrorInfo> errorLiveData, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        errorLiveData.postValue(new RestErrorInfo(msg));
    }

    /**
     * Check for callers holding an already parsed ResponseJson: returns true only when the
     * envelope and its data are both non-null. A null envelope posts the generic -1 error. An
     * envelope without data posts an error built from its own content, so observers still see the
     * server's reason.
     */
    public boolean restErrorInfo(ResponseJson responseJson) {
        if (responseJson == null || responseJson.data == null) {
            errorLiveData.postValue(responseJson == null ? new RestErrorInfo(-1, "数据加载失败") : getError(responseJson));
            return false;
        }
        return true;
    }

    /**
     * Wraps the whole envelope, not just its message, so whatever RestErrorInfo reads from a
     * response is available to observers.
     */
    public RestErrorInfo getError(ResponseJson responseJson) {
        return new RestErrorInfo(responseJson);
    }

    /**
     * Turns a string resource id into an error through App.getInitialize(), so it works without
     * this instance's Context.
     */
    public RestErrorInfo getError(int code) {
        return new RestErrorInfo(App.getInitialize().getString(code));
    }

    /**
     * Wraps plain text as an error; it is the builder behind sendError(String).
     */
    public RestErrorInfo getErrorString(String msg) {
        return new RestErrorInfo(msg);
    }

    /**
     * Static string-resource lookup through the application object, usable without an HttpUtil
     * instance.
     */
    public static String getString(Integer code) {
        return App.getInitialize().getString(code);
    }

    /**
     * Horizontal upload dialog, created lazily by mProgressDialog and then reused. The progress
     * listener in uploadFile writes straight into this field, so mProgressDialog must have built
     * it before the first progress tick arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Dialog factory for upload and uploadFileWithWaterMark. Unlike mProgressDialog, it builds a
     * fresh spinner ProgressDialog, holding only a please-wait message, every time the library
     * asks for one.
     */
    private IProgressDialog dialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("请稍等");
            return dialog;
        }
    };

    /**
     * Silent check. It returns true only for code 10000 and never closes the global dialog or
     * toasts, leaving failure reporting to the caller. It returns false while the Activity is
     * finishing, even for a successful code, so nothing is delivered to a closing screen. Example:
     * {"code":10001} calls SharedPreferencesUtil.clean() and returns false; {"code":10000} returns
     * true; {"code":10002} returns false.
     */
    public boolean isSuccess(String json,boolean quiet){

        if (((Activity)context).isFinishing()){
            return false;
        }
        // The 10001 case clears stored preferences before the method reports failure, so this side
        // effect happens in every caller, silent or loud.
        if ("10001".equals(Code(json))){
            SharedPreferencesUtil.clean();
        }
        if ("10000".equals(Code(json))) return true;
        if (Msg(json).contains("没有找到记录")) return false;
        return false;
    }

    /**
     * Loud check, used by most search and detail calls. For any code other than 10000, it closes
     * the GlobalDialogManager dialog and toasts the server message. The exception is a message
     * containing the no-record-found phrase, which is treated as a quiet empty result. Callers
     * that also call sendError on false both toast and post an error.
     */
    public boolean isSuccess(String json) {
        if (((Activity) context).isFinishing()) {
            return false;
        }
        if ("10001".equals(Code(json))) {
            SharedPreferencesUtil.clean();
        }
        if ("10000".equals(Code(json))) return true;
        // Matched as a substring of the message, so any server wording containing this phrase
        // suppresses the toast and the dialog dismissal.
        if (Msg(json).contains("没有找到记录")) return false;
        GlobalDialogManager.getInstance().dismiss();
        ToastUtil.toast(Msg(json));
        return false;
    }

    /**
     * Reads the top-level code field as text, so a numeric 10000 and a string "10000" both equal
     * the literals in isSuccess. On invalid JSON or a missing code key, the JSONException's cause
     * is turned into text instead. String.valueOf renders a null cause as "null", which equals
     * neither literal.
     */
    private String Code(String json) {
        try {
            return new JSONObject(json).get("code").toString();
        } catch (JSONException e) {
            return String.valueOf(e.getCause());
        }
    }

    /**
     * Same extraction for the message field. setQualificationOrder, setFavorites and deleteEnter
     * hand its result straight to their callbacks. A JSON null message comes back as the text
     * "null" rather than a null reference.
     */
    private String Msg(String json) {
        try {
            return new JSONObject(json).get("message").toString();
        } catch (JSONException e) {
            return String.valueOf(e.getCause());
        }
    }

    public static final String URL_LOGIN = "/front/v1/login/index";

    /**
     * 登录
     * @param mobile 手机号
     * @param password 密码
     * @param successBack 成功回调
     */
    public void login(String mobile, String password,
                      final SuccessBack<LoginData> successBack) {
        // Sends mobile and password as form fields. On code 10000 the whole response, parsed as
        // LoginData, goes to successBack. A rejected login is toasted by isSuccess(String) and
        // successBack is not called. A transport error posts the generic error, closes the global
        // dialog and toasts a network-error text.
        PostRequest post = EasyHttp
                .post(URL_LOGIN)
                .params("mobile", mobile)
                .params("password", password);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
                GlobalDialogManager.getInstance().dismiss();
                ToastUtil.toast("网络错误");
            }

            @Override
            public void onSuccess(String response) {

                if (isSuccess(response)){
                    // The full envelope is parsed, not only its data, so LoginData must mirror the
                    // top-level response shape, code and message included.
                    LoginData data = new Gson().fromJson(response, LoginData.class);
                    successBack.success(data);
                }

            }
        });
    }

    /**
     * Carries the raw text of a successful registration response; observers parse it themselves if
     * they need its fields.
     */
    protected MutableLiveData<String> registerLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getRegisterLiveData(){
        return registerLiveData;
    }
    public static final String URL_REGISTER = "/front/v1/register";

    /**
     * Registers with mobile, two password fields and the SMS verify code. Success posts the raw
     * response text to registerLiveData. A rejection is re-parsed as ResponseJson and posted to
     * errorLiveData. Nothing is toasted, because the silent isSuccess is used. Transport errors
     * also close the global dialog before posting the generic error.
     */
    public void register(String mobile, String password, String repassword, String verify) {
        PostRequest post = EasyHttp
                .post(URL_REGISTER);
        post.params("mobile",mobile);
        post.params("password",password);
        post.params("repassword",repassword);
        post.params("verify",verify);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                GlobalDialogManager.getInstance().dismiss();
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)) {
                    registerLiveData.postValue(json);
                } else {
                    // The anonymous TypeToken subclass only yields ResponseJson's Type; parsing is
                    // the same as passing ResponseJson.class, as other methods here do.
                    ResponseJson responseJson = new Gson().fromJson(json, new TypeToken<ResponseJson>() {
                    }.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Holds the parsed response of the last successful verification-code request.
     */
    protected MutableLiveData<NormalBean> findVerifyCodeLive = new MutableLiveData<>();

    public MutableLiveData<NormalBean> getFindVerifyCodeLive() {
        return findVerifyCodeLive;
    }

    public static final String URL_SMS = "/front/v1/sms";
    public void getVerifyCode(String mobile,int type){
        // Asks the server to send an SMS code. type is sent as its decimal text, for example 2
        // becomes "2". Success posts the whole response as a NormalBean; a rejection posts the
        // server's error. The transport-error path only posts the generic error and does not close
        // the global dialog.
        PostRequest post = EasyHttp
                .post(URL_SMS);
        post.params("mobile",mobile);
        post.params("type", String.valueOf(type));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    NormalBean normalBean = new Gson().fromJson(json, NormalBean.class);
                    findVerifyCodeLive.postValue(normalBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Carries the raw text of a successful forgot-password response.
     */
    protected MutableLiveData<String> forgotLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getForgotLiveData(){
        return forgotLiveData;
    }
    public static final String URL_FORGOT = "/front/v1/login/forgot";
    public void forgot(String mobile, String password, String repassword, String verify) {
        // Same four fields and flow as register, against the forgot-password endpoint. Transport
        // errors here post the generic error without closing the global dialog.
        PostRequest post = EasyHttp
                .post(URL_FORGOT);
        post.params("mobile",mobile);
        post.params("password",password);
        post.params("repassword",repassword);
        post.params("verify",verify);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    forgotLiveData.postValue(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Raw text of a successful password change, read through getResetUserResetLiveData.
     */
    protected MutableLiveData<String> mResetPasswordLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getResetUserResetLiveData(){
        return mResetPasswordLiveData;
    }
    public static final String URL_USER_RESET = "/front/v1/user/repassword";
    public void repasswod(String mobile, String password, String repassword, String verify) {
        // Sends the same four fields as forgot to the user repassword endpoint. Success posts the
        // raw text and a rejection posts the parsed envelope; there is no toast, because the
        // silent check is used.
        PostRequest post = EasyHttp
                .post(URL_USER_RESET);
        post.params("mobile",mobile);
        post.params("password",password);
        post.params("repassword",repassword);
        post.params("verify",verify);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    mResetPasswordLiveData.postValue(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Raw text of a successful account cancellation request.
     */
    protected MutableLiveData<String> mCancelLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getCancelLiveData(){
        return mCancelLiveData;
    }
    public static final String URL_USER_CANCEL = "/front/v1/user/cancel";
    public void userCancel(Map<String,String> params) {
        // Copies every map entry into the form. An empty map sends a request with no fields, and a
        // null map throws NullPointerException at size() before any request is made; the other
        // map-taking methods follow the same rule.
        PostRequest post = EasyHttp.post(URL_USER_CANCEL);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    mCancelLiveData.postValue(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Latest profile fetched by either findByToken overload. It is public and also returned by
     * getUcenterLiveData, so both routes observe the same object.
     */
    public MutableLiveData<UcenterBean> ucenterLiveData = new MutableLiveData<>();
    public MutableLiveData<UcenterBean> getUcenterLiveData() {
        return ucenterLiveData;
    }
    private static final String URL_USER_INFO = "/front/v1/user";
    public void findByToken() {
        // Fetches the signed-in user's profile. No field is added, so the request carries only
        // what EasyHttp attaches globally. Transport errors close the global dialog and post the
        // generic error.
        PostRequest post = EasyHttp
                .post(URL_USER_INFO);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                GlobalDialogManager.getInstance().dismiss();
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                // Parsed up front so the failure branch can post it to errorLiveData.
                ResponseJson responseJson = new Gson().fromJson(json,
                        ResponseJson.class);
                if (isSuccess(json,false)){
                    try {
                        // The bean describes only the inner user_info object, so that object is
                        // cut out of data, written back to text and parsed on its own.
                        // getAsJsonObject returns null when a key is absent.
                        JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class)
                                .getAsJsonObject("data")
                                .getAsJsonObject("user_info");
                        String s = new Gson().toJson(jsonObject);
                        UcenterBean ucenterBean = new Gson().fromJson(s, UcenterBean.class);
                        ucenterLiveData.postValue(ucenterBean);
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    }
                }else {
                    sendError(responseJson);
                }
            }
        });
    }

    public void findByToken(final SuccessBack<String> back) {
        // Same request and parsing as findByToken(), plus a status word for back. back receives
        // "success" after the profile is posted, and "failure" after a transport error or a
        // rejected code. If the JsonIOException catch is taken, back receives nothing.
        PostRequest post = EasyHttp
                .post(URL_USER_INFO);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                GlobalDialogManager.getInstance().dismiss();
                sendError(e);
                back.success("failure");
            }

            @Override
            public void onSuccess(String json) {
                ResponseJson responseJson = new Gson().fromJson(json,
                        ResponseJson.class);
                if (isSuccess(json,false)){
                    try {
                        JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class)
                                .getAsJsonObject("data")
                                .getAsJsonObject("user_info");
                        String s = new Gson().toJson(jsonObject);
                        UcenterBean ucenterBean = new Gson().fromJson(s, UcenterBean.class);
                        ucenterLiveData.postValue(ucenterBean);
                        back.success("success");
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    }
                }else {
                    sendError(responseJson);
                    back.success("failure");
                }
            }
        });
    }

    /**
     * Parsed envelope of a successful profile save, posted as-is so observers can read its
     * message.
     */
    public MutableLiveData<ResponseJson> mSaveUserInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> getSaveUserInfoLiveData(){
        return mSaveUserInfoLiveData;
    }
    public static final String URL_USER_SAVE = "/front/v1/user/save";
    public void saveUserInfo(final Map<String,String> mapParams){
        // Posts arbitrary profile fields from the map. Success publishes the parsed envelope; a
        // rejection posts that same envelope to errorLiveData. Transport errors close the global
        // dialog first.
        PostRequest post = EasyHttp
                .post(URL_USER_SAVE);
        if (mapParams.size()>0){
            for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                GlobalDialogManager.getInstance().dismiss();
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                ResponseJson responseJson = new Gson().fromJson(json, new TypeToken<ResponseJson>(){}.getType());
                if (isSuccess(json,false)){
                    mSaveUserInfoLiveData.postValue(responseJson);
                }else {
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Raw text of a successful avatar update.
     */
    public MutableLiveData<String> mSaveUserAvatarLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getSaveUserAvatarLiveData(){
        return mSaveUserAvatarLiveData;
    }

    private static final String URL_USER_AVATAR = "/front/v1/user/avatar2";
    public void saveUserAvatar(final String avatar){
        // Sends the avatar value as one form field. Success publishes the raw response text and a
        // rejection posts the parsed error; transport errors only post the generic error.
        PostRequest post = EasyHttp
                .post(URL_USER_AVATAR);
        post.params("avatar",avatar);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    mSaveUserAvatarLiveData.postValue(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }
    //getAreaList
    public MutableLiveData<List<AreaBean>> mAreaListData = new MutableLiveData<>();

    /**
     * Parsed area list from the last successful getAreaList call.
     */
    public MutableLiveData<List<AreaBean>> getAreaListData(){
        return mAreaListData;
    }

    private static final String URL_AREA = "front/v1/area";
    public void getAreaList(final CallBack<String> back){

        // Hands back the area list twice. back.call receives the JSON text of data.list, then
        // mAreaListData receives the same list parsed as List<AreaBean>. The text is Gson's
        // re-serialisation, so its formatting can differ from the server's bytes. A rejection
        // posts the server's error and back is not called.
        PostRequest post = EasyHttp
                .post(URL_AREA);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    JsonArray asJsonArray = new Gson().fromJson(json, JsonObject.class)
                            .getAsJsonObject("data")
                            .getAsJsonArray("list");
                    String s = new Gson().toJson(asJsonArray);
                    back.call(s);
                    List<AreaBean> areaBeans = new Gson().fromJson(s,
                            new TypeToken<List<AreaBean>>() {
                            }.getType());
                    mAreaListData.postValue(areaBeans);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Category list endpoint; getEnterCategory adds an optional class_id filter to it.
     */
    protected static final String URL_ENTER_CATEGORY = "/front/v1/project";
    public MutableLiveData<List<EnterCategoryBean>> mEnterCategoryData = new MutableLiveData<>();

    /**
     * Exposes the category list posted by getEnterCategory.
     */
    public MutableLiveData<List<EnterCategoryBean>> getEnterCategoryData() {
        return mEnterCategoryData;
    }

    //一级分类标记，如果要传值就传 classId
    public void getEnterCategory(int classId, CallBack<List<EnterCategoryBean>> listCallBack) {
        // A classId of zero or below sends no class_id, which requests the unfiltered list. For
        // example, getEnterCategory(5, cb) sends class_id=5, while getEnterCategory(0, cb) sends
        // no fields.
        PostRequest post = EasyHttp
                .post(URL_ENTER_CATEGORY);
        if (classId>0){
            post.params("class_id",String.valueOf(classId));
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    // data.list is re-serialised and parsed as a typed list, because Gson needs
                    // the TypeToken to build List<EnterCategoryBean> with the right element type.
                    JsonArray asJsonArray = new Gson().fromJson(json, JsonObject.class)
                            .getAsJsonObject("data")
                            .getAsJsonArray("list");
                    String s = new Gson().toJson(asJsonArray);
                    List<EnterCategoryBean> categoryBeans = new Gson().fromJson(s,
                            new TypeToken<List<EnterCategoryBean>>() {
                            }.getType());
                    // The callback runs synchronously first. The LiveData value is delivered later
                    // on the main thread, so observers always get the list after the callback has
                    // returned.
                    listCallBack.call(categoryBeans);
                    mEnterCategoryData.postValue(categoryBeans);
                }else {
                    // The loud isSuccess has already toasted this failure, so a rejected code both
                    // shows a toast and reaches errorLiveData.
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    private static final String URL_UPLOAD = "/front/upload";

    /**
     * Declared for upload results, but the upload methods below report through successBack or
     * errorLiveData.
     */
    public MutableLiveData<UploadFileBean> mUploadLiveData = new MutableLiveData<>();
    public MutableLiveData<UploadFileBean> getUploadLiveData() {
        return mUploadLiveData;
    }

    /**
     * 上传图片
     * @param path
     * @param fileType
     * @param successBack
     */
    public void upload(String path ,String fileType, final SuccessBack<UploadFileBean> successBack) {
        // Uploads one local file with the caller's file_type, while the spinner dialog is shown. A
        // path that makes new File throw, such as null, posts the upload-failed text and returns
        // with no request and no callback. The params overload that attaches a file needs a
        // progress listener, so an empty one is supplied.
        UIProgressResponseCallBack progressResponseCallBack = new UIProgressResponseCallBack() {
            @Override
            public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {

            }
        };
        File nFile = null;
        String encode = "";
        // The stored login token is sent as a form field alongside the file; it is read before the
        // request is built.
        String cacheToken = SharedPreferencesUtil.getString("token");
        try {
            nFile = new File(path);
        } catch (Exception e) {
            sendError("上传失败");
            return;
        }
        try {
            // The file name is URL-encoded as UTF-8 and used as the part's filename, so spaces and
            // non-ASCII characters survive the multipart header. Example: "a b.jpg" is sent as
            // "a+b.jpg".
            encode = URLEncoder.encode(nFile.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendError("当前文件不支持上传");
            return;
        }
        PostRequest post = EasyHttp
                .post(URL_UPLOAD)
                .params("file", nFile, encode, progressResponseCallBack)
                .params("file_type", fileType)
                .params("token", cacheToken)
                .params("flag","9");
        // Shows the factory's spinner while the request runs. Calling super.onError keeps the base
        // callback's own error handling, which overriding onError would otherwise replace.
        post.execute(new ProgressDialogCallBack<String>(dialog, true, true) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                GlobalDialogManager.getInstance().dismiss();
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    UploadFileBean uploadFileBean = new Gson().fromJson(json, UploadFileBean.class);
                    successBack.success(uploadFileBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            ResponseJson.class);
                    // An empty server message falls back to the upload-failed text. The failure
                    // reaches errorLiveData only; successBack is not called.
                    sendError(!responseJson.message.isEmpty()?responseJson.message:"上传失败");
                }
            }
        });
    }
    /**
     * 上传图片
     * @param path
     * @param successBack
     */
    public void uploadFileWithWaterMark(String path , final SuccessBack<UploadFileBean> successBack) {
        // Same as upload, but with file_type fixed at "0" and an extra water field of "1".
        // Failures, including a path that new File rejects, reach errorLiveData only and never
        // successBack.
        UIProgressResponseCallBack progressResponseCallBack = new UIProgressResponseCallBack() {
            @Override
            public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {

            }
        };
        File nFile = null;
        String encode = "";
        try {
            nFile = new File(path);
        } catch (Exception e) {
            sendError("上传失败");
            return;
        }
        String cacheToken = SharedPreferencesUtil.getString("token");
        try {
            encode = URLEncoder.encode(nFile.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendError("当前文件不支持上传");
            return;
        }
        PostRequest post = EasyHttp
                .post(URL_UPLOAD)
                .params("file", nFile, encode, progressResponseCallBack)
                .params("file_type", "0")
                .params("token", cacheToken)
                .params("flag","9")
                .params("water","1");
        post.execute(new ProgressDialogCallBack<String>(dialog, true, true) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                GlobalDialogManager.getInstance().dismiss();
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    UploadFileBean uploadFileBean = new Gson().fromJson(json, UploadFileBean.class);
                    successBack.success(uploadFileBean);
                }else {
                    // The server's message is used when it has text; otherwise the generic
                    // upload-failed text is posted.
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(!responseJson.message.isEmpty() ? responseJson.message
                            : "上传失败");
                }
            }
        });
    }
    /**
     * 上传图片
     * @param path
     * @param successBack
     */
    public void uploadFileWithWaterMark2(String path , final SuccessBack<UploadFileBean> successBack) {
        // Dialog-free variant that answers successBack on every network outcome. A failure becomes
        // an UploadFileBean carrying code 10002 and the error text, so callers must check the code
        // rather than treat each callback as success. Only a path that new File rejects, or a name
        // that cannot be encoded, returns early through sendError without calling back.
        UIProgressResponseCallBack progressResponseCallBack = new UIProgressResponseCallBack() {
            @Override
            public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {

            }
        };
        File nFile = null;
        String encode = "";
        try {
            nFile = new File(path);
        } catch (Exception e) {
            sendError("上传失败");
            return;
        }
        String cacheToken = SharedPreferencesUtil.getString("token");
        try {
            encode = URLEncoder.encode(nFile.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendError("当前文件不支持上传");
            return;
        }
        PostRequest post = EasyHttp
                .post(URL_UPLOAD)
                .params("file", nFile, encode, progressResponseCallBack)
                .params("file_type", "0")
                .params("token", cacheToken)
                .params("flag","9")
                .params("water","1");
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                GlobalDialogManager.getInstance().dismiss();
                sendError(e);
                // The bean is built locally with code 10002 so the caller can tell this synthetic
                // failure from a parsed 10000 reply; its message is the exception's text.
                UploadFileBean uploadFileBean = new UploadFileBean();
                uploadFileBean.setCode(10002);
                uploadFileBean.setMessage(e.getMessage());
                successBack.success(uploadFileBean);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    UploadFileBean uploadFileBean = new Gson().fromJson(json, UploadFileBean.class);
                    successBack.success(uploadFileBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    // The message is posted raw. sendError(String) drops null but still posts an
                    // empty string, and the same text is copied into the 10002 bean below.
                    sendError(responseJson.message);
                    UploadFileBean uploadFileBean = new UploadFileBean();
                    uploadFileBean.setCode(10002);
                    uploadFileBean.setMessage(responseJson.message);
                    successBack.success(uploadFileBean);
                }
            }
        });
    }

    /**
     * 获取进度条
     */
    private IProgressDialog mProgressDialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            // Built on the first request only and then reused, so every later uploadFile call on
            // this instance shows the same dialog. Its maximum of 100 matches the percentage
            // computed in uploadFile.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);

                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//進度條樣式
                progressDialog.setTitle("文件上传");//進度條標題
                progressDialog.setMax(100);//最大值
                progressDialog.setCancelable(true);//是否可以點back取消
                // The negative button's click handler only dismisses the dialog.
                // setCancelable(true) above also lets the back key close it.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });//設置對話方塊中取消按鈕
            }


            return progressDialog;
        }
    };
    /**
     * Uploads with file_type "1" and the caller's comefrom value while the horizontal dialog
     * tracks progress. successBack receives only the stored path from data.file.filePath. A null
     * path is not caught here: new File throws NullPointerException straight to the caller.
     */
    public void uploadFile(String path, final String comeFrom ,final SuccessBack<String> successBack) {
        UIProgressResponseCallBack progressResponseCallBack = new UIProgressResponseCallBack() {
            @Override
            public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {
                // The percentage is computed in long arithmetic before narrowing, so large byte
                // counts do not overflow int. Example: 512 of 2048 bytes gives 51200 / 2048 = 25.
                // contentLength must be positive, because a zero divisor throws
                // ArithmeticException.
                int progress = (int) ((100*bytesRead)/contentLength);
                progressDialog.setProgress(progress);
                // Re-applies the cancel button's colour on every tick. getButton returns the
                // button only once the dialog has been shown.
                progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(App.getInitialize().getResources().getColor(R.color.black));
            }
        };
        File nFile = new File(path);
        String encode = "";
        String cacheToken = SharedPreferencesUtil.getString("token");
        try {
            encode = URLEncoder.encode(nFile.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendError("当前文件不支持上传");
            return;
        }
        PostRequest post = EasyHttp
                .post(URL_UPLOAD)
                .params("file", nFile, encode, progressResponseCallBack)
                .params("file_type", "1")
                .params("token", cacheToken)
                .params("flag","9")
                .params("comefrom",comeFrom);
        // Passes mProgressDialog with the last flag false, whereas upload passes true. The flags
        // are handed to the library's progress-dialog callback and govern how it shows the dialog
        // and whether it can be cancelled.
        post.execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                GlobalDialogManager.getInstance().dismiss();
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    UploadFileBean uploadFileBean = new Gson().fromJson(json, UploadFileBean.class);
                    // String.valueOf turns a null file path into the text "null" instead of
                    // throwing. A missing data or file object still throws at the getter chain.
                    successBack.success(String.valueOf(uploadFileBean.getData().getFile().getFilePath()));
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(!responseJson.message.isEmpty() ? responseJson.message : "上传失败");
                }
            }
        });
    }

    private static final String URL_ENTER_COMPANY = "/front/v1/enter/company";

    public void saveEnterCompany(final Map<String,String> params,final SuccessBack<JsonObject> back) {
        // Submits the company entry form. On code 10000 the whole response goes to back as a
        // JsonObject for the caller to read. A rejected code is only toasted by isSuccess; neither
        // errorLiveData nor back hears about it.
        PostRequest post = EasyHttp.post(URL_ENTER_COMPANY);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    JsonObject asJsonObject = new Gson().fromJson(json, JsonObject.class);
                    back.success(asJsonObject);
                }
            }
        });
    }
    /**
     * Latest company search page, also passed to the callback of getSearchCompany.
     */
    private MutableLiveData<SearchBean.DataBean> mSearchCompanyLiveData = new MutableLiveData<>();
    public MutableLiveData<SearchBean.DataBean> getSearchCompanyLiveData() {
        return mSearchCompanyLiveData;
    }
    private static final String URL_SEARCH_COMPANY = "/front/v1/search/company";
    public void getSearchCompany(Map<String,String> params,
                                 final CallBack<SearchBean.DataBean> back) {
        // Search filters come from the map. Success publishes SearchBean's data part both to
        // mSearchCompanyLiveData and to back. A rejected code is only toasted.
        PostRequest post = EasyHttp.post(URL_SEARCH_COMPANY);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    SearchBean searchBean = new Gson().fromJson(json, SearchBean.class);
                    mSearchCompanyLiveData.postValue(searchBean.getData());
                    back.call(searchBean.getData());
                }
            }
        });
    }
    /**
     * The caller's own company entries, from findMyCompany.
     */
    public MutableLiveData<MyEnterCompanyBean.DataBean> mMyCompanyLiveData = new MutableLiveData<>();
    public MutableLiveData<MyEnterCompanyBean.DataBean> getMyCompany() {
        return mMyCompanyLiveData;
    }


    private static final String URL_MY_COMPANY = "/front/v1/enter/mycompany";
    public void findMyCompany(Map<String,String> params,
                              final CallBack<MyEnterCompanyBean.DataBean> back) {
        // Lists the caller's own company entries. The silent check means a rejection is reported
        // only to errorLiveData, not as a toast. On success, back is called before the LiveData
        // post.
        PostRequest post = EasyHttp.post(URL_MY_COMPANY);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    MyEnterCompanyBean myEnterCompanyBean = new Gson().fromJson(json, MyEnterCompanyBean.class);
                    back.call(myEnterCompanyBean.getData());
                    mMyCompanyLiveData.postValue(myEnterCompanyBean.getData());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Detail of one company, filled by getCompanyDetail.
     */
    private MutableLiveData<CompanyItemBean> mCompanyDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<CompanyItemBean> getCompanyDetailLiveData() {
        return mCompanyDetailLiveData;
    }

    private static final String URL_COMPANY_DETAIL = "front/v1/search/company_detail";
    public void getCompanyDetail(int id){
        // Fetches one company by numeric id, sent as decimal text. data.item is cut out and parsed
        // alone, because CompanyItemBean describes only that inner object. The result reaches the
        // LiveData only, and a rejected code is only toasted.
        PostRequest post = EasyHttp.post(URL_COMPANY_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    JsonObject asJsonObject = new Gson().fromJson(json, JsonObject.class)
                            .getAsJsonObject("data");
                    String s = new Gson().toJson(asJsonObject.getAsJsonObject("item"));
                    CompanyItemBean companyItemBean = new Gson().fromJson(s, CompanyItemBean.class);
                    mCompanyDetailLiveData.postValue(companyItemBean);
                }
            }
        });
    }
    /**
     * Latest team search page, also passed to getSearchTeam's callback.
     */
    private MutableLiveData<SearchBean.DataBean> mSearchTeamLiveData = new MutableLiveData<>();
    public MutableLiveData<SearchBean.DataBean> getSearchTeamLiveData() {
        return mSearchTeamLiveData;
    }
    private static final String URL_SEARCH_TEAM = "/front/v1/search/team";
    public void getSearchTeam(Map<String,String> params,
                              final CallBack<SearchBean.DataBean> back) {
        // Team search with the same flow and result bean as getSearchCompany, against the team
        // endpoint.
        PostRequest post = EasyHttp.post(URL_SEARCH_TEAM);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    SearchBean searchBean = new Gson().fromJson(json, SearchBean.class);
                    mSearchTeamLiveData.postValue(searchBean.getData());
                    back.call(searchBean.getData());
                }
            }
        });
    }
    /**
     * Raw text of the last successful entry cancellation, whichever kind it was.
     */
    private MutableLiveData<String> mEnterCancelLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getEnterCancelLiveData() {
        return mEnterCancelLiveData;
    }
    //企业取消
    private static final String URL_ENTER_COMPANY_CANCEL = "front/v1/enter/cancelcompany";
    //团队取消
    private static final String URL_ENTER_TEAM_CANCEL = "front/v1/enter/cancelteam";
    //工程师取消
    private static final String URL_ENTER_PROFESSIONAL_CANCEL = "front/v1/enter/cancelprofessional";

    public void enterCancel(int id, int type){
        // type selects the endpoint: 1 company, 2 team, 3 professional. Any other value leaves url
        // empty, and the method returns with no request, error or LiveData change. Example:
        // enterCancel(7, 2) posts id=7 to the cancelteam path.
        String url = "";
        if (type == 1){
            url = URL_ENTER_COMPANY_CANCEL;
        }else if (type == 2){
            url = URL_ENTER_TEAM_CANCEL;
        }else if (type == 3){
            url = URL_ENTER_PROFESSIONAL_CANCEL;
        }
        if (url.isEmpty()) return;
        PostRequest post = EasyHttp.post(url)
                .params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    mEnterCancelLiveData.postValue(json);
                }else {
                    // Reached after isSuccess(String) has already toasted the message, so a
                    // rejection gives both a toast and an errorLiveData post.
                    ResponseJson responseJson = new Gson().fromJson(json, new TypeToken<ResponseJson>() {
                    }.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    private static final String URL_ENTER_TEAM = "/front/v1/enter/team";

    public void saveEnterTeam(final Map<String,String> params,final SuccessBack<JsonObject> back) {
        // Team entry form, with the same flow as saveEnterCompany: success hands back the whole
        // response as a JsonObject, and a rejection is only toasted.
        PostRequest post = EasyHttp.post(URL_ENTER_TEAM);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    JsonObject asJsonObject = new Gson().fromJson(json, JsonObject.class);
                    back.success(asJsonObject);
                }
            }
        });
    }

    /**
     * The caller's own team entries. They share MyEnterCompanyBean's data shape with the company
     * and professional lists.
     */
    public MutableLiveData<MyEnterCompanyBean.DataBean> mMyTeamLiveData = new MutableLiveData<>();
    public MutableLiveData<MyEnterCompanyBean.DataBean> getMyTeam() {
        return mMyTeamLiveData;
    }

    private static final String URL_MY_TEAM = "/front/v1/enter/myteam";

    public void findMyTeam(Map<String,String> params,
                           final CallBack<MyEnterCompanyBean.DataBean> back){
        // Lists the caller's teams, with the same silent-check flow as findMyCompany: rejections
        // go to errorLiveData without a toast.
        PostRequest post = EasyHttp.post(URL_MY_TEAM);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    MyEnterCompanyBean myEnterCompanyBean = new Gson().fromJson(json, MyEnterCompanyBean.class);
                    back.call(myEnterCompanyBean.getData());
                    mMyTeamLiveData.postValue(myEnterCompanyBean.getData());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Detail of one team, filled by getTeamDetail.
     */
    private MutableLiveData<TeamItemBean> mTeamDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<TeamItemBean> getTeamDetailLiveData() {
        return mTeamDetailLiveData;
    }

    private static final String URL_TEAM_DETAIL = "front/v1/search/team_detail";
    public void getTeamDetail(int id){
        // Fetches one team by id, unwrapping data.item as getCompanyDetail does. The result
        // reaches only mTeamDetailLiveData.
        PostRequest post = EasyHttp.post(URL_TEAM_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    JsonObject asJsonObject = new Gson().fromJson(json, JsonObject.class)
                            .getAsJsonObject("data");
                    String s = new Gson().toJson(asJsonObject.getAsJsonObject("item"));
                    TeamItemBean teamItemBean = new Gson().fromJson(s, TeamItemBean.class);
                    mTeamDetailLiveData.postValue(teamItemBean);
                }
            }
        });
    }

    /**
     * Latest professional search page, also passed to getSearchProfessional's callback.
     */
    private MutableLiveData<SearchBean.DataBean> mSearchProfessionalLiveData = new MutableLiveData<>();

    public MutableLiveData<SearchBean.DataBean> getSearchProfessionalLiveData() {
        return mSearchProfessionalLiveData;
    }

    private static final String URL_SEARCH_PROFESSIONAL = "/front/v1/search/professional";

    public void getSearchProfessional(Map<String,String> params,
                                      final CallBack<SearchBean.DataBean> back) {
        // Professional search with the same flow as the company and team searches: success feeds
        // both outputs, and a rejection is only toasted.
        PostRequest post = EasyHttp.post(URL_SEARCH_PROFESSIONAL);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    SearchBean searchBean = new Gson().fromJson(json, SearchBean.class);
                    mSearchProfessionalLiveData.postValue(searchBean.getData());
                    back.call(searchBean.getData());
                }
            }
        });
    }

    private static final String URL_ENTER_PROFESSIONAL = "/front/v1/enter/professional";
    public void saveEnterProfessional(final Map<String,String> params,final SuccessBack<JsonObject> back) {
        // Professional entry form. Unlike the company and team forms, a rejected code is also
        // parsed and posted to errorLiveData after isSuccess has toasted it.
        PostRequest post = EasyHttp.post(URL_ENTER_PROFESSIONAL);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    JsonObject asJsonObject = new Gson().fromJson(json, JsonObject.class);
                    back.success(asJsonObject);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }
    public static final String URL_ENTER_PROFESSIONAL_VERIFY = "/front/v1/enter/authVerify";

    public void authVerify(final String realName,final String idCard,final CallBack<ResponseJson> back){
        // Sends a real name and an ID card number, then hands back the parsed envelope whatever
        // its code. The reply bypasses isSuccess: no finishing check, no toast and no 10001
        // handling. syncRequest(true) is set on this request. Transport errors reach only
        // errorLiveData, and back is not called.
        PostRequest post = EasyHttp
                .post(URL_ENTER_PROFESSIONAL_VERIFY);
        post.params("realname",realName);
        post.params("idcard",idCard);
        post.syncRequest(true);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                ResponseJson responseJson = new Gson().
                        fromJson(json, ResponseJson.class);
                back.call(responseJson);
            }
        });
    }

    /**
     * Detail of one professional, filled by getProfessionalDetail.
     */
    private MutableLiveData<ProfessionalBean> mProfessionalDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<ProfessionalBean> getProfessionalDetailLiveData() {
        return mProfessionalDetailLiveData;
    }

    private static final String URL_PROFESSIONAL_DETAIL = "front/v1/search/professional_detail";
    public void getProfessionalDetail(int id){
        // Fetches one professional by id and unwraps data.item into ProfessionalBean. The result
        // goes to the LiveData only.
        PostRequest post = EasyHttp.post(URL_PROFESSIONAL_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    JsonObject asJsonObject = new Gson().fromJson(json, JsonObject.class)
                            .getAsJsonObject("data");
                    String s = new Gson().toJson(asJsonObject.getAsJsonObject("item"));
                    ProfessionalBean professionalBean = new Gson().fromJson(s, ProfessionalBean.class);
                    mProfessionalDetailLiveData.postValue(professionalBean);
                }
            }
        });
    }
    /**
     * The caller's own professional entries, in the shared MyEnterCompanyBean data shape.
     */
    public MutableLiveData<MyEnterCompanyBean.DataBean> mMyProfessionalLiveData = new MutableLiveData<>();

    public MutableLiveData<MyEnterCompanyBean.DataBean> getMyProfessional() {
        return mMyProfessionalLiveData;
    }

    private static final String URL_MY_PROFESSIONAL = "/front/v1/enter/myprofessional";
    public void findMyProfessional(Map<String,String> params,
                                   final CallBack<MyEnterCompanyBean.DataBean> back){
        // Lists the caller's professional entries. back is called first, then the LiveData post; a
        // rejection is posted to errorLiveData without a toast.
        PostRequest post = EasyHttp.post(URL_MY_PROFESSIONAL);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    MyEnterCompanyBean myEnterCompanyBean = new Gson().
                            fromJson(json, MyEnterCompanyBean.class);
                    back.call(myEnterCompanyBean.getData());

                    mMyProfessionalLiveData.postValue(myEnterCompanyBean.getData());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private static final String URL_ENTER_MAJOR = "/front/v1/index/major";
    public void getMajor(Map<String,String> params,
                         final SuccessBack<MajorBean.DataBean> back){
        // Fetches the major list with the map's filters. Success passes MajorBean's data part to
        // back. A rejected code is only toasted, and there is no LiveData for this endpoint.
        PostRequest post = EasyHttp.post(URL_ENTER_MAJOR);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    MajorBean majorBean = new Gson().fromJson(json, MajorBean.class);
                    back.success(majorBean.getData());
                }
            }
        });
    }

    /**
     * Entry counts from data.enter of the last getMyEnterCount reply.
     */
    public MutableLiveData<MyEnterCountBean.DataBean.EnterBean> mEnterCountLiveData = new MutableLiveData<>();
    public MutableLiveData<MyEnterCountBean.DataBean.EnterBean> getEnterCountLiveData() {
        return mEnterCountLiveData;
    }

    private static final String URL_MY_ENTER_COUNT = "/front/v1/user/getmyentercount";
    public void getMyEnterCount(final CallBack<MyEnterCountBean> back){
        // Requests the caller's entry counts and publishes data.enter through mEnterCountLiveData.
        // The silent check and the missing else branch mean a rejected code produces no toast and
        // no error post.
        PostRequest post = EasyHttp.post(URL_MY_ENTER_COUNT);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    MyEnterCountBean myEnterCountBean = new Gson().fromJson(json, MyEnterCountBean.class);
                    mEnterCountLiveData.postValue(myEnterCountBean.getData().getEnter());
                }
            }
        });
    }

    /**
     * Article categories from the last successful getNewsCategory call.
     */
    private MutableLiveData<List<NewsCategoryBean.DataBean.ListBean>> mNewsCategoryLiveData = new MutableLiveData<>();
    public MutableLiveData<List<NewsCategoryBean.DataBean.ListBean>> getNewsCategoryLiveData() {
        return mNewsCategoryLiveData;
    }

    private static final String URL_NEWS_CATEGORY = "/front/v1/article/category";
    public void getNewsCategory(Map<String,String> params,
                                final CallBack<List<NewsCategoryBean.DataBean.ListBean>> callBack){
        // Fetches article categories. data.list goes to callBack first and then to the LiveData. A
        // rejection is toasted and also posted to errorLiveData.
        PostRequest post = EasyHttp.post(URL_NEWS_CATEGORY);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    NewsCategoryBean newsCategoryBean = new Gson().fromJson(json, NewsCategoryBean.class);
                    callBack.call(newsCategoryBean.getData().getList());
                    mNewsCategoryLiveData.postValue(newsCategoryBean.getData().getList());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, new TypeToken<ResponseJson>() {
                    }.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Article list from getSearchNews, exposed through getNewsLiveData.
     */
    private MutableLiveData<List<NewsDataBean.DataBean.ListBean>> mSearchLiveData = new MutableLiveData<>();
    public MutableLiveData<List<NewsDataBean.DataBean.ListBean>> getNewsLiveData() {
        return mSearchLiveData;
    }
    private static final String URL_NEWS_LIST = "/front/v1/article";
    public void getSearchNews(Map<String,String> params){
        // Fetches an article page with the map's filters and publishes data.list. A rejected code
        // is only toasted.
        PostRequest post = EasyHttp.post(URL_NEWS_LIST);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    NewsDataBean newsDataBean = new Gson().fromJson(json, NewsDataBean.class);
                    mSearchLiveData.postValue(newsDataBean.getData().getList());
                }
            }
        });
    }
    private static final String URL_NEWS_DETAIL = "/front/v1/article/detail";
    public void addNewsReadNumber(int id, final CallBack<NewsDetailBean.DataBean.ItemBean> back) {
        // Requests one article's detail by id and passes data.item to back. This endpoint has no
        // LiveData, and a rejection is only toasted.
        PostRequest post = EasyHttp.post(URL_NEWS_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    NewsDetailBean newsDetailBean = new Gson().fromJson(json, NewsDetailBean.class);
                    back.call(newsDetailBean.getData().getItem());
                }
            }
        });
    }


    /**
     * These are page paths, not API endpoints; each treaty path differs only in its type query
     * value. URL_NEWS and URL_NOTICE keep a literal {mId} placeholder, which this class never
     * fills in.
     */
    public static final String URL_NEWS = "/infomationDetail.html?mId={mId}";
    public static final String URL_PROTOCOL_COMPANY = "/treaty.html?type=P0003";
    public static final String URL_PROTOCOL_USER = "/treaty.html?type=P0009";
    public static final String URL_PROTOCOL_REGISTER = "/treaty.html?type=P0001";
    public static final String URL_PROTOCOL_PRIVACY = "/treaty.html?type=P0005";
    public static final String URL_PROTOCOL_OPERATION = "/treaty.html?type=P0008";
    public static final String URL_PROTOCOL_OPERATION_GUIDE = "/treaty.html?type=P0011";
    public static final String URL_PROTOCOL_PROFESSIONAL = "/treaty.html?type=P0006";
    public static final String URL_PROTOCOL_USER_READ = "/treaty.html?type=P0010";
    public static final String URL_NOTICE = "/notice.html?mId={mId}";
    public static final String URL_PROTOCOL_TEAM = "/treaty.html?type=P0004";
    public static final String URL_PROTOCOL_PROJECT = "/treaty.html?type=P0007";
    public static final String URL_PROTOCOL_README = "/treaty.html?type=P0002";

    /**
     * Home-screen data posted by getIndexData.
     */
    private MutableLiveData<IndexBean.DataBean> mIndexLiveData = new MutableLiveData<>();
    public MutableLiveData<IndexBean.DataBean> getIndexLiveData(){
        return mIndexLiveData;
    }
    private static final String URL_INDEX = "/front/v1/index";

    public void getIndexData(){
        // Loads the home-screen data with no fields and publishes IndexBean's data part. The
        // silent check with no else branch means a failing code goes unreported.
        PostRequest post = EasyHttp.post(URL_INDEX);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    IndexBean indexBean = new Gson().fromJson(json, IndexBean.class);
                    mIndexLiveData.postValue(indexBean.getData());
                }
            }
        });
    }
    /*素材库*/
    private MutableLiveData<SourceDataBean.DataBean> mSourceLiveData = new MutableLiveData<>();
    public MutableLiveData<SourceDataBean.DataBean> getSourceLiveData(){
        return mSourceLiveData;
    }
    private static final String URL_SOURCE = "/front/v1/source";
    public void getSourceData(Map<String,String> params, final SuccessBack<SourceDataBean.DataBean> back){
        // Fetches a page of source items with the map's filters; success passes SourceDataBean's
        // data part to back. A failing code is neither toasted nor posted.
        PostRequest post = EasyHttp.post(URL_SOURCE);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    SourceDataBean sourceDataBean = new Gson().fromJson(json, SourceDataBean.class);
                    back.success(sourceDataBean.getData());
                }
            }
        });
    }

    private MutableLiveData<SourceDetailBean.DataBean.ItemBean> mSourceDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<SourceDetailBean.DataBean.ItemBean> getSourceDetailLiveData(){
        return mSourceDetailLiveData;
    }
    private static final String URL_SOURCE_DETAIL = "/front/v1/source/detail";

    public void getSourceDetailData(int id, final SuccessBack<SourceDetailBean.DataBean.ItemBean> back){
        // Fetches one source item by id. data.item goes to back first, then to
        // mSourceDetailLiveData. Failing codes go unreported.
        PostRequest post = EasyHttp.post(URL_SOURCE_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    SourceDetailBean sourceDetailBean = new Gson().fromJson(json, SourceDetailBean.class);
                    back.success(sourceDetailBean.getData().getItem());
                    mSourceDetailLiveData.postValue(sourceDetailBean.getData().getItem());
                }
            }
        });
    }

    private MutableLiveData<SourceCategoryBean.DataBean> mSourceCategoryLiveData = new MutableLiveData<>();
    public MutableLiveData<SourceCategoryBean.DataBean> getSourceCategoryLiveData(){
        return mSourceCategoryLiveData;
    }
    private static final String URL_SOURCE_CATEGORY = "/front/v1/source/category";

    public void getSourceCategoryData(Map<String,String> params, final SuccessBack<SourceCategoryBean.DataBean> back){
        // Fetches source categories with the map's filters; success publishes the data part to
        // mSourceCategoryLiveData. Failing codes go unreported.
        PostRequest post = EasyHttp.post(URL_SOURCE_CATEGORY);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    SourceCategoryBean sourceCategoryBean =
                            new Gson().fromJson(json, SourceCategoryBean.class);
                    mSourceCategoryLiveData.postValue(sourceCategoryBean.getData());
                }
            }
        });
    }


    private MutableLiveData<MyProjectBean.DataBean> mMyProjectLiveData = new MutableLiveData<>();
    public MutableLiveData<MyProjectBean.DataBean> getMyProjectLiveData(){
        return mMyProjectLiveData;
    }
    private static final String URL_MY = "/front/v1/my";
    public void searchMyProject(Map<String,String> params, final SuccessBack<MyProjectBean.DataBean> back){
        // Searches the caller's projects. Success passes MyProjectBean's data part to back; a
        // rejection is toasted and posted to errorLiveData.
        PostRequest post = EasyHttp.post(URL_MY);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    MyProjectBean myProjectBean = new Gson().fromJson(json, MyProjectBean.class);
                    back.success(myProjectBean.getData());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    //feedback
    private MutableLiveData<ResponseJson> mFeedbackLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> getFeedbackLiveData(){
        return mFeedbackLiveData;
    }
    private static final String URL_FEEDBACK = "/front/v1/feedback";

    public void saveFeedback(Map<String,String> params,final SuccessBack<ResponseJson> back){
        // Success and failure go to different outputs. A 10000 reply is posted to
        // mFeedbackLiveData, while any other code is passed to back after isSuccess has toasted
        // it. A screen must therefore observe the LiveData and also supply back to hear both
        // outcomes.
        PostRequest post = EasyHttp.post(URL_FEEDBACK);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                // The envelope is parsed before the check because both branches deliver it.
                ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                if (isSuccess(json)){
                    mFeedbackLiveData.postValue(responseJson);
                }else {
                    back.success(responseJson);
                }
            }
        });
    }

    private MutableLiveData<ContactBean.DataBean> mContactUsLiveData = new MutableLiveData<>();
    public MutableLiveData<ContactBean.DataBean> getContactUsLiveData(){
        return mContactUsLiveData;
    }
    private static final String URL_CONTACT_US = "/front/v1/contactus";

    public void getContactUsList(Map<String,String> params,final SuccessBack<ContactBean.DataBean> back){
        // Fetches the contact-us list with the map's filters and publishes ContactBean's data
        // part. A rejected code is only toasted.
        PostRequest post = EasyHttp.post(URL_CONTACT_US);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    ContactBean contactBean = new Gson().fromJson(json, ContactBean.class);
                    mContactUsLiveData.postValue(contactBean.getData());
                }
            }
        });
    }

    private MutableLiveData<ContactItemBean.DataBean> mContactUsDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<ContactItemBean.DataBean> getContactUsDetailLiveData(){
        return mContactUsDetailLiveData;
    }
    private static final String URL_CONTACT_DETAIL = "/front/v1/contactus/detail";

    public void getContactUsDetail(int id,SuccessBack<ContactItemBean.DataBean> back){
        // Fetches one contact entry by id and publishes ContactItemBean's data part. A rejected
        // code is only toasted.
        PostRequest post = EasyHttp.post(URL_CONTACT_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    ContactItemBean contactItemBean = new Gson().fromJson(json, ContactItemBean.class);
                    mContactUsDetailLiveData.postValue(contactItemBean.getData());
                }
            }
        });
    }
    protected static final String V2_COMPANY_CLASSIFY = "/front/v2/classify";
    public MutableLiveData<CompanyClassifyBean> mCompanyClassifyData = new MutableLiveData<>();

    public MutableLiveData<CompanyClassifyBean> getCompanyClassifyLiveData() {
        return mCompanyClassifyData;
    }

    public void getCompanyClassify(Map<String,String> params, final CallBack<CompanyClassifyBean> listCallBack) {
        // Fetches company classifications with the map's filters. The whole parsed response goes
        // to listCallBack first and then to mCompanyClassifyData. A rejection is toasted and
        // posted.
        PostRequest post = EasyHttp
                .post(V2_COMPANY_CLASSIFY);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    CompanyClassifyBean companyClassifyBean = new Gson().fromJson(json, CompanyClassifyBean.class);
                    listCallBack.call(companyClassifyBean);
                    mCompanyClassifyData.postValue(companyClassifyBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    //产品列表
    private MutableLiveData<ProductItemBean.DataBean> mProductDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<ProductItemBean.DataBean> getProductDetailLiveData(){
        return mProductDetailLiveData;
    }
    private static final String URL_PRODUCT_DETAIL = "/front/v1/search/product_detail";

    public void getProductDetail(int id,final SuccessBack<ProductItemBean.DataBean> back){
        // Fetches one product by id. back receives ProductItemBean's data part before the LiveData
        // post, and a rejected code is only toasted.
        PostRequest post = EasyHttp.post(URL_PRODUCT_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    ProductItemBean productItemBean = new Gson().fromJson(json, ProductItemBean.class);
                    back.success(productItemBean.getData());
                    mProductDetailLiveData.postValue(productItemBean.getData());
                }
            }
        });
    }

    private MutableLiveData<String> mSaveProductDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getSaveProductDetailLiveData(){
        return mSaveProductDetailLiveData;
    }
    private static final String URL_PRODUCT_SAVE = "/front/v2/product/save";

    public void saveProduct(Map<String,String> params,final SuccessBack<String> back){
        // back is called on every outcome: with the raw response text on success or server
        // rejection, and with the network-error text on transport failure. The caller must parse
        // the text to tell these apart. Only success also reaches mSaveProductDetailLiveData.
        PostRequest post = EasyHttp.post(URL_PRODUCT_SAVE);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
                back.success("网络错误");
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    mSaveProductDetailLiveData.postValue(json);
                    back.success(json);
                }else {
                    back.success(json);
                }
            }
        });
    }

    private MutableLiveData<List<MyProductBean.DataBean.ListBean>> mMyProductLiveData = new MutableLiveData<>();
    public MutableLiveData<List<MyProductBean.DataBean.ListBean>> getMyProductLiveData(){
        return mMyProductLiveData;
    }

    private static final String URL_MY_PRODUCT = "/front/v1/enter/myproduct";
    public void getMyProduct(Map<String,String> params,final SuccessBack<List<MyProductBean.DataBean.ListBean>> back){
        // Lists the caller's products. data.list is posted to the LiveData and then passed to
        // back; a rejected code is only toasted.
        PostRequest post = EasyHttp.post(URL_MY_PRODUCT);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    MyProductBean myProductBean = new Gson().fromJson(json, MyProductBean.class);
                    mMyProductLiveData.postValue(myProductBean.getData().getList());
                    back.success(myProductBean.getData().getList());
                }
            }
        });
    }

    private MutableLiveData<String> mDelProductLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getDelProductLiveData(){
        return mDelProductLiveData;
    }

    private static final String URL_DEL_PRODUCT = "/front/v1/enter/delproduct";

    public void delMyProduct(Map<String,String> params,final SuccessBack<String> back){
        // Deletes the product chosen by the map's fields. Success posts the raw text and calls
        // back. A rejection is toasted, posted to errorLiveData, and back is not called.
        PostRequest post = EasyHttp.post(URL_DEL_PRODUCT);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    mDelProductLiveData.postValue(json);
                    back.success(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }


    private MutableLiveData<PerformanceItemBean.DataBean> mPerformanceDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<PerformanceItemBean.DataBean> getPerformanceDetailLiveData(){
        return mPerformanceDetailLiveData;
    }
    private static final String URL_PERFORMANCE_DETAIL = "/front/v1/search/performance_detail";

    public void getPerformanceDetail(int id,final SuccessBack<PerformanceItemBean.DataBean> back){
        // Fetches one performance record by id and passes its data part to back before the
        // LiveData post. A rejected code is only toasted.
        PostRequest post = EasyHttp.post(URL_PERFORMANCE_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    PerformanceItemBean performanceItemBean = new Gson().fromJson(json, PerformanceItemBean.class);
                    back.success(performanceItemBean.getData());
                    mPerformanceDetailLiveData.postValue(performanceItemBean.getData());
                }
            }
        });
    }

    private MutableLiveData<String> mSavePerformanceDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getSavePerformanceDetailLiveData(){
        return mSavePerformanceDetailLiveData;
    }
    private static final String URL_PERFORMANCE_SAVE = "/front/v1/enter/performance";

    public void savePerformance(Map<String,String> params,final SuccessBack<String> back){
        // Same all-outcomes callback as saveProduct: raw text on success or rejection, and the
        // network-error text on transport failure. Only success updates
        // mSavePerformanceDetailLiveData.
        PostRequest post = EasyHttp.post(URL_PERFORMANCE_SAVE);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
                back.success("网络错误");
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    mSavePerformanceDetailLiveData.postValue(json);
                    back.success(json);
                }else {
                    back.success(json);
                }
            }
        });
    }
    private MutableLiveData<List<MyPerformanceBean.DataBean.ListBean>> mMyPerformanceLiveData = new MutableLiveData<>();
    public MutableLiveData<List<MyPerformanceBean.DataBean.ListBean>> getMyPerformanceLiveData(){
        return mMyPerformanceLiveData;
    }

    private static final String URL_MY_PERFORMANCE = "/front/v1/enter/myperformance";
    public void getMyPerformance(Map<String,String> params,final SuccessBack<List<MyPerformanceBean.DataBean.ListBean>> back){
        // Lists the caller's performance records. data.list is posted, then passed to back; a
        // rejected code is only toasted.
        PostRequest post = EasyHttp.post(URL_MY_PERFORMANCE);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    MyPerformanceBean myPerformanceBean = new Gson().fromJson(json, MyPerformanceBean.class);
                    mMyPerformanceLiveData.postValue(myPerformanceBean.getData().getList());
                    back.success(myPerformanceBean.getData().getList());
                }
            }
        });
    }

    private MutableLiveData<String> mDelPerformanceLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getDelPerformanceLiveData(){
        return mDelPerformanceLiveData;
    }

    private static final String URL_DEL_PERFORMANCE = "/front/v1/enter/delperformance";

    public void delMyPerformance(Map<String,String> params,final SuccessBack<String> back){
        // Deletes a performance record. A rejection is both toasted and posted; back fires only on
        // success, with the raw text.
        PostRequest post = EasyHttp.post(URL_DEL_PERFORMANCE);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    mDelPerformanceLiveData.postValue(json);
                    back.success(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }





    private MutableLiveData<String> mSaveQualificationDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getSaveQualificationDetailLiveData(){
        return mSaveQualificationDetailLiveData;
    }

    private static final String URL_QUALIFIACTION_SAVE = "/front/v1/enter/qualification";

    public void saveQualification(Map<String,String> params,final SuccessBack<String> back){
        // Saves a qualification using the same all-outcomes callback pattern as saveProduct. Only
        // a 10000 reply also reaches mSaveQualificationDetailLiveData.
        PostRequest post = EasyHttp.post(URL_QUALIFIACTION_SAVE);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
                back.success("网络错误");
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    mSaveQualificationDetailLiveData.postValue(json);
                    back.success(json);
                }else {
                    back.success(json);
                }
            }
        });
    }

    private MutableLiveData<List<MyQualificationBean.DataBean.ListBean>> mMyQualificationLiveData = new MutableLiveData<>();
    public MutableLiveData<List<MyQualificationBean.DataBean.ListBean>> getMyQualificationLiveData(){
        return mMyQualificationLiveData;
    }

    private static final String URL_MY_QUALIFICATION = "/front/v1/enter/myqualification";
    public void getMyQualification(Map<String,String> params,final SuccessBack<List<MyQualificationBean.DataBean.ListBean>> back){
        // Lists the caller's qualifications; data.list is posted and then passed to back.
        PostRequest post = EasyHttp.post(URL_MY_QUALIFICATION);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    MyQualificationBean myQualificationBean = new Gson().fromJson(json, MyQualificationBean.class);
                    mMyQualificationLiveData.postValue(myQualificationBean.getData().getList());
                    back.success(myQualificationBean.getData().getList());
                }
            }
        });
    }

    private static final String URL_QUALIFICATION_ORDER = "/front/v1/enter/qualification_order";
    public void setQualificationOrder(Map<String, String> params, final SuccessBack<String> back) {
        // Submits a qualification order from the map. On success, back receives just the server's
        // message text, read through Msg. A rejection is toasted and posted to errorLiveData.
        PostRequest post = EasyHttp.post(URL_QUALIFICATION_ORDER);
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)) {
                    back.success(Msg(json));
                } else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Qualification notifications. They reuse MyQualificationBean's list shape.
     */
    private MutableLiveData<List<MyQualificationBean.DataBean.ListBean>> mQualificationNotifyLiveData = new MutableLiveData<>();
    public MutableLiveData<List<MyQualificationBean.DataBean.ListBean>> getQualificationNotifyLiveData(){
        return mQualificationNotifyLiveData;
    }

    private static final String URL_QUALIFICATION_NOTIFY = "/front/v1/enter/qualificationnotify";
    public void getQualificationNotify(Map<String,String> params,final SuccessBack<List<MyQualificationBean.DataBean.ListBean>> back){
        // Fetches qualification notifications, parsed with the same bean as getMyQualification but
        // published to a separate LiveData.
        PostRequest post = EasyHttp.post(URL_QUALIFICATION_NOTIFY);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    MyQualificationBean myQualificationBean = new Gson().fromJson(json, MyQualificationBean.class);
                    mQualificationNotifyLiveData.postValue(myQualificationBean.getData().getList());
                    back.success(myQualificationBean.getData().getList());
                }
            }
        });
    }
    private MutableLiveData<String> mNotifyReceiverLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getNotifyReceiverLiveData(){
        return mNotifyReceiverLiveData;
    }
    private static final String URL_NOTIFY_RECEIVER = "/front/v1/enter/notifyread";

    public void setNotifyReceiver(Map<String,String> params,final SuccessBack<String> back){
        // Tells the server notifications were read, using the map's fields. Success posts the raw
        // text and calls back; a rejected code is only toasted.
        PostRequest post = EasyHttp.post(URL_NOTIFY_RECEIVER);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    mNotifyReceiverLiveData.postValue(json);
                    back.success(json);
                }
            }
        });
    }

    private MutableLiveData<String> mDelQualificationLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getDelQualificationLiveData(){
        return mDelQualificationLiveData;
    }

    private static final String URL_DEL_QUALIFICATION = "/front/v1/enter/delqualification";

    public void delMyQualification(Map<String,String> params,final SuccessBack<String> back){
        // Deletes a qualification, with the same flow as delMyProduct: a rejection is toasted and
        // posted, and back fires only on success.
        PostRequest post = EasyHttp.post(URL_DEL_QUALIFICATION);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    mDelQualificationLiveData.postValue(json);
                    back.success(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<List<QualificationBean.DataBean.ListBean>> mSearchQualificationLiveData = new MutableLiveData<>();
    public MutableLiveData<List<QualificationBean.DataBean.ListBean>> getSearchQualificationLiveData() {
        return mSearchQualificationLiveData;
    }
    private static final String URL_SEARCH_QUALIFICATION = "/front/v1/search/qualification";
    public void getSearchQualification(Map<String,String> params,
                                       final SuccessBack<List<QualificationBean.DataBean.ListBean>> back) {
        // Searches qualifications. data.list is posted and then passed to back; a rejected code is
        // only toasted.
        PostRequest post = EasyHttp.post(URL_SEARCH_QUALIFICATION);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    QualificationBean qualificationBean = new Gson().fromJson(json, QualificationBean.class);
                    mSearchQualificationLiveData.postValue(qualificationBean.getData().getList());
                    back.success(qualificationBean.getData().getList());
                }
            }
        });
    }
    private static final String URL_ADDRESS = "/front/v1/index/getAddressByLatLng";
    public void getAddress(double lat, double lng, final SuccessBack<AddressBean.DataBean>back) {
        // Sends the coordinates as Java's text form of double. Example: 31.2 becomes "31.2", but
        // 0.00001 becomes "1.0E-5", so the server receives scientific notation for very small
        // values. Success passes AddressBean's data part to back; failing codes go unreported.
        PostRequest post = EasyHttp.post(URL_ADDRESS);
        post.params("lat",String.valueOf(lat));
        post.params("lng",String.valueOf(lng));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    AddressBean addressBean = new Gson().fromJson(json, AddressBean.class);
                    back.success(addressBean.getData());
                }
            }
        });
    }

    private MutableLiveData<ProductBean.DataBean> mSearchProductLiveData = new MutableLiveData<>();

    public MutableLiveData<ProductBean.DataBean> getSearchProductLiveData() {
        return mSearchProductLiveData;
    }

    private static final String URL_SEARCH_PRODUCT = "/front/v1/search/product";

    public void getSearchProduct(Map<String,String> params,
                                 final SuccessBack<ProductBean.DataBean> back) {
        // Searches products. Success updates the LiveData and back with ProductBean's data part.
        // The silent check with no else branch leaves failing codes unreported.
        PostRequest post = EasyHttp.post(URL_SEARCH_PRODUCT);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    ProductBean productBean = new Gson().fromJson(json, ProductBean.class);
                    mSearchProductLiveData.postValue(productBean.getData());
                    back.success(productBean.getData());
                }
            }
        });
    }

    private MutableLiveData<PerformanceBean.DataBean> mSearchPerformanceLiveData = new MutableLiveData<>();

    public MutableLiveData<PerformanceBean.DataBean> getSearchPerformanceLiveData() {
        return mSearchPerformanceLiveData;
    }

    private static final String URL_SEARCH_PERFORMANCE = "/front/v1/search/performance";

    public void getSearchPerformance(Map<String,String> params,
                                     final SuccessBack<PerformanceBean.DataBean> back) {
        // Searches performance records. Success feeds both outputs with PerformanceBean's data
        // part, and a rejected code is only toasted.
        PostRequest post = EasyHttp.post(URL_SEARCH_PERFORMANCE);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    PerformanceBean performanceBean = new Gson().fromJson(json, PerformanceBean.class);
                    mSearchPerformanceLiveData.postValue(performanceBean.getData());
                    back.success(performanceBean.getData());
                }
            }
        });
    }

    //获取专业方向
    private static final String URL_INTERNAL_MAJOR = "/front/v1/index/industry";
    public void getInternalMajor(final SuccessBack<List<InternalMajorBean.DataBean.IndustryBean>> back){
        // Fetches the industry list from data.industry and passes it to back. Failing codes go
        // unreported.
        PostRequest post = EasyHttp.post(URL_INTERNAL_MAJOR);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    InternalMajorBean internalMajorBean = new Gson().fromJson(json, InternalMajorBean.class);
                    back.success(internalMajorBean.getData().getIndustry());
                }
            }
        });
    }

    private MutableLiveData<InternalListBean.DataBean> mInternalLiveData = new MutableLiveData<>();
    public MutableLiveData<InternalListBean.DataBean> getInternalLiveData(){
        return mInternalLiveData;
    }
    private static final String URL_INTERNAL = "/front/v1/internal";
    public void getInternal(Map<String,String> params,final SuccessBack<InternalListBean.DataBean> back){
        // Fetches internal items with the map's filters; success posts the data part, then calls
        // back.
        PostRequest post = EasyHttp.post(URL_INTERNAL);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    InternalListBean internalListBean = new Gson().fromJson(json, InternalListBean.class);
                    mInternalLiveData.postValue(internalListBean.getData());
                    back.success(internalListBean.getData());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    // isSuccess also returns false when the Activity is finishing, even for code
                    // 10000. This check avoids posting an error for a reply that actually
                    // succeeded.
                    if (responseJson != null && responseJson.code != 10000){
                        sendError(responseJson);
                    }
                }
            }
        });
    }

    private MutableLiveData<InternalDetailBean> mInternalDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<InternalDetailBean> getInternalDetailLiveData(){
        return mInternalDetailLiveData;
    }
    private static final String URL_INTERNAL_DETAIL = "/front/v1/internal/detail";
    public void getInternalDetail(int id,final SuccessBack<InternalDetailBean> back){
        // Fetches one internal item by id, unwrapping data.item into InternalDetailBean. Success
        // posts it and calls back; a rejection is toasted and posted.
        PostRequest post = EasyHttp.post(URL_INTERNAL_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    JsonObject asJsonObject = new Gson().fromJson(json, JsonObject.class)
                            .getAsJsonObject("data")
                            .getAsJsonObject("item");
                    String s = new Gson().toJson(asJsonObject);
                    InternalDetailBean internalDetailBean = new Gson().fromJson(s,InternalDetailBean.class);
                    mInternalDetailLiveData.postValue(internalDetailBean);
                    back.success(internalDetailBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<String> mInternalSaveLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getSaveInternalLiveData(){
        return mInternalSaveLiveData;
    }

    private static final String URL_INTERNAL_SAVE = "/front/v1/internal/publish";

    public void saveInternal(Map<String,String> params,final SuccessBack<String> back){
        // back is called on every outcome, with different content: the raw response text on
        // success, only the server's message on rejection, and the exception's message on
        // transport failure. The transport case also posts the generic error.
        PostRequest post = EasyHttp.post(URL_INTERNAL_SAVE);
        if (params.size() > 0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
                back.success(e.getMessage());
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)) {
                    mInternalSaveLiveData.postValue(json);
                    back.success(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    back.success(responseJson.message);
                }
            }
        });
    }

    private MutableLiveData<List<MyInternalBean.DataBean.ListBean>> mMyInternalLiveData = new MutableLiveData<>();
    public MutableLiveData<List<MyInternalBean.DataBean.ListBean>> getMyInternalLiveData(){
        return mMyInternalLiveData;
    }

    private static final String URL_INTERNAL_MY = "/front/v1/internal/my";

    public void getMyInternal(Map<String,String> params, final SuccessBack<List<MyInternalBean.DataBean.ListBean>> back){
        // Lists the caller's internal items. data.list is posted, then passed to back; a rejection
        // is toasted and posted.
        PostRequest post = EasyHttp.post(URL_INTERNAL_MY);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    MyInternalBean myInternalBean = new Gson().fromJson(json, MyInternalBean.class);
                    mMyInternalLiveData.postValue(myInternalBean.getData().getList());
                    back.success(myInternalBean.getData().getList());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<MyProjectDetailBean.DataBean> mProjectDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<MyProjectDetailBean.DataBean>getProjectDetailLiveData(){
        return mProjectDetailLiveData;
    }
    private static final String URL_PROJECT_DETAIL = "/front/v1/my/detail";

    public void getProjectDetail(int id,final SuccessBack<MyProjectDetailBean.DataBean> back){
        // Fetches a project's detail with the loud check, so a rejection is toasted and posted.
        // back runs before the LiveData post.
        PostRequest post = EasyHttp.post(URL_PROJECT_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    MyProjectDetailBean myProjectDetailBean = new Gson().fromJson(json, MyProjectDetailBean.class);
                    back.success(myProjectDetailBean.getData());
                    mProjectDetailLiveData.postValue(myProjectDetailBean.getData());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<MyProjectDetailBean.DataBean> mProjectItemLiveData = new MutableLiveData<>();
    public MutableLiveData<MyProjectDetailBean.DataBean> getProjectItemLiveData(){
        return mProjectItemLiveData;
    }

    private static final String URL_PROJECT_ITEM = "/front/v1/my/item";

    public void getProjectItem(int id,final SuccessBack<MyProjectDetailBean.DataBean> back){
        // Same bean as getProjectDetail but from the item endpoint and with the silent check, so a
        // rejection reaches only errorLiveData.
        PostRequest post = EasyHttp.post(URL_PROJECT_ITEM);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    MyProjectDetailBean myProjectDetailBean = new Gson().fromJson(json, MyProjectDetailBean.class);
                    back.success(myProjectDetailBean.getData());
                    mProjectItemLiveData.postValue(myProjectDetailBean.getData());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }


    private MutableLiveData<List<UserGradeBean.DataBean.ListBean>> mUserGradeLiveData = new MutableLiveData<>();

    public MutableLiveData<List<UserGradeBean.DataBean.ListBean>> getUserGradeLiveData(){
        return mUserGradeLiveData;
    }
    private static final String URL_USER_GRADE = "/front/v1/usergrade";

    public void getUserGrade(final SuccessBack<List<UserGradeBean.DataBean.ListBean>> back){
        // Fetches the user grade list. data.list goes to back, then to the LiveData; a rejection
        // is toasted and posted.
        PostRequest post = EasyHttp.post(URL_USER_GRADE);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    UserGradeBean userGradeBean = new Gson().fromJson(json, UserGradeBean.class);
                    back.success(userGradeBean.getData().getList());
                    mUserGradeLiveData.postValue(userGradeBean.getData().getList());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }




    private MutableLiveData<VersionUpdatingDataBean.DataBean.VersionBean> mVersionUpdatingsDataLiveData = new MutableLiveData<>();
    public MutableLiveData<VersionUpdatingDataBean.DataBean.VersionBean> getVersionUpdatingsDataLiveData() {
        return mVersionUpdatingsDataLiveData;
    }

    private static final String URL_VERSION = "/front/v1/version";
    public void versionUpdatings() {
        // Requests version info with a fixed type of "0" and publishes data.version. A rejection
        // is posted to errorLiveData without a toast.
        PostRequest post = EasyHttp
                .post(URL_VERSION);
        post.params("type", String.valueOf(0));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    VersionUpdatingDataBean fromJson = new Gson().fromJson(json, VersionUpdatingDataBean.class);
                    mVersionUpdatingsDataLiveData.postValue(fromJson.getData().getVersion());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<String> mSubmitScanDataLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getSubmitScanDataLiveData(){
        return mSubmitScanDataLiveData;
    }

    private static final String URL_LOGIN_SCAN = "/front/v1/login/scan";
    public void submitScanLogin(Map<String,String>params){
        // Submits a scan-login confirmation from the map's fields. Success posts the raw text; a
        // rejection posts the parsed error without a toast.
        PostRequest post = EasyHttp.post(URL_LOGIN_SCAN);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    mSubmitScanDataLiveData.postValue(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private static final String URL_GROUP_USER= "/front/v1/my/findRoleAndImg";

    public void findRoleAndImg(int groupId, String userId, final SuccessBack<HeadNameBean.DataBean.ItemBean> back) {
        // Looks up a group member's role and image by groupId, sent as decimal text, and userId,
        // sent as given. Success passes data.item to back; a rejected code is only toasted.
        PostRequest post = EasyHttp.post(URL_GROUP_USER);
        post.params("groupId",String.valueOf(groupId));
        post.params("userId",userId);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)) {
                    HeadNameBean headNameBean = new Gson().fromJson(json, HeadNameBean.class);
                    back.success(headNameBean.getData().getItem());
                }
            }
        });
    }

    private static final String URL_GROUP_USER_LIST= "/front/v1/my/member";

    public void findGroupMember(int id, final SuccessBack<List<ProjectMemberBean.DataBean.MemberBean>> back) {
        // Fetches a project's member list by id and passes data.member to back. Failing codes go
        // unreported.
        PostRequest post = EasyHttp.post(URL_GROUP_USER_LIST);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)) {
                    ProjectMemberBean projectMemberBean = new Gson().fromJson(json, ProjectMemberBean.class);
                    back.success(projectMemberBean.getData().getMember());
                }
            }
        });
    }

    private static final String URL_ORDER_CREATE = "/front/v1/order/save";

    public void orderCreate(Map<String,String> params,final SuccessBack<ResponseJson> back){
        // Creates an order and passes the parsed envelope to back whatever its code, so the caller
        // reads code and message itself. Transport errors reach errorLiveData only.
        PostRequest post = EasyHttp.post(URL_ORDER_CREATE);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                if (isSuccess(json,false)){
                    back.success(responseJson);
                }else {
                    back.success(responseJson);
                }
            }
        });
    }
    private static final String URL_CHECK_NAME = "/front/v1/enter/checkName";

    public void checkName(Map<String,String> params,final SuccessBack<ResponseJson> back){
        // sign(false), timeStamp(true) and syncRequest(true) change how EasyHttp builds and runs
        // this one request. As in orderCreate, back receives the parsed envelope whether or not
        // the code is 10000.
        PostRequest post = EasyHttp.post(URL_CHECK_NAME);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.sign(false).timeStamp(true).syncRequest(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                if (isSuccess(json,false)){
                    back.success(responseJson);
                }else {
                    back.success(responseJson);
                }
            }
        });
    }

    private static final String URL_ITEM_INDUSTRY = "/front/v1/search/getitemindustry";

    public void getItemIndustry(final int enterId,int enterType,final SuccessBack<List<ItemIndustryBean.DataBean.ListBean>> back){
        // Sends the entry's id and type as decimal text and passes data.list to back. A rejection
        // posts only the server's message text, not the whole envelope.
        PostRequest post = EasyHttp.post(URL_ITEM_INDUSTRY);
        post.params("enter_id",String.valueOf(enterId));
        post.params("enter_type",String.valueOf(enterType));

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)) {
                    ItemIndustryBean itemIndustryBean = new Gson().fromJson(json, ItemIndustryBean.class);
                    back.success(itemIndustryBean.getData().getList());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson.message);
                }
            }
        });
    }

    private static final String URL_USER_VIP_LOG = "/front/v1/order/vip";

    public void getUserVipLog(Map<String,String> params,
                              final SuccessBack<List<UserVipLogBean.DataBean.ListBean>> back){
        // Lists VIP purchase records. Success passes data.list to back; a rejection posts only the
        // message text.
        PostRequest post = EasyHttp.post(URL_USER_VIP_LOG);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)) {
                    UserVipLogBean userVipLogBean = new Gson().fromJson(json, UserVipLogBean.class);
                    back.success(userVipLogBean.getData().getList());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson.message);
                }
            }
        });
    }

    private static final String URL_USER_ORDER = "/front/v1/order/index";

    public void getUserOrder(Map<String,String> params,
                             final SuccessBack<List<UserOrderBean.DataBean.ListBean>> back){
        // Lists the user's orders, with the same flow as getUserVipLog.
        PostRequest post = EasyHttp.post(URL_USER_ORDER);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)) {
                    UserOrderBean userOrderBean = new Gson().fromJson(json, UserOrderBean.class);
                    back.success(userOrderBean.getData().getList());
                } else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson.message);
                }
            }
        });
    }

    private MutableLiveData<TaskBean.DataBean> mTaskLiveData = new MutableLiveData<>();
    public MutableLiveData<TaskBean.DataBean> getTaskLiveData() {
        return mTaskLiveData;
    }
    private static final String URL_TASK = "/front/v1/task";

    public void getTask(Map<String,String> params, final SuccessBack<TaskBean.DataBean> back){
        // Fetches a task page with the map's filters. It posts and calls back on success, and
        // skips the error post for a code of 10000, for the same finishing-Activity reason as
        // getInternal.
        PostRequest post = EasyHttp.post(URL_TASK);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    TaskBean taskBean = new Gson().fromJson(json, TaskBean.class);
                    mTaskLiveData.postValue(taskBean.getData());
                    back.success(taskBean.getData());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    if (responseJson != null && responseJson.code != 10000){
                        sendError(responseJson);
                    }
                }
            }
        });
    }
    private MutableLiveData<TaskDetailBean> mTaskDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<TaskDetailBean> getTaskDetailLiveData(){
        return mTaskDetailLiveData;
    }
    private static final String URL_TASK_DETAIL = "/front/v1/task/detail";
    public void getTaskDetail(int id, final SuccessBack<TaskDetailBean> back){
        // Fetches one task by id. The whole response is parsed into TaskDetailBean, unlike the
        // other detail calls that cut out data.item. Success posts it and calls back.
        PostRequest post = EasyHttp.post(URL_TASK_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    TaskDetailBean taskDetailBean = new Gson().fromJson(json,TaskDetailBean.class);
                    mTaskDetailLiveData.postValue(taskDetailBean);
                    back.success(taskDetailBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private static final String URL_TASK_ADD_LOG = "/front/v1/task/addlog";
    public void addTaskLog(Map<String,String> params,final SuccessBack<ResponseJson> back){
        // back receives the parsed envelope in both branches. On rejection it is also posted to
        // errorLiveData after back has run.
        PostRequest post = EasyHttp.post(URL_TASK_ADD_LOG);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                if (isSuccess(json,false)){
                    back.success(responseJson);
                }else {
                    back.success(responseJson);
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<List<TaskLogBean.DataBean.ListBean>> mTaskLogLiveData = new MutableLiveData<>();
    public MutableLiveData<List<TaskLogBean.DataBean.ListBean>> getTaskLogLiveData() {
        return mTaskLogLiveData;
    }

    private static final String URL_TASK_LOG_LIST = "/front/v1/task/gettasklist";

    public void getTaskList(int id,final SuccessBack<List<TaskLogBean.DataBean.ListBean>> back){
        // Fetches a task's log list by id. data.list is posted, then passed to back; a rejection
        // posts the error without a toast.
        PostRequest post = EasyHttp.post(URL_TASK_LOG_LIST);
        post.params("id",String.valueOf(id));

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    TaskLogBean taskLogBean = new Gson().fromJson(json, TaskLogBean.class);
                    mTaskLogLiveData.postValue(taskLogBean.getData().getList());
                    back.success(taskLogBean.getData().getList());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<List<MyLogBean.DataBean.ListBean>> mMyTaskLogLiveData = new MutableLiveData<>();
    public MutableLiveData<List<MyLogBean.DataBean.ListBean>> getMyTaskLogLiveData() {
        return mMyTaskLogLiveData;
    }
    private static final String URL_TASK_MY_LOG = "/front/v1/task/log";
    public void getMyTaskLog(Map<String,String> params,final SuccessBack<List<MyLogBean.DataBean.ListBean>> back){
        // Lists the caller's own task logs, with the same flow as getTaskList but filtered by the
        // map.
        PostRequest post = EasyHttp.post(URL_TASK_MY_LOG);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    MyLogBean myLogBean = new Gson().fromJson(json, MyLogBean.class);
                    mMyTaskLogLiveData.postValue(myLogBean.getData().getList());
                    back.success(myLogBean.getData().getList());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private static final String URL_COST_DROPDOWN = "/front/v1/cost/dropdown";

    public void getCostClassify(Map<String ,String> params, final SuccessBack<List<ClassifyBean.DataBean.ListBean>> back) {
        // Fetches cost dropdown options and passes data.list to back. A rejection posts the error
        // silently.
        PostRequest post = EasyHttp.post(URL_COST_DROPDOWN);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }
            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    ClassifyBean classifyBean = new Gson().fromJson(json, ClassifyBean.class);
                    back.success(classifyBean.getData().getList());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private static final String URL_COST_FEE = "/front/v1/cost/fee";

    public void getCostFee(Map<String, String> params, final SuccessBack<CostFeeBean.DataBean.ResultBean> back) {
        // Asks the server for a fee calculation with the map's inputs and passes data.result to
        // back. No calculation happens locally.
        PostRequest post = EasyHttp.post(URL_COST_FEE);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    CostFeeBean costFeeBean = new Gson().fromJson(json, CostFeeBean.class);
                    back.success(costFeeBean.getData().getResult());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }
    private static final String URL_AD_LIST = "/front/v1/ad/lists";

    public void getAdPositionLists(Map<String, String> params, final SuccessBack<List<AdBean.DataBean.ListBean>>back) {
        // Fetches ad lists for the positions given in the map and passes data.list to back.
        PostRequest post = EasyHttp.post(URL_AD_LIST);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    AdBean adBean = new Gson().fromJson(json, AdBean.class);
                    back.success(adBean.getData().getList());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<List<FeedbackBean.DataBean.ListBean>> mSearchFeedbackLiveData = new MutableLiveData<>();
    public MutableLiveData<List<FeedbackBean.DataBean.ListBean>> getSearchFeedbackLiveData() {
        return mSearchFeedbackLiveData;
    }

    private static final String URL_FEEDBACK_LIST = "/front/v1/feedback/flist";

    public void getSearchFeedback(Map<String,String> params,
                                  final SuccessBack<List<FeedbackBean.DataBean.ListBean>> back) {
        // Searches the user's feedback entries. data.list is posted, then passed to back; a
        // rejection is toasted and posted.
        PostRequest post = EasyHttp.post(URL_FEEDBACK_LIST);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    FeedbackBean feedbackBean = new Gson().fromJson(json, FeedbackBean.class);
                    mSearchFeedbackLiveData.postValue(feedbackBean.getData().getList());
                    back.success(feedbackBean.getData().getList());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<String> mDelFeedkbackListData = new MutableLiveData<>();
    public MutableLiveData<String> getDelFeedbackLiveData(){
        return mDelFeedkbackListData;
    }
    private static final String URL_DEL_FEEDBACK = "/front/v1/feedback/delete";

    public void delFeedback(Map<String,String> params,final SuccessBack<String> back){
        // Deletes a feedback entry. Success posts the raw text and calls back; a rejection is
        // toasted and posted.
        PostRequest post = EasyHttp.post(URL_DEL_FEEDBACK);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    mDelFeedkbackListData.postValue(json);
                    back.success(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private static final String URL_FAVORITES = "/front/v1/favorites/index";

    public void setFavorites(Map<String,String> params,final SuccessBack<String> back){
        // Sends a favourites request from the map's fields. On success, back receives only the
        // server message text; a rejection is toasted and posted.
        PostRequest post = EasyHttp.post(URL_FAVORITES);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    back.success(Msg(json));
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }
    private MutableLiveData<FavoritesCategoryBean.DataBean> mGetFavoritesCategory = new MutableLiveData<>();
    public MutableLiveData<FavoritesCategoryBean.DataBean> getFavoritesCategoryLiveData(){
        return mGetFavoritesCategory;
    }
    private static final String URL_FAVORITES_CATEGORY = "/front/v1/favorites/category";

    public void getFavoritesCategory(final CallBack<FavoritesCategoryBean.DataBean> back){
        // Fetches favourite categories. The data part is posted, then passed to back; a rejection
        // is toasted and posted.
        PostRequest post = EasyHttp.post(URL_FAVORITES_CATEGORY);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    FavoritesCategoryBean favoritesCategoryBean = new Gson().fromJson(json, FavoritesCategoryBean.class);
                    mGetFavoritesCategory.postValue(favoritesCategoryBean.getData());
                    back.call(favoritesCategoryBean.getData());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Holds the whole parsed favourites response. The no-argument getFavoritesList returns it,
     * while the overload below performs the request.
     */
    private MutableLiveData<FavoritesBean> mGetFavoritesList = new MutableLiveData<>();
    public MutableLiveData<FavoritesBean> getFavoritesList() {
        return mGetFavoritesList;
    }
    private static final String URL_FAVORITES_LIST = "/front/v1/favorites/flist";

    public void getFavoritesList(Map<String,String> params,final CallBack<FavoritesBean> back){
        // Fetches favourites with the map's filters. The full FavoritesBean is posted and then
        // passed to back.
        PostRequest post = EasyHttp.post(URL_FAVORITES_LIST);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    FavoritesBean favoritesBean = new Gson().fromJson(json, FavoritesBean.class);
                        mGetFavoritesList.postValue(favoritesBean);
                        back.call(favoritesBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<SearchBean.DataBean> mSearchProjectLiveData = new MutableLiveData<>();

    public MutableLiveData<SearchBean.DataBean> getSearchProjectLiveData() {
        return mSearchProjectLiveData;
    }

    private static final String URL_SEARCH_RECOMMEND = "/front/v1/search/recommend";

    public void getSearchProject(Map<String,String> params,
                                 final CallBack<SearchBean.DataBean> back) {
        // Searches the recommend endpoint and delivers the same SearchBean data shape as the
        // company, team and professional searches.
        PostRequest post = EasyHttp.post(URL_SEARCH_RECOMMEND);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)) {
                    SearchBean searchBean = new Gson().fromJson(json, SearchBean.class);
                    mSearchProjectLiveData.postValue(searchBean.getData());
                    back.call(searchBean.getData());
                }
            }
        });
    }

    private static final String URL_DELETE_ENTER = "/front/v1/enter/delete";

    public void deleteEnter(Map<String,String> params, final SuccessBack<String> back) {
        // An empty map returns immediately: no request is made, back is not called and nothing is
        // posted. On success, back receives the server message text.
        PostRequest post = EasyHttp.post(URL_DELETE_ENTER);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }else {
            return;
        }
        post.execute(new SimpleCallBack<String>() {

            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json,false)){
                    back.success(Msg(json));
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json, ResponseJson.class);
                    sendError(responseJson);
                }
            }
        });
    }


    protected static final String V2_CATEGORY_URL = "/front/v2/category/dropdown";
    public MutableLiveData<NewCategoryBean> mCategoryLiveData = new MutableLiveData<>();

    public MutableLiveData<NewCategoryBean> getCategoryLiveData() {
        return mCategoryLiveData;
    }
    /**
     * Raw JSON of the last successful getCategory reply, published alongside the parsed bean for
     * callers that need the text.
     */
    public MutableLiveData<String> categoryListLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getCategoryList() {
        return categoryListLiveData;
    }

    public void getCategory(Map<String,String> params, final CallBack<NewCategoryBean> listCallBack) {
        // Fetches the category dropdown. listCallBack receives the parsed bean first, then both
        // the bean and the raw text are posted. A rejection is toasted and posted.
        PostRequest post = EasyHttp
                .post(V2_CATEGORY_URL);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    NewCategoryBean newCategoryBean = new Gson().fromJson(json, NewCategoryBean.class);
                    listCallBack.call(newCategoryBean);
                    mCategoryLiveData.postValue(newCategoryBean);
                    categoryListLiveData.postValue(json);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    protected static final String V2_COMPANY_EMPLOYEE = "/front/v2/member";
    public MutableLiveData<EmployeeBean> mCompanyEmployeeLiveData = new MutableLiveData<>();

    public MutableLiveData<EmployeeBean> getCompanyEmployeeLiveData() {
        return mCompanyEmployeeLiveData;
    }

    public void getCompanyEmployee(Map<String,String> params, final CallBack<EmployeeBean> listCallBack) {
        // Fetches company members with the map's filters. The parsed EmployeeBean goes to
        // listCallBack, then to the LiveData.
        PostRequest post = EasyHttp
                .post(V2_COMPANY_EMPLOYEE);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    EmployeeBean employeeBean = new Gson().fromJson(json, EmployeeBean.class);
                    listCallBack.call(employeeBean);
                    mCompanyEmployeeLiveData.postValue(employeeBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    protected static final String V2_EMPLOYEE_FILTER = "/front/v2/member/filters";
    public MutableLiveData<FilterBean> mEmployeeFilterLiveData = new MutableLiveData<>();

    public MutableLiveData<FilterBean> getEmployeeFilterLiveData() {
        return mEmployeeFilterLiveData;
    }

    public void getEmployeeFilter(Map<String,String> params, final CallBack<FilterBean> listCallBack) {
        // Fetches the filter options for the member list, delivered as a FilterBean.
        PostRequest post = EasyHttp
                .post(V2_EMPLOYEE_FILTER);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    FilterBean filterBean = new Gson().fromJson(json, FilterBean.class);
                    listCallBack.call(filterBean);
                    mEmployeeFilterLiveData.postValue(filterBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    protected static final String V2_COMPANY_QUALIFICATION = "/front/v2/qualification";
    /**
     * Written with its full package name, because the imported QualificationBean is the enter
     * package's class.
     */
    public MutableLiveData<com.weldanor.app.bean.company.QualificationBean> mCompanyQualificationLiveData = new MutableLiveData<>();

    public MutableLiveData<com.weldanor.app.bean.company.QualificationBean> getCompanyQualificationLiveData() {
        return mCompanyQualificationLiveData;
    }

    public void getCompanyQualification(Map<String,String> params, final CallBack<com.weldanor.app.bean.company.QualificationBean> listCallBack) {
        // Fetches company qualifications, parsed into the company package's QualificationBean
        // rather than the imported one.
        PostRequest post = EasyHttp
                .post(V2_COMPANY_QUALIFICATION);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    com.weldanor.app.bean.company.QualificationBean qualificationBean = new Gson().fromJson(json, com.weldanor.app.bean.company.QualificationBean.class);
                    listCallBack.call(qualificationBean);
                    mCompanyQualificationLiveData.postValue(qualificationBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    protected static final String V2_QUALIFICATION_FILTER = "/front/v2/qualification/filters";
    public MutableLiveData<FilterBean> mQualificationFilterLiveData = new MutableLiveData<>();

    public MutableLiveData<FilterBean> getQualificationFilterLiveData() {
        return mQualificationFilterLiveData;
    }

    public void getQualificationFilter(Map<String,String> params, final CallBack<FilterBean> listCallBack) {
        // Fetches filter options for the qualification list, with the same two-output flow as
        // getEmployeeFilter.
        PostRequest post = EasyHttp
                .post(V2_QUALIFICATION_FILTER);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    FilterBean filterBean = new Gson().fromJson(json, FilterBean.class);
                    listCallBack.call(filterBean);
                    mQualificationFilterLiveData.postValue(filterBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    protected static final String V2_PERFORMANCE_URL = "/front/v2/performance";
    /**
     * The company package's PerformanceBean, named in full because the imported PerformanceBean
     * comes from the enter package.
     */
    public MutableLiveData<com.weldanor.app.bean.company.PerformanceBean> mPerformanceNewLiveData = new MutableLiveData<>();

    public MutableLiveData<com.weldanor.app.bean.company.PerformanceBean> getPerformanceNewLiveData() {
        return mPerformanceNewLiveData;
    }

    public void getPerformanceNew(Map<String,String> params, final CallBack<com.weldanor.app.bean.company.PerformanceBean> listCallBack) {
        // Fetches performance records from the v2 endpoint. The whole parsed bean goes to
        // listCallBack, then to mPerformanceNewLiveData.
        PostRequest post = EasyHttp
                .post(V2_PERFORMANCE_URL);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    com.weldanor.app.bean.company.PerformanceBean performanceBean = new Gson().fromJson(json, com.weldanor.app.bean.company.PerformanceBean.class);
                    listCallBack.call(performanceBean);
                    mPerformanceNewLiveData.postValue(performanceBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    protected static final String V2_PERFORMANCE_INDUSTRY_FILTER = "/front/v2/performance/filters_industry";
    public MutableLiveData<FilterBean> mPerformanceIndustryFilterLiveData = new MutableLiveData<>();

    public MutableLiveData<FilterBean> getPerformanceIndustryFilterLiveData() {
        return mPerformanceIndustryFilterLiveData;
    }

    public void getPerformanceIndustryFilter(Map<String,String> params, final CallBack<FilterBean> listCallBack) {
        // Fetches industry filter options for performance records.
        PostRequest post = EasyHttp
                .post(V2_PERFORMANCE_INDUSTRY_FILTER);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    FilterBean filterBean = new Gson().fromJson(json, FilterBean.class);
                    listCallBack.call(filterBean);
                    mPerformanceIndustryFilterLiveData.postValue(filterBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    protected static final String V2_PERFORMANCE_BID_FILTER = "/front/v2/performance/filters_bid";
    public MutableLiveData<FilterBean> mPerformanceBidFilterLiveData = new MutableLiveData<>();

    public MutableLiveData<FilterBean> getPerformanceBidFilterLiveData() {
        return mPerformanceBidFilterLiveData;
    }

    public void getPerformanceBidFilter(Map<String,String> params, final CallBack<FilterBean> listCallBack) {
        // Fetches bid filter options for performance records, with the same flow as the industry
        // filter.
        PostRequest post = EasyHttp
                .post(V2_PERFORMANCE_BID_FILTER);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    FilterBean filterBean = new Gson().fromJson(json, FilterBean.class);
                    listCallBack.call(filterBean);
                    mPerformanceBidFilterLiveData.postValue(filterBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    private MutableLiveData<PerformanceDetailBean> mPerformanceDetailNewLiveData = new MutableLiveData<>();
    public MutableLiveData<PerformanceDetailBean> getPerformanceDetailNewLiveData() {
        return mPerformanceDetailNewLiveData;
    }

    private static final String V2_PERFORMANCE_DETAIL = "front/v2/performance/info";
    public void getPerformanceDetailNew(int id){
        // Fetches one v2 performance record by id, unwrapping data.item into
        // PerformanceDetailBean. The result reaches the LiveData only, and a rejected code is only
        // toasted.
        PostRequest post = EasyHttp.post(V2_PERFORMANCE_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    JsonObject asJsonObject = new Gson().fromJson(json, JsonObject.class)
                            .getAsJsonObject("data");
                    String s = new Gson().toJson(asJsonObject.getAsJsonObject("item"));
                    PerformanceDetailBean performanceDetailBean = new Gson().fromJson(s, PerformanceDetailBean.class);
                    mPerformanceDetailNewLiveData.postValue(performanceDetailBean);
                }
            }
        });
    }

    protected static final String V2_HONOR_URL = "/front/v2/honor";
    public MutableLiveData<HonorBean> mHonorLiveData = new MutableLiveData<>();

    public MutableLiveData<HonorBean> getHonorLiveData() {
        return mHonorLiveData;
    }

    public void getHonor(Map<String,String> params, final CallBack<HonorBean> listCallBack) {
        // Fetches honours with the map's filters; listCallBack runs before the LiveData post.
        PostRequest post = EasyHttp
                .post(V2_HONOR_URL);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    HonorBean honorBean = new Gson().fromJson(json, HonorBean.class);
                    listCallBack.call(honorBean);
                    mHonorLiveData.postValue(honorBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    protected static final String V2_HONOR_FILTER = "/front/v2/honor/filters";
    public MutableLiveData<FilterBean> mHonorFilterLiveData = new MutableLiveData<>();

    public MutableLiveData<FilterBean> getHonorFilterLiveData() {
        return mHonorFilterLiveData;
    }

    public void getHonorFilter(Map<String,String> params, final CallBack<FilterBean> listCallBack) {
        // Fetches filter options for the honour list.
        PostRequest post = EasyHttp
                .post(V2_HONOR_FILTER);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    FilterBean filterBean = new Gson().fromJson(json, FilterBean.class);
                    listCallBack.call(filterBean);
                    mHonorFilterLiveData.postValue(filterBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }


    private MutableLiveData<HonorDetailBean> mHonorDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<HonorDetailBean> getHonorDetailLiveData() {
        return mHonorDetailLiveData;
    }

    private static final String V2_HONOR_DETAIL = "front/v2/honor/info";
    public void getHonorDetail(int id){
        // Fetches one honour by id, unwrapping data.item. Only the LiveData receives the result.
        PostRequest post = EasyHttp.post(V2_HONOR_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    JsonObject asJsonObject = new Gson().fromJson(json, JsonObject.class)
                            .getAsJsonObject("data");
                    String s = new Gson().toJson(asJsonObject.getAsJsonObject("item"));
                    HonorDetailBean honorDetailBean = new Gson().fromJson(s, HonorDetailBean.class);
                    mHonorDetailLiveData.postValue(honorDetailBean);
                }
            }
        });
    }

    private MutableLiveData<EmployeeDetailBean> mMemberDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<EmployeeDetailBean> getMemberDetailLiveData() {
        return mMemberDetailLiveData;
    }

    private static final String V2_MEMBER_DETAIL = "front/v2/member/info";
    public void getEmployeeDetail(int id){
        // Fetches one member by id. The whole response is parsed into EmployeeDetailBean rather
        // than data.item alone.
        PostRequest post = EasyHttp.post(V2_MEMBER_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    EmployeeDetailBean employeeDetailBean = new Gson().fromJson(json, EmployeeDetailBean.class);
                    mMemberDetailLiveData.postValue(employeeDetailBean);
                }
            }
        });
    }

    protected static final String V2_PRODUCT_URL = "/front/v2/product";
    /**
     * The company package's ProductBean, named in full because the imported ProductBean belongs to
     * the enter package.
     */
    public MutableLiveData<com.weldanor.app.bean.company.ProductBean> mProductLiveData = new MutableLiveData<>();

    public MutableLiveData<com.weldanor.app.bean.company.ProductBean> getProductLiveData() {
        return mProductLiveData;
    }

    public void getProduct(Map<String,String> params, final CallBack<com.weldanor.app.bean.company.ProductBean> listCallBack) {
        // Fetches v2 products with the map's filters and delivers the whole parsed bean to both
        // outputs.
        PostRequest post = EasyHttp
                .post(V2_PRODUCT_URL);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    com.weldanor.app.bean.company.ProductBean productBean = new Gson().fromJson(json, com.weldanor.app.bean.company.ProductBean.class);
                    listCallBack.call(productBean);
                    mProductLiveData.postValue(productBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    protected static final String V2_COMPANY_INDUSTRY = "/front/v2/company_industry";

    /**
     * Public field also returned by the no-argument getCompanyIndustry; the overload with
     * arguments below performs the request.
     */
    public MutableLiveData<CompanyIndustryBean> mCompanyIndustryLiveData = new MutableLiveData<>();

    public MutableLiveData<CompanyIndustryBean> getCompanyIndustry() {
        return mCompanyIndustryLiveData;
    }

    public void getCompanyIndustry(int classId, final CallBack<CompanyIndustryBean> listCallBack) {
        // As in getEnterCategory, a classId of zero or below omits class_id and requests the
        // unfiltered list.
        PostRequest post = EasyHttp
                .post(V2_COMPANY_INDUSTRY);
        if (classId > 0) {
            post.params("class_id", String.valueOf(classId));
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    CompanyIndustryBean companyIndustryBean = new Gson().fromJson(json,
                            CompanyIndustryBean.class);
                    listCallBack.call(companyIndustryBean);
                    mCompanyIndustryLiveData.postValue(companyIndustryBean);
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    public MutableLiveData<VipListBean.DataBean> mSearchVipLiveData = new MutableLiveData<>();

    public MutableLiveData<VipListBean.DataBean> getSearchVipLiveData() {
        return mSearchVipLiveData;
    }

    protected static final String V2_VIP_URL = "/front/v2/project_vip";
    public void getSearchVip(Map<String,String> params,
                             final CallBack<VipListBean.DataBean> listCallBack) {
        // Searches VIP projects. The data part goes to listCallBack, then to mSearchVipLiveData; a
        // rejection is toasted and posted.
        PostRequest post = EasyHttp.post(V2_VIP_URL);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {

                if (isSuccess(json)){
                    VipListBean vipListBean = new Gson().fromJson(json, VipListBean.class);
                    listCallBack.call(vipListBean.getData());
                    mSearchVipLiveData.postValue(vipListBean.getData());
                }else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    protected static final String V2_VIP_DETAIL = "/front/v2/project_vip/info";

    public void getVipDetail(int id,final CallBack<VipDetailBean.DataBean> listCallBack) {
        // Fetches one VIP project by id and passes its data part to listCallBack only.
        PostRequest post = EasyHttp.post(V2_VIP_DETAIL);
        post.params("id",String.valueOf(id));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    VipDetailBean vipDetailBean = new Gson().fromJson(json, VipDetailBean.class);
                    listCallBack.call(vipDetailBean.getData());
                }else{
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    /**
     * Paths meant for getUniversalFilter's url argument.
     */
    public static final String VipIndustryFilterUrl = "/front/v2/project_vip/filters_industry";
    public static final String VipMaterialFilterUrl = "/front/v2/project_vip/filters_material";

    public void getUniversalFilter(Map<String,String> params,String url,
                                   final CallBack<FilterBean> listCallBack) {
        // Shared filter fetch for any endpoint that replies in FilterBean's shape. The caller
        // supplies the path, for example VipIndustryFilterUrl, and the result reaches only
        // listCallBack.
        PostRequest post = EasyHttp.post(url);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    FilterBean filterBean = new Gson().fromJson(json, FilterBean.class);
                    listCallBack.call(filterBean);
                }else{
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    //获取开票内容
    public void getInvoiceContent(final CallBack<InvoiceContentBean.DataBean> back){
        // The path is written inline rather than as a constant. Success passes
        // InvoiceContentBean's data part to back; a rejection is toasted and posted.
        PostRequest post = EasyHttp.post("/front/v2/invoice/content");
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)) {
                    InvoiceContentBean invoiceContentBean = new Gson().fromJson(json,
                            InvoiceContentBean.class);
                    back.call(invoiceContentBean.getData());
                } else {
                    ResponseJson responseJson = new Gson().fromJson(json,
                            new TypeToken<ResponseJson>(){}.getType());
                    sendError(responseJson);
                }
            }
        });
    }

    private static final String V2_APPLY_URL = "/front/v2/apply/index";
    public void saveApplyInfo(Map<String,String> params,
                              final SuccessBack<JsonObject> back) {
        // Submits an application form. On success back receives the whole response as a
        // JsonObject; a rejected code is only toasted.
        PostRequest post = EasyHttp.post(V2_APPLY_URL);
        if (params.size()>0){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                post.params(entry.getKey(), entry.getValue());
            }
        }

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
                    back.success(jsonObject);
                }
            }
        });
    }

    private MutableLiveData<CertificateBean> mCertificateLiveData = new MutableLiveData<>();
    public MutableLiveData<CertificateBean> getCertificateLiveData() {
        return mCertificateLiveData;
    }

    private static final String V2_CERTIFICATE_DETAIL = "front/v2/certificate/index";
    public void getCertificate(int enterId){
        // Fetches an entry's certificate data by enter_id and publishes the whole parsed
        // CertificateBean.
        PostRequest post = EasyHttp.post(V2_CERTIFICATE_DETAIL);
        post.params("enter_id",String.valueOf(enterId));
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    CertificateBean certificateBean = new Gson().fromJson(json, CertificateBean.class);
                    mCertificateLiveData.postValue(certificateBean);
                }
            }
        });
    }

    private MutableLiveData<FilterBean> mCertificateFilterLiveData = new MutableLiveData<>();
    public MutableLiveData<FilterBean> getCertificateFilterLiveData() {
        return mCertificateFilterLiveData;
    }

    private static final String V2_CERTIFICATE_FILTER = "front/v2/certificate/filters";
    public void getCertificateFilter() {
        // Fetches certificate filter options with no fields and publishes the FilterBean; a
        // rejected code is only toasted.
        PostRequest post = EasyHttp.post(V2_CERTIFICATE_FILTER);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (isSuccess(json)){
                    FilterBean filterBean = new Gson().fromJson(json, FilterBean.class);
                    mCertificateFilterLiveData.postValue(filterBean);
                }
            }
        });
    }

    /**
     * Null-safe text helper: null becomes the empty string, and any other value, empty included,
     * is returned unchanged.
     */
    public static String getStringValue(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

}
