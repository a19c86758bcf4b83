/*
 * Screen shown after a crash, built from the crash configuration and error details carried in its
 * launching intent. onCreate applies a fallback theme if needed and inflates the layout. It then
 * reads the configuration and wires the main button to either restart or close the app, shows or
 * hides the details button, and optionally swaps the error image. The details dialog and the
 * clipboard copy both rebuild the error text from that same intent, so the intent must keep those
 * extras for the activity's lifetime.
 */
package com.mivovel.ui.activity.activityoncrash;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.mivovel.R;

/**
 * 默认奔溃界面{@link R.layout#customactivityoncrash_default_error_activity}
 *
 */
public final class DefaultErrorActivity extends AppCompatActivity {

    @Override
    @SuppressLint("PrivateResource")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Fall back to an AppCompat theme when the current theme has no AppCompat attributes.
        final TypedArray typedArray = obtainStyledAttributes(R.styleable.AppCompatTheme);
        // Testing one AppCompat attribute is enough to tell whether the current theme is
        // AppCompat-based; without one, the AppCompat base activity cannot use the theme.
        if (!typedArray.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
            setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
        }
        // The styled-attribute array must be recycled once read; the theme switch above happens
        // before setContentView so the inflated views pick it up.
        typedArray.recycle();

        setContentView(R.layout.customactivityoncrash_default_error_activity);

        final Button restartButton = findViewById(R.id.customactivityoncrash_error_activity_restart_button);

        final CrashConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        if (config == null) {
            //This should never happen - Just finish the activity to avoid a recursive crash.
            finish();
            return;
        }

        // Restart is offered only when the config both allows it and names an activity to
        // relaunch; otherwise the same button keeps its layout text and closes the app instead.
        if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
            restartButton.setText(R.string.activity_restart_app);
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.restartApplication(DefaultErrorActivity.this, config);
                }
            });
        } else {
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(DefaultErrorActivity.this, config);
                }
            });
        }

        final Button moreInfoButton = findViewById(R.id.customactivityoncrash_error_activity_more_info_button);
        if (config.isShowErrorDetails()) {
            moreInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(DefaultErrorActivity.this)
                            .setTitle(R.string.activity_error_details_title)
                            .setMessage(CustomActivityOnCrash.getAllErrorDetailsFromIntent(DefaultErrorActivity.this, getIntent()))
                            .setPositiveButton(R.string.activity_error_details_close, null)
                            .setNeutralButton(R.string.activity_error_details_copy, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    copyErrorToClipboard();
                                }
                            });
                    // The message TextView exists only after show() has created the dialog's
                    // views, so it is looked up afterwards and may still be null.
                    final AlertDialog dialog = builder.show();
                    final TextView textView = dialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        // getDimension already returns pixels, hence the pixel unit instead of the
                        // default scaled-pixel unit.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.activity_error_details_text_size));
                    }
                }
            });
        } else {
            // With details disabled the button is removed from the layout entirely, not just
            // hidden.
            moreInfoButton.setVisibility(View.GONE);
        }

        final Integer errorDrawable = config.getErrorDrawable();
        final ImageView errorImageView = findViewById(R.id.customactivityoncrash_error_activity_image);
        // With no drawable in the config, the image defined in the layout stays.
        if (errorDrawable != null) {
            errorImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), errorDrawable, getTheme()));
        }
    }

    private void copyErrorToClipboard() {
        final String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(DefaultErrorActivity.this, getIntent());

        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            final ClipData clip = ClipData.newPlainText(getString(R.string.activity_error_details_clipboard_label), errorInformation);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(DefaultErrorActivity.this, R.string.activity_error_details_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
