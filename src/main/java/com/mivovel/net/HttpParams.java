/*
 * Holds the settings for one HTTP request and turns them into an OkHttp Request. A caller builds
 * it from a base URL, adds parameters, headers and options, then calls buildRequest. That call
 * picks a query-string GET or a form or multipart POST, attaches headers (with a Range header when
 * a resumable download is partly on disk) and the tag. The parameter map feeds query building,
 * body building and getKey, and that key also names the default download file and the resume
 * bookkeeping. Flags for caching, quiet updates, callback thread, hints and progress listeners are
 * only stored here for other code to read.
 */
package com.mivovel.net;

import android.net.Uri;
import android.text.TextUtils;

import com.mivovel.data.FPath;
import com.mivovel.entity.KeyValue;
import com.mivovel.entity.ProgressInfo;
import com.mivovel.io.StringUtils;
import com.mivovel.io.cache.CManager;
import com.mivovel.net.body.UploadBody;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.mivovel.net.internal.Util;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 网络请求参数封装
 * 
 */
public class HttpParams implements Serializable{
	/**
	 * A bare null matches both two-argument constructors, and Java picks the more specific
	 * HttpMethod one, so the method and the tag both end up null.
	 */
	public HttpParams(String baseUrl) {
		this(baseUrl,null);
	}

	public void setSaveCookie(boolean saveCookie) {
		isSaveCookie = saveCookie;
	}

	public boolean isSaveCookie() {
		return isSaveCookie;
	}

	/**
	 * With a null method, buildRequest sends a GET unless some parameter is a File, File[] or
	 * byte[].
	 */
	public HttpParams(String baseUrl, Object tag) {
		this(baseUrl, null, tag);
	}

	public HttpParams(String baseUrl, HttpMethod method) {
		this(baseUrl, method, null);
	}

	/**
	 * 请求数据
	 * 
	 * @param baseUrl
	 *            请求path
	 * @param method
	 *            请求方式
	 * @param tag
	 *            请求标识
	 */
	public HttpParams(String baseUrl, HttpMethod method, Object tag) {
		mMethod = method;
		mTag = tag;
		Uri uri = Uri.parse(baseUrl);
		if (TextUtils.isEmpty(uri.getScheme())) {
			baseUrl = "http://" + baseUrl;
		}
		mBaseUrl = baseUrl;
		// The constructor throws instead of storing a base URL that fails this pattern, so every
		// built instance holds a URL that passed it.
		if (!StringUtils.matcher(mBaseUrl, "(http|https)://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*")) {
			throw new RuntimeException("This not a url:" + mBaseUrl);
		}
		// -1 means caching is off, because isUseCache only accepts values above zero.
		mParams = new HashMap<String, Object>();
		mMaxCache = -1;
		mParser = HttpParser.DEFAULT;
	}

	// 默认网络请求网络
	private final String mBaseUrl;

	// 请求参数
	private Map<String, Object> mParams;

	// 网络请求头
	private Header mHeader;

	// 默认网络请求方式
	private HttpMethod mMethod;

	// 请求时输出消息
	private String mRequestHint;

	// 线程返回数据
	private boolean isThreadCallback;
	// 网络返回数据类型
	private Type mArrayType;

	/**
	 * 访问失败的异常具体信息<p>
	 * 打印日志请求
	 */
	private Throwable mThrowable;

	private boolean isQuietUpdateCallbackUI;

	/**
	 * 启动网络请求后的执行的线程
	 */
	private Runnable action;

	private OnDownloadListener mDownloadListener;
	private OnUploadListener mUploadListener;

	Type getArrayType() {
		return mArrayType;
	}

	void setArrayType(Type arrayType) {
		mArrayType = arrayType;
	}

	public Throwable getThrowable() {
		return mThrowable;
	}

	void setThrowable(Throwable throwable) {
		mThrowable = throwable;
	}

	public boolean isThreadCallback() {
		return isThreadCallback;
	}

	/**
	 * 静默更新回调在UI线程中<br>
	 * 
	 * @param quietUpdateCallbackUI
	 */
	public void setQuietUpdateCallbackUI(boolean quietUpdateCallbackUI) {
		isQuietUpdateCallbackUI = quietUpdateCallbackUI;
	}

