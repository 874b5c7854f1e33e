/*
 * Shows a list of saved colorings in a RecyclerView, choosing a wallpaper layout or the normal
 * layout for each item from its source. Taps, long-presses and the card's share, delete and
 * download actions all go to one ItemEventListener set through setItemListener. Taps and
 * long-presses pass the adapter position, and card actions pass the coloring itself. The list is
 * held by reference, so the owner must call the adapter's notify methods after it changes the
 * list.
 */
package com.obdavex.ziyou.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obdavex.data.image.UiUtils;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.VideoAdGate;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.page.ItemActionListener;
import com.obdavex.ziyou.view.ZyNormalCoverViewCardMyWork;
import com.weltaria.app.base.AppBaseApp;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ZyLibraryPageFragmentAdapterMyWork extends RecyclerView.Adapter<ZyLibraryPageFragmentAdapterMyWork.ViewHolder> {
 /**
  * The same list object the caller passed in, not a copy; null counts as zero items.
  */
 private List<ZyUserColorInfo> colorInfos;
 private ItemEventListener itemListener;

 public ZyLibraryPageFragmentAdapterMyWork(List<ZyUserColorInfo> list) {
 this.colorInfos = list;
 }

 /**
  * A click that ColorShareUtils.isFastClick() flags is dropped before the listener sees it, and
  * without a listener the tap does nothing.
  */
 private void onItemClicked(int pos, View view) {
 if (ColorShareUtils.isFastClick()) {
 return;
 }
 if (this.itemListener != null) {
 this.itemListener.onItemClick(pos);
 }
 }

 @Override
 public int getItemCount() {
 return this.colorInfos == null ? 0 : this.colorInfos.size();
 }

 @Override
 public int getItemViewType(int position) {
 // Returns 1 for wallpaper sources and 0 otherwise; onCreateViewHolder uses that same value to
 // pick the layout, so the two must stay in step.
 return UiUtils.isWallpaper(colorInfos.get(position).source) ? 1 : 0;
 }

 @SuppressLint({"RecyclerView"})
 @Override
 public void onBindViewHolder(@NonNull ViewHolder holder, final int pos) {
 holder.containerLayout.setOnClickListener(
 view -> ZyLibraryPageFragmentAdapterMyWork.this.onItemClicked(pos, view));
 // The long-press handler is only attached when VideoAdGate.isSkipAllowed() is true. Returning
 // true consumes the press so no click follows it.
 if (VideoAdGate.isSkipAllowed()) {
 holder.containerLayout.setOnLongClickListener(new View.OnLongClickListener() {
 @Override
 public boolean onLongClick(View view) {
 if (ZyLibraryPageFragmentAdapterMyWork.this.itemListener != null) {
 ZyLibraryPageFragmentAdapterMyWork.this.itemListener.onItemLongClick(pos);
 }
 return true;
 }
 });
 }
 // bind captures the listener current at this moment, so a later setItemListener reaches only
 // items bound after it.
 holder.bind(this.colorInfos.get(pos), this.itemListener);
 }

 @NotNull
 @Override
 public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
 View view = null;
 if (viewType == 1) {
 // Inflated from the application context with attachToRoot false, because RecyclerView adds the
 // view itself.
 view = LayoutInflater.from(AppBaseApp.cur())
 .inflate(R.layout.zy_adapter_source_mywork_wallpaper, parent, false);
 } else {
 view = LayoutInflater.from(AppBaseApp.cur()).inflate(R.layout.zy_adapter_source_mywork, parent, false);
 }
 return new ViewHolder(view);
 }

 public void setItemListener(ItemEventListener listener) {
 this.itemListener = listener;
 }

 public interface ItemEventListener {
 void onItemClick(int position);

 void onItemDelete(ZyUserColorInfo colorInfo);

 void onItemDownload(ZyUserColorInfo colorInfo);

 void onItemLongClick(int position);

 void onItemShare(ZyUserColorInfo colorInfo);
 }

 /**
  * Both layouts must contain category_container and home_item_view, because the constructor looks
  * up both ids whatever the view type.
  */
 static class ViewHolder extends RecyclerView.ViewHolder {
 private final ConstraintLayout containerLayout;
 private final ZyNormalCoverViewCardMyWork coverCard;

 public ViewHolder(@NonNull View view) {
 super(view);
 this.containerLayout = view.findViewById(R.id.category_container);
 this.coverCard = view.findViewById(R.id.home_item_view);
 }

 public void bind(final ZyUserColorInfo colorInfo, final ItemEventListener listener) {
 this.coverCard.bind(colorInfo.source, colorInfo, null, null);
 // The callback is replaced on every bind, so a recycled card reports actions for the item it now
 // shows.
 this.coverCard.setCallback(new ItemActionListener.ItemActionCallback() {
 @Override
 public void onShare() {
 if (listener != null) {
 listener.onItemShare(colorInfo);
 }
 }

 @Override
 public void onDelete() {
 if (listener != null) {
 listener.onItemDelete(colorInfo);
 }
 }

 @Override
 public void onDownload() {
 if (listener != null) {
 listener.onItemDownload(colorInfo);
 }
 }
 });
 }
 }
}
