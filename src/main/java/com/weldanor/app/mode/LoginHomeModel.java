/*
 * Static factory methods, one per server endpoint, covering login, registration, verification
 * codes, passwords, user info, articles, search, banners and superior industries. Each one builds
 * a BaseRequest from a path, the caller's JSON parameter string and a Gson type, then returns the
 * Observable from requestOkGoJson. The class declares no fields, so these calls share nothing and
 * can be made in any order.
 */
package com.weldanor.app.mode;

import com.mivovel.entity.Bean;
import com.google.gson.reflect.TypeToken;
import com.weldanor.app.base.BaseViewModel;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.bean.StartBean;
import com.weldanor.app.bean.home.AllSearch;
import com.weldanor.app.bean.home.HomeDataBean;
import com.weldanor.app.bean.home.HomeFindSuperiorBean;
import com.weldanor.app.bean.login.LoginData;
import com.weldanor.app.bean.news.NewsDataBean;
import com.weldanor.app.bean.ucenter.UcenterBean;
import com.weldanor.app.http.BaseRequest;

import java.util.List;

import rx.Observable;

public class LoginHomeModel extends BaseViewModel {
    /**
     * The anonymous TypeToken subclass keeps ResponseJson<LoginData> at runtime so Gson can build
     * a LoginData inside the wrapper. Every method below uses the same pattern with its own
     * payload type.
     */
    public static Observable<ResponseJson<LoginData>> login(String params) {
        return BaseRequest.builder()
                .setUrl("/front/user/login")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<LoginData>>(){}.getType())
                .requestOkGoJson();
    }

    /**
     * Typed to a single StartBean. LoginHomeViewModel.findStartPage posts a StartBean built in
     * code instead of calling this.
     */
    public static Observable<ResponseJson<StartBean>> findStartPage(String params) {
        return BaseRequest.builder()
                .setUrl("/front/banner/findStartPage")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<StartBean>>(){}.getType())
                .requestOkGoJson();
    }

    public static Observable<ResponseJson<Bean>> register(String params) {
        return BaseRequest.builder()
                .setUrl("/front/user/register")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<Bean>>(){}.getType())
                .requestOkGoJson();
    }

    /**
     * The payload is typed as String, not a bean; findVerifyCode below does the same.
     */
    public static Observable<ResponseJson<String>> findRegistrationProtocol(String params) {
        return BaseRequest.builder()
                .setUrl("/front/industry/findRegistrationProtocol")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<String>>(){}.getType())
                .requestOkGoJson();
    }

    public static Observable<ResponseJson<String>> findVerifyCode(String params) {
        return BaseRequest.builder()
                .setUrl("/front/user/findVerifyCode")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<String>>(){}.getType())
                .requestOkGoJson();
    }

    public static Observable<ResponseJson<Bean>> modifyPassword(String params) {
        return BaseRequest.builder()
                .setUrl("/front/user/modifyPassword")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<Bean>>(){}.getType())
                .requestOkGoJson();
    }

    /**
     * findByToken and saveUserInfo both resolve to UcenterBean, so a saved-user response can be
     * handled the same way as a fresh lookup by token.
     */
    public static Observable<ResponseJson<UcenterBean>> findByToken(String params) {
        return BaseRequest.builder()
                .setUrl("/front/user/findByToken")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<UcenterBean>>(){}.getType())
                .requestOkGoJson();
    }

    public static Observable<ResponseJson<UcenterBean>> saveUserInfo(String params) {
        return BaseRequest.builder()
                .setUrl("/front/user/saveUserInfo")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<UcenterBean>>(){}.getType())
                .requestOkGoJson();
    }

    /**
     * Parses into one NewsDataBean, the type held by both the news and the load-more LiveData in
     * HomeViewModel, so one result type serves the first page and later pages.
     */
    public static Observable<ResponseJson<NewsDataBean>> articleFindAll(String params) {
        return BaseRequest.builder()
                .setUrl("/front/article/findAll")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<NewsDataBean>>(){}.getType())
                .requestOkGoJson();
    }

    /**
     * The request goes to the findAllHeader path even though the method is named findAllSearch;
     * use the path when tracing server calls.
     */
    public static Observable<ResponseJson<AllSearch>> findAllSearch(String params) {
        return BaseRequest.builder()
                .setUrl("/front/industry/findAllHeader")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<AllSearch>>(){}.getType())
                .requestOkGoJson();
    }

    /**
     * Yields a list of HomeDataBean, the same type held by mMyHomeDataLiveData in HomeViewModel.
     */
    public static Observable<ResponseJson<List<HomeDataBean>>> bannerFindAll(String params) {
        return BaseRequest.builder()
                .setUrl("/front/banner/findAll")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<List<HomeDataBean>>>(){}.getType())
                .requestOkGoJson();
    }

    public static Observable<ResponseJson<Bean>> bannerFindById(String params) {
        return BaseRequest.builder()
                .setUrl("/front/banner/findById")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<Bean>>(){}.getType())
                .requestOkGoJson();
    }

    /**
     * Sent under the industry path, not the banner path, and parsed into HomeFindSuperiorBean.
     */
    public static Observable<ResponseJson<HomeFindSuperiorBean>>  findSuperior(String params) {
        return BaseRequest.builder()
                .setUrl("/front/industry/findSuperior")
                .addOkGoParameter(params)
                .setToJsonType(new TypeToken<ResponseJson<HomeFindSuperiorBean>>(){}.getType())
                .requestOkGoJson();
    }
}
