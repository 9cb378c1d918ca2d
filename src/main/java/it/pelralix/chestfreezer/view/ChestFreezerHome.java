/*
 * Shows the chest freezer home: a pager whose tabs are linked to it, an add button, and a menu
 * entry for removing the appliance. ChestFreezerViewModel is created with this fragment as its
 * view, loads the stored data, and calls back through refreshList, modifyGrocery,
 * openOnlineHelpSection and openHelpURL. Grocery forms are pushed onto the host
 * ChestFreezerActivity's content frame, sharing the same model. The toolbar is set up when the
 * activity is created and again on each resume, and the data is saved on every pause.
 */
package it.pelralix.chestfreezer.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import it.pelralix.chestfreezer.R;
import it.pelralix.chestfreezer.activity.ChestFreezerActivity;
import it.pelralix.chestfreezer.adapter.ChestFreezerSectionAdapter;
import it.pelralix.chestfreezer.config.Utils;
import it.pelralix.chestfreezer.manager.ChestFreezerManager;
import it.pelralix.chestfreezer.model.Grocery;
import it.pelralix.chestfreezer.presenter.ChestFreezerViewModel;

/**
 * Home of the chest freezer: two tabs (the groceries list and the help cards), a button to add a
 * grocery and a menu entry to remove the appliance. The list and the storage are kept by
 * ChestFreezerViewModel, which calls back through ChestFreezerView.
 */
public class ChestFreezerHome extends BaseFragment implements ChestFreezerView {

	/**
	 * Implemented by the host activities.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * Menu item id of the appliance removal entry.
	 */
	private static final int MENU_DELETE_APPLIANCE = 1;

	/**
	 * Recreated in each onCreateView; onPause relies on it, so the view must have been built at
	 * least once before the first pause.
	 */
	ChestFreezerViewModel viewModel;
	private ChestFreezerSectionAdapter sectionAdapter;
	private ViewPager pager;
	private TabLayout tabs;
	private FloatingActionButton addButton;

	public ChestFreezerHome() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called and the
		// removal entry never shows.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View theView = inflater.inflate(R.layout.fragment_chest_freezer_home, container, false);

		viewModel = new ChestFreezerViewModel(this, getContext());
		// The adapter must exist before loadData, which refreshes the list through refreshList.
		sectionAdapter = new ChestFreezerSectionAdapter(getContext(), viewModel);
		viewModel.loadData(getContext());

		pager = theView.findViewById(R.id.pager);
		pager.setAdapter(sectionAdapter);

		tabs = theView.findViewById(R.id.tabs);
		tabs.setupWithViewPager(pager);
		tabs.setSelectedTabIndicatorColor(getResources().getColor(Utils.getIndicatorColor()));
		// Unselected tab text uses the fixed grey colour; the selected tab uses the same colour as
		// the indicator.
		tabs.setTabTextColors(getResources().getColor(R.color.chestfreezer_candy_black_40), getResources().getColor(Utils.getIndicatorColor()));

