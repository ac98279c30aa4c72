/*
 * A base RecyclerView adapter for lists whose rows show a title and a subtitle from row_list_item.
 * Subclasses decide only how to turn an item into those two strings. Binding calls getTitle and
 * getSubtitle for the item at the given position. It also sets a click listener that passes only
 * the row's adapter position, so the listener must map that position back to an item in the same
 * list.
 */
package com.pelvarel.venueiq.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvarel.venueiq.R;

import java.util.List;

/**
 * A list of rows with a title and a subtitle; a tap gives the row's position.
 */
public abstract class TwoLineAdapter<T> extends RecyclerView.Adapter<TwoLineAdapter.RowViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The list is held by reference, so outside changes show up only after the adapter is notified
     * of them.
     */
    private final List<T> mItems;
    private final OnItemClickListener mListener;

    TwoLineAdapter(List<T> items, OnItemClickListener listener) {
        mItems = items;
        mListener = listener;
    }

    /**
     * These abstract methods are package-private, so a subclass must live in this package.
     */
    abstract String getTitle(T item);

    abstract String getSubtitle(T item);

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowViewHolder holder, int position) {
        holder.mTextTitle.setText(getTitle(mItems.get(position)));
        holder.mTextSubtitle.setText(getSubtitle(mItems.get(position)));
        // A new listener is set on every bind, so a recycled row never reports its earlier item;
        // the position is -1 while the row is being removed.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextTitle;
        final TextView mTextSubtitle;

        RowViewHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.text_title);
            mTextSubtitle = itemView.findViewById(R.id.text_subtitle);
        }
    }
}
