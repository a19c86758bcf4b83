/*
 * Gathers view, window and system-UI helpers behind one lazily created instance that captures the
 * application context and its resources. Some helpers read hidden platform fields or system
 * properties through reflection, and most of them turn a failure into a default value such as -1
 * or false, or just a printed stack trace. The double-press exit check keeps the time of the last
 * press in the instance, so every caller shares that timing. The static helpers do not need the
 * instance.
 */
package com.mivovel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EdgeEffect;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.mivovel.FUtil;
import com.mivovel.R;
import com.mivovel.common.FLog;
import com.mivovel.io.IOUtils;
import com.mivovel.ui.view.pull.base.PullBase;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

@SuppressLint("InlinedApi")
public class ViewUtils {

	static private volatile ViewUtils UIUTILS;
	private ViewUtils() { }
	public static ViewUtils get() {
		// Double-checked locking on a volatile field builds the instance at most once, even when
		// threads race.
		if (UIUTILS == null) {
			synchronized (ViewUtils.class) {
				if (UIUTILS == null) UIUTILS = new ViewUtils();
			}
		}
		return UIUTILS;
	}

	/**
	 * These initializers run inside the private constructor, so the application from FUtil must
	 * already be available when get() is first called.
	 */
	private Context mContent = FUtil.get().app();
	private Resources mResources = mContent.getResources();

	/**
	 * 设置控件的图片 顶部/底部/左边/右边 分别对应 Gravity.TOP/Gravity.BOTTOM/Gravity.LEFT/Gravity.RIGHT, 会默认设置图片的宽高
	 * 
	 * @param view
	 * @param imageid
	 * @param gravity
	 */
	public void setTextViewImage(final TextView view, @DrawableRes int imageid, final int gravity) {
		// -1 stands for no image and passes a null drawable, which clears the compound drawables.
		setTextViewImage(view, imageid != -1 ? mContent.getResources().getDrawable(imageid) : null, gravity);
	}

	public void setTextViewImage(final TextView view, Bitmap bitmap, final int gravity) {
		setTextViewImage(view, bitmap != null ? new BitmapDrawable(bitmap) : null, gravity);
	}

