/*
 * Wraps an FEditText in a horizontal row with an optional left image and text, a clear button, and
 * an optional right image and text, and enforces input rules in two stages. XML attributes read in
 * init set lengths, money bounds, backgrounds, padding, side content and the UserInputType. The
 * Android input type itself is applied only in onAttachedToWindow and setInputType. While the user
 * types, a TextWatcher reverts or trims edits that break the current type's rules; on submit,
 * check() validates the whole value, shows a toast through the hosting activity and returns the
 * text or null. One shared OnOutSlideTouchListener, installed on the root view by
 * setOutSlideClose, moves focus onto the registered editors when the root is touched.
 */
package com.mivovel.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.mivovel.R;
import com.mivovel.app.FActivity;
import com.mivovel.app.FCptActivity;
import com.mivovel.common.Util;
import com.mivovel.io.StringUtils;
import com.mivovel.ui.view.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Focus changes of the inner edit text come back to onFocusChange here, which switches the
 * container background, the soft keyboard and the clear button together.
 */
public class EditorView extends LinearLayout implements View.OnFocusChangeListener {
    /**
     * Pixel margins from the attributes, defaulting to R.dimen.margin_m. They are reapplied to the
     * side views each time side text or drawables change.
     */
    private int leftMargin;
    private int rightMargin;
    /**
     * Used only when the minMoney or maxMoney attribute is absent.
     */
    private final float DEFAULT_MIN_MONEY = 0.01f;
    private final float DEFAULT_MAX_MONEY = Float.MAX_VALUE;
    /**
     * The default of -1 turns off both the minimum check in check() and the length filter in init;
     * only values above zero take effect.
     */
    private int minLength, maxLength;
    private float minMoney, maxMoney;
    /**
     * Display name put into every toast message from check(); an empty string when the attribute
     * is missing.
     */
    private String name;
    private FEditText mEditText;
    private FTextView mLeftText, mRightText;
    private ImageView mClear, mLeftImage, mRightImage;
    private UserInputType mInputType;
    private ArrayList<String> mLimits;
    /**
     * Static, so every EditorView holds the one listener that get() returns.
     */
    private static OnOutSlideTouchListener mSlideTouchListener;
    private Drawable mNormalBackground, mFocusBackground;
    /**
     * isHaveText tracks whether the edit text is non-empty; isClear is the attribute that permits
     * the clear button at all. Both feed every visibility decision for mClear.
     */
    private boolean isHaveText, isClear;
    private OnEnterListener onEnterListener;

    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setInputType(mInputType);
        int pos = mEditText.getText().toString().length();
        mEditText.setSelection(pos);
    }

    /**
     * Builds the children, reads the EditorView styleable, installs the watcher and listeners, and
     * adds the children. The TypedArray is recycled only after the padding attributes are read, so
     * every attribute read must stay above the recycle call.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        mEditText = new FEditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // Weight 1 with a wrap width lets the edit text take whatever width the side views leave.
        params.weight = 1;
        params.leftMargin = Util.dipToPx(6.0f);
        params.rightMargin = Util.dipToPx(6.0f);
        mEditText.setLayoutParams(params);
        mEditText.setSingleLine(true);
        mEditText.setMaxLines(1);

        mClear = new ImageView(context);
        mLeftText = new FTextView(context);
        mRightText = new FTextView(context);
        mLeftImage = new ImageView(context);
        mRightImage = new ImageView(context);
        mSlideTouchListener = OnOutSlideTouchListener.get();

        mEditText.setOnFocusChangeListener(this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditorView);
        minLength = ta.getInt(R.styleable.EditorView_minLength, -1);
        maxLength = ta.getInt(R.styleable.EditorView_maxLength, -1);
        minMoney = ta.getFloat(R.styleable.EditorView_minMoney, DEFAULT_MIN_MONEY);
        maxMoney = ta.getFloat(R.styleable.EditorView_maxMoney, DEFAULT_MAX_MONEY);
        isClear = ta.getBoolean(R.styleable.EditorView_clear, true);
        Drawable srcClear = ta.getDrawable(R.styleable.EditorView_srcClear);
        // Without a srcClear attribute, the clear button falls back to the platform close/cancel
        // icon.
        if (srcClear == null)
            srcClear = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);

        // With the edit text's own background removed, the container's normal and focus drawables
        // are the only visible frame.
        mEditText.setBackgroundDrawable(null);

        rightMargin = ta.getDimensionPixelSize(R.styleable.EditorView_rightMargin,
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_m));

        mNormalBackground = ta.getDrawable(R.styleable.EditorView_normalBackground);
        mFocusBackground = ta.getDrawable(R.styleable.EditorView_focusBackground);
        // A missing or unknown integer maps to TEXT through mapIntToValue.
        mInputType = UserInputType.mapIntToValue(ta.getInteger(R.styleable.EditorView_inputType,
                UserInputType.getDefault().getIntValue()));
        leftMargin = ta.getDimensionPixelSize(R.styleable.EditorView_leftMargin,
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_m));
        Drawable leftImage = ta.getDrawable(R.styleable.EditorView_leftDrawable);
        Drawable rightImage = ta.getDrawable(R.styleable.EditorView_rightDrawable);
        String leftText = ta.getString(R.styleable.EditorView_leftText);
        String rightText = ta.getString(R.styleable.EditorView_rightText);
        name = ta.getString(R.styleable.EditorView_name);
        name = name == null ? "" : name;
        String text = ta.getString(R.styleable.EditorView_text);
        text = text == null ? "" : text;
        String hint = ta.getString(R.styleable.EditorView_hint);
        hint = hint == null ? "" : hint;

        // -1 marks an unset color, so the checks below skip it.
        int textColor = ta.getColor(R.styleable.EditorView_textColor, -1);
        int textHintColor = ta.getColor(R.styleable.EditorView_textHintColor, -1);
        // The size is read as a float and passed to setTextSize, which treats it as sp; 0 or less
        // keeps the default size.
        float textSize = ta.getFloat(R.styleable.EditorView_textSize, 0);

        // setText runs before the watcher is added, so the initial text is not filtered.
        setText(text);
        mEditText.setHint(hint);

        if (textSize > 0) mEditText.setTextSize(textSize);
        if (textColor != -1) mEditText.setTextColor(textColor);
        if (textHintColor != -1) mEditText.setHintTextColor(textHintColor);

        // Money fields get no LengthFilter; their size is bounded by maxMoney and the two-decimal
        // rule in the watcher instead.
        if (maxLength > 0) {
            if (mInputType != UserInputType.NUMBER_MONEY) {
                mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
        }

        isHaveText = !mEditText.getText().toString().equals("");
        // Every edit passes through here. A rejected edit is undone with setText(preStr), which
        // re-enters this watcher with the old text. Each rule therefore has to accept text it
        // accepted before, or the restore would trigger again.
        mEditText.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text before each change, refreshed in beforeTextChanged and used to
            // undo the change.
            private String preStr = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                preStr = String.valueOf(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                isHaveText = !str.equals("");
                // Here the button shows whenever there is text and isClear is set, without regard
                // to focus.
                showClear(isHaveText && isClear);

                // Spaces are never kept: pasting "a b" restores the previous text.
                if (str.contains(" ")) {
                    setText(preStr);
                    return;
                }

                // Only while the edit text has the hidden text-password type, text containing a
                // run of characters from the pattern's Unicode range is rejected.
                if (isPassword() && StringUtils.matcher(str, "[\\u4e00-\\u9fa5]+")) {
                    setText(preStr);
                    return;
                }

                if (mInputType == UserInputType.NUMBER) {
                    // For NUMBER, a lone "." is cleared outright instead of being restored.
                    if (str.equals(".")) {
                        mEditText.setText("");
                        return;
                    }
                }

                // Decimal and money types share the lone-dot and leading-zero rules; money also
                // enforces maxMoney and at most two decimals.
                if (mInputType == UserInputType.NUMBER_DECIMAL || mInputType == UserInputType.NUMBER_MONEY) {
                    if (str.equals(".")) {
                        setText(preStr);
                        return;
                    }
                    int index = str.indexOf(".");
                    try {
                        // Unparseable text, such as the empty string left after deleting
                        // everything, throws here, and the catch leaves it untouched.
                        float value = Float.parseFloat(str);

                        // With maxMoney 100, typing "1000" after "100" restores "100".
                        if (mInputType == UserInputType.NUMBER_MONEY && value > maxMoney) {
                            setText(preStr);
                            return;
                        }

                        if (index != -1) {
                            // money keeps at most two decimal places
                            String decimals = str.substring(index + 1, str.length());
                            boolean isMoreThanTwo = false;
                            // With preStr "1.23", the new text "1.234" has decimals "234". str
                            // becomes "1.23", and because "1.23" has no leading zeros, the else-if
                            // below restores it.
                            if (mInputType == UserInputType.NUMBER_MONEY && decimals.length() > 2) {
                                str = preStr;
                                isMoreThanTwo = true;
                            }
                            // collapse redundant leading zeros
                            int num = 0;
                            // Counts leading '0' characters only; the loop stops at the first
                            // other character.
                            for (int i = 0, len = str.length(); i < len; i++) {
                                if ("0".equals(String.valueOf(str.charAt(i)))) {
                                    num++;
                                } else break;
                            }
                            // Keeps one zero before the dot: "00.5" has num 2, so substring(1)
                            // gives "0.5".
                            if (num > 1) {
                                str = str.substring(num - 1, str.length());
                                setText(str);
                            } else if (isMoreThanTwo) {
                                setText(preStr);
                            }
                        } else {
                            // strip leading zeros from whole numbers
                            int num = 0;
                            for (int i = 0, len = str.length(); i < len; i++) {
                                if ("0".equals(String.valueOf(str.charAt(i)))) {
                                    num++;
                                } else break;
                            }
                            // Positive whole values drop all leading zeros: "007" has num 2 and
                            // value 7, giving "7". A zero value keeps one: "00" becomes "0", and a
                            // single "0" is left alone.
                            if (num > 0 && value > 0) {
                                str = str.substring(num, str.length());
                                setText(str);
                            } else if (num > 1) {
                                str = str.substring(num - 1, str.length());
                                setText(str);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        mClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher then sees empty text and hides the clear button again.
                mEditText.setText("");
            }
        });

        // Children are added in a fixed order: left image, left text, edit text, clear button,
        // right image, right text.
        mLeftImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mLeftImage);
        mLeftText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mLeftText);
        addView(mEditText);
        mClear.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mClear.setVisibility(INVISIBLE);
        addView(mClear);
        mRightImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mRightImage);
        mRightText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mRightText);

        int defaultPadding = Util.dipToPx(10.0f);

        // A positive editPadding applies to all four sides and overrides the per-side attributes.
        int editPadding = ta.getDimensionPixelSize(R.styleable.EditorView_editPadding, 0);
        if (editPadding > 0) {
            mEditText.setPadding(editPadding, editPadding, editPadding, editPadding);
        } else {
            int paddingLeft = ta.getDimensionPixelSize(R.styleable.EditorView_editPaddingLeft, 0);
            // Top and bottom default to 10dp when not given; left and right default to 0.
            int paddingTop = ta.getDimensionPixelSize(R.styleable.EditorView_editPaddingTop, defaultPadding);
            int paddingRight = ta.getDimensionPixelSize(R.styleable.EditorView_editPaddingRight, 0);
            int paddingBottom = ta.getDimensionPixelSize(R.styleable.EditorView_editPaddingBottom, defaultPadding);

            mEditText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // If all four sides resolve to zero, the edit text still gets 10dp on top and bottom.
            if (paddingLeft > 0 || paddingTop > 0 || paddingRight > 0 || paddingBottom > 0) {
                mEditText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                mEditText.setPadding(0, defaultPadding, 0, defaultPadding);
            }
        }
        ta.recycle();
        // This goes to super because this class's setPadding ignores every call, so the container
        // itself stays unpadded.
        super.setPadding(0, 0, 0, 0);

        // These setters run after the children are added, so their margin logic finds layout
        // params on every child.
        setClearDrawable(srcClear);
        setLeftDrawable(leftImage);
        setRightDrawable(rightImage);
        setLeftText(leftText);
        setRightText(rightText);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a real ENTER key event triggers the listener. IME actions delivered with a
                // null event fall through and return false, which leaves default handling in
                // place.
                if (onEnterListener != null && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    onEnterListener.OnEnterPress();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Validates the current text and returns it, or returns null after one toast for the first
     * failing rule. Rules are tried in order: empty, shorter than minLength, contains a space,
     * then type-specific checks. The limit patterns run last, and only if nothing has failed yet.
     */
    public String check() {
        ViewUtils.get().hideSoftKeyboard(mEditText);
        // Focusing the container draws focus away from the edit text, and onFocusChange then hides
        // the keyboard; on failure, notification hands focus back.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        String value = mEditText.getText().toString();
        int len = value.length();

        // True only for PASSWORD_MUST_LETTER, PASSWORD_MUST_NUMBER_LETTER and NUMBER_MONEY, the
        // three types the switch below handles.
        boolean showHint = mInputType != UserInputType.TEXT && mInputType != UserInputType.PASSWORD
                && mInputType != UserInputType.PASSWORD_NUMBER && mInputType != UserInputType.NUMBER
                && mInputType != UserInputType.NUMBER_DECIMAL;

        String notificitionStr = null;
        if (len == 0) {
            notificitionStr = String.format(getContext().getString(R.string.please_input), name);
        } else if (len < minLength && minLength > 0) {
            notificitionStr = String.format(getContext().getString(R.string.min_input_length),
                    name, String.valueOf(minLength));
        } else if (value.contains(" ")) {
            notificitionStr = String.format(getContext().getString(R.string.input_not_ok), name);
        } else if (showHint) {
            switch (mInputType) {
                case PASSWORD_MUST_NUMBER_LETTER:
                    if (!StringUtils.isContainLetterAndNumber(value)) {
                        notificitionStr = String
                                .format(getContext().getString(R.string.must_contain_letter_number),
                                        name);
                    }
                    break;
                case PASSWORD_MUST_LETTER:
                    if (!StringUtils.matcher(value, "[a-zA-Z]")) {
                        notificitionStr = String
                                .format(getContext().getString(R.string.must_contain_letter),
                                        name);
                    }
                    break;
                case NUMBER_MONEY:
                    // compare in cents to avoid float rounding
                    float vF = Float.parseFloat(value);
                    // Locale.US gives a '.' separator that BigDecimal can parse. With minMoney
                    // 0.01 and input "0.004", the values format to "0.00" and "0.01"; compareTo is
                    // negative, so the money_greater_than message is used.
                    String vS = String.format(Locale.US, "%.2f", vF);

                    BigDecimal v = new BigDecimal(vS);
                    BigDecimal n = new BigDecimal(String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(minMoney))));
                    if (v.compareTo(n) < 0) {
                        notificitionStr = String.format(getContext().getString(R.string.money_greater_than), name,
                                String.valueOf(minMoney));
                    } else if (vF > maxMoney) {
                        notificitionStr = String.format(getContext().getString(R.string.money_smaller_than), name,
                                String.valueOf(maxMoney));
                    }
                    break;
            }
        }

        // Each pattern in mLimits is tried with StringUtils.matcher. The first one that does not
        // match fails the value with the generic input_not_ok message.
        if (notificitionStr == null && mLimits != null && mLimits.size() > 0) {
            for (int i = 0; i < mLimits.size(); i++) {
                if (!StringUtils.matcher(value, mLimits.get(i))) {
                    notificitionStr = String.format(getContext().getString(R.string.input_not_ok), name);
                    break;
                }
            }
        }

        boolean isSuccess = notificitionStr == null;

        if (!isSuccess) {
            value = null;
        }

        if (!isSuccess) {
            notification(notificitionStr);
        }
        return value;
    }

    public void setLimits(ArrayList<String> limits) {
        // The list is kept by reference, so later changes to it affect check().
        mLimits = limits;
    }

    public void setText(@StringRes int rst) {
        String text = getResources().getString(rst);
        setText(text);
    }

    public void selectionEnd() {
        int i = mEditText.getText().toString().length();
        mEditText.setSelection(i);
    }

    /**
     * text must be non-null; its length is read first so the caret lands at the end of the new
     * text.
     */
    public void setText(String text) {
        int i = text.length();
        mEditText.setText(text);
        mEditText.setSelection(i);
    }

    public FTextView getLeftText() {
        return mLeftText;
    }

    public FTextView getRightText() {
        return mRightText;
    }

    public ImageView getLeftImage() {
        return mLeftImage;
    }

    public ImageView getRightImage() {
        return mRightImage;
    }

    public ImageView getClear() {
        return mClear;
    }

    /**
     * Maps the password types to a class and sets the hidden variation: text passwords get
     * TYPE_TEXT_VARIATION_PASSWORD, and PASSWORD_NUMBER gets TYPE_NUMBER_VARIATION_PASSWORD. Other
     * types leave t at -1 and nothing changes. The caret is then put back at the end.
     */
    public void hidePassword() {
        int t = -1;

        switch (mInputType) {
            case PASSWORD:
            case PASSWORD_MUST_LETTER:
            case PASSWORD_MUST_NUMBER_LETTER:
                t = InputType.TYPE_CLASS_TEXT;
                break;
            case PASSWORD_NUMBER:
                t = InputType.TYPE_CLASS_NUMBER;
                break;
        }

        if (t != -1) {
            mEditText.setInputType((t == InputType.TYPE_CLASS_NUMBER ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | t);
            selectionEnd();
        }
    }

    /**
     * Uses the same mapping as hidePassword, but both classes get
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which is exactly the value isVisiblePassword tests
     * for.
     */
    public void showPassword() {
        int t = -1;

        switch (mInputType) {
            case PASSWORD:
            case PASSWORD_MUST_LETTER:
            case PASSWORD_MUST_NUMBER_LETTER:
                t = InputType.TYPE_CLASS_TEXT;
                break;
            case PASSWORD_NUMBER:
                t = InputType.TYPE_CLASS_NUMBER;
                break;
        }

        if (t != -1) {
            mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | t);
            selectionEnd();
        }
    }

    public boolean isVisiblePassword() {
        // The whole input type is compared with ==, so any extra flag set on the edit text makes
        // this false.
        int t = mEditText.getInputType();
        return t == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)
                || t == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_NUMBER);
    }

    public boolean isPassword() {
        // Only the hidden text-password variation, combined with either class, counts as a
        // password here. This is the state in which the watcher rejects the Unicode-range
        // characters.
        int t = mEditText.getInputType();
        return t == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)
                || t == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Returns focus to the edit text, shows the message through the hosting activity's showToast,
     * and reopens the keyboard. The context has to be an FCptActivity or an FActivity for the cast
     * to succeed.
     */
    protected void notification(String s) {
        mEditText.requestFocus();
        if (getContext() instanceof FCptActivity) {
            ((FCptActivity) getContext()).showToast(s);
        } else {
            ((FActivity) getContext()).showToast(s);
        }
        ViewUtils.get().showSoftKeyboard(mEditText);
    }

    private void showClear(boolean b) {
        mClear.setVisibility(b ? VISIBLE : INVISIBLE);
    }

    public void setLeftMargin(float margin) {
        setLeftMargin(Util.dipToPx(margin));
    }

    /**
     * margin is in pixels; the float overload converts dp first. It is applied only to left views
     * that are not GONE. The edit text's left gap becomes 0 when both left views are GONE, and 6dp
     * otherwise.
     */
    public void setLeftMargin(int margin) {
        LayoutParams params;
        if (mLeftText.getVisibility() != View.GONE) {
            if (mLeftText.getLayoutParams() == null) params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            else {
                params = (LayoutParams) mLeftText.getLayoutParams();
            }
            params.leftMargin = margin;
            mLeftText.setLayoutParams(params);
        }

        if (mLeftImage.getVisibility() != View.GONE) {
            if (mLeftImage.getLayoutParams() == null) params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            else {
                params = (LayoutParams) mLeftImage.getLayoutParams();
            }
            params.leftMargin = margin;
            mLeftImage.setLayoutParams(params);
        }

        params = (LayoutParams) mEditText.getLayoutParams();
        if (params != null) {
            if (mLeftText.getVisibility() == View.GONE && mLeftImage.getVisibility() == View.GONE) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = Util.dipToPx(6.0f);
            }
        }
    }

    public void setRightMargin(float margin) {
        setRightMargin(Util.dipToPx(margin));
    }

    /**
     * Works like setLeftMargin on the right side, with one difference. The clear button gets the
     * margin whenever isClear is true, whatever its visibility, and isClear alone keeps the edit
     * text's 6dp right gap.
     */
    public void setRightMargin(int margin) {
        LayoutParams params;
        if (isClear) {
            if (mClear.getLayoutParams() == null) params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            else {
                params = (LayoutParams) mClear.getLayoutParams();
            }
            params.rightMargin = margin;
            mClear.setLayoutParams(params);
        }

        if (mRightText.getVisibility() != View.GONE) {
            if (mRightText.getLayoutParams() == null) params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            else {
                params = (LayoutParams) mRightText.getLayoutParams();
            }
            params.rightMargin = margin;
            mRightText.setLayoutParams(params);
        }

        if (mRightImage.getVisibility() != View.GONE) {
            if (mRightImage.getLayoutParams() == null) params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            else {
                params = (LayoutParams) mRightImage.getLayoutParams();
            }
            params.rightMargin = margin;
            mRightImage.setLayoutParams(params);
        }

        params = (LayoutParams) mEditText.getLayoutParams();
        if (params != null) {
            if (!isClear && mRightText.getVisibility() == View.GONE && mRightImage.getVisibility() == View.GONE) {
                params.rightMargin = 0;
            } else {
                params.rightMargin = Util.dipToPx(6.0f);
            }
        }
    }

    public void setLeftText(@StringRes int rst) {
        String text = getContext().getResources().getString(rst);
        setLeftText(text);
    }

    /**
     * Empty or null text hides the left text with GONE. The margins are then recomputed, because
     * visibility decides which views get them.
     */
    public void setLeftText(String text) {
        mLeftText.setText(text);
        mLeftText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        setLeftMargin(leftMargin);
    }

    public void setRightText(@StringRes int rst) {
        String text = getContext().getResources().getString(rst);
        setRightText(text);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        setRightMargin(rightMargin);
    }

    public void setLeftDrawable(@DrawableRes int r) {
        Drawable d = null;

        // A resource lookup that throws is swallowed and leaves d null, so an invalid id hides the
        // image.
        try {
            d = getContext().getResources().getDrawable(r);
        } catch (Exception e) {
        }

        setLeftDrawable(d);
    }

    public void setLeftDrawable(Drawable d) {
        mLeftImage.setImageDrawable(d);
        // A null drawable hides the image, and the margins are recomputed to match.
        mLeftImage.setVisibility(d == null ? GONE : VISIBLE);
        setLeftMargin(leftMargin);
    }

    public void setRightDrawable(@DrawableRes int r) {
        Drawable d = null;

        try {
            d = getContext().getResources().getDrawable(r);
        } catch (Exception e) {
        }

        setRightDrawable(d);
    }

    public void setRightDrawable(Drawable d) {
        mRightImage.setImageDrawable(d);
        mRightImage.setVisibility(d == null ? GONE : VISIBLE);
        setRightMargin(rightMargin);
    }

    public void setClearDrawable(@DrawableRes int r) {
        Drawable d = null;

        try {
            d = getContext().getResources().getDrawable(r);
        } catch (Exception e) {
        }

        setClearDrawable(d);
    }

    public void setClearDrawable(Drawable d) {
        mClear.setImageDrawable(d);
        // A null drawable hides the button with GONE. Otherwise the button starts visible only
        // when the edit text is focused, non-empty and clearing is allowed.
        mClear.setVisibility(d == null ? GONE : (mEditText.hasFocus() && isHaveText && isClear ? VISIBLE : INVISIBLE));
        setRightMargin(rightMargin);
    }

    public ArrayList<String> getLimits() {
        return mLimits;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        // Only stores the field; the LengthFilter is built once, in init, from the attribute.
        this.maxLength = maxLength;
    }

    public FEditText getEditText() {
        return mEditText;
    }

    /**
     * Every call is ignored; padding is applied to the inner edit text in init instead.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    /**
     * Sets the shared listener as the root view's touch listener, replacing any earlier one, and
     * adds or removes this view from its list. Once added, a touch that reaches the root view
     * makes this editor take focus away from its edit text.
     */
    public synchronized void setOutSlideClose(boolean b) {
        ViewUtils.get().getRootView(this).setOnTouchListener(mSlideTouchListener);
        if (b) {
            mSlideTouchListener.addView(this);
        } else {
            mSlideTouchListener.removeView(this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            ViewUtils.get().hideSoftKeyboard(mEditText);

            setBackgroundDrawable(mNormalBackground);
        } else {
            ViewUtils.get().showSoftKeyboard(mEditText);
            setBackgroundDrawable(mFocusBackground);
        }

        showClear(hasFocus && isHaveText && isClear);
    }

    /**
     * Saves the type and translates it to Android InputType bits; TEXT and any type not listed
     * keep the plain text class. The result also changes what isPassword reports, which the
     * watcher relies on.
     */
    public void setInputType(UserInputType type) {
        mInputType = type;

        int t = InputType.TYPE_CLASS_TEXT;

        switch (mInputType) {
            case PASSWORD:
            case PASSWORD_MUST_LETTER:
            case PASSWORD_MUST_NUMBER_LETTER:
                t = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                break;
            case PASSWORD_NUMBER:
                t = InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER;
                break;
            case NUMBER:
                t = InputType.TYPE_CLASS_NUMBER;
                break;
            case NUMBER_MONEY:
            case NUMBER_DECIMAL:
                t = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
        }
        mEditText.setInputType(t);
    }

    public void setOnEnterListener(OnEnterListener onEnterListener) {
        this.onEnterListener = onEnterListener;
    }

    /**
     * The integer codes are the values the inputType XML attribute supplies to mapIntToValue.
     */
    public enum UserInputType {
        TEXT(0),
        PASSWORD(1),
        PASSWORD_NUMBER(2),
        PASSWORD_MUST_LETTER(3),
        PASSWORD_MUST_NUMBER_LETTER(4),
        NUMBER(5),
        NUMBER_MONEY(6),
        NUMBER_DECIMAL(7);

        private int mIntValue;

        UserInputType(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Linear search over values(); an unknown code such as 9 returns TEXT.
         */
        static UserInputType mapIntToValue(final int intVal) {
            for (UserInputType value : UserInputType.values()) {
                if (intVal == value.getIntValue()) {
                    return value;
                }
            }
            return getDefault();
        }

        static UserInputType getDefault() {
            return TEXT;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    /**
     * Holds the views that should take focus when the root view is touched; one shared instance
     * comes from get().
     */
    private static class OnOutSlideTouchListener implements OnTouchListener {
        private static OnOutSlideTouchListener mSlideTouchListener;

        private ArrayList<View> views;

        public OnOutSlideTouchListener() {
            views = new ArrayList<>();
        }

        /**
         * Creates the instance on the first call and checks again inside the lock, so that racing
         * first calls build only one instance.
         */
        public static OnOutSlideTouchListener get() {
            if (mSlideTouchListener == null) { // 这个地方外面的null很关键
                synchronized (OnOutSlideTouchListener.class) {
                    if (mSlideTouchListener == null) {
                        mSlideTouchListener = new OnOutSlideTouchListener();
                    }
                }
            }
            return mSlideTouchListener;
        }

        public void removeFocus() {
            // Each registered view is made focusable and asked for focus in list order, so with
            // several views the last one ends up holding focus.
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                if (view != null) {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                }
            }
        }

        public void addView(View view) {
            // Drops null entries first, then adds the view only if it is absent, so registering
            // twice still leaves a single entry.
            clear();
            if (!views.contains(view)) {
                views.add(view);
            }
        }

        public void removeView(View view) {
            clear();
            if (views.contains(view)) {
                views.remove(view);
            }
        }

        public View getView(int index) {
            return views.get(index);
        }

        private void clear() {
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                if (view == null) {
                    views.remove(i);
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            removeFocus();
            return true;
        }

    }

    /**
     * Called from the editor action listener when an ENTER key event reaches the edit text.
     */
    public interface OnEnterListener {
        void OnEnterPress();
    }
}
