/*
 * Shows how many dishwasher tabs an appliance holds remotely, lets the user choose how many to
 * add, and sends that addition to the appliance. The fragment builds and styles the views and
 * forwards clicks to the inner presenter. The presenter keeps the counts and the appliance uid,
 * talks to ConnectionManager after a token check, and calls the fragment's private methods to
 * redraw. In demo mode the presenter changes counts locally with no network call. On destroy the
 * presenter drops its fragment reference, and onApplianceFound, onApplianceNotFound and the update
 * success path then return without touching views.
 */
package it.pelralix.core.activities.appliances.dishwasher;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.connectionmanager.RemoteApplianceInterface;
import it.pelralix.core.managers.CandyPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show Dishwasher additional information
 */
public class CandyDishwasherTabDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Argument key for the appliance uid; if it is absent, outside demo mode the dialog shows the
	 * panel with no fetched count.
	 */
	public static final String APPLIANCE_UID = "APPLIANCE_UID";
	private TextView yourRemoteTabs;
	private TextView addingTabsText;
	private Button buttonAdd;
	private Button buttonSub;
	private Button buttonAddTabs;
	private Button buttonCloseTabs;
	/**
	 * Created in onCreateView and set to null in onDestroy.
	 */
	private DWTabsPresenter presenter;
	private View loadingContainer;
	private Button buttonCloseDisclaimer;
	private CheckBox checkboxShowNoMore;
	private View disclaimerContainer;
	private View workingPanel;
	private View buttonShowDisclaimer;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dw_tabs, container, false);
		initUI(view);

		// Stays null when there are no arguments or no uid under APPLIANCE_UID.
		String uid = null;
		if (getArguments() != null) {
			if (getArguments().getString(APPLIANCE_UID) != null) {
				uid = getArguments().getString(APPLIANCE_UID);
			}
		}
		presenter = new DWTabsPresenter(this);

		// Both calls can call back into the fragment at once, so initUI must already have bound
		// the views.
		presenter.updateFromRemote(uid);
		presenter.showDisclaimer();

		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With cancel disabled, back and outside touches do not close the dialog, so the close
		// button's dismiss is the way out.
		setCancelable(false);
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the presenter's view lets network replies that arrive after destruction be
		// ignored.
		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}
	}

	private void initUI(View view) {

		workingPanel = view.findViewById(R.id.working_panel);

		CandyUIUtility.setFontCrosbell((TextView) view.findViewById(R.id.you_have_title), getContext());
		yourRemoteTabs = (TextView) view.findViewById(R.id.you_have_current_tabs);
		CandyUIUtility.setFontCrosbell(yourRemoteTabs, getContext());
		addingTabsText = (TextView) view.findViewById(R.id.adding_tabs_value);
		CandyUIUtility.setFontCrosbell(addingTabsText, getContext());

		buttonAdd = (Button) view.findViewById(R.id.add_1_tab);
		buttonAdd.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonAdd, getContext());
		buttonSub = (Button) view.findViewById(R.id.sub_1_tab);
		buttonSub.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonSub, getContext());
		buttonAddTabs = (Button) view.findViewById(R.id.add_tabs_button);
		buttonAddTabs.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonAddTabs, getContext());
		buttonCloseTabs = (Button) view.findViewById(R.id.close_tabs);
		buttonCloseTabs.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonCloseTabs, getContext());

		buttonShowDisclaimer = view.findViewById(R.id.show_discl);
		buttonShowDisclaimer.setOnClickListener(this);

		loadingContainer = view.findViewById(R.id.loading_info);
		// onClick has no branch for this overlay, so the listener makes it take touches without
		// acting on them, which keeps them from reaching the panel underneath.
		loadingContainer.setOnClickListener(this);

		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progress);
		// Any failure while tinting is swallowed and the progress bar keeps its default colour.
		try {
			int color = ContextCompat.getColor(getContext(), R.color.colorAccent);
			pb.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		} catch (Exception ex) {
		}

		disclaimerContainer = view.findViewById(R.id.disclaimer_layer);
		disclaimerContainer.setOnClickListener(this);
		TextView disclaimerText = (TextView) view.findViewById(R.id.disclaimer_text);
		disclaimerText.setText(CandyStringUtility.internationalize(getContext(), R.string.DW_TABS_HOWTO_TEXT, new String[]{""}));
		CandyUIUtility.setFontCrosbell(disclaimerText, getContext());

		checkboxShowNoMore = (CheckBox) view.findViewById(R.id.disclaimer_checkbox);
		CandyUIUtility.setFontCrosbell(checkboxShowNoMore, getContext());

		buttonCloseDisclaimer = (Button) view.findViewById(R.id.disclaimer_close);
		buttonCloseDisclaimer.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonCloseDisclaimer, getContext());
		
	}

	@Override
	public void onClick(View view) {

		// Compares by reference against the bound views; clicks on the loading or disclaimer
		// overlays match no branch.
		if (view == buttonAdd) {
			presenter.addTabs(1);
		} else if (view == buttonSub) {
			presenter.addTabs(-1);
		} else if (view == buttonCloseDisclaimer) {
			presenter.hideDisclaimer(checkboxShowNoMore.isChecked());
			disclaimerContainer.setVisibility(View.GONE);
		} else if (view == buttonCloseTabs) {
			dismiss();
		} else if (view == buttonAddTabs) {
			// The overlay stays up until onUpdate, or the failure runnable in updateRemote, hides
			// it.
			showLoading(true);
			presenter.updateRemote();
		} else if (view == buttonShowDisclaimer) {
			presenter.showDisclaimerOnDemand();
		}
	}

	/**
	 * The plural string is used only above 1, so both 0 and 1 use the singular form; it also hides
	 * loading and reveals the panel.
	 */
	private void onUpdate(int tabs) {
		String tabsString;
		if (tabs > 1) {
			tabsString = CandyStringUtility.internationalize(getContext(), R.string.DW_TABS_N_TABS_PLUR, new String[]{"" + tabs});
		} else {
			tabsString = CandyStringUtility.internationalize(getContext(), R.string.DW_TABS_N_TABS_SING, new String[]{"" + tabs});
		}
		yourRemoteTabs.setText(tabsString);
		showLoading(false);
		showPanel(true);
	}

	private void showPanel(boolean b) {
		workingPanel.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The tab count text is left as it was, so the panel shows no fetched value.
	 */
	private void onCannotUpdate() {
		showPanel(true);
		showLoading(false);
	}

	private void showLoading(boolean b) {
		loadingContainer.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/**
	 * The presenter keeps addingTabs at 1 or more, so the singular string appears only for exactly
	 * 1.
	 */
	private void onAddingTabsChanged(int addingTabs) {
		String addTabsS;
		if (addingTabs > 1) {
			addTabsS = CandyStringUtility.internationalize(getContext(), R.string.DW_TABS_ADD_N_TABS_PLUR, new String[]{"" + addingTabs});
		} else {
			addTabsS = CandyStringUtility.internationalize(getContext(), R.string.DW_TABS_ADD_N_TABS_SING, new String[]{"" + addingTabs});
		}
		addingTabsText.setText(addTabsS);
	}

	/**
	 * The checkbox starts checked when the user has already chosen to hide the disclaimer.
	 */
	private void onDisplayDisclaimer(boolean showLater) {
		checkboxShowNoMore.setChecked(showLater);
		disclaimerContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds remoteTabs, addingTabs and the uid between the initial fetch and the later update.
	 */
	private class DWTabsPresenter implements RemoteApplianceInterface {

		private CandyDishwasherTabDialog view;
		int remoteTabs;
		/**
		 * Starts at 1 and is reset to 1 after each successful add, so at least one tab is always
		 * offered.
		 */
		int addingTabs = 1;
		private String uid = null;

		public DWTabsPresenter(CandyDishwasherTabDialog CandyDishwasherTabDialog) {
			view = CandyDishwasherTabDialog;
		}

		/**
		 * Clamped at 1: from 1, addTabs(-1) gives 0, which becomes 1; from 3, addTabs(1) gives 4.
		 */
		public void addTabs(int qty) {
			addingTabs += qty;
			if (addingTabs < 1) {
				addingTabs = 1;
			}
			view.onAddingTabsChanged(addingTabs);
		}

		public void onDestroy() {
			this.view = null;
		}

		public void showDisclaimer() {
			// Any non-null stored value counts as a request to hide, so the disclaimer opens
			// automatically only while the key is unset.
			String removeDisclaimer = CandyPreferencesManager.getString("dw.tabs.disclaimer");
			if (removeDisclaimer == null) {
				view.onDisplayDisclaimer(false);
			}
		}

		public void showDisclaimerOnDemand() {
			String removeDisclaimer = CandyPreferencesManager.getString("dw.tabs.disclaimer");
			// Opens the disclaimer even if hidden, with the checkbox showing the stored choice.
			view.onDisplayDisclaimer(removeDisclaimer != null);
		}

		public void hideDisclaimer(boolean hideLater) {
			// An unchecked box does not remove the key, so once stored the automatic display stays
			// off.
			if (hideLater) {
				CandyPreferencesManager.putString("dw.tabs.disclaimer", "hide");
			}
		}

		public void updateFromRemote(String uid) {
			// Demo mode fixes the remote count at 1 and skips the uid and the network.
			if (CandyApplication.isDemo(getContext())) {
				// demo
				remoteTabs = 1;
				view.onUpdate(remoteTabs);
				view.onAddingTabsChanged(1);
				return;
			}
			// Stored before the null check because updateRemote reads this field later.
			this.uid = uid;
			if (uid == null) {
				view.onCannotUpdate();
				return;
			}

			// The fetch runnable goes to checkToken alongside a second runnable that calls
			// handleUnauthorized.
			CandyNetworkUtility.checkToken(getActivity(), new Runnable() {
				@Override
				public void run() {
					ConnectionManager.getApplianceWithUID(uid, getContext(), DWTabsPresenter.this);
				}
			}, new Runnable() {
				@Override
				public void run() {
					CandyNetworkUtility.handleUnauthorized(getActivity());
				}
			});
		}

		@Override
		public void onApplianceNotFound(Throwable throwable) {
			if (view == null) {
				return;
			}
			view.onCannotUpdate();
		}

		@Override
		public void onApplianceFound(JSONObject response) {
			if (view == null) {
				return;
			}
			// Reset first so a null response, a missing additional_info or a JSON error all leave
			// the count at 0.
			remoteTabs = 0;
			if (response != null) {
				if (!response.isNull("additional_info")) {
					try {
						JSONObject ai = response.getJSONObject("additional_info");
						String availableTabs = ai.getString("available_tabs");
						remoteTabs = Utility.parseInt(availableTabs);
					} catch (JSONException e) {
						e.printStackTrace();
						remoteTabs = 0;
					}
				}
			}
			view.onUpdate(remoteTabs);
			view.onAddingTabsChanged(addingTabs);
		}

		public void updateRemote() {

			if (CandyApplication.isDemo(getContext())) {
				// Demo: with 1 remote and 3 being added the count becomes 4 and the amount to add
				// returns to 1.
				remoteTabs += addingTabs;
				addingTabs = 1;
				view.onUpdate(remoteTabs);
				view.onAddingTabsChanged(1);
				return;
			}

			CandyNetworkUtility.checkToken(getActivity(), new Runnable() {
				@Override
				public void run() {
					// Sends addingTabs as a string in the field new_tabs for the uid saved by
					// updateFromRemote.
					ConnectionManager.updateApplianceWithField(DWTabsPresenter.this.uid, "new_tabs", "" + addingTabs, getContext(), new Runnable() {
						@Override
						public void run() {
							if (view == null) {
								return;
							}
							// The local count grows by the amount sent rather than being fetched
							// again.
							remoteTabs += addingTabs;
							addingTabs = 1;
							view.onUpdate(remoteTabs);
							view.onAddingTabsChanged(addingTabs);
							showLoading(false);
						}
					}, new Runnable() {
						@Override
						public void run() {
							// On failure only the overlay is hidden; both counts stay as they
							// were, so the same amount can be sent again.
							showLoading(false);
						}
					});
				}
			}, new Runnable() {
				@Override
				public void run() {
					CandyNetworkUtility.handleUnauthorized(getActivity());
				}
			});
		}
	}
}
