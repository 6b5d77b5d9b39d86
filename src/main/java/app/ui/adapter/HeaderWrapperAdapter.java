/*
 * Wraps another adapter and, when a header view is set, puts one extra row in front of it. Every
 * position handed to inner is shifted down by headerCount, and every change inner reports is
 * shifted up by it, so the two adapters stay aligned through one observer registered in the
 * constructor. Without a header the wrapper passes everything through unchanged. The header view
 * is made by the caller and shown as it is, never bound.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a header view at position 0 and the wrapped adapter's items after it. Changes the wrapped
 * adapter reports are passed on, shifted by the header.
 */
public class HeaderWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved view type for the header row. If inner ever returned Integer.MIN_VALUE itself, that
     * row would be built from the header view instead of by inner.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;

    public final RecyclerView.Adapter inner;
    public View headerView = null;

    public HeaderWrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // For example, with a header present, inner items 2 to 4 changing are reported as
                // positions 3 to 5.
                notifyItemRangeChanged(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is not shifted position by position but reported as a full refresh.
                notifyDataSetChanged();
            }
        });
    }

    public void setHeaderView(View headerView) {
        // Must not be null, since setLayoutParams is called on it right away.
        this.headerView = headerView;
        // Inflated without a parent, the header has no RecyclerView layout params of its own.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Full refresh, because adding a header shifts every existing position by one.
        notifyDataSetChanged();
    }

    public int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // For example, with a header and 10 inner items, the count is 11, position 0 is the
        // header, and position 1 maps to inner position 0.
        return inner.getItemViewType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder is skipped, so the header shows whatever the caller put into
        // headerView.
        if (position >= headerCount()) {
            inner.onBindViewHolder(holder, position - headerCount());
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + inner.getItemCount();
    }
}
