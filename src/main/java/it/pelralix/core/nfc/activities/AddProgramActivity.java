/*
 * Shows a list of programs that can be added to a section and hands the one the user picks back to
 * the calling activity. onCreate reads the section title, the program list and a category key from
 * the launching intent, builds the adapter through an overridable factory method, and shows either
 * the list or a no-more-programs message. When the adapter reports a tap of type 0, the program
 * and the category key go into the result with RESULT_OK and the activity finishes. The close
 * button finishes without setting a result.
 */
package it.pelralix.core.nfc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.adapters.NFCProgramsAdapter;
import it.pelralix.core.nfc.adapters.NFCProgramsAvailableAdapter;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.models.ProgramsListObject;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Activity to add a program to a section of programs of the NFC Android application
 *
 */

public class AddProgramActivity extends AppCompatActivity implements NFCProgramsAdapter.NFCProgramsDelegate, CandyButtonWithIcon.CandyButtonDelegate{

	/**
	 * Intent extra keys; ADDED_PROG and SELECTED_CAT are also the keys used in the result intent.
	 */
	public static final String ADDABLE_PROGRAMS = "ADDABLE_PROGRAMS";
	public static final String SECTION_TITLE = "SECTION_TITLE";
	public static final String ADDED_PROG = "ADDED_PROG";
	public static final String SELECTED_CAT = "SELECTED_CAT";
	
	/**
	 * Programs offered for adding; protected so subclasses can pass it to their own adapter.
	 */
	protected List<ProgramsListObject> model;
	private NFCProgramsAvailableAdapter programsAdapter;
	
	
	private String title;
	private TextView txtTitle;
	private ListView programList;
	private TextView txtNoMore;
	List<ProgramsListObject> addedResponse;
	private CandyButtonWithIcon closeButton;
	
	/**
	 * Category key from the caller, returned unchanged with the chosen program; it stays null when
	 * the extra is absent.
	 */
	private String catKey;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_nfc_add_program);
		
		if(getIntent().hasExtra(SECTION_TITLE)){
			title = getIntent().getStringExtra(SECTION_TITLE);
		}
		
		if(getIntent().hasExtra(ADDABLE_PROGRAMS)){
			
			// The extra is cast to ArrayList, so the caller must put a serializable ArrayList of
			// ProgramsListObject under this key.
			model = (ArrayList<ProgramsListObject>) getIntent().getSerializableExtra(ADDABLE_PROGRAMS);
		}
		else{
			
			model = new ArrayList<ProgramsListObject>();
		}

        if(getIntent().hasExtra(SELECTED_CAT)){

            catKey = getIntent().getStringExtra(SELECTED_CAT);
        }
		txtTitle = WidgetLib.getAsTextView(R.id.section_title,this);
		
		if(title!=null){
			// The title becomes a resource key before it is localized: for example "Daily use"
			// gives NFC_PROGRAMS_MENU_DAILY_USE.
			String sectionName = CandyStringUtility.localizedPrograName("NFC_PROGRAMS_MENU_" + title.toUpperCase().replace(" ", "_"),this);
			txtTitle.setText(sectionName);
		}
		else{
			
			txtTitle.setText("");
		}
		CandyUIUtility.setFontBoldNFC(txtTitle, getApplicationContext());
		
		// Built through the factory method so subclasses can supply their own adapter; the method
		// reads model, so model must already be set.
		programsAdapter = getProgramsAvailableDatapter();
		programsAdapter.delegate = this;
		programsAdapter.type = 2;
		
		programList = (ListView) this.findViewById(R.id.available_programs_list);
		programList.setAdapter(programsAdapter);
		
		addedResponse = new ArrayList<ProgramsListObject>();
		
		txtNoMore = (TextView) findViewById(R.id.nomoreprogram);
		CandyUIUtility.setFontBoldNFC(txtNoMore, getApplicationContext());

		closeButton = (CandyButtonWithIcon) findViewById(R.id.closebutton);
		// Passing this as the delegate sends the button's taps to onTappedButton.
		closeButton.init(R.drawable.program_remove, getString(R.string.NFC_GEN_CLOSE), this);

		CandyUIUtility.setFontNFC(closeButton.getTextView(), this);
		
		//check if there are any programs to add, if they are, display them, otherwise display a no more programs message
		if(model.size()==0){
			
			programList.setVisibility(View.GONE);
			txtNoMore.setVisibility(View.VISIBLE);
			
		}
		else{
			
			programList.setVisibility(View.VISIBLE);
			txtNoMore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Overridden in subclasses to supply a different adapter over the same model.
	 */
	protected NFCProgramsAvailableAdapter getProgramsAvailableDatapter() {

		return new NFCProgramsAvailableAdapter(getApplicationContext(),0,model);
	}

	
	/* NFC Programs Adapter Delegate */
	
	/**
	 * Handles the tap on a program's button: returns the chosen program and the selected category as the result
	 */
	@Override
	public void onButtonTapped(int type, ProgramsListObject prg) {
		
		// Only type 0 returns a result; any other type is ignored here.
		if(type==0){		
			
			Intent returnIntent = new Intent ();
			returnIntent.putExtra(ADDED_PROG,prg);
            returnIntent.putExtra(SELECTED_CAT, catKey);

			// The result has to be set before finish so the caller receives it.
			this.setResult(RESULT_OK, returnIntent);
			
			finish();
		}	
	}

	@Override
	public void onTappedButton(View v) {
		if(v==closeButton){
			this.finish();
			// Called right after finish to suppress the closing animation.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onPlusButtonTapped(String name) {

	}
}