	/**
	 * 设置控件的图片 顶部/底部/左边/右边 分别对应 Gravity.TOP/Gravity.BOTTOM/Gravity.LEFT/Gravity.RIGHT, 会默认设置图片的宽高
	 * 
	 * @param view
	 * @param drawable
	 * @param gravity
	 */
	public void setTextViewImage(final TextView view, Drawable drawable, final int gravity) {
		if (drawable != null) {
			// setCompoundDrawables uses bounds exactly as given, so without this the image would
			// draw at zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		// The left slot is set before the switch, so an unsupported gravity still leaves the
		// drawable on the left when the exception is thrown.
		view.setCompoundDrawables(drawable, null, null, null);
		switch (gravity) {
			case Gravity.LEFT: {
				view.setCompoundDrawables(drawable, null, null, null);
				break;
			}

			case Gravity.RIGHT: {
				view.setCompoundDrawables(null, null, drawable, null);
				break;
			}

			case Gravity.TOP: {
				view.setCompoundDrawables(null, drawable, null, null);
				break;
			}
			case Gravity.BOTTOM: {
				view.setCompoundDrawables(null, null, null, drawable);
				break;
			}
			default: throw new RuntimeException("不支持的Gravity参数，请尝试更换其他方向参数或参阅文档注释。");
		}
	}

	/**
	 * tip:使用系统Toast.LENGTH_SHORT
	 * 
	 * @param content
	 */
	public void toastForAndroid(String content) {
		toastForAndroid(content, Gravity.NO_GRAVITY, false).show();
	}

	/**
	 * Returns the toast without showing it, so the caller must call show(). NO_GRAVITY with zero
	 * offsets keeps the system placement.
	 */
	public Toast toastForAndroid(String content, int gravity, boolean islong) {
		Toast toast = Toast.makeText(mContent, content, islong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setDuration(islong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		return toast;
	}

	public void setActivityTranslucentStatus(Activity activity) {
		Window window = activity.getWindow();
		// requestFeature has to run before the activity sets its content, or the platform throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// 透明状态栏
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	public void showStateBar(Activity activity) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Clearing the bit on the window's attributes and applying them again brings the status
		// bar back. hideStateBar does the reverse by setting the same bit.
		params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setAttributes(params);
	}

	public void hideStateBar(Activity activity) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setAttributes(params);
	}

	public int getStateBarHeight() {
		int result = -1; // com.android.internal.R.dimen.status_bar_height
		try {
			// The internal dimen class is loaded by name and the id is read from its field. Any
			// failure leaves the result at -1.
			Class<?> statusBarClass = Class.forName("com.android.internal.R$dimen");
			Object statusBar = statusBarClass.newInstance();
			int status = Integer.parseInt(statusBarClass.getField("status_bar_height").get(statusBar).toString());
			result = mContent.getResources().getDimensionPixelSize(status);
		} catch (Exception e) {
			FLog.e("Get status bar height fail!");
			e.printStackTrace();
		}
		return result;
	}

	public boolean hasNavigationBar() {
		Resources res = mContent.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		// The resource value is the default. The system property below overrides it only when it
		// is exactly "1" (no bar) or "0" (bar); any other value or error keeps the default.
		boolean hasNavigationBar = id > 0 ? res.getBoolean(id) : false;
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navigation = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navigation)) {
				hasNavigationBar = false;
			} else if ("0".equals(navigation)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {}
		return hasNavigationBar;
	}

	public int getNavigationHeight() {
		int result = -1;
		int id = mContent.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		// This checks only that the config resource exists, not its value, so the height is
		// returned even when that flag is false. A missing identifier gives -1.
		if (id != 0) {
			id = mContent.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
			result = mContent.getResources().getDimensionPixelSize(id);
		}
		return result;
	}

	/**
	 * 分享文字
	 * 
	 * @param context
	 * @param text
	 * @param dialogText
	 */
	public void shared(Context context, String text, String type, String dialogText) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text + "");
		shareIntent.setType(type);//TEXT->"text/plain" 
		context.startActivity(Intent.createChooser(shareIntent, dialogText));
	}

	/**
	 * 分享图片或文件
	 * 
	 * @param context
	 * @param uri
	 * @param dialogText
	 */
	public void shared(Context context, Uri uri, String type, String dialogText) {
		if (!IOUtils.isFile(uri)) {
			// A URI that IOUtils does not treat as a file is shared as plain text, using its
			// string form, and the type argument is ignored.
			shared(context, uri.toString(), "text/plain", dialogText);
		} else {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType(type);//PNG->"image/*" 
			context.startActivity(Intent.createChooser(shareIntent, dialogText));
		}
	}

	public static int[] measureView(View view) {
		int[] result = new int[2];
		// With UNSPECIFIED specs the view measures at its own preferred size. result holds width
		// at index 0 and height at index 1.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		result[0] = view.getMeasuredWidth();
		result[1] = view.getMeasuredHeight();
		return result;
	}

	/**
	 * Time of the last press that showed the toast. It starts at 0, so the first call always shows
	 * the toast.
	 */
	private long killTempTime;

	/**
	 * tip: 双击退出
	 * 
	 * @param interval 间隔
	 * @return 返回退出状态
	 */
	public boolean doubleKillActivity(String msg, long interval) {
		return doubleKillActivity(msg, interval, new com.mivovel.ui.window.toast.Toast(FUtil.get().app()));
	}

	public boolean doubleKillActivity(String msg, long interval, com.mivovel.ui.window.toast.Toast toast) {
		boolean isExit = false;
		toast.setMessage(msg);
		// 点击后退键
		if (killTempTime < System.currentTimeMillis() - interval) {
			toast.show();
			killTempTime = System.currentTimeMillis();
		} else {
			isExit = true;
		}
		return isExit;
	}

	/*
	 * 锁定Dialog，无法Dismiss
	 */
	public static void holdDialog(DialogInterface dialog) {
		try {
			// The dialog's direct superclass must declare mShowing; otherwise the lookup throws
			// and the error is only printed.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 解除锁定，可以Dismiss
	 */
	public static void freeHoldDialog(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// The flag is set back to true before dismiss, so the dismiss call is not skipped as
			// if the dialog were already hidden.
			field.set(dialog, true);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证软键盘是否开启
	 * 
	 * @param view(当前要取出焦点的控件)
	 * @return
	 */
	public static boolean isVisibleSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) FUtil.get().app().getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive only tells whether this view is the input method's current target, which is
		// used here as a sign that the keyboard is open.
		return imm.isActive(view);//若返回true，则表示输入法打开
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) FUtil.get().app().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 强制显示系统键盘
	 */
	public void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) FUtil.get().app().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 修改状态栏图标为深色或浅色
	 *
	 * @param activity    需要设置的activity
	 * @param bDark       白色前景或黑色前景 false为白色  true为黑色
	 * @return 成功执行返回true
	 */
	public static boolean setStatusBarIconStyle(Activity activity, boolean bDark) {
		Window window = activity.getWindow();
		// The first branch runs when isXiaoMi(6) is true and calls a window method through
		// reflection. Otherwise, on API 19 and up, a hidden layout field is edited.
		if (isXiaoMi(6)) {
			Class<? extends Window> c = window.getClass();
			try {
				Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field1 = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
				int translucentFlag = field1.getInt(layoutParams);
				Field field2 = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				int darkModeFlag = field2.getInt(layoutParams);
				Method m = c.getMethod("setExtraFlags", int.class, int.class);
				if (bDark) {
					m.invoke(window, translucentFlag | darkModeFlag, translucentFlag | darkModeFlag);
				} else {
					// Passing 0 as the value with the dark-mode bit as the mask clears only that
					// bit and keeps the transparent bit as it was.
					m.invoke(window, 0, darkModeFlag);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				int meizuFlags = darkFlag.getInt(lp);
				// This single bit is set for dark icons and cleared for light icons, and the
				// attributes are then applied again.
				int newFlag = 0x00000200;
				if (bDark) {
					meizuFlags |= newFlag;
				} else {
					meizuFlags &= ~newFlag;
				}
				darkFlag.set(lp, meizuFlags);
				window.setAttributes(lp);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	private static boolean isXiaoMi(int version) {
		boolean result = false;
		try {
			Properties prop = new Properties();
			FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
			prop.load(fis);
			fis.close();
			String name = prop.getProperty("ro.miui.ui.version.name", "");
			// The first character of the property is dropped and the rest is parsed as an integer,
			// so a value like "V12" gives 12, which is at least 6. A missing file, an empty value
			// or a non-numeric value all give false.
			float fName = Integer.parseInt(name.substring(1, name.length()));
			result = fName >= version;
		} catch (Exception e) {}
		return result;
	}

	public View getRootView(final View originalLevelView) {
		View targetView = null;
		View tempView = originalLevelView;
		// The starting view itself is never returned, so a null result comes back when it already
		// has the rootView id. Otherwise the result is the nearest ancestor that has it.
		while (tempView != null && tempView.getId() != R.id.rootView) {
			tempView = (View) tempView.getParent();
			if (tempView != null) {
				targetView = tempView;
			}
		}
		return targetView;
	}

	public void setEdgeGlowColor(View view, @ColorInt int color) {
		Context context = view.getContext();
		try {
			// For a PullBase wrapper, its inner pull view is what gets checked. Any view that is
			// not a list or scroll view becomes null, so the later field set throws and the catch
			// leaves the view unchanged.
			if (view instanceof PullBase) {
				view = ((PullBase) view).getPullView();
				if (view instanceof AbsListView || view instanceof ScrollView) {

				} else {
					view = null;
				}
			} else if (view instanceof AbsListView || view instanceof ScrollView) {

			} else {
				view = null;
			}
			Class<?> view2 = view instanceof AbsListView ? AbsListView.class : ScrollView.class;
			java.lang.reflect.Field edgeGlowTopField = view2.getDeclaredField("mEdgeGlowTop");
			java.lang.reflect.Field edgeGlowBottomField = view2.getDeclaredField("mEdgeGlowBottom");
			EdgeEffect mEdgeGlowTop = null;
			EdgeEffect mEdgeGlowBottom = null;
			// A color of 0 installs effects that never draw, which hides the glow.
			if (color == 0) {
				mEdgeGlowTop = new EdgeEffectNull(context);
				mEdgeGlowBottom = new EdgeEffectNull(context);
			} else {
				mEdgeGlowTop = new EdgeEffect(context);
				mEdgeGlowBottom = new EdgeEffect(context);
				// A new Paint with the requested color replaces each effect's private paint, so
				// the glow draws in that color. Each edge gets its own Paint instance.
				final java.lang.reflect.Field edgePaintField = EdgeEffect.class.getDeclaredField("mPaint");
				final Paint mPaint = new Paint();
				final Paint mPaint2 = new Paint();
				mPaint.setAntiAlias(true);
				mPaint2.setAntiAlias(true);
				mPaint.setColor(color);
				mPaint2.setColor(color);
				edgePaintField.setAccessible(true);
				edgePaintField.set(mEdgeGlowTop, mPaint);
				edgePaintField.set(mEdgeGlowBottom, mPaint2);
				edgePaintField.setAccessible(false);
			}
			edgeGlowTopField.setAccessible(true);
			edgeGlowBottomField.setAccessible(true);
			// The replaced effects take the place of the view's own top and bottom glow objects,
			// so later overscroll uses them.
			edgeGlowTopField.set(view, mEdgeGlowTop);
			edgeGlowBottomField.set(view, mEdgeGlowBottom);
			edgeGlowTopField.setAccessible(false);
			edgeGlowBottomField.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Being an inner class, each instance also holds a reference to the ViewUtils singleton.
	 */
	private class EdgeEffectNull extends EdgeEffect {
		public EdgeEffectNull(Context context) {
			super(context);
		}

		@Override
		public boolean draw(Canvas canvas) {
			// Returning false draws nothing and asks for no further frames, so the glow never
			// appears.
			return false;
		}
	}

}
