/*
 * A rating prompt with five stars, plus feedback, "not now" and cancel actions. Tapping a star
 * fills that many stars. Four or more shows "not now", hides the feedback bar and opens the store
 * review 100 ms later; fewer than four shows the feedback bar instead. Per-user preference keys
 * record the outcome: ZY_COMMENT is set to true on review or feedback, and ZY_REJECT is counted up
 * by "not now" and cancel. All view fields stay null until initViews, which onCreate calls last.
 */
package com.obdavex.ziyou.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.obdavex.data.image.PrefsUtils;
import com.obdavex.ziyou.R;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.GameStats;
import com.weltaria.app.util.Logger;

import app.ads.bridge.AdFacade;

/**
 * 弹框提示：(评分)
 */
public class RatingDialog extends ZyBaseDialog {

    public RatingDialog(@NonNull Context context) {
        super(context);
    }

    private ImageView star1;

    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    private View feedbackButton;
    private View feedbackBar;

    /**
     * Setting every star back to the empty image lets updateStars fill from a clean state. Without
     * it, lowering a rating, for example from 5 to 2, would leave stars 3 to 5 filled.
     */
    private void resetStars() {
        star1.setImageResource(R.mipmap.zy_img_modal_star);
        star2.setImageResource(R.mipmap.zy_img_modal_star);
        star3.setImageResource(R.mipmap.zy_img_modal_star);
        star4.setImageResource(R.mipmap.zy_img_modal_star);
        star5.setImageResource(R.mipmap.zy_img_modal_star);
    }

    /**
     * Example: starCount 3 fills stars 1 to 3 and leaves 4 and 5 empty. Values below 1 leave all
     * stars empty, and values above 5 fill all five.
     */
    private void updateStars(int starCount) {
        resetStars();
        if (starCount >= 1) {
            star1.setImageResource(R.mipmap.zy_img_modal_star_pre);
        }
        if (starCount >= 2) {
            star2.setImageResource(R.mipmap.zy_img_modal_star_pre);
        }
        if (starCount >= 3) {
            star3.setImageResource(R.mipmap.zy_img_modal_star_pre);
        }
        if (starCount >= 4) {
            star4.setImageResource(R.mipmap.zy_img_modal_star_pre);
        }
        if (starCount >= 5) {
            star5.setImageResource(R.mipmap.zy_img_modal_star_pre);
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the view's space, so toggling it does not shift the rest of
     * the layout.
     */
    private void setNotNowVisible(boolean visible) {
        if (visible) {
            notNowButton.setVisibility(View.VISIBLE);
        } else {
            notNowButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setFeedbackBarVisible(boolean visible) {
        if (visible) {
            feedbackBar.setVisibility(View.VISIBLE);
        } else {
            feedbackBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A count of 4 or 5 shows "not now" and hides the feedback bar; a count of 1 to 3 does the
     * reverse. Only one of the two is visible at a time.
     */
    private void updateFeedbackBar(int count) {
        if (count >= 4) {
            setNotNowVisible(true);
            setFeedbackBarVisible(false);
        } else {
            setNotNowVisible(false);
            setFeedbackBarVisible(true);
        }
    }

    private void onStarSelected(int star) {
        updateStars(star);
        updateFeedbackBar(star);
        // The stars and bars are updated first; for 4 or 5 stars, the store review is opened from
        // a main-thread Handler after 100 ms.
        if (star >= 4) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    openStoreRating();
                }
            }, 100L);
        }

    }

    /**
     * The ZY_COMMENT flag for this user key is stored before the review request, so the user is
     * marked as having responded. The dialog then closes.
     */
    private void openStoreRating() {
        PrefsUtils.putColor("ZY_COMMENT" + Logger.getUserKey(AppBaseApp.cur()), true);
        AdFacade.requestReview(AppBaseApp.cur().getMainAct());
        dismiss();
    }

    private View cancelButton;
    private View notNowButton;

    private void initViews() {

        feedbackBar = findViewById(R.id.review_feedback_bar);
        feedbackButton = findViewById(R.id.review_feedback);
        cancelButton = findViewById(R.id.review_cancel);
        notNowButton = findViewById(R.id.review_not_now);


        star1 = findViewById(R.id.review_star_1);
        star2 = findViewById(R.id.review_star_2);
        star3 = findViewById(R.id.review_star_3);
        star4 = findViewById(R.id.review_star_4);
        star5 = findViewById(R.id.review_star_5);


        // 点击星星评价
        star1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onStarSelected(1);
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onStarSelected(2);
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onStarSelected(3);
            }
        });


        star4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onStarSelected(4);
            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onStarSelected(5);
            }
        });

        // 点击反馈
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The feedback path sets the same ZY_COMMENT key as the store review path, so both
                // count as a response.
                PrefsUtils.putColor("ZY_COMMENT" + Logger.getUserKey(AppBaseApp.cur()), true);
                AdFacade.showFeedback(AppBaseApp.cur().getMainAct());
                dismiss();
            }
        });

        // 点击稍后提示
        notNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This reads, increments and writes ZY_REJECT, starting from 0 when the key is
                // absent; a stored 2 becomes 3. The cast expects an Integer to be stored. Cancel
                // below raises the same counter.
                int notNow = (Integer) PrefsUtils.getColor("ZY_REJECT" + Logger.getUserKey(AppBaseApp.cur()), 0);
                PrefsUtils.putColor("ZY_REJECT" + Logger.getUserKey(AppBaseApp.cur()), notNow + 1);
                dismiss();
            }
        });

        // 点击取消关闭
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel shares the ZY_REJECT key with "not now", so both kinds of dismissal add
                // to one count.
                int closeCount = (Integer) PrefsUtils.getColor("ZY_REJECT" + Logger.getUserKey(AppBaseApp.cur()), 0);
                PrefsUtils.putColor("ZY_REJECT" + Logger.getUserKey(AppBaseApp.cur()), closeCount + 1);
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_dialog_review);
        //宽屏显示
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The open event is reported before the views are bound.
        GameStats.reportUiOpen(null, "zy_review_dialog", "");

        initViews();
    }
}