	public boolean isQuietUpdateCallbackUI() {
		return isQuietUpdateCallbackUI;
	}

	/**
	 * 返回数据是否在线程中回调，默认在UI线程中<br>
	 * 
	 * @param threadCallback
	 *            true为线程中回调，否则为UI线程中回调
	 */
	public void setThreadCallback(boolean threadCallback) {
		this.isThreadCallback = threadCallback;
	}

	/**
	 * 设置网络请求时显示的信息,为空就是不显示<br>
	 * 
	 * @param requestHint
	 */
	public void setRequestHint(String requestHint) {
		mRequestHint = requestHint;
	}

	/**
	 * 在网络请求之后执行的线程
	 */
	public Runnable getAction() {
		return action;
	}

	/**
	 * 网络请求之后执行的线程
	 */
	public void setAction(Runnable action) {
		this.action = action;
	}

	/**
	 * 返回网络请求是输出的提示信息
	 * 
	 * @return
	 */
	public String getRequestHint() {
		return mRequestHint;
	}

	public boolean isShowHint() {
		// Both null and "" count as no hint.
		return !TextUtils.isEmpty(getRequestHint());
	}

	/** 请求数据最大缓存时间 */
	private int mMaxCache;

	/** 数据解析对象 */
	private HttpParserInterface mParser;

	/** 请求的Cookie保存 */
	private boolean isSaveCookie;

	/**
	 * 获取请求最大缓存时间
	 */
	public int getMaxCache() {
		return mMaxCache;
	}

	/**
	 * 设置请求最大缓存时间<br>
	 * 
	 * @param maxCache
	 */
	public void setMaxCache(int maxCache) {
		mMaxCache = maxCache;
	}

	// 禁止网络请求缓存
	public void noCache() {
		mMaxCache = -1;
	}

	public boolean isUseCache() {
		// Only positive values enable the cache, so 0 and -1 both mean off.
		return mMaxCache > 0;
	}

	public HttpParserInterface getParser() {
		return mParser;
	}

	/** 设置默认解析对象 */
	public void setParser(HttpParserInterface parser) {
		mParser = parser;
	}

	private boolean isQuietUpdate;

	public boolean isQuietUpdate() {
		return isQuietUpdate;
	}

	/**
	 * 静默更新，如果从缓存中取出了数据，就在UI中返回数据之后执行网络请求<br>
	 * 如果本来页面中包含重新更新界面的操作，则可以直接使用{@link #setThreadCallback(boolean)}<br>
	 * 为线程中回复，这样不用重新更新页面<p>
	 * 注意：要使用静默更新，需要先使用{@link #setMaxCache(int)}设置缓存
	 * 
	 * @param quietUpdate
	 */
	public void setQuietUpdate(boolean quietUpdate) {
		isQuietUpdate = quietUpdate;
		// Any non-positive max cache is reset to -1, so quiet update alone never turns caching on;
		// setMaxCache must be called with a positive value first.
		if (!isUseCache()) {
			setMaxCache(-1);
		}
	}

	private boolean isSupportBreakpoint;

	public boolean isSupportBreakpoint() {
		return isSupportBreakpoint;
	}

	/**
	 * 是否支持断点续传<br>
	 * 
	 * @param supportBreakpoint
	 */
	public void setSupportBreakpoint(boolean supportBreakpoint) {
		isSupportBreakpoint = supportBreakpoint;
	}

	/**
	 * 获取文件下载路径
	 * 
	 * @return
	 */
	public String getDownloadPath() {
		// The path is computed once from the key and then kept, so parameters added later no
		// longer change it; a custom path set through setDownloadPath also skips this.
		if (TextUtils.isEmpty(mDownloadPath)) {
			mDownloadPath = FPath.get().SDCARD_DATA_CACHE + "net/" + Util.md5Hex(getKey());
		}
		return mDownloadPath;
	}

	/**
	 * 设置下载路径<br>
	 * 一般自定义下载路径<br>
	 * 
	 * @param downloadPath
	 */
	public void setDownloadPath(String downloadPath) {
		mDownloadPath = downloadPath;
	}

	/** 下载文件地址 */
	private String mDownloadPath;

	private String mCharset = "UTF-8";

	/**
	 * 获取下载监听回调
	 * 
	 * @return
	 */
	public OnDownloadListener getOnDownloadListener() {
		return mDownloadListener;
	}

