/*
 * Stand-in for RecyclerELEAdapter of the RecyclerELE library (xyz.cybersapien.recyclerele), which
 * no package registry serves. It wraps a RecyclerView adapter and shows either that adapter's
 * data (state 100), a single empty view (101) or a single loading view (102).
 */
package xyz.cybersapien.recyclerele;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerELEAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_DATA = 100;
    private static final int VIEW_EMPTY = 101;
    private static final int VIEW_LOADING = 102;

    /**
     * View types of the state rows, chosen far from the small types the wrapped adapters use.
     */
    private static final int TYPE_STATE_BASE = -1000;

    private final RecyclerView.Adapter mAdapter;
    private final View mEmptyView;
    private final View mLoadingView;
    private int mCurrentView = VIEW_DATA;

    /**
     * A null state view shows no row in that state. No caller shows an error state, so the error
     * view is not kept.
     */
    public RecyclerELEAdapter(RecyclerView.Adapter adapter, View emptyView, View loadingView, View errorView) {
        mAdapter = adapter;
        mEmptyView = emptyView;
        mLoadingView = loadingView;
        // Changes of the wrapped data reach the list only while the data is shown.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (mCurrentView == VIEW_DATA) notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (mCurrentView == VIEW_DATA) notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (mCurrentView == VIEW_DATA) notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (mCurrentView == VIEW_DATA) notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (mCurrentView == VIEW_DATA) notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (mCurrentView == VIEW_DATA && itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else if (mCurrentView == VIEW_DATA) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Switches to the data (100), empty (101) or loading (102) view.
     */
    public void setCurrentView(int view) {
        mCurrentView = view;
        notifyDataSetChanged();
    }

    private View stateView(int state) {
        switch (state) {
            case VIEW_EMPTY:
                return mEmptyView;
            case VIEW_LOADING:
                return mLoadingView;
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        if (mCurrentView == VIEW_DATA) return mAdapter.getItemCount();
        return stateView(mCurrentView) != null ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mCurrentView == VIEW_DATA) return mAdapter.getItemViewType(position);
        return TYPE_STATE_BASE - mCurrentView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_STATE_BASE - VIEW_EMPTY && viewType != TYPE_STATE_BASE - VIEW_LOADING) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mCurrentView == VIEW_DATA) {
            mAdapter.onBindViewHolder(holder, position);
            return;
        }
        // The one state view moves into the holder being bound, since a view has one parent only
        // and several holders (or two wrappers sharing the view) may show it in turn.
        FrameLayout container = (FrameLayout) holder.itemView;
        View view = stateView(mCurrentView);
        if (view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }
}
