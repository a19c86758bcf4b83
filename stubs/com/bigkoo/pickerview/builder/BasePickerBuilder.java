// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): the settings both picker builders share.
package com.bigkoo.pickerview.builder;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

@SuppressWarnings("unchecked")
public abstract class BasePickerBuilder<B extends BasePickerBuilder<B>> {

    protected final PickerOptions mPickerOptions;

    protected BasePickerBuilder(PickerOptions options) {
        mPickerOptions = options;
    }

    public B setSubmitText(String text) {
        mPickerOptions.textContentConfirm = text;
        return (B) this;
    }

    public B setCancelText(String text) {
        mPickerOptions.textContentCancel = text;
        return (B) this;
    }

    public B setTitleText(String text) {
        mPickerOptions.textContentTitle = text;
        return (B) this;
    }

    public B setCancelColor(int color) {
        mPickerOptions.textColorCancel = color;
        return (B) this;
    }

    /** Title size in sp. */
    public B setTitleSize(int size) {
        mPickerOptions.textSizeTitle = size;
        return (B) this;
    }

    /** Size of the confirm and cancel texts in sp. */
    public B setSubCalSize(int size) {
        mPickerOptions.textSizeSubmitCancel = size;
        return (B) this;
    }

    /** Colour of the line under the title bar. */
    public B setDividerColor(int color) {
        mPickerOptions.dividerColor = color;
        return (B) this;
    }

    /** Colour of the wheel texts (Android 10+; older NumberPickers keep their theme's colour). */
    public B setTextColorCenter(int color) {
        mPickerOptions.textColorCenter = color;
        return (B) this;
    }

    /** Size of the wheel texts in sp (Android 10+). */
    public B setContentTextSize(int size) {
        mPickerOptions.textSizeContent = size;
        return (B) this;
    }

    /** Whether a touch outside the picker closes it. */
    public B setOutSideCancelable(boolean cancelable) {
        mPickerOptions.cancelable = cancelable;
        return (B) this;
    }

    /** Shown as a centred dialog (true) or a panel along the bottom of the screen (false). */
    public B isDialog(boolean isDialog) {
        mPickerOptions.isDialog = isDialog;
        return (B) this;
    }

    public B addOnCancelClickListener(View.OnClickListener listener) {
        mPickerOptions.cancelListener = listener;
        return (B) this;
    }
}