	/**
	 * 设置下载文件回调
	 * 
	 * @param downloadListener
	 */
	public void setOnDownloadListener(OnDownloadListener downloadListener) {
		mDownloadListener = downloadListener;
	}

	public OnUploadListener getOnUploadListener() {
		return mUploadListener;
	}

	public void setOnUploadListener(OnUploadListener uploadListener) {
		mUploadListener = uploadListener;
	}

	public boolean isDownloadProgress() {
		return mDownloadListener != null;
	}

	public boolean isUploadProgress() {
		return mUploadListener != null;
	}

	/**
	 * 请求参数中添加键值对
	 */
	public void addParameter(String key, short value) {
		// Numbers are stored as Strings so that getParamsUrl, which only copies String values,
		// puts them in the query string.
		addParameter(key, String.valueOf(value));
	}

	public void addParameter(String key, double value) {
		addParameter(key, String.valueOf(value));
	}

	public void addParameter(String key, float value) {
		addParameter(key, String.valueOf(value));
	}

	public void addParameter(String key, long value) {
		addParameter(key, String.valueOf(value));
	}

	public void addParameter(String key, int value) {
		addParameter(key, String.valueOf(value));
	}

	public void addParameter(String key, String value) {
		addParameter(new KeyValue(key, value));
	}

	public void addParameter(String key, File value) {
		addParameter(new KeyValue(key, value));
	}

	public void addParameter(String key, File[] value) {
		addParameter(new KeyValue(key, value));
	}

	public void addParameter(String key, byte[] value) {
		addParameter(new KeyValue(key, value));
	}

	public void addParameter(KeyValue values) {
		addParameter(new KeyValue[] { values });
	}

	public void addParameter(KeyValue... values) {
		addParameter(Arrays.asList(values));
	}

	/**
	 * Entries go into a HashMap, so a repeated key replaces the earlier value instead of adding a
	 * second one.
	 */
	public void addParameter(List<KeyValue> list) {
		for (KeyValue param : list) {
			mParams.put(param.getKey(), param.getValue());
		}
	}

	public Object getParameter(String key) {
		return mParams.get(key);
	}

	public void setHeader(Header header) {
		mHeader = header;
	}

