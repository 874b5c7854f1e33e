/*
 * Wraps a cover card inside an edit layout and gives this wrapper's item actions to an
 * ItemActionListener bound to it. setCallback passes the caller's callback to that listener, and
 * bind forwards binding data unchanged to the inner card.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.page.ItemActionListener;

public class ZyNormalCoverViewCardMyWork extends ConstraintLayout {
    private ZyNormalCoverViewCard card;
    private ItemActionListener presenter;

    public ZyNormalCoverViewCardMyWork(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context, attrs);
    }

    public ZyNormalCoverViewCardMyWork(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context, attrs);
    }

    public void inflateView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.zy_view_mywork_edit, this, true);
        // The inner card is found by id in the inflated edit layout; bind depends on it.
        card=view.findViewById(R.id.card_view);

        // Created in the constructor, so setCallback can be called any time after construction.
        presenter=new ItemActionListener();
        presenter.bindActions(this);
    }

    public void setCallback(ItemActionListener.ItemActionCallback callback) {
        presenter.setCallback(callback);
    }

    public void bind(SourceBean bean, ZyUserColorInfo pp,Integer frameIndex,Integer frameSrujie) {
        card.bindCover(bean, pp,frameIndex,frameSrujie);
    }
}
