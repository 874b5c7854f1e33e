/*
 * Shows a text announcement whose title and HTML content come from the response set on the base
 * dialog. buildTextLayout runs in onCreate, so setResponse must be called before the first show.
 * It sizes the window at a fixed aspect, fills the views and wires the click view to handleClick.
 * linkifyUrls then swaps the HTML links for UrlClickableSpan instances, which open the URL in
 * another app through a VIEW intent.
 */
package com.weltaria.common.announcement.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltaria.app.util.DensityUtil;
import com.weltaria.common.announcement.net.AnnouncementGetInfoResponse;

public class TextAnnouncementDialog extends AnnouncementBaseDialog {

    /**
     * A click span for one URL. It opens the URL only when some installed activity can handle the
     * VIEW intent, so a link with no handler does nothing instead of throwing.
     */
    private static class UrlClickableSpan extends ClickableSpan {

        private Context context;

        private String url = null;

        UrlClickableSpan(String url, Context context) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Uri requestUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, requestUri);
            if (intent.resolveActivity(context.getPackageManager())!=null) {
                this.context.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    public TextAnnouncementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void buildTextLayout(Context context) {
        //自定义对话框
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layout_id = context.getResources().getIdentifier("layout_announcement_text_dialog", "layout", context.getPackageName());
        setContentView(layout_id);//设置自定义的布局
        setCancelable(false);//不可取消

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸

        //屏幕尺寸
        int displayWidth = d.widthPixels;
        int displayHeight = d.heightPixels;
        //公告默认尺寸
        int announcementSizeWidth = DensityUtil.dip2px(context, 300); //单位:dp
        int announcementSizeHeight = DensityUtil.dip2px(context, 400);//单位:dp
        // On a portrait or square screen, the width is 83% of the screen and the height is the
        // width divided by 0.75, so 1080x1920 gives 896x1194. On a landscape screen, the height is
        // 83% and the width is 1.27 times it, so 1920x1080 gives 1137x896. When neither branch
        // applies, the 300x400 dp defaults stay, and the clamps below cap each side at the screen
        // size.
        if (displayWidth <= displayHeight && displayWidth > 0) {//屏幕竖向设置，则以整个屏幕宽度为基础
            // 以整个宽度为基准
            announcementSizeWidth = (int) (d.widthPixels * 0.83);
            announcementSizeHeight = (int) (announcementSizeWidth / 0.75f);// 按照3：4设置文本对话框长宽比
        } else if (displayHeight <= displayWidth && displayHeight > 0) {
            // 以整个高度为基准
            announcementSizeHeight = (int) (d.heightPixels * 0.83);
            announcementSizeWidth = (int) (announcementSizeHeight * 1.27f);
        }

        if (announcementSizeWidth > displayWidth) {
            // 尺寸比屏幕尺寸大的处理
            announcementSizeWidth = displayWidth;
        }

        if (announcementSizeHeight > displayHeight) {
            // 尺寸比屏幕尺寸大的处理
            announcementSizeHeight = displayHeight;
        }

        lp.width = announcementSizeWidth;//宽度
        lp.height = announcementSizeHeight;//高度
        lp.dimAmount = 0.8f;
        dialogWindow.setAttributes(lp); // 将属性设置给布局窗口
        dialogWindow.setGravity(Gravity.CENTER); // 布局居中

        int titleid = context.getResources().getIdentifier("announcement_title", "id", context.getPackageName());
        int contentId = context.getResources().getIdentifier("announcement_content", "id", context.getPackageName());
        int clickid = context.getResources().getIdentifier("announcement_click", "id", context.getPackageName());

        String ori_title = "";
        String ori_content = "";
        TextView titleView = findViewById(titleid);
        TextView contentView = findViewById(contentId);

        // Without a response, the title and content stay empty strings, so the dialog opens blank
        // with the title hidden.
        AnnouncementGetInfoResponse response = getResponse();
        if (response != null) {
            ori_title = getResponse().getData().getAnnouncementInfoDTO().getAnnouncementTitle();
            ori_content = getResponse().getData().getAnnouncementInfoDTO().getAnnouncementContent();
        }

        // fromHtml turns anchor tags into URLSpan objects, which linkifyUrls looks for.
        Spanned markedContent = Html.fromHtml(ori_content);

        titleView.setText(ori_title);
        contentView.setText(markedContent);

        linkifyUrls(context, contentView);

        if (TextUtils.isEmpty(ori_title)) {
            titleView.setVisibility(View.GONE);
        }

        View clickView = findViewById(clickid);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });

    }

    /**
     * Sets LinkMovementMethod first so that clickable spans receive taps. Text that is not
     * Spannable is left as it is.
     */
    public void linkifyUrls(Context context, TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence css = textView.getText();
        if (!(css instanceof Spannable)) {
            return;
        }
        int end = css.length();
        Spannable sp = (Spannable) css;
        // Span positions are read from the original text, because the copy's spans are cleared
        // next. Both hold the same characters, so the offsets match.
        URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);


        SpannableStringBuilder spannable = new SpannableStringBuilder(css);

        // clearSpans removes every span, not just links, so only the new click spans remain. Other
        // styling produced by fromHtml is not carried over.
        spannable.clearSpans();
        for (URLSpan urlSpan : urlSpans) {
            UrlClickableSpan myURLSpan
                    = new UrlClickableSpan(urlSpan.getURL(), context);
            // SPAN_EXCLUSIVE_INCLUSIVE makes a span grow over text inserted at its end, but not
            // over text inserted at its start.
            spannable.setSpan(
                    myURLSpan,
                    sp.getSpanStart(urlSpan),
                    sp.getSpanEnd(urlSpan),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildTextLayout(getContext());
    }

}
