/*
 * Shows delegate match cards as a swipeable stack backed by mGripMatchList. The presenter loads
 * cards into that list through updateGripCardData. A left swipe marks the top card with status 0
 * and a right swipe with status 1. Each swipe removes the card and sends {"match_delegate_id",
 * "status"} through recordGripAction. When the presenter reports the action result and the list
 * has run out, a new batch of cards is requested.
 */
package com.pelvarel.venueiq.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelvarel.c.ToastUtil;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.adapters.GripMatchAdapter;
import com.pelvarel.venueiq.models.grip_match.GripData;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.grip_match.GripMatchContract;
import com.pelvarel.venueiq.presenters.grip_match.GripMatchPresenter;
import com.pelvarel.venueiq.ui.utils.tindercard.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GripMatchActivity extends VenuIQBaseActivity implements GripMatchContract.View {
	private String TAG = getClass().getSimpleName();
	private GripMatchPresenter mGripPresenter;
	private SwipeFlingAdapterView mGripMatchFlingView;
	private ArrayList<GripData> mGripMatchList;
	/**
	 * Static so that removeBackground, which is also static, can reach the adapter without an
	 * activity instance.
	 */
	public static GripMatchAdapter mGripMatchAdapter;
	public static GripMatchAdapter.ViewHolder mGripMatchViewHolder;
	/**
	 * Card taken off the top by the latest swipe. gripMatchActionPayload reads it, so it must be
	 * set before that call.
	 */
	private GripData mSelectedGripData;

	@Override
	public void setPresenter(BasePresenter presenter) {
		mGripPresenter = (GripMatchPresenter) presenter;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_grip_match);
		addToolbar(false, true, R.string.match_making);

		setupGrip();
		// mGripPresenter is assigned only in setPresenter. The next line therefore depends on this
		// constructor having passed the presenter back through it, and setupGrip must already have
		// created the list and adapter the results are added to.
		new GripMatchPresenter(this, this);
		mGripPresenter.getGripCardData(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.getExtras() != null && intent.getExtras().getString("message") != null) {
			showAlert(intent.getExtras().getString("message"));
		}
	}

	private void setupGrip() {
		mGripMatchFlingView = findViewById(R.id.grip_fling_view);
		mGripMatchList = new ArrayList<>();
		mGripMatchAdapter = new GripMatchAdapter(this, mGripMatchList);
		mGripMatchFlingView.setAdapter(mGripMatchAdapter);

		mGripMatchFlingView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
			@Override
			public void removeFirstObjectInAdapter() {
			}

			@Override
			public void onLeftCardExit(Object o) {
				// The exited card is always index 0, the top of the stack. It is removed from the
				// list before the adapter is refreshed, and the payload is built from the saved
				// reference.
				mSelectedGripData = mGripMatchList.get(0);
				mSelectedGripData.getDelegateData().setMatchStatus(0);
				mGripMatchList.remove(0);
				mGripMatchAdapter.notifyDataSetChanged();
				mGripPresenter.recordGripAction(gripMatchActionPayload());
			}

			@Override
			public void onRightCardExit(Object o) {
				mSelectedGripData = mGripMatchList.get(0);
				mSelectedGripData.getDelegateData().setMatchStatus(1);
				mGripMatchList.remove(0);
				mGripMatchAdapter.notifyDataSetChanged();
				mGripPresenter.recordGripAction(gripMatchActionPayload());
			}

			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {

			}

			@Override
			public void onScroll(float scrollProgressPercent) {
				// Fades the top card as it is dragged and shows the indicator for that direction.
				// For example, progress 0.3 sets the container alpha to 0.7, the left indicator to
				// 0.3 and the right to 0. At -0.95 the alpha would be 0.05, which is below 0.1, so
				// it is not applied, and the right indicator goes to 0.95.
				float mAlpha = 1;
				View view = mGripMatchFlingView.getSelectedView();
				if (view != null) {
					View background = view.findViewById(R.id.background);
					if (background != null) {
						background.setAlpha(0);
					}

					Log.d(TAG, "onScroll --> " + scrollProgressPercent);
					if (scrollProgressPercent > 0) {
						mAlpha = 1 - scrollProgressPercent;
					} else if (scrollProgressPercent < 0) {
						mAlpha = 1 + scrollProgressPercent;
					}
					if (mAlpha >= .1) view.findViewById(R.id.grip_items_container).setAlpha(mAlpha);
					view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
					view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
				}

			}
		});

		mGripMatchFlingView.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
			@Override
			public void onItemClicked(int itemPosition, Object dataObject) {

				// Tapping a card hides its background overlay by setting its alpha to 0, then
				// refreshes the adapter.
				View view = mGripMatchFlingView.getSelectedView();
				if (view != null) {
					View background = view.findViewById(R.id.background);
					if (background != null) {
						background.setAlpha(0);
					}
				}
				mGripMatchAdapter.notifyDataSetChanged();
			}
		});
	}

	public static void removeBackground() {
		GripMatchAdapter.ViewHolder.background.setVisibility(View.GONE);
		mGripMatchAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateGripCardData(List<GripData> mGripDataList) {
		// An empty batch shows an alert. The addAll below then adds nothing, so the stack stays as
		// it was.
		if (mGripDataList.isEmpty()) {
			showAlert(getString(R.string.no_matches));
		}
		mGripMatchList.addAll(mGripDataList);
		mGripMatchAdapter.notifyDataSetChanged();

	}

	@Override
	public void gripCardApiFailed() {

	}

	/**
	 * Status is 0 for a left swipe and 1 for a right swipe, as set in the exit callbacks. A
	 * JSONException is only printed, which would leave the payload partly filled.
	 */
	private String gripMatchActionPayload() {
		JSONObject gripMatchpayload = new JSONObject();
		try {
			gripMatchpayload.put("match_delegate_id", mSelectedGripData.getDelegateData().getDelegateId());
			gripMatchpayload.put("status", mSelectedGripData.getDelegateData().getMatchStatus());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "gripMatchActionPayload - jsonrequest->" + gripMatchpayload.toString());
		return gripMatchpayload.toString();
	}

	@Override
	public void updateGripActionStatus(String msg) {
		ToastUtil.show(this, msg, Toast.LENGTH_SHORT);
		// The list empties after the last card is swiped. Reloading only here means a new batch is
		// requested after the server replies to the final swipe.
		if (mGripMatchList.isEmpty()) {
			mGripPresenter.getGripCardData(true);
		}
	}
}
