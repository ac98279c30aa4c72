/*
 * Binds the home menu to a RecyclerView, with one row_main_menu row per Menu entry, tinted with
 * the shared row colour from VenuIQApplication. The adapter holds the unread chat count and shows
 * it only on the row whose key is "connect" (case ignored), and only when the count is above zero.
 * setUnreadCount only stores the number; rows show it when they are next bound. A tap passes the
 * menu's name and the row's current adapter position to the listener.
 */
package com.pelvarel.venueiq.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.application.VenuIQApplication;
import com.pelvarel.venueiq.models.conf_configuration.Menu;

import java.util.List;

/**
 * The home menu: one row a menu entry; the connect row shows the unread chat count.
 */
public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MenuViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String item, int position);
    }

    private final Context mContext;
    private final List<Menu> mListMenu;
    private final OnItemClickListener mListener;
    /**
     * Starts at 0, which hides the count on every row until a count is set.
     */
    private int mUnreadCount;

    public MainMenuAdapter(Context context, List<Menu> listMenu, OnItemClickListener listener) {
        mContext = context;
        mListMenu = listMenu;
        mListener = listener;
    }

    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_main_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {
        Menu menu = mListMenu.get(position);
        // Color.parseColor throws IllegalArgumentException if the shared string is not a colour
        // such as "#ECEFF1".
        holder.itemView.setBackgroundColor(Color.parseColor(VenuIQApplication.mHomeListRowColor));
        holder.mTextName.setText(menu.getName());
        // For example, key "Connect" with 3 unread shows "3"; the same row with 0 unread hides the
        // count, and any other key always hides it.
        boolean showCount = "connect".equalsIgnoreCase(menu.getKey()) && mUnreadCount > 0;
        holder.mTextCount.setVisibility(showCount ? View.VISIBLE : View.GONE);
        holder.mTextCount.setText(String.valueOf(mUnreadCount));
        // getAdapterPosition is read at tap time, so it reflects moves since binding; it is -1
        // (NO_POSITION) while the row is being removed.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(menu.getName(), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mListMenu.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextName;
        final TextView mTextCount;

        MenuViewHolder(View itemView) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.text_menu_name);
            mTextCount = itemView.findViewById(R.id.text_menu_count);
        }
    }
}
