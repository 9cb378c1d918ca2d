/*
 * A form that adds a grocery or, when built with one, edits it. The name is typed or filled in
 * from speech recognition, and the expiry date comes from a date picker opened by focus or click.
 * Saving checks that both trimmed fields are non-empty, calls the GroceryHandler's add or modify,
 * restores the target fragment's toolbar and removes the form. The target fragment is cast to
 * ChestFreezerHome in several places, so it must be one. Only the save button for the current
 * brand is shown.
 */
package it.pelralix.chestfreezer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.chestfreezer.R;
import it.pelralix.chestfreezer.config.Utils;
import it.pelralix.chestfreezer.manager.ChestFreezerManager;
import it.pelralix.chestfreezer.model.Grocery;
import it.pelralix.chestfreezer.presenter.GroceryHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddGroceryDialogFragment extends BaseDialogFragment {

	/**
	 * Both buttons call saveGrocery; onCreateView hides the one for the brand that is not current.
	 */
	private Button addCandyButton;
	private Button addHooverButton;
	private FontTextView expiryTitle;
	private FontTextView groceryTitle;
	private ImageButton recorderButton;
	private GroceryHandler handler;
	private FontEditText expiryDateField;
	private FontEditText groceryNameField;
	/**
	 * Set only in edit mode, from the arguments.
	 */
	private int groceryId;
	/**
	 * Set when the picker opens and cleared only in onDateSet, so after a cancelled picker the
	 * focus listeners no longer open it, while a click on the date field still does.
	 */
	private boolean datePickerOpen = false;
	private boolean editMode = false;
	/**
	 * A constant variable, so it can serve as a case label in onActivityResult.
	 */
	private final int speechRequestCode = 430;
	
	@SuppressLint("InlinedApi")
	private void showConfirmDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
		alertDialogBuilder.setMessage(getContext().getString(R.string.addItem_alertMessage));
		alertDialogBuilder.setPositiveButton(getContext().getString(R.string.common_okTitle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int id) {
						dialog.dismiss();
					}
				});


		AppCompatDialog alert = alertDialogBuilder.create();

		// The dialog must be shown before its message and button views can be found and styled.
		alert.show();
		TextView text = (TextView) alert.findViewById(android.R.id.message);
		text.setTypeface(ChestFreezerManager.getCustomTF(false));
		
		Button btn1 = (Button) alert.findViewById(android.R.id.button1);
	    btn1.setTypeface(ChestFreezerManager.getCustomTF(true));
	    btn1.setTextColor(Utils.getDefaultColor());
	    

	    Button btn2 = (Button) alert.findViewById(android.R.id.button2);
	    btn2.setTypeface(ChestFreezerManager.getCustomTF(true));
	    btn2.setTextColor(Utils.getDefaultColor());
	    
	    Utils.setDefaultColor(text);
	}

	private void saveGrocery(View aView) {
		// Hides the keyboard before the check, whichever path follows.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);

		// Both fields must be non-empty after trimming; a name made only of spaces counts as empty
		// and shows the alert instead.
		if(groceryNameField.getText() != null &&
				expiryDateField.getText() != null &&
				!groceryNameField.getText().toString().trim().equals("") &&
				!expiryDateField.getText().toString().trim().equals("")){

			// A form recreated by the system has no handler; it takes the one of the screen below.
			if(handler == null) {
				handler = ((ChestFreezerHome) getTargetFragment()).viewModel;
			}
			// Edit mode passes the stored id, so the view model updates that grocery instead of
			// adding one.
			if(!editMode) {
				handler.onAddGrocery(groceryNameField.getText().toString().trim(), expiryDateField.getText().toString().trim());
			} else {
				handler.onModifyGrocery(groceryId, groceryNameField.getText().toString().trim(), expiryDateField.getText().toString().trim());
			}
			((ChestFreezerHome) getTargetFragment()).configureToolbar();
			removeFragment(this, true);
		}else{
			showConfirmDialog();
		}
	}

	/**
	 * Start the voice recognition Intent
	 */
	private void startVoiceInput() {
		// Asks for free-form speech in the device's default language; the text comes back through
		// onActivityResult under speechRequestCode.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "it.pelralix.chestfreezer.layout");

		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.addItem_speechPrompt));
		try {
			startActivityForResult(intent, speechRequestCode);
		} catch (ActivityNotFoundException a) {
			// When no app handles the request, a toast is shown instead.
			showToastMessage(getString(R.string.addItem_speechToTextErrorAlertMessage));
		}
	}
	
	private void showDatePicker(final View aView) {
		datePickerOpen = true;
		// The picker opens on the current day.
		Calendar c = Calendar.getInstance();
		DatePickerDialog datePicker = new DatePickerDialog(aView.getContext(), ChestFreezerManager.getInstance().getDateTheme(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,	int monthOfYear, int dayOfMonth) {
				datePickerOpen = false;
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
				
				// monthOfYear counts from 0, so it is shifted by one; day and month are not
				// zero-padded, which SimpleDateFormat with dd/MM/yyyy still parses.
				expiryDateField.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),	c.get(Calendar.DAY_OF_MONTH));

		// Days before today are disabled; the minimum sits 10000 ms before the current moment.
		datePicker.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() -10000);
		datePicker.show();
	}
	 
	/**
	 * A null grocery leaves the fragment without arguments, which means add mode; otherwise name,
	 * best-before and id go into arguments that onCreateView reads back. The handler is held only
	 * in a field, so a fragment recreated by the system has none until saveGrocery takes it from
	 * the target.
	 */
	public static AddGroceryDialogFragment newInstance(GroceryHandler handler, Fragment targetFragment, Grocery grocery) {
		final AddGroceryDialogFragment fragment = new AddGroceryDialogFragment();
		if(grocery != null) {
			Bundle b = new Bundle();
			b.putString("name", grocery.getName());
			b.putString("bestbefore", grocery.getBestBefore());
			b.putInt("id", grocery.getId());
			fragment.setArguments(b);
		}
		fragment.setHandler(handler);
		fragment.setTargetFragment(targetFragment, 100);
		return fragment;
	}

	@Override
	public void configureToolbar() {
		// mToolbar comes from the base class; without it nothing is configured.
		if(mToolbar == null) {
			return;
		}
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

		mToolbar.setNavigationIcon(R.drawable.back_white);
		FontTextView title = (FontTextView) mToolbar.findViewById(R.id.toolbar_title);
		mToolbar.setTitle("");
		// The title text depends on the current brand.
		title.setText(ChestFreezerManager.getInstance().isCandy() ? getString(R.string.addItem_title_candy) : getString(R.string.addItem_title_hoover));

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back navigation removes the form and restores the home toolbar.
				removeFragment(AddGroceryDialogFragment.this, true);
				((ChestFreezerHome) getTargetFragment()).configureToolbar();
			}	
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		configureToolbar();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case speechRequestCode: {
			// A cancelled or empty result leaves the name field unchanged.
			if (resultCode == Activity.RESULT_OK && null != data) {

				// The recognizer can return a list of results; only the first one is used
				ArrayList<String> res = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				groceryNameField.setText(res.get(0));
			}
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called, where the menu is cleared to hide items
		// added by others.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View theView = inflater.inflate(R.layout.fragment_addgrocery, container, false);

		addCandyButton = (Button) theView.findViewById(R.id.btn_add_candy);
		addHooverButton = (Button) theView.findViewById(R.id.btn_add_hoover);

		expiryTitle = (FontTextView) theView.findViewById(R.id.expiryName);
		groceryTitle = (FontTextView) theView.findViewById(R.id.groceryTitle);
		
		// getDimension already returns pixels, so the size is set in px to avoid scaling it twice.
		expiryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.add_item_text_size));
		groceryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.add_item_text_size));
		
		Utils.setAddGroceryTitleStyle(getContext(), expiryTitle);
		Utils.setAddGroceryTitleStyle(getContext(), groceryTitle);

		recorderButton = (ImageButton) theView.findViewById(R.id.btn_recorder);
		recorderButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startVoiceInput();
			}
		});

		expiryDateField = (FontEditText) theView.findViewById(R.id.et_expireDate);
		groceryNameField = (FontEditText) theView.findViewById(R.id.et_groceryName);
		
		Utils.setAddGroceryEditTextStyle(expiryDateField);
		Utils.setAddGroceryEditTextStyle(groceryNameField);

		groceryNameField.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View aView, boolean hasFocus) {
				// When the name field loses focus while the date is empty and no picker is open,
				// the picker opens by itself.
				if(hasFocus == false){
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
					if(!datePickerOpen 
							&& expiryDateField.getText() != null
							&& expiryDateField.getText().toString().equalsIgnoreCase("")) {
						showDatePicker(aView);
					}
				}
			}
		});

		expiryDateField.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View aView) {
				final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
				// A click always opens the picker, even when datePickerOpen is still set.
				showDatePicker(aView);
			}
		});

		expiryDateField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View aView, boolean hasFocus) {

				if(hasFocus == true) {

					final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);

					// Unlike a click, focus checks the flag, so a picker already flagged open is
					// not opened again.
					if(!datePickerOpen) {
						showDatePicker(aView);
					}
				}
			}
		});

		// The button for the brand that is not current is hidden, leaving one; both buttons run
		// the same save.
		Button currentButton = ChestFreezerManager.getInstance().isCandy() ? addHooverButton : addCandyButton;
		currentButton.setVisibility(View.GONE);

		
		addHooverButton.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View aView) {
					saveGrocery(aView);
				}
		});

		addCandyButton.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View aView) {
					saveGrocery(aView);
				}
		});
		
		addHooverButton.setTypeface(ChestFreezerManager.getCustomTF(false));
		addCandyButton.setTypeface(ChestFreezerManager.getCustomTF(false));
		
		// Arguments come only from newInstance with a grocery, so their presence switches to edit
		// mode: the fields are prefilled and both buttons read as save.
		if(getArguments() != null) {
			editMode = true;
			String name = getArguments().getString("name");
			String bestBefore = getArguments().getString("bestbefore");
			groceryId = getArguments().getInt("id");

			groceryNameField.setText(name);
			expiryDateField.setText(bestBefore);
			addHooverButton.setText(getContext().getString(R.string.addItem_saveButtonTitle));
			addCandyButton.setText(getContext().getString(R.string.addItem_saveButtonTitle));
		}
		
		return theView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Closing the form as a dialog also restores the home toolbar.
		super.onDismiss(dialog);
		((ChestFreezerHome) getTargetFragment()).configureToolbar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();

		switch (id) {
		// Up/home removes the form through the one-argument removeFragment, unlike the toolbar's
		// back arrow, which also restores the home toolbar.
		case android.R.id.home:
			removeFragment(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		configureToolbar();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void setHandler(GroceryHandler handler) {
		this.handler = handler;
	}
}
