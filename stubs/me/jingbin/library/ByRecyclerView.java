// Stand-in for me.jingbin.library.ByRecyclerView (the ByRecyclerView library, not served here):
// a RecyclerView that wraps its adapter to add a load-more row and footer rows, and asks its
// listener for more items when the user scrolls near the end. Written from this app's callers.
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Only load-more and footer rows are kept in this stub. The library also has header rows,
 * pull-down refresh and an empty view.
 */
public class ByRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_LOAD_MORE = -1000;
    private static final int TYPE_FOOT = -2000;

    private View loadingMoreView;
    private final List<Integer> footLayouts = new ArrayList<>();
    private boolean footViewEnabled;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private OnLoadMoreListener loadMoreListener;
    private WrapAdapter wrapAdapter;

    public ByRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The view shown as the last row while more items are loading. */
    public void setLoadingMoreView(View view) {
        loadingMoreView = view;
        notifyWrapper();
    }

    public void setFootViewEnabled(boolean enabled) {
        footViewEnabled = enabled;
        notifyWrapper();
    }

    /** Adds a footer row inflated from the layout. */
    public void addFooterView(int layoutResId) {
        footLayouts.add(layoutResId);
        notifyWrapper();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
        notifyWrapper();
    }

    /** Setting a listener turns load-more on. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        setLoadMoreEnabled(listener != null);
    }

    /** Load-more complete: hides the loading row and allows the next load-more. */
    public void loadMoreComplete() {
        loadingMore = false;
        updateLoadingRow();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || !loadMoreEnabled || loadingMore || loadMoreListener == null || wrapAdapter == null) {
            return;
        }
        int count = wrapAdapter.inner.getItemCount();
        if (count > 0 && findLastVisiblePosition() >= count - 2) {
            loadingMore = true;
            updateLoadingRow();
            loadMoreListener.onLoadMore();
        }
    }

    private int findLastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return -1;
    }

    private void updateLoadingRow() {
        if (loadingMoreView != null) {
            loadingMoreView.setVisibility(loadingMore ? VISIBLE : GONE);
        }
    }

    private void notifyWrapper() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private boolean hasLoadMoreRow() {
        return loadMoreEnabled && loadingMoreView != null;
    }

    private int footCount() {
        return footViewEnabled ? footLayouts.size() : 0;
    }

    /** Passes the items through and appends the load-more row and the footers. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (hasLoadMoreRow() ? 1 : 0) + footCount();
        }

        @Override
        public int getItemViewType(int position) {
            int count = inner.getItemCount();
            if (position < count) {
                return inner.getItemViewType(position);
            }
            position -= count;
            if (hasLoadMoreRow()) {
                if (position == 0) {
                    return TYPE_LOAD_MORE;
                }
                position--;
            }
            return TYPE_FOOT - position;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_LOAD_MORE) {
                // The loading view sits in a wrap-content frame, so hiding it leaves a zero-height row.
                FrameLayout frame = new FrameLayout(parent.getContext());
                if (loadingMoreView.getParent() != null) {
                    ((ViewGroup) loadingMoreView.getParent()).removeView(loadingMoreView);
                }
                frame.addView(loadingMoreView);
                updateLoadingRow();
                return new ViewHolder(frame) {
                };
            }
            if (viewType <= TYPE_FOOT) {
                int layout = footLayouts.get(TYPE_FOOT - viewType);
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
                return;
            }
            // Extra rows take the full width of a staggered grid.
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams old = holder.itemView.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        old == null ? ViewGroup.LayoutParams.WRAP_CONTENT : old.height);
                lp.setFullSpan(true);
                holder.itemView.setLayoutParams(lp);
            }
        }
    }
}
