/*
 * Supplies the matchmaking card views to an AdapterView from a list of GripData, with one card per
 * entry. Each card shows the delegate's name and a line of the form "designation, company". Each
 * getView call inflates a fresh item_grip_card view. The view built for position 0 also stores its
 * background in the static ViewHolder.background, so other code can reach the top card.
 */
package com.pelvarel.venueiq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.grip_match.GripData;

import java.util.List;

/**
 * The matchmaking cards: one delegate a card, the top card first.
 */
public class GripMatchAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<GripData> mGripDataList;

    public GripMatchAdapter(Context context, List<GripData> gripDataList) {
        mContext = context;
        mGripDataList = gripDataList;
    }

    @Override
    public int getCount() {
        return mGripDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGripDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the delegate when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grip_card, parent, false);
        GripData.DelegateData delegate = mGripDataList.get(position).getDelegateData();
        ((TextView) view.findViewById(R.id.text_title)).setText(delegate.getName());
        ((TextView) view.findViewById(R.id.text_subtitle)).setText(delegate.getDesignation() + ", " + delegate.getCompany());
        // Only position 0 writes the static field, so it holds the background of whichever top
        // card was inflated most recently.
        if (position == 0)
            ViewHolder.background = view.findViewById(R.id.background);
        return view;
    }

    public static class ViewHolder {
        /** The top card's background. */
        public static View background;
    }
}
