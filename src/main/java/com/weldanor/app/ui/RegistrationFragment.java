/*
 * Shows a text document (such as a protocol, instructions or privacy text) whose kind comes from
 * the host activity's "type" intent extra. onAttach reads the type, and onViewCreated uses it both
 * to pick the toolbar title and as the "type" request field for the view model. The HTML string
 * that comes back through the view model's LiveData is rewritten by getNewContent so images fit
 * the screen width. It is then rendered in a WebView that initWeb configures with the two client
 * objects below.
 */
package com.weldanor.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.mode.LoginHomeViewModel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@ContentView(R.layout.fragment_registration)
public class RegistrationFragment extends BaseFragment {

    @ViewID(R.id.text_webview)
    private WebView text_webview;
    private String type;
    private LoginHomeViewModel mRegisterPasswordViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here, before onViewCreated runs, because both the title switch and the request body
        // depend on it.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mRegisterPasswordViewModel = registerViewModel(LoginHomeViewModel.class, true);
        setToolbarView();
        // Only "1" to "5" set a title; any other string falls through and keeps the toolbar's
        // existing title.
        switch (type) {
            case "1":
                setTitle(R.string.text_registration_protocol);
                break;
            case "2":
                setTitle(R.string.text_instructions);
                break;
            case "3":
                setTitle(R.string.text_explain);
                break;
            case "4":
                setTitle(R.string.text_privacy);
                break;
            case "5":
                setTitle(R.string.text_protocol);
                break;
        }
        setNavigationOnClickListener();
        initWeb(text_webview);
        // The same type string is sent as the request field, so each title matches the document
        // the server returns for it.
        addBody("type", type);
        mRegisterPasswordViewModel.findRegistrationProtocol(getBody());
        // LiveData passes its latest value to an observer once the observer becomes active, so the
        // result is not lost if the request finishes before this line. The null base URL means
        // relative links in the HTML have no site to resolve against.
        mRegisterPasswordViewModel.getFindRegistrationProtocolLiveData().observe(getViewLifecycleOwner(), str ->
                text_webview.loadDataWithBaseURL(null, getNewContent(str), "text/html", "charset=UTF-8", null));
    }

    /**
     * Parses the HTML with Jsoup and sets width="100%" and height="auto" on every img tag, so
     * images scale to the WebView width. For example, <img src="a.png"> becomes <img src="a.png"
     * width="100%" height="auto">. doc.toString() returns a full document with html, head and body
     * wrappers. If parsing throws, the input string is returned unchanged.
     */
    private String getNewContent(String htmltext) {
        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("width", "100%").attr("height", "auto");
            }
            htmltext = doc.toString();
        } catch (Exception e) {
        }
        return htmltext;
    }

    /**
     * Must run before any content is loaded, so the settings and both clients apply to the first
     * page.
     */
    private void initWeb(WebView text_webview) {
        WebSettings settings = text_webview.getSettings();
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);//支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setSupportMultipleWindows(false); // 多窗口
        settings.setAppCacheEnabled(true);//是否使用缓存
        settings.setDomStorageEnabled(true);//DOM Storage
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);//定位
        settings.setDisplayZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        text_webview.setWebViewClient(webViewClient);
        text_webview.setWebChromeClient(webChromeClient);
    }


    /**
     * WebViewClient是在WebView中处理各种通知，请求事件的类
     */
    WebViewClient webViewClient = new WebViewClient() {
        /**
         * 当WebView的URL发生改变会回调这个方法，
         * 非空的url通过 view.loadUrl(url) 加载并返回true，
         * 否则返回父类的结果
         * @param view
         * @param url
         * @return
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL in this same view keeps link navigation inside
            // this WebView instead of handing it to another app. An empty URL is left to the
            // default handling.
            if (!TextUtils.isEmpty(url)) {
                view.loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * 页面加载完成
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    /**
     * WebChromeClient是辅助WebView处理Javascript的对话框,网站图标,网站标题等等
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        /**
         * 页面加载进度变化时回调
         * @param view
         * @param newProgress
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         *     回调两个参数，一个view，一个title
         *     @param view
         *     @param title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * @param view
         * @param url
         * @param message
         * @param result
         *       只有单独的两个按钮，click 传入true 点击确定，false 点击取消
         * @return
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    };
}
