/*
 * A composite search bar that inflates its layout into itself and routes edits, Enter key presses,
 * focus changes and clicks on the clear, search and back buttons to one optional SearchListener.
 * The voice button is shown only when the text is blank and voice search is enabled. On
 * construction it is disabled if no activity can handle speech recognition. A voice search is
 * launched through the Fragment set with setSearchManager, so the result reaches that fragment
 * under VOICE_RECOGNITION_REQUEST_CODE. Recognized phrases come back in through setVoiceCommand,
 * which fills the text and runs searchAction.
 */
package it.pelralix.core.microwave.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import it.pelralix.core.R;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout implements TextWatcher{

    private SearchListener searchListener;
    private View clearButton;
    private View voiceButton;
    private View searchButton;
    private EditText searchText;
    private InputMethodManager imm;
    /**
     * Fragment that launches the recognizer; while it is null, a tap on the voice button does
     * nothing.
     */
    private Fragment searchManager;
    /**
     * Prompt for the next recognizer launch, replaced on every setVoiceCommand call, including
     * with null.
     */
    private String titleVoiceCommand;
	/**
	 * Gates whether updateTextScreen may show the voice button again once the text becomes blank.
	 */
	private boolean voiceRecognizerEnable = true;
	/**
	 * Passed to startActivityForResult, so the host fragment can tell the recognizer's result
	 * apart from its other results.
	 */
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view is what lets the findViewById calls below find the inflated
        // children.
        inflater.inflate(R.layout.widget_search, this, true);

        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        searchText = (EditText)findViewById(R.id.searchText);
        // Removes the EditText's default background drawable.
        searchText.setBackground(null);
        searchText.addTextChangedListener(this);
        searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(searchListener != null)
                    searchListener.onFocusChange(hasFocus);
            }
        });

        searchText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN is matched, so one Enter press notifies once rather than also
                // on key up; returning false lets the EditText still handle the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    Log.e("test", "--------- on enter");
                    if(searchListener != null)
                        searchListener.onKeyborardEnterEvent(searchText.getText().toString());
                    return false;
                }
                return false;
            }
        });

        clearButton = findViewById(R.id.clearButton);
        voiceButton = findViewById(R.id.voiceButton);
        searchButton = findViewById(R.id.searchButton);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires afterTextChanged first, so the listener gets editAction("") and
                // the clear button is hidden before cleanAction runs.
                searchText.setText("");
                if(searchListener != null)
                    searchListener.cleanAction();
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchListener != null)
                    searchListener.searchAction(searchText.getText().toString().trim());
            }
        });

        findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchListener != null)
                    searchListener.backAction();
            }
        });

	    // Skipped in the layout editor preview, where the package manager query is not made.
	    if (!isInEditMode()) {
		    //check if voice search is possible
		    PackageManager pm = context.getPackageManager();
		    List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				    RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		    // An empty list means no installed activity handles ACTION_RECOGNIZE_SPEECH, so voice
		    // search starts out disabled.
		    if (activities.size() == 0) {
			    voiceButton.setVisibility(View.INVISIBLE);
			    voiceRecognizerEnable = false;
		    }
	    }

        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognitionActivity();
            }
        });
    }

	/**
	 * Overrides the check from the constructor; a later non-blank text still hides the button with
	 * GONE in updateTextScreen.
	 */
	public void setVoiceSearchEnable(boolean value) {
    	if (value) {
		    voiceButton.setVisibility(View.VISIBLE);
		    voiceRecognizerEnable = true;
	    } else {
		    voiceButton.setVisibility(View.INVISIBLE);
		    voiceRecognizerEnable = false;
	    }
	}

	public void setSearchEnabled(boolean value) {
		searchText.setEnabled(value);
	}

	public String getSearchText() {
		return searchText.getText().toString();
	}

    /**
     * setText also fires afterTextChanged, which sends editAction; the cursor is then moved to the
     * end of the new text.
     */
    public void setSearchText(String text) {
        searchText.setText(text);
        searchText.setSelection(searchText.getText().length());
    }

    public void setSearchManager(Fragment manager){
        searchManager = manager;
    }


    public void hideKeyboard() {
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    };

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface SearchListener {
        void editAction(String text);
        void searchAction(String text);
        void cleanAction();
        void backAction();
        void onFocusChange(boolean hasFocus);
        void onKeyborardEnterEvent(String text);
    }


    /**
     * Uses the trimmed length, so "  " counts as empty: the clear button is hidden and the voice
     * button may come back. GONE, unlike INVISIBLE, frees the button's space.
     */
    private void updateTextScreen(Editable s) {
        if(s.toString().trim().length() > 0) {
            voiceButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
        }
        else {
	        if (voiceRecognizerEnable)
                voiceButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, typed or set in code, so editAction also fires for setSearchText,
        // clearing and voice results.
        updateTextScreen(s);
        if(searchListener != null)
            searchListener.editAction(s.toString());
    }

    public void startVoiceRecognitionActivity()
    {
        // The soft keyboard is closed before the recognizer screen opens.
        if(searchManager != null) {
            //keyboard close
            hideKeyboard();

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // A null or blank title falls back to the R.string.MW_FILTERS prompt.
            if((titleVoiceCommand == null) || (titleVoiceCommand.trim().length() <= 0)) {
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getContext().getString(R.string.MW_FILTERS));
            }else {
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, titleVoiceCommand);
            }
            searchManager.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
        }
    }

    public void setVoiceCommand(ArrayList<String> voiceList) {
        setVoiceCommand(voiceList, null);
    }
    /**
     * The title is stored even when voiceList is null. Only the first phrase is used. For ["open
     * door", "oven door"], the text becomes "open door", editAction fires through the text
     * watcher, and then searchAction("open door") fires.
     */
    public void setVoiceCommand(ArrayList<String> voiceList, String title) {
        titleVoiceCommand = title;

        if(voiceList == null) {
            return;
        }

        if((voiceList.size() > 0) && (voiceList.get(0) != null)) {
            searchText.setText(voiceList.get(0));
            searchText.setSelection(searchText.getText().length());
            if(searchListener != null) {
                searchListener.searchAction(searchText.getText().toString().trim());
            }
        }

    }

}
