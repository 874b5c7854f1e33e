/*
 * A full-screen dialog for choosing a color from a gradient picker paired with a brightness strip.
 * The choice is returned as an Integer through a DataCallback. onCreate binds the views and links
 * the gradient view to the brightness view. After a delay, it seeds the picker with the
 * repository's last pick color, or a fixed default, and starts mirroring color changes into the
 * result card. The OK button returns the brightness view's selected color. The close button and
 * back press pass null, so callers must treat null as a cancel.
 */
package com.obdavex.ziyou.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.obdavex.ziyou.ColorGradientListener;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.manager.ColorPlatRepository;
import com.obdavex.ziyou.view.ZyColorGradientView;
import com.obdavex.ziyou.view.pick.ZyBrightnessGradientView;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.GameStats;

import app.ads.bridge.DataCallback;

public class ColorPickerDialog extends ZyBaseDialog {
    private ZyColorGradientView gradientView;
    private ZyBrightnessGradientView brightnessView;
    private CardView resultCard;
    /**
     * Receives the chosen color on OK, or null from the close button and back press. Each of these
     * paths dismisses the dialog before calling it.
     */
    DataCallback<Integer> callback;

    public ColorPickerDialog(@NonNull Context context) {
        super(context);
    }

    private void bindViews() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
        findViewById(R.id.ok_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmColor();
            }
        });
        brightnessView = findViewById(R.id.color_picker_bright);
        gradientView = findViewById(R.id.color_picker_gradient);
        // The final value is read from brightnessView in confirmColor, not from gradientView, so
        // the pairing set here must be in place before OK can return a meaningful color.
        gradientView.setBrightnessGradientView(brightnessView);
        resultCard = findViewById(R.id.result_color_cv);
    }

    private void confirmColor() {
        // The dialog is dismissed before the callback runs. The callback receives the brightness
        // view's selected color, boxed as an Integer.
        dismiss();
        if (callback != null) {
            callback.onResult(brightnessView.getSelectedColor());
        }
    }

    public static void show(DataCallback<Integer> callback) {
        ColorPickerDialog dialog = new ColorPickerDialog(AppBaseApp.cur().getMainAct());
        dialog.setCallback(callback);
        dialog.show();
    }

    /**
     * The no-argument Handler uses the looper of the calling thread. Because onCreate runs on the
     * main thread, the runnable runs there too, 100 ms later. Since the color-change listener is
     * registered inside the runnable, changes made in that first 100 ms do not update the result
     * card.
     */
    private void initColorPicker() { // 延迟100ms处理
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The repository color is read up to three times. When it is null, the gradient is
                // seeded with the fixed default, but the result card is left at its layout color.
                if (ColorPlatRepository.getInstance().getPickColor() != null) {
                    gradientView.setColor(ColorPlatRepository.getInstance().getPickColor());
                    resultCard.setCardBackgroundColor(ColorPlatRepository.getInstance().getPickColor());
                } else {
                    gradientView.setColor(Color.parseColor("#ACECFF"));
                }
                brightnessView.setOnColorChangedListener(new ColorGradientListener() {

                    @Override
                    public void onColorChanged(ZyColorGradientView view, int color) {
                        resultCard.setCardBackgroundColor(color);
                    }

                    // The listener's dismiss event triggers nothing here.
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        }, 100);
    }

    public void setCallback(DataCallback<Integer> callback) {
        this.callback = callback;
    }

    /**
     * super.onBackPressed closes the dialog first; the callback then gets null, the same as the
     * close button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_dialog_color_picker);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
        initColorPicker();
        GameStats.reportUiOpen(null, "zy_picker_dialog", "");
    }
}
