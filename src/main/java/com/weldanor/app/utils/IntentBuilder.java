package com.weldanor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.weldanor.app.base.FragmentActivity;

import java.io.Serializable;

/**
 * Chained Intent builder used by every screen:
 * {@code IntentBuilder.Builder(ctx, X.class).putExtra(k, v).startActivity()} opens an activity, and
 * {@code IntentBuilder.Builder().putExtra(k, v).startParentActivity(activity, F.class, true)} opens
 * fragment F inside {@link FragmentActivity}, which reads the extras through its own intent.
 */
public class IntentBuilder {

    private final Context context;
    private final Intent intent;

    private IntentBuilder(Context context, Class<?> cls) {
        this.context = context;
        this.intent = (context != null && cls != null) ? new Intent(context, cls) : new Intent();
    }

    /**
     * A builder with no target yet; finish it with startParentActivity.
     */
    public static IntentBuilder Builder() {
        return new IntentBuilder(null, null);
    }

    public static IntentBuilder Builder(Context context, Class<?> cls) {
        return new IntentBuilder(context, cls);
    }

    public IntentBuilder putExtra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * Starts the target given to Builder(Context, Class). A context that is not an activity gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires there.
     */
    public void startActivity() {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens fragment cls inside FragmentActivity. The fragment class goes under "KEY_FRAGMENT" and
     * whether the host shows its toolbar under "KEY_TOOLBAR"; every extra put before stays in the
     * host's intent, where the fragment reads it through getIntent().
     */
    public void startParentActivity(Activity activity, Class<? extends Fragment> cls, boolean hasToolbar) {
        if (activity == null) {
            return;
        }
        intent.setClass(activity, FragmentActivity.class);
        intent.putExtra(FragmentActivity.KEY_FRAGMENT, cls);
        intent.putExtra(FragmentActivity.KEY_TOOLBAR, hasToolbar);
        activity.startActivity(intent);
    }
}