	private RequestBody buildPostBody() {
		boolean form = true;
		// Any File, File[] or byte[] value switches the whole body to multipart. Otherwise every value is
		// sent as form text through toString().
		for (Entry<String, Object> param : mParams.entrySet()) {
			Object obj = param.getValue();
			if (obj instanceof File || obj instanceof File[] || obj instanceof byte[]) {
				form = false;
				break;
			}
		}
		RequestBody body;
		if (form) {
			FormBody.Builder build = new FormBody.Builder();
			for (Entry<String, Object> param : mParams.entrySet()) {
				// addEncoded sends the text as given, so values must already be form-encoded; a
				// value with '&' or '=' would otherwise split the field.
				build.addEncoded(param.getKey(), param.getValue().toString());
			}
			body = build.build();
		} else {
			MultipartBody.Builder build = new MultipartBody.Builder();
			build.setType(MultipartBody.FORM);
			for (Entry<String, Object> param : mParams.entrySet()) {
				String key = param.getKey();
				Object obj = param.getValue();
				if (obj instanceof File) {
					File file = (File) obj;
					// Each file part is sent as generic binary data, with the file's own name as
					// the part's filename.
					RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), (File)
							obj);
					build.addFormDataPart(key, file.getName(), requestBody);
				} else if (obj instanceof File[]) {
					// 一起上传文件
					for (File file : (File[]) obj) {
						RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),
								file);
						build.addFormDataPart(key, file.getName(), requestBody);
					}
				} else if (obj instanceof byte[]) {
					byte[] fileValues = (byte[]) obj;
					RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),
							fileValues);
					// Raw bytes have no file name, so the current time in milliseconds is used as
					// the part's filename.
					build.addFormDataPart(key, String.valueOf(System.currentTimeMillis()), requestBody);
				} else {
					build.addFormDataPart(key, obj.toString());
				}
			}
			body = build.build();
		}
		// With an upload listener set, the body is wrapped so progress can be reported through
		// this params object.
		if(isUploadProgress()){
			return new UploadBody(this, body);
		}
		return body;
	}

	public Headers buildHeaders() {
		// For resumable downloads, the byte offset to resume from is read from the "down_progress"
		// cache under getKey().
		if (isSupportBreakpoint()) {
			// 判断文件是否存在
			File file = new File(getDownloadPath());
			CManager cm = CManager.newManager("down_progress");
			// Without the partial file on disk, any stored response and stored offset for this key
			// are deleted, so the next download starts from zero.
			if (!file.exists()) {
				CManager.getNet().delete(getKey());
				cm.delete(getKey());
			} else {
				long fileLength;
				String cacheLength = cm.get(getKey(), String.class);
				if (cacheLength == null) {
					fileLength = 0;
				} else {
					// The offset is kept as a decimal string; text that is not a number makes
					// parseLong throw.
					fileLength = Long.parseLong(cacheLength);
				}
				if (fileLength > 0) {
					if (mHeader == null) {
						mHeader = new Header();
					}
					// A stored offset of 2048 gives "bytes=2048-", asking the server for
					// everything from byte 2048 on. The header object is kept, so later calls
					// still carry the Range.
					mHeader.setRange("bytes=" + fileLength + "-");
				}
			}
		}
		// Null tells buildRequest to leave the builder's headers untouched.
		if (mHeader == null) {
			return null;
		}
		Headers.Builder build = new Headers.Builder();
		for (Entry<String, String> map : mHeader.getHeaders().entrySet()) {
			build.add(map.getKey(), map.getValue());
		}
		return build.build();
	}

	/**
	 * 获取Request请求对象
	 * 
	 * @return
	 */
	public Request buildRequest() {
		Request.Builder requestBuilder = new Request.Builder();
		boolean post = mMethod == HttpMethod.POST;
		// A GET, or no method at all, still turns into POST when any value is a File, File[] or byte[],
		// since those cannot go in a query string.
		if (mMethod == null || !post) {
			// 如果有文件的情况下一般都可以使用POST
			for (Entry<String, Object> param : mParams.entrySet()) {
				Object obj = param.getValue();
				if (obj instanceof File || obj instanceof File[] || obj instanceof byte[]) {
					post = true;
					break;
				}
			}
		}
		if (post) {
			// POST sends the bare base URL and puts every parameter in the body, including String
			// values.
			requestBuilder.url(getBaseUrl());
			requestBuilder.post(buildPostBody());
		} else {
			// Only String values reach the query string, each URL-encoded by getParamsUrl.
			requestBuilder.url(getParamsUrl());
		}
		// Headers are built after the body, so a Range header added for resuming applies to POST
		// and GET alike.
		Headers headers = buildHeaders();
		if (headers != null) {
			requestBuilder.headers(headers);
		}
		// 增加标识
		requestBuilder.tag(getTag());
		// 禁止网络访问缓存，只使用本地缓存
		CacheControl.Builder builder = new CacheControl.Builder();
		// Each request carries a no-cache directive, which makes OkHttp revalidate with the server
		// rather than answer from its own HTTP cache.
		builder.noCache();
		requestBuilder.cacheControl(builder.build());
		return requestBuilder.build();
	}

	public Header getHeader() {
		return mHeader;
	}

	/**
	 * 获取请求方式
	 * 
	 * @return
	 */
	public HttpMethod getMethod() {
		return mMethod;
	}

	public HttpParams post() {
		mMethod = HttpMethod.POST;
		return this;
	}

	public HttpParams get() {
		mMethod = HttpMethod.GET;
		return this;
	}

	public String getParamsUrl() {
		if (mParams.size() > 0) {
			// '&' is used when the base URL already has a query. For base "…/p" with q = "a b" the
			// result is "…/p?q=a%20b".
			StringBuffer sb = new StringBuffer(mBaseUrl + (mBaseUrl.contains("?") ? "&" : "?"));
			for (Entry<String, Object> param : mParams.entrySet()) {
				if (param.getValue() instanceof String) {
					// Only values are encoded; keys are appended as given.
					sb.append(param.getKey() + "=" + Uri.encode((String) param.getValue()) + "&");
				}
			}
			// This drops the trailing '&', or the lone '?' when no value was a String, in which
			// case the result equals the base URL.
			char c = sb.charAt(sb.length() - 1);
			if (c == '&' || c == '?') {
				sb = new StringBuffer(sb.substring(0, sb.length() - 1));
			}
			return sb.toString();
		} else {
			return mBaseUrl;
		}
	}

	private String key;

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		// A key set through setKey takes precedence over the derived one.
		if (key != null) {
			return key;
		}
		// The derived key is the base URL followed directly by "k=v" pairs joined with '&', in the
		// map's iteration order.
		String url = mBaseUrl;
		if (mParams.size() > 0) {
			StringBuffer sb = new StringBuffer();
			// 有文件的情况下
			for (Entry<String, Object> param : mParams.entrySet()) {
				String k = param.getKey();
				Object v = param.getValue();
				sb.append(k + "=");
				if (v instanceof File) {
					File file = (File) v;
					// A file stands in as a hash of its absolute path plus its length, so
					// rewriting the same file to a new length changes the key.
					sb.append(Util.md5Hex(file.getAbsolutePath() + file.length()));
				} else if (v instanceof byte[]) {
					// Byte arrays contribute only their length, so two different arrays of equal
					// length give the same key.
					sb.append(String.valueOf(((byte[]) v).length));
				} else {
					sb.append(v);
				}
				sb.append("&");
			}
			url += sb.toString();
			if (url.charAt(url.length() - 1) == '&') {
				url = url.substring(0, url.length() - 1);
			}
		}
		return url;
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	public String getCharset() {
		return mCharset;
	}

	public void setCharset(String charset) {
		mCharset = charset;
	}

	/**
	 * Field initializers run before the constructor body, so the constructor's assignment replaces
	 * this default, even when the tag passed in is null.
	 */
	private Object mTag = "http-request-default";

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		// Only this setter refuses null; the constructors accept it.
		if (tag == null) {
			throw new NullPointerException("网络请求标识不能为空");
		}
		mTag = tag;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		HttpParams that = (HttpParams) o;

		// Equality covers URL, charset, parameters, header, method, tag, download path, max cache
		// and parser; listeners, hint, action and the boolean flags are ignored.
		if (mMaxCache != that.mMaxCache)
			return false;
		if (mBaseUrl != null ? !mBaseUrl.equals(that.mBaseUrl) : that.mBaseUrl != null)
			return false;
		if (mCharset != null ? !mCharset.equals(that.mCharset) : that.mCharset != null)
			return false;
		if (mParams != null ? !mParams.equals(that.mParams) : that.mParams != null)
			return false;
		if (mHeader != null ? !mHeader.equals(that.mHeader) : that.mHeader != null)
			return false;
		if (mMethod != that.mMethod)
			return false;
		if (mTag != null ? !mTag.equals(that.mTag) : that.mTag != null)
			return false;
		if (mDownloadPath != null ? !mDownloadPath.equals(that.mDownloadPath) : that.mDownloadPath != null)
			return false;
		return mParser != null ? mParser.equals(that.mParser) : that.mParser == null;

	}

	@Override
	public int hashCode() {
		// It hashes the same fields that equals compares. All of them can change after
		// construction, so a params object changed while it sits in a hash-based collection can no
		// longer be found there.
		int result = mBaseUrl != null ? mBaseUrl.hashCode() : 0;
		result = 31 * result + (mCharset != null ? mCharset.hashCode() : 0);
		result = 31 * result + (mParams != null ? mParams.hashCode() : 0);
		result = 31 * result + (mHeader != null ? mHeader.hashCode() : 0);
		result = 31 * result + (mMethod != null ? mMethod.hashCode() : 0);
		result = 31 * result + (mTag != null ? mTag.hashCode() : 0);
		result = 31 * result + (mDownloadPath != null ? mDownloadPath.hashCode() : 0);
		result = 31 * result + mMaxCache;
		result = 31 * result + (mParser != null ? mParser.hashCode() : 0);
		return result;
	}

	/**
	 * 下载进度回调
	 */
	public interface OnDownloadListener {
		/**
		 * Called with this params object so one listener can tell apart several downloads.
		 */
		void onDownloadProgress(HttpParams params, ProgressInfo progress);
	}

	public interface OnUploadListener {
		/**
		 * 文件上传进度回调
		 * 
		 * @param params
		 * @param progress
		 */
		void onUploadProgress(HttpParams params, ProgressInfo progress);
	}
}
