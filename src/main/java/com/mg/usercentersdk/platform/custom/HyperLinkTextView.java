/*
 * TextView that reads its initial text as HTML. It turns every link into a clickable span that
 * passes the link's href to cmdHandler. The conversion runs once, in the constructor, so text set
 * later gets no such handling.
 */
package com.mg.usercentersdk.platform.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mg.usercentersdk.util.EventHandler;

/* 显示文字中的<a href>链接，点击时以href为参数执行cmdHandler */
public class HyperLinkTextView extends TextView {
    public EventHandler cmdHandler = new EventHandler();

    public HyperLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getText here returns the text inflated from the XML attributes, which is why this can
        // run in the constructor.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(getText().toString()));
        for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each span captures its own link, so a click passes that link's href.
                    cmdHandler.execute(HyperLinkTextView.this, link.getURL());
                }
            }, text.getSpanStart(link), text.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The original URLSpan is removed after its range is copied, so only the custom
            // handler reacts to a tap.
            text.removeSpan(link);
        }
        setText(text);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setColor(String color) {
        setLinkTextColor(Color.parseColor(color));
    }

    public void navigationTo(String url) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
