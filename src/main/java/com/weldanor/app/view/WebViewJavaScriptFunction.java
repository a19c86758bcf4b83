/*
 * Declares a one-method callback that receives a String tag.
 */
package com.weldanor.app.view;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);
}
