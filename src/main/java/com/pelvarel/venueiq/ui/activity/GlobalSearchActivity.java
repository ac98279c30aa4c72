/*
 * Runs a keyword search over one content type: programs, speakers or partners. The type list comes
 * from menu names in the locally stored config file, and the user picks one in a single-choice
 * dialog. Tapping search builds a JSON payload from the chosen type and the keyword and posts it
 * to the shared search endpoint. It does this through a typed GsonRequest, whose response comes
 * back through updateUi. updateUi checks the response at several levels, then installs the
 * matching adapter in the RecyclerView. mFilterSelection is the shared state: it picks both the
 * action id in onClick and the entity name in getPayload.
 */
package com.pelvarel.venueiq.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelvarel.c.NetworkUtil;
import com.pelvarel.c.StringUtil;
import com.pelvarel.d.a.AppRequestQueue;
import com.pelvarel.d.a.GsonRequest;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.adapters.ProgramAdapter;
import com.pelvarel.venueiq.adapters.SpeakersAdapter;
import com.pelvarel.venueiq.adapters.SponsorAdapter;
import com.pelvarel.venueiq.application.VenuIQApplication;
import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.conf_configuration.ConfigModel;
import com.pelvarel.venueiq.models.program_list.ProgramListData;
import com.pelvarel.venueiq.models.program_list.ProgramListModel;
import com.pelvarel.venueiq.models.speaker_list.SpeakerListModel;
import com.pelvarel.venueiq.models.sponsor_list.SponsorListModel;
import com.pelvarel.venueiq.ui.utils.VenuIQUtil;
import com.pelvarel.venueiq.ui.utils.VolleyErrorListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearchActivity extends VenuIQBaseActivity implements View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	private Toolbar mToolbar;
	private EditText mEditTextKeyword;
	private TextView mTextType, mTextSearch;
	private RecyclerView mRecyclerView;
	private ImageView mBtnSearch;
	private LinearLayout mLayoutGlobalSearch;
	private View mLineGlobalSearch;

	/**
	 * Menu names taken from the config file, in config order, minus "Connect" and "Scavenger
	 * Hunt". They are the choices shown in the filter dialog.
	 */
	private ArrayList<String> mArrListType = new ArrayList<>();
	/**
	 * Currently chosen search type. It is compared case-insensitively against "Programs",
	 * "Speakers" and "Partners" to pick the request. Any other value makes the search button do
	 * nothing.
	 */
	private String mFilterSelection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_search);
		findViewById(R.id.layout_keyword).setBackgroundColor(Color.parseColor(VenuIQApplication.mHomeListRowColor));

		mToolbar = findViewById(R.id.toolbar);
		mToolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		mBtnSearch = findViewById(R.id.btn_search);
		findViewById(R.id.btn_toolbar_home).setOnClickListener(this);
		findViewById(R.id.btn_toolbar_back).setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mLayoutGlobalSearch = findViewById(R.id.layout_global_Search);
		mLineGlobalSearch = findViewById(R.id.line_gloal_search);
		// The type list must be filled before the next line reads its first entry as the default
		// selection.
		loadConfData();
		// If the config could not be parsed, the list is empty and the selection becomes "". The
		// type dialog then never opens, and no search branch in onClick matches.
		mFilterSelection = mArrListType.isEmpty() ? "" : mArrListType.get(0);

		mEditTextKeyword = findViewById(R.id.edit_text_keyword);
		mTextType = findViewById(R.id.text_type);
		mTextSearch = findViewById(R.id.text_search);

		mRecyclerView = findViewById(R.id.recycler_view_search);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		mTextType.setOnClickListener(this);
		mTextSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_toolbar_back:
			finish();
			break;
		case R.id.btn_search:
			searchBarVisibilityChange();
			break;
		case R.id.btn_toolbar_home:
			VenuIQUtil.goToHome(this);
			break;
		case R.id.text_type:
			// With no types loaded, the dialog would have no choices, so tapping the type label is
			// ignored.
			if (mArrListType.size() > 0) {
				showFilterDialog();
			}
			break;
		case R.id.text_search:
			// The keyword is trimmed, so a keyword of only spaces counts as empty and shows an
			// alert instead of sending a request.
			if (StringUtil.isEmpty(mEditTextKeyword.getText().toString().trim())) {
				showAlert("Enter some keyword to search.");
			} else {
				// Maps the chosen type to the action id that getData and updateUi switch on. For
				// example, "Partners" gives 6, a SponsorListModel request, and a SponsorAdapter.
				if (mFilterSelection.equalsIgnoreCase("Programs")) {
					getData(7);
				} else if (mFilterSelection.equalsIgnoreCase("Speakers")) {
					getData(2);
				} else if (mFilterSelection.equalsIgnoreCase("Partners")) {
					getData(6);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Shows the "message" extra of an intent delivered to the running activity, if present.
		if (intent != null && intent.getExtras() != null && intent.getExtras().getString("message") != null) {
			showAlert(intent.getExtras().getString("message"));
		}
	}

	/**
	 * Toggles the search panel and its divider together and swaps the button icon to match.
	 * updateUi calls it after a non-empty result, so with the panel open, a result set closes it.
	 */
	private void searchBarVisibilityChange() {
		if (mLayoutGlobalSearch.getVisibility() == View.GONE) {
			mBtnSearch.setImageResource(R.drawable.cross_search);
			mLayoutGlobalSearch.setVisibility(View.VISIBLE);
			mLineGlobalSearch.setVisibility(View.VISIBLE);
		} else {
			mBtnSearch.setImageResource(R.drawable.search);
			mLayoutGlobalSearch.setVisibility(View.GONE);
			mLineGlobalSearch.setVisibility(View.GONE);
		}
	}

	private void showFilterDialog() {
		Log.d(TAG, "showFilterDialog-->" + mArrListType.size());
		// Index of the current selection, used as the dialog's checked item. If the selection is
		// not in the list (for example ""), indexOf gives -1 and no item starts checked.
		final CharSequence[] charsChoice = mArrListType.toArray(new CharSequence[mArrListType.size()]);
		int chosenValue = mArrListType.indexOf(mFilterSelection);
		final String chosen = mFilterSelection;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Search Type");
		builder.setSingleChoiceItems(charsChoice, chosenValue, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Tapping an item changes the selection at once, before OK. That is why the cancel
				// path below must restore the earlier value.
				mFilterSelection = String.valueOf(charsChoice[item]);
			}
		});

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.d(TAG, "selection-->" + mFilterSelection);
				mTextType.setText(mFilterSelection);
				// OK copies the selection into the visible label and reads it back, so the field
				// and the label hold the same text.
				mFilterSelection = mTextType.getText().toString();
			}
		});
		// Dismissing the dialog without OK keeps the type chosen before it opened.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mFilterSelection = chosen;
			}
		});
		builder.show();
	}

	private void loadConfData() {
		// Only JsonSyntaxException is caught. On malformed JSON the parse fails before clear(), so
		// the list keeps its earlier contents, which are empty on first load.
		String responseJSONString = VenuIQUtil.readFromFile(this, "config_file");
		Gson gson = new Gson();
		try {
			Log.d(TAG, "loadConfData-->" + responseJSONString);
			ConfigModel mConfigModel = gson.fromJson(responseJSONString, ConfigModel.class);
			mArrListType.clear();
			for (int i = 0; i < mConfigModel.getResponse().getData().getMenu().size(); i++) {
				// These two menu entries are skipped as search types. Every other entry's name is
				// added as-is.
				if (mConfigModel.getResponse().getData().getMenu().get(i).getName().equalsIgnoreCase("Connect") ||
						mConfigModel.getResponse().getData().getMenu().get(i).getName().equalsIgnoreCase("Scavenger Hunt")) {
					Log.d(TAG, "conference model");
				} else {
					mArrListType.add(mConfigModel.getResponse().getData().getMenu().get(i).getName());
				}
			}
		} catch (JsonSyntaxException e) {
			Log.d(TAG, "loadConfData--->" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Builds the search body with a fixed conference_id, an entity taken from the selection, and
	 * the trimmed keyword. For example, with "Programs" and "keynote" it gives
	 * {"conference_id":"2","entity":"program","keyword":"keynote"}. Any selection other than
	 * Partners or Programs falls through to "speaker".
	 */
	private String getPayload() {
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("conference_id", "2");
			if (mFilterSelection.equalsIgnoreCase("Partners")) {
				jsonRequest.put("entity", "sponsor");
			} else if (mFilterSelection.equalsIgnoreCase("Programs")) {
				jsonRequest.put("entity", "program");
			} else {
				jsonRequest.put("entity", "speaker");
			}
			jsonRequest.put("keyword", mEditTextKeyword.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "getPayload-->" + jsonRequest.toString());
		return jsonRequest.toString();
	}

	@Override
	public void getData(final int actionId) {
		// With no network, only an alert is shown and no progress dialog is opened. On the other
		// path, updateUi is what removes the progress dialog.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.error_internet));
		} else {
			showProgressDialog(getResources().getString(R.string.loading));
			// All three cases post to the same URL; only the response model class and the
			// payload's entity differ. The payload entity comes from mFilterSelection, not from
			// actionId. An actionId outside 2, 6 and 7 leaves the progress dialog open with no
			// request sent.
			switch (actionId) {
			case 2:
				Log.d(TAG, "URL->https://events.example/api/delegate/v1/search--7");
				GsonRequest<SpeakerListModel> speakerReq = new GsonRequest<SpeakerListModel>("https://events.example/api/delegate/v1/search", getHeaders(), getPayload(),
						SpeakerListModel.class, new VolleyErrorListener(this, actionId)) {
					@Override
					protected void deliverResponse(SpeakerListModel response) {
						// Logs the raw response body when the request object holds it, then passes
						// the parsed model on.
						if (mResponse != null && mResponse.data != null) {
							String jsonString = new String(mResponse.data);
							Log.d(TAG, "response: " + jsonString);
						}
						updateUi(true, actionId, response);
					}
				};
				AppRequestQueue.add(speakerReq);
				break;

			case 7:
				Log.d(TAG, "URL->https://events.example/api/delegate/v1/search--2");
				GsonRequest<ProgramListModel> programListModelReq = new GsonRequest<ProgramListModel>("https://events.example/api/delegate/v1/search", getHeaders(), getPayload(),
						ProgramListModel.class, new VolleyErrorListener(this, actionId)) {

					@Override
					protected void deliverResponse(ProgramListModel response) {
						if (mResponse != null && mResponse.data != null) {
							String jsonString = new String(mResponse.data);
							Log.d(TAG, "response: " + jsonString);
						}
						updateUi(true, actionId, response);
					}

				};
				AppRequestQueue.add(programListModelReq);
				break;

			case 6:
				Log.d(TAG, "URL->https://events.example/api/delegate/v1/search--6");
				GsonRequest<SponsorListModel> sponsorListModelReq = new GsonRequest<SponsorListModel>("https://events.example/api/delegate/v1/search", getHeaders(), getPayload(),
						SponsorListModel.class, new VolleyErrorListener(this, actionId)) {
					@Override
					protected void deliverResponse(SponsorListModel response) {
						if (mResponse != null && mResponse.data != null) {
							String jsonString = new String(mResponse.data);
							Log.d(TAG, "response: " + jsonString);
						}
						updateUi(true, actionId, response);
					}
				};
				AppRequestQueue.add(sponsorListModelReq);
				break;
			}
		}
	}

	@Override
	public void updateUi(boolean success, int actionId, Object response) {
		removeProgressDialog();
		if (!success && response instanceof String) {
			showApiStringError();
		} else if (!(response instanceof BaseModel)) {
			showBaseModelInstanceError();
		} else if (response instanceof BaseModel && !((BaseModel) response).getStatus()) {
			showBaseModelStatusError(response);
		} else {
			switch (actionId) {
			case 7:
				final ProgramListModel mProgramListModel = (ProgramListModel) response;
				if (!mProgramListModel.getResponse().getStatus()) {
					showBaseResponseStatusError(mProgramListModel.getResponse());
				} else {
					// Fills each program's display fields from its epoch start and end values,
					// which are parsed as longs from their string form. The time shows as "start -
					// end" and the date comes from the start value. A non-numeric value would make
					// parseLong throw here.
					for (ProgramListData data : mProgramListModel.getResponse().getData()) {
						data.setTime(VenuIQUtil.getTimeFromSystemTimeZone(Long.parseLong(data.getStartDate().toString())) + " - "
								+ VenuIQUtil.getTimeFromSystemTimeZone(Long.parseLong(data.getEndDate().toString())));

						data.setDate(VenuIQUtil.getDateWithDay(Long.parseLong(data.getStartDate().toString())));
					}

					ProgramAdapter mProgramAdapter = new ProgramAdapter(false, false, mProgramListModel.getResponse().getData(),
							new ProgramAdapter.OnItemClickListener() {
								@Override public void onItemClick(int position) {
									Intent programIntent = new Intent(GlobalSearchActivity.this, ProgramDetailActivity.class);
									// The listener reads from the model captured here, so a
									// position maps to the list this adapter was built with.
									programIntent.putExtra("session_id", mProgramListModel.getResponse().getData().get(position).getSessionId());
									startActivity(programIntent);
								}
							});
					mRecyclerView.setAdapter(mProgramAdapter);
					// A non-empty result closes the search panel to show the list. An empty one
					// keeps the panel open and alerts that nothing matched, though the empty
					// adapter is still installed.
					if (!mProgramListModel.getResponse().getData().isEmpty()) {
						searchBarVisibilityChange();
					} else {
						showAlert(R.string.no_result);
					}
				}
				break;

			case 6:
				final SponsorListModel mSponsorListModel = (SponsorListModel) response;
				if (!mSponsorListModel.getResponse().getStatus()) {
					showBaseResponseStatusError(mSponsorListModel.getResponse());
				} else {
					SponsorAdapter mSponsorAdapter = new SponsorAdapter(this, mSponsorListModel.getResponse().getData(),
							new SponsorAdapter.OnItemClickListener() {
								@Override
								public void onItemClick(int position) {
									Intent sponsorIntent = new Intent(GlobalSearchActivity.this, SponsorsDetailsActivity.class);
									// The whole sponsor entry is passed in the intent, unlike
									// programs and speakers, which pass only ids.
									sponsorIntent.putExtra("sponsor_data", mSponsorListModel.getResponse().getData().get(position));
									startActivity(sponsorIntent);
								}
							});

					mRecyclerView.setAdapter(mSponsorAdapter);
					if (!mSponsorListModel.getResponse().getData().isEmpty()) {
						searchBarVisibilityChange();
					} else {
						showAlert(R.string.no_result);
					}
				}
				break;

			case 2:
				final SpeakerListModel mSpeakerListModel = (SpeakerListModel) response;
				if (!mSpeakerListModel.getResponse().getStatus()) {
					showBaseResponseStatusError(mSpeakerListModel.getResponse());
				} else {
					SpeakersAdapter mSpeakerAdapter = new SpeakersAdapter(this, mSpeakerListModel.getResponse().getData(),
							new SpeakersAdapter.OnItemClickListener() {
								@Override
								public void onItemClick(int position) {
									Intent speakerIntent = new Intent(GlobalSearchActivity.this, SpeakerDetailActivity.class);
									// Speaker detail receives both the id and the display name.
									speakerIntent.putExtra("speaker_id", mSpeakerListModel.getResponse().getData().get(position).getSpeakerId());
									speakerIntent.putExtra("speaker_name", mSpeakerListModel.getResponse().getData().get(position).getName());
									startActivity(speakerIntent);
								}
							});
					mRecyclerView.setAdapter(mSpeakerAdapter);
					if (!mSpeakerListModel.getResponse().getData().isEmpty()) {
						searchBarVisibilityChange();
					} else {
						showAlert(R.string.no_result);
					}
				}
				break;
			}
		}

	}
}
