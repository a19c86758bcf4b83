package com.weldanor.app.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.weldanor.app.bean.RestErrorInfo;

/**
 * Base of the app's ViewModels: one LiveData that carries request errors to the screen that
 * registered the model (BaseFragment.setErrorMutableLiveData).
 */
public class BaseViewModel extends ViewModel {

    protected MutableLiveData<RestErrorInfo> errorLiveData = new MutableLiveData<>();

    public MutableLiveData<RestErrorInfo> getErrorLiveData() {
        return errorLiveData;
    }

    /** A string resource of the app, resolved through the Application. */
    public static String getString(int resId) {
        return App.getInitialize().getString(resId);
    }
}
