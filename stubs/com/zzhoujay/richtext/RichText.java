// Stand-in for RichText (com.zzhoujay.richtext, not served by any registry): shows HTML in a TextView through android.text.Html.
package com.zzhoujay.richtext;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;

public class RichText {

    private final String mSource;

    private RichText(String source) {
        mSource = source == null ? "" : source;
    }

    /** Makes the cache folder of the library; this stand-in keeps nothing in it (Html loads no images). */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richText");
        dir.mkdirs();
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    /** Sets the parsed HTML as the text; links in it open on a tap. */
    public RichText into(TextView textView) {
        Spanned text = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(mSource, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(mSource);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
}
