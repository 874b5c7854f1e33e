/*
 * Shows an image announcement loaded from a PNG in the app's external files directory, named after
 * the announcement id. The window is sized from the screen and the image's aspect ratio, then
 * centred, dimmed and made non-cancelable. The click view hands off to the base dialog's
 * handleClick. setAnnouncementId must be called before the first show, because onCreate builds the
 * layout and reads the file at that point.
 */
package com.weltaria.common.announcement.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.weltaria.app.util.DensityUtil;
import com.weltaria.common.utils.ArithUtil;

import java.io.File;

public class ImageAnnouncementDialog extends AnnouncementBaseDialog {

    /**
     * Base name of the image file. If it is still null at onCreate, the file name becomes
     * null.png.
     */
    private String announcementId;

    public ImageAnnouncementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void buildImageLayout(Context context) {
        //自定义对话框
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are looked up by name at runtime; getIdentifier returns 0 when a
        // name is missing.
        int layout_id = context.getResources().getIdentifier("layout_announcement_image_dialog", "layout", context.getPackageName());
        setContentView(layout_id);//设置自定义的布局
        setCancelable(false);//不可取消

        File fileDir = context.getExternalFilesDir(null);
        File announcementImageFile = new File(fileDir, announcementId + ".png");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile also fills options.outWidth and outHeight, and the ratio below depends on
        // them.
        Bitmap bm = BitmapFactory.decodeFile(announcementImageFile.getPath(), options);
        // 图片宽高比，保留两位小数
        float scaleWH = Double.valueOf(ArithUtil.div(options.outWidth, options.outHeight, 2)).floatValue();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸

        //屏幕尺寸
        int displayWidth = d.widthPixels;
        int displayHeight = d.heightPixels;
        //公告默认尺寸
        int announcementSizeWidth = DensityUtil.dip2px(context, 300); //单位:dp
        int announcementSizeHeight = DensityUtil.dip2px(context, 400);//单位:dp
        // 公告尺寸——不包括图片部分
        int announcementOtherHeight = DensityUtil.dip2px(context, 60);//单位:dp

        // On a portrait or square screen, the width is 83% of the screen and the image height is
        // derived from the ratio, with the fixed non-image strip added. For example, a 1080x1920
        // screen with an 800x600 image gives ratio 1.33, width 896 and image height 673, plus the
        // 60 dp strip. A landscape screen works the other way, starting from 83% of the height. If
        // neither branch applies, as when a screen size is 0, the default sizes stay.
        if (displayWidth <= displayHeight && displayWidth > 0) {//屏幕竖向设置，则以整个屏幕宽度为基础
            // 以整个宽度为基准
            announcementSizeWidth = (int) (displayWidth * 0.83);
            announcementSizeHeight = (int) (announcementSizeWidth / scaleWH) + announcementOtherHeight;
        } else if (displayHeight <= displayWidth && displayHeight > 0) {
            // 以整个高度为基准
            announcementSizeHeight = (int) (displayHeight * 0.83);
            announcementSizeWidth = (int) ((announcementSizeHeight - announcementOtherHeight) * scaleWH);
        }

        // These clamps keep the window within the screen even when the ratio pushes a side past
        // it.
        if (announcementSizeWidth > displayWidth) {
            // 尺寸比屏幕尺寸大的处理
            announcementSizeWidth = displayWidth;
        }

        if (announcementSizeHeight > displayHeight) {
            // 尺寸比屏幕尺寸大的处理
            announcementSizeHeight = displayHeight;
        }

        log("width:"+displayWidth + ",height:"+displayHeight+",dialogWidth:"+announcementSizeWidth+",dialogHeight:"+announcementSizeHeight
        +",otherHeight:"+announcementOtherHeight);

        lp.width = announcementSizeWidth;//宽度
        lp.height = announcementSizeHeight;//高度
        lp.dimAmount = 0.8f;
        dialogWindow.setAttributes(lp); // 将属性设置给布局窗口
        dialogWindow.setGravity(Gravity.CENTER); // 布局居中

        int image_id = context.getResources().getIdentifier("announcement_image", "id", context.getPackageName());
        int click_id = context.getResources().getIdentifier("announcement_click", "id", context.getPackageName());
        ImageView imageView = findViewById(image_id);
        imageView.setImageBitmap(bm);
        View clickView = findViewById(click_id);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }

    public void setAnnouncementId(String id) {
        announcementId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildImageLayout(getContext());
    }
}
