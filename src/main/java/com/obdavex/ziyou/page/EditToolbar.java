/*
 * Connects the edit screen's back, find, undo, delete and save buttons to one click handler and
 * forwards each press to a ToolbarListener. Call bindViews before any method that touches the
 * buttons. The undo, delete and save buttons are visible only while the model's color stack has
 * items, and updateColorStack recomputes this. A press is dropped when ColorShareUtils.isFastClick
 * flags it. Delete reaches the listener only after the clear dialog returns a non-null result.
 */
package com.obdavex.ziyou.page;

import android.view.View;
import android.widget.ImageView;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.dialog.ConfirmDialog;

import app.ads.bridge.DataCallback;

import java.util.LinkedList;

public class EditToolbar implements View.OnClickListener {

    private View undoButton;
    private View deleteButton;
    private View saveButton;
    /**
     * Records whether the find button shows the expanded state; only setExpanded changes it.
     */
    private boolean expanded;
    private ImageView findButton;
    private ToolbarListener listener;

    /**
     * The icon changes only on a real change: true to false shows the enlarge icon, false to true
     * shows the shrink icon, and setting the same value stores it without touching the icon.
     */
    public void setExpanded(boolean expanded){
        if (this.expanded){
            if (!expanded){
                findButton.setImageResource(R.mipmap.icon_normal_enlarge_nav);
            }
        }else {
            if (expanded){
                findButton.setImageResource(R.mipmap.icon_normal_shrink_nav);
            }
        }
        this.expanded=expanded;
    }
    /**
     * All three buttons follow the same rule, so an empty stack hides undo, delete and save
     * together, and any item shows all three.
     */
    public void updateColorStack(SourceDownloader model) {
        updateUndoVisibility(model.colorInfo.colorStack);
        updateDeleteVisibility(model.colorInfo.colorStack);
        updateSaveVisibility(model.colorInfo.colorStack);
    }
    public void setListener(ToolbarListener listener) {
        this.listener=listener;
    }

    public  void updateSaveVisibility(LinkedList<ColorStackItem> stack) {
        if (stack.isEmpty()) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            saveButton.setVisibility(View.INVISIBLE);
        }else {
            saveButton.setVisibility(View.VISIBLE);
        }
    }
    public  void updateDeleteVisibility(LinkedList<ColorStackItem> stack) {
        if (stack.isEmpty()) {
            deleteButton.setVisibility(View.INVISIBLE);
        }else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }
    public  void updateUndoVisibility(LinkedList<ColorStackItem> stack) {
        if (stack.isEmpty()) {
            undoButton.setVisibility(View.INVISIBLE);
        }else {
            undoButton.setVisibility(View.VISIBLE);
        }
    }
    public interface ToolbarListener {

        void onUndo();

        void onDelete();

        void onExpandToggled(boolean expanded);

        void onSave();

        void onBack();
    }

    @Override
    public void onClick(View v) {
        // Every branch checks isFastClick before doing anything, so a tap it flags has no effect,
        // not even on the expanded state.
        if (v.getId()== R.id.back_iv){
            if (ColorShareUtils.isFastClick()){
                return;
            }
            if (listener!=null){
               listener.onBack();
            }


        }else if (v.getId()== R.id.find_iv){
            if (ColorShareUtils.isFastClick()){
                return;
            }
            // The icon is updated before the listener hears about it; for example, with expanded
            // false, a tap stores true, shows the shrink icon, then calls onExpandToggled(true).
            boolean newValue = !expanded;
            setExpanded(newValue);
            if (listener != null) {
                listener.onExpandToggled(newValue);
            }
        }else if (v.getId()== R.id.undo_iv){
            if (ColorShareUtils.isFastClick()){
                return;
            }
            if (listener != null) {
                listener.onUndo();
            }
        }else if (v.getId()== R.id.delete_iv){
            if (ColorShareUtils.isFastClick()){
                return;
            }

            // A null dialog result returns without deleting; any non-null Integer calls onDelete.
            ConfirmDialog.showClearDialog(new DataCallback<Integer>() {
                @Override
                public void onResult(Integer integer) {
                    if (integer == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onDelete();
                    }
                }
            });
        }else if (v.getId()== R.id.save_iv){
            if (ColorShareUtils.isFastClick()){
                return;
            }
            if (listener != null) {
                listener.onSave();
            }


        }
    }

    public void bindViews(View view) {
        // The back button is kept only as a local because nothing changes its visibility later.
        View backButton=view.findViewById(R.id.back_iv);
        findButton = view.findViewById(R.id.find_iv);
        undoButton=view.findViewById(R.id.undo_iv);
        deleteButton=view.findViewById(R.id.delete_iv);
        saveButton=view.findViewById(R.id.save_iv);
        // This one listener serves all five buttons and tells them apart by view id in onClick.
        backButton.setOnClickListener(this);
        findButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }
}
