/*
 * Shows an appliance's error and message panels as fragments, plus an error counter, all driven by
 * the model a subclass returns from getApplianceModel. Half a second after each onResume, a
 * one-shot timer posts a check to the UI thread. Undismissed errors are shown first in an
 * ErrorsFragment, and the MessagesFragment is checked only when no error panel remains. The
 * errorsFragment and messagesFragment fields hold the fragment currently added; each close path
 * removes it and resets the field to null, so the next check creates a new one. initUI must run
 * before any counter update, because the counter views are looked up there.
 */
package it.pelralix.core.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.ErrorsFragment;
import it.pelralix.core.activities.appliances.MessagesFragment;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.FragmentErrorInterface;
import it.pelralix.core.interfaces.FragmentMessageInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.models.appliances.CandyWarning;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CandyApplianceStatusFragmentActivity extends CandyFragmentActivity implements FragmentErrorInterface, FragmentMessageInterface, View.OnClickListener
{
    /**
     * Null when no error panel is added; handleErrorPresence and showAllWarning add one, and
     * closeError clears it.
     */
    public ErrorsFragment   errorsFragment;
    public MessagesFragment messagesFragment;

    private View            errorCountContainer;
    private TextView        errorCountText;
    private Button          errorCountButton;
    /**
     * Timer from the latest onResume; the posted runnable compares against it so that a check from
     * a cancelled timer does nothing.
     */
    private Timer           statusTimer;


    public void initUI()
    {

        errorCountContainer = findViewById(R.id.appliance_status_error_count_container);
        errorCountText      = (TextView)findViewById(R.id.appliance_status_error_count_text);
        CandyUIUtility.setFontCrosbell(errorCountText, this);
        errorCountButton    = (Button)findViewById(R.id.appliance_status_error_count_button);
        // The counter button opens the full error list through onClick and showAllWarning.
        errorCountButton.setOnClickListener(this);


        final View view = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        //candyversion
        CandyUIUtility.addVersionTo(view, this);
    }

    
    
    /**
     * Returns the number of undismissed errors now on screen, or 0 when no error panel stays open.
     * Example: with 2 undismissed errors and no panel, a new ErrorsFragment gets the list under
     * "errors" and 2 is returned, so messages are skipped. If a panel exists and the list drops to
     * 0, it is closed and 0 is returned.
     */
    protected synchronized int handleErrorPresence()
    {
        if (isFinishing()) return 0;
        if (getApplianceModel() == null) return 0;
        updateErrorCounter();


        final ArrayList<CandyWarning> listToShow = getApplianceModel().getUndismissedError();


        if (errorsFragment != null) {
            // if i have an error fragment, we already called the closed problem statement
            // we can only add problem statements, so we need to be sure to have always a
            // fresh list when needed
            errorsFragment.updateWith(listToShow);
            

            // if the list is empty, close the widget
            if (listToShow.size() == 0) {

                closeError(errorsFragment);
                return 0;
            }
        }
        else {
            if (listToShow.size() != 0) {
                errorsFragment = new ErrorsFragment();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("errors", listToShow);
                errorsFragment.setArguments(bundle);

                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.error_entry_point, errorsFragment);
                transaction.commit();


            }
            else {
                return 0;
            }
        }

        return listToShow.size();

    }

    /**
     * Unlike handleErrorPresence, this uses the full errors list, dismissed ones included, and
     * never closes the panel.
     */
    protected synchronized void showAllWarning()
    {

        if (isFinishing()) return;
        if (getApplianceModel() == null) return;

        final ArrayList<CandyWarning> listToShow = getApplianceModel().errors;


        if (listToShow.size() == 0) {
            return;
        }

        if (errorsFragment != null) {
            // if i have an error fragment, we already called the closed problem statement
            // we can only add problem statements, so we need to be sure to have always a
            // fresh list when needed
            errorsFragment.updateWith(listToShow);

        }
        else {
            if (listToShow.size() != 0) {
                errorsFragment = new ErrorsFragment();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("errors", listToShow);
                errorsFragment.setArguments(bundle);

                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.error_entry_point, errorsFragment);
                transaction.commit();


            }

        }

    }
    
    
    
    
    @Override
    protected void onResume()
    {
        super.onResume();
       
        // A new Timer is made on each resume; onPause cancels it and clears statusTimer.
        final Timer timer = new Timer();
        statusTimer = timer;
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Cancelling the Timer does not withdraw a runnable already posted to the
                        // UI thread. After onPause, statusTimer is null or belongs to a newer
                        // resume, so this stale check is skipped.
                        if (statusTimer != timer) return;
                        // Errors take priority: messages are handled only when no error panel
                        // remains.
                        if (handleErrorPresence() == 0) {
                        	handleMessagePresence();
                        }
                        updateErrorCounter();
                    }
                });
            }
        }, 500
        );

 



    }


    @Override
    protected void onPause()
    {
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        super.onPause();
    }

    /**
     * The field is cleared whichever fragment is passed, so the next handleErrorPresence call with
     * errors adds a fresh panel.
     */
    public void closeError(final ErrorsFragment fragment)
    {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        if (this.errorsFragment != null) {
            this.errorsFragment = null;
        }
    }

    /**
     * model is not used; this behaves like the one-argument overload.
     */
    public void closeMessage(final MessagesFragment fragment, final CandyMessage model)
    {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        if (this.messagesFragment != null) {
            this.messagesFragment = null;
        }
    }
    
    /**
     * Only removes the panel; tumbling goes through tumble and doTumbling.
     */
    public void closeMessageAndTumble(final MessagesFragment fragment)
    {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        if (this.messagesFragment != null) {
            this.messagesFragment = null;
        }
    }
    
    public void closeMessage(final MessagesFragment fragment)
    {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        if (this.messagesFragment != null) {
            this.messagesFragment = null;
        }

    }


    @Override
    public void onClick(final View v)
    {
        if (v == this.errorCountButton) {
            showAllWarning();
        }
    }

    protected void updateErrorCounter()
    {
        // Views may only change on the main thread, so calls from other threads are posted with
        // runOnUiThread.
        if (Utility.isMainThread()) {
            __updateErrorCounter();
        }
        else {
            runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        __updateErrorCounter();
                    }
                }
                );
        }
    }
    
    protected void __updateErrorCounter()
    {
        if (getApplianceModel() == null) return;
        // Counts all errors, dismissed ones included, while the panel shows only undismissed ones.
        // Example: 3 errors with 1 undismissed shows "3".
        final int count = getApplianceModel().errors.size();

        if (count == 0) {
            // errorCountContainer and errorCountText come from initUI; calling this with a model
            // present before initUI throws NullPointerException.
            this.errorCountContainer.setVisibility(View.GONE);
        }
        else {
            errorCountText.setText(count + "");
            this.errorCountContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the number of undismissed messages in a visible or newly added panel, or 0 when none
     * are left.
     */
    protected synchronized int handleMessagePresence()
    {
        if (isFinishing()) return 0;
        if (getApplianceModel() == null) return 0;

        final ArrayList<CandyMessage> listToShow = getApplianceModel().getUndismissedMessage();

        // A panel that exists but is not yet visible, for example because its commit has not been
        // applied, skips the update and falls through to the else branch.
        if (messagesFragment != null && messagesFragment.isVisible()) {
            messagesFragment.updateWith(listToShow);
            if (listToShow.size() == 0) {
                closeMessage(messagesFragment, null);
                messagesFragment = null;
                return 0;
            }
        }

        else {
        	
        	if (listToShow.size() == 0) {
        		messagesFragment = null;
        		return 0;
        	}
        	// When an existing panel is not yet visible and messages remain, nothing new is added,
        	// so a second panel is not committed over a pending one; the size is still returned.
        	if (messagesFragment == null) {
                messagesFragment = new MessagesFragment();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("messages", listToShow);
                messagesFragment.setArguments(bundle);
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.message_entry_point, messagesFragment);
                transaction.commit();
        	}
            
        }
        return listToShow.size();
    }

    //for iot appliances to override
    public void doTumbling()
    {
 

    }

    //for iot appliances to override
    public CandyAppliance getApplianceModel()
    {
    	// Every handler above returns early on a null model, so the base class shows nothing.
    	return null;
    }

	@Override
	public void willdry(boolean isStart,
			CandyMessage message) {

	}

	@Override
	public void heatClosed(boolean isDry,
			final MessagesFragment messageFragment) {

        // Removes the passed fragment whatever isDry is.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(messageFragment);
        transaction.commit();
        if (this.messagesFragment != null) {
            this.messagesFragment = null;
        }

	}

	@Override
	public void tumble() {
		// Empty in the base class unless a subclass overrides doTumbling.
		doTumbling();
	}

	@Override
	public void dismissed(CandyWarning warning) {



	}


	@Override
	public void closeMessageAcceptAction(CandyMessage messageModel, boolean doAction, final MessagesFragment messageFragment){

        // When doAction is false the panel stays open; messageModel is not used either way.
        if(doAction){
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(messageFragment);
                transaction.commit();
                if (this.messagesFragment != null) {
                    this.messagesFragment = null;
                }
        }

	}




}