		addButton = theView.findViewById(R.id.fab_add_grocery);
		Utils.setButtonTint(addButton, getContext());
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGroceryForm(null);
			}
		});

		// The add button belongs to the groceries tab only.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					addButton.show();
				} else {
					addButton.hide();
				}
			}
		});

		return theView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		configureToolbar();
	}

	@Override
	public void onResume() {
		super.onResume();
		configureToolbar();
	}

	@Override
	public void configureToolbar() {
		// Skips the setup when the host has no toolbar or the fragment is no longer attached.
		if (mToolbar == null || getActivity() == null) {
			return;
		}
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

		mToolbar.setNavigationIcon(R.drawable.back_white);
		mToolbar.setTitle("");
		FontTextView title = (FontTextView) mToolbar.findViewById(R.id.toolbar_title);
		// The title text depends on the brand flag of the manager singleton.
		title.setText(ChestFreezerManager.getInstance().isCandy() ? getString(R.string.main_inventoryAssistantTitle_candy) : getString(R.string.main_inventoryAssistantTitle_hoover));

		// Back from the home leaves the module.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Rebuilds the options menu through onCreateOptionsMenu, so the removal entry comes back
		// after a form on top has replaced the menu.
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Drops items left by the activity or an earlier screen, so the removal entry is the only
		// item this screen adds.
		menu.clear();
		// A demo appliance cannot be removed.
		if (!ChestFreezerManager.getInstance().isDemo()) {
			// The id given here is the one onOptionsItemSelected matches; SHOW_AS_ACTION_NEVER
			// keeps the entry in the overflow menu.
			menu.add(Menu.NONE, MENU_DELETE_APPLIANCE, Menu.NONE, getString(R.string.main_deleteApplianceTitle))
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DELETE_APPLIANCE) {
			askApplianceDeletion();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The model's data is stored each time the screen leaves the foreground, including just
		// before finish() on removal.
		viewModel.saveData(getContext());
	}

	/**
	 * Opens the add form (grocery null) or the edit form over the home, in the same content frame.
	 */
	private void showGroceryForm(Grocery grocery) {
		// The form gets the same model and this view, so a saved grocery lands in the shared list
		// and refreshList updates the pager.
		AddGroceryDialogFragment form = AddGroceryDialogFragment.newInstance(viewModel, this, grocery);
		((ChestFreezerActivity) getActivity()).addFragment(form, true, AddGroceryDialogFragment.class.getSimpleName());
	}

	/**
	 * Asks for confirmation, then hands the removal to the host app. On success the local data is
	 * erased and the host app goes back home; otherwise its message is shown.
	 */
	private void askApplianceDeletion() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(getString(R.string.main_deleteApplianceMessage));
		builder.setPositiveButton(getString(R.string.common_okTitle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The host app performs the removal and answers asynchronously through the
				// callback.
				ChestFreezerManager.requestDeletion(new ChestFreezerManager.ApplianceRemoveCallback() {
					@Override
					public void onApplianceRemoved(boolean removed, String applianceName) {
						// The answer can arrive after the fragment has been detached; in that case
						// nothing is done.
						if (getActivity() == null) {
							return;
						}
						if (removed) {
							// Local data is erased before the activity finishes, so nothing of the
							// removed appliance remains stored.
							viewModel.deleteAppliance(getActivity());
							getActivity().finish();
						} else {
							// On failure, the second argument is shown as the message text.
							Toast.makeText(getActivity(), applianceName, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		builder.setNegativeButton(getString(R.string.common_cancelTitle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	// ChestFreezerView

	@Override
	public void refreshList() {
		// The model may call this before onCreateView has built the adapter; until then it does
		// nothing.
		if (sectionAdapter != null) {
			sectionAdapter.refresh();
		}
	}

	@Override
	public void modifyGrocery(Grocery grocery) {
		showGroceryForm(grocery);
	}

	@Override
	public void openOnlineHelpSection() {
		final String number = Utils.getCallCenterNumber();
		final String website = Utils.getWebSite();
		String serial = ChestFreezerManager.getInstance().getSerial();

		StringBuilder message = new StringBuilder();
		message.append(Utils.getOnlineHelpHeader()).append("\n\n")
				.append(number).append("\n")
				.append(website).append("\n\n")
				.append(Utils.getOnlineHelpFooter());
		// The serial is appended after the footer, with one space, only when the manager knows it.
		if (serial != null) {
			message.append(" ").append(serial);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(R.string.support_onlineHelp));
		builder.setMessage(message.toString());
		builder.setPositiveButton(getString(R.string.common_okTitle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Only a real number can be dialled; the not-available text has no digits.
		if (number.matches(".*\\d.*")) {
			builder.setNeutralButton(getString(R.string.onlineHelp_callButtonTitle), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Spaces are removed before building the tel: URI; for example, "800 123 456"
					// becomes "tel:800123456".
					startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.replace(" ", ""))));
				}
			});
		}
		// Only a value starting with "http" gets the website button, so a not-available text shows
		// no button.
		if (website.startsWith("http")) {
			builder.setNegativeButton(getString(R.string.onlineHelp_websiteButtonTitle), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openHelpURL(website);
				}
			});
		}
		builder.show();
	}

	@Override
	public void openHelpURL(String url) {
		// An empty or missing address opens nothing.
		if (url == null || url.equals("")) {
			return;
		}
		startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void startIntent(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no installed app can handle the dial or view intent, a toast is shown instead
			// of letting the exception end the activity.
			Toast.makeText(getContext(), getString(R.string.site_not_available), Toast.LENGTH_SHORT).show();
		}
	}
}
