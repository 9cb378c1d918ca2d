/*
 * Shows one vacuum cleaner: a collapsing header with its title, picture, last-used time and age,
 * and a tab strip over a ViewPager whose pages come from VacuumTabAdapter. The model is read from
 * the shared data manager in onCreate, and outside demo mode a sync command is queued on it.
 * onResume registers the activity as status and found-status delegate; if the data is not ready,
 * it shows a wait dialog that closes when a status update brings ready data or when a five-second
 * timer fires. onStop and onDestroy undo this. The remove action runs a chain: confirmation, wait
 * dialog, a 500 ms delay, a demo/network/token check, server removal, a 200 ms delay, local
 * cleanup, and finally a restart of the home screen in a cleared task.
 */
package it.pelralix.core.vacuumcleaner;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.MathUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyVacuumCleaner;
import it.pelralix.core.models.commands.CandyVacuumCleanerCommand;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.vacuumcleaner.adapters.VacuumTabAdapter;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VC_00_ShowSelectedVacuum extends CandyCompactActivity
        implements CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface
{
    private static final String TAG = VC_00_ShowSelectedVacuum.class.getName();

    private VacuumTabAdapter tabAdapter;
    private ViewPager viewPager;
    /**
     * Model shown by this screen, taken from the shared data manager; it may be null, so every use
     * is guarded, and onDestroy clears it.
     */
    private CandyVacuumCleaner vacuumCleaner;
    /**
     * Time in milliseconds of the last header refresh driven by a status callback; it is -1 until
     * the first one, and it is passed to isToUpdate to decide whether to refresh again.
     */
    private long lastUpdate = -1;
    /**
     * Holds both the loading wait dialog and the removal wait dialog; null means none is tracked,
     * which is how removeWaitProgress and finishedErasure decide whether to dismiss.
     */
    protected ProgressDialog waitDialog;
    /**
     * Only the loading timeout made by createTimer; the removal chain uses local timers, which
     * invalidateTimer does not touch.
     */
    private Timer timer;

    /**
     * Five seconds: the longest the loading dialog stays open when no status update reports ready
     * data.
     */
    private static final long TIMER_STEP = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(Utility.isPhone(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_vacuum_main);

        vacuumCleaner = Utility.getSharedDataManager(this).getVacuumCleaner();

        // A sync command is queued only for a real appliance; in demo mode, or with no model,
        // nothing is sent.
        if(!CandyApplication.isDemo(this) && vacuumCleaner != null)
        {
            CandyVacuumCleanerCommand command = CandyVacuumCleanerCommand.sync();
            vacuumCleaner.enqueueCommand(command);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        // In demo mode there may be no vacuum cleaner model: the generic title is shown.
        final String title = vacuumCleaner != null ? vacuumCleaner.getTitle() : CandyStringUtility.internationalize(this, R.string.VACUUM_CLEANER_TITLE, "");
        toolbarTitle.setText(title);

        CandyUIUtility.setFontMediumNFC(toolbarTitle, getApplicationContext());

        final View headerTextContainer = findViewById(R.id.vacuum_header_text);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed); with a
                // range of 300 and an offset of -150, alpha is 0.5, so the toolbar title and the
                // header text are each half visible, and when fully collapsed the title is opaque
                // and the header text hidden.
                float alpha = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                toolbarTitle.setAlpha(alpha);
                headerTextContainer.setAlpha(1.0f - alpha);
            }
        });

        setSupportActionBar(toolbar);
        tabAdapter = new VacuumTabAdapter(getSupportFragmentManager(), getApplicationContext());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden because toolbarTitle shows the title and fades with the
        // header.
        actionBar.setDisplayShowTitleEnabled(false);

        TextView headerTitle = (TextView) findViewById(R.id.vacuum_header_title);
        headerTitle.setText(title);
        TextView headerSubtitle = (TextView) findViewById(R.id.vacuum_header_subtitle);
        // Fixed label with an empty placeholder argument; updateHeaderUI decides whether it is
        // visible.
        headerSubtitle.setText(CandyStringUtility.internationalize(this, R.string.VACUUM_CLEANER_LAST_USED, new String[]{""}));
        // First fill of the header; later refreshes come only from onStatusUpdated.
        updateHeaderUI();

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(tabAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // use NFC custom font
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        // This walk must follow setupWithViewPager, which creates the tab views; the TabLayout's
        // first child holds one view per tab, and every TextView inside a tab view gets the bold
        // font.
        int numTabs = tabStrip.getChildCount();
        for (int i = 0; i < numTabs; i++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
            int numViews = tabView.getChildCount();
            for (int j = 0; j < numViews; j++) {
                View tabViewChild = tabView.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    TextView textView = (TextView)tabViewChild;
                    CandyUIUtility.setFontBoldNFC(textView, this);
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Paired with deregisterAppliance in onStop, so callbacks arrive only while the activity
        // is between onResume and onStop.
        registerAppliance();

        // The wait is shown when the model is missing or its data is not ready yet; demo mode
        // never waits.
        if(!CandyApplication.isDemo(this) && (vacuumCleaner == null || !vacuumCleaner.isDataReady()))
        {
            waitDialog = CandyUIUtility.showWaitProgressWithBack(this, R.string.GEN_WAIT);
            waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Back closes the dialog and the activity; returning true for every key makes
                    // the dialog consume all key events, so no other key dismisses it.
                    if(keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dialog.dismiss();
                        finish();
                    }

                    return true;
                }
            });
            waitDialog.show();

            // Timeout so the dialog does not stay up if no ready status ever arrives.
            createTimer();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Undoes onResume: stops the timeout, stops status callbacks, and dismisses any wait
        // dialog.
        invalidateTimer();
        deregisterAppliance();
        removeWaitProgress();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Repeated here as well; both calls do nothing when onStop already cleared the timer.
        invalidateTimer();
        deregisterAppliance();
        vacuumCleaner = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_vacuum_cleaner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == android.R.id.home)
        {
            finish();
        }
        else if(id == R.id.action_remove)
        {
            // Demo appliances cannot be removed, so only an explanatory popup appears and the menu
            // event is consumed.
            if(CandyApplication.isDemo(this))
            {
                CandyUIUtility.showNaivePopup(R.string.app_name, R.string.NOT_REMOVABLE_APPLIANCES_DEMO, R.string.GEN_OK, this);
                return true;
            }

            String message = CandyStringUtility.internationalize(this, R.string.NFC_REMOVE_FROM_SERVER_BODY, new String[]{""});
            String title = CandyStringUtility.internationalize(this, R.string.REMOVE_FROM_SERVER_TITLE, new String[]{""});

            // The first Runnable, for the remove button, starts removal; the second, for cancel,
            // does nothing, so the popup simply closes.
            CandyUIUtility.showNaivePopup(title,
                    message,
                    getString(R.string.REMOVE_FROM_SERVER_BUTTON),
                    getString(R.string.GEN_CANCEL),
                    this,
                    new Runnable() {
                        @Override
                        public void run() {
                            remove();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
        }

        // Every branch except the demo refusal reaches the superclass handler, including home and
        // remove.
        return super.onOptionsItemSelected(item);
    }

    private void registerAppliance()
    {
        if(vacuumCleaner != null)
        {
            vacuumCleaner.registerStatusDelegate(this);
            vacuumCleaner.registerFoundStatusDelegate(this);
        }
    }

    private void deregisterAppliance()
    {
        if(vacuumCleaner != null)
        {
            vacuumCleaner.deregisterStatusDelegate(this);
            vacuumCleaner.deregisterFoundStatusDelegate(this);
        }
    }

    /**
     * One-shot timer: after TIMER_STEP its task closes the wait dialog, and removeWaitProgress
     * then cancels and clears this timer.
     */
    private void createTimer()
    {
        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer's own background thread, not on the UI thread.
                removeWaitProgress();
            }
        };

        timer = new Timer();
        timer.schedule(timerTask, TIMER_STEP);
    }

    private void invalidateTimer()
    {
        if(timer != null)
        {
            timer.cancel();
            // purge drops the cancelled task, and nulling the field lets invalidateTimer and
            // removeWaitProgress treat the timer as gone.
            timer.purge();
            timer = null;
        }
    }

    private void removeWaitProgress()
    {
        if(waitDialog != null)
        {
            // Cancels the timeout so a dialog already closed by a status update is not handled a
            // second time when the timer fires.
            invalidateTimer();

            CandyUIUtility.hideWaitProgress(this, waitDialog);
            waitDialog = null;
        }
    }

    private void updateHeaderUI()
    {
        ImageView vacuumHeaderPlace = (ImageView) findViewById(R.id.vacuum_header_place);

        // The picture choice uses a fresh lookup from the shared data manager, while the texts
        // below use the activity's field.
        CandyVacuumCleaner vacuumCleaner = Utility.getSharedDataManager().getVacuumCleaner();
        if (vacuumCleaner != null && vacuumCleaner.interfaceType() == CandyVacuumCleaner.InterfaceType.VelocityEvo) {
            vacuumHeaderPlace.setImageResource(R.drawable.vacuum_cleaner_velocity_evo_principal);
        } else {
            if (Utility.isPhone(this)) {
                vacuumHeaderPlace.setImageResource(R.drawable.vacuum_cleaner_header);
            } else {
                vacuumHeaderPlace.setImageResource(R.drawable.vacuum_cleaner_header_tablet);
            }
        }

        TextView headerSubtitle = (TextView) findViewById(R.id.vacuum_header_subtitle);
        TextView headerTime = (TextView) findViewById(R.id.vacuum_header_time);
        TextView headerAge = (TextView) findViewById(R.id.vacuum_header_age);

        // Demo mode shows fixed values: today's date as the last-used time and an age of 1.
        if(CandyApplication.isDemo(this))
        {
            headerSubtitle.setVisibility(View.VISIBLE);
            headerTime.setVisibility(View.VISIBLE);
            headerTime.setText(DateTimeUtility.getDateStringLocaleFormat(new Date()));
            float f = (float) 1;

            String se = CandyStringUtility.internationalize(this, R.string.VACUUM_CLEANER_OLD, new String[]{MathUtility.getFloatString(f)});
            headerAge.setText(se);
            headerAge.setVisibility(View.VISIBLE);
        }
        else
        {
            if(this.vacuumCleaner != null)
            {
                // With no last-used value, the label and time become INVISIBLE, which keeps their
                // layout space instead of collapsing it.
                if(this.vacuumCleaner.getLastUsedOld() != null)
                {
                    headerSubtitle.setVisibility(View.VISIBLE);
                    headerTime.setVisibility(View.VISIBLE);
                    headerTime.setText(this.vacuumCleaner.getLastUsedOld());
                }
                else
                {
                    headerSubtitle.setVisibility(View.INVISIBLE);
                    headerTime.setVisibility(View.INVISIBLE);
                }

                // Age is shown only for values of zero or more; for example 2.5 is formatted into
                // the VACUUM_CLEANER_OLD text, while -1 hides it.
                if(this.vacuumCleaner.getYearsOld() >= 0)
                {
                    float f = this.vacuumCleaner.getYearsOld();

                    String se = CandyStringUtility.internationalize(this, R.string.VACUUM_CLEANER_OLD, new String[]{MathUtility.getFloatString(f)});
                    headerAge.setText(se);
                    headerAge.setVisibility(View.VISIBLE);
                }
                else
                {
                    headerAge.setVisibility(View.INVISIBLE);
                }

            }
            else
            {
                headerSubtitle.setVisibility(View.INVISIBLE);
                headerTime.setVisibility(View.INVISIBLE);
                headerAge.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onStatusUpdated()
    {
        Log.d(TAG, "UPDATED!!!");

        // The loading dialog closes only once the model reports ready data; earlier updates leave
        // it to the timeout.
        if(waitDialog != null && vacuumCleaner != null && vacuumCleaner.isDataReady())
            removeWaitProgress();

        // The header is refreshed only when isToUpdate accepts the time of the previous refresh,
        // and the stored time then moves to now.
        if(vacuumCleaner != null && vacuumCleaner.isToUpdate(lastUpdate))
        {
            lastUpdate = System.currentTimeMillis();
            updateHeaderUI();
        }
    }

    @Override
    public void onStatusUpdateFailed(Throwable error)
    {
        Log.d(TAG, "UPDATE FAILED!!!");
    }

    /**
     * Appliance changes need no handling on this screen.
     */
    @Override
    public void onStatusApplianceChanged(String uid)
    {

    }

    /**
     * Shows the removal wait dialog, then starts erasure after 500 ms on a Timer thread.
     */
    private void remove()
    {
        waitDialog = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
        waitDialog.show();

        Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                startErasure();
            }
        }, 500);
    }

    private void startErasure()
    {
        // Moves back to the UI thread, because the pre-check shows dialogs and hides progress.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                __startErasurePreCheck();
            }
        });
    }

    private void __startErasurePreCheck()
    {
        // runIfDemo receives finishedErasure as its Runnable; a true result ends the check here,
        // before any network step.
        if(CandyApplication.runIfDemo(new Runnable()
        {
            @Override
            public void run()
            {
                finishedErasure();
            }
        }, this))
        {
            return;
        }

        // Without internet the wait dialog is only hidden and the user stays on this screen with
        // the appliance kept.
        if(CandyNetworkUtility.isInternetAvailable(this, true))
        {
            // The first Runnable continues to server removal, the second hands the activity to
            // handleUnauthorized.
            CandyNetworkUtility.checkToken(this,
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            __startErasure();
                        }
                    },
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CandyNetworkUtility.handleUnauthorized(VC_00_ShowSelectedVacuum.this);
                        }
                    });
        }
        else
        {
            CandyUIUtility.hideWaitProgress(VC_00_ShowSelectedVacuum.this, waitDialog);
        }
    }

    private void __startErasure()
    {
        // On success, local erasure starts 200 ms later on a Timer thread; on failure an error
        // popup may follow.
        ConnectionManager.removeApplianceFromServer(vacuumCleaner.uid, this, new Runnable()
        {
            @Override
            public void run()
            {
                Timer timer = new Timer();
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        startErasureLocal();
                    }
                }, 200);
            }
        }, new Runnable()
        {
            @Override
            public void run()
            {
                cannotRemoveAppliance();
            }
        });
    }

    protected void cannotRemoveAppliance()
    {
        // The error popup appears only while the removal dialog is still on screen; if onStop
        // already cleared it, the failure passes silently.
        if(waitDialog != null && waitDialog.isShowing())
        {
            waitDialog.dismiss ();
            waitDialog = null;

            String title = "Error";
            String message = "Impossible to remove appliance from server";
            String button = "OK";
            CandyUIUtility.showNaivePopup(title, message, button, this);
        }
    }

    private void startErasureLocal()
    {
        // Local cleanup runs in order: stored appliance records, its programs, the statistic
        // response, then the configured-appliance entry in the data manager.
        String uid = vacuumCleaner.uid;

        Persistence.removeAppliancesWithID(uid, this);
        Persistence.removeProgramsForAppliance(uid, this);
        Persistence.removeStatisticResponse(this);
        CandyDataManager.getInstance(getApplicationContext()).removeConfiguredAppliance(uid);

        // When the last appliance is gone, the cache manager goes back to its default info.
        if(CandyDataManager.getInstance(getApplicationContext()).howMuchAppliances() == 0)
        {
            CandyCacheDataManager manager = CandyCacheDataManager.getInstance(this.getApplicationContext());
            manager.initDefaultInfo();
        }

        CandyVacuumCleaner.removePersistentData();

        // finishedErasure starts an activity and touches the dialog, so it is posted to the UI
        // thread from this Timer thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                finishedErasure();
            }
        });
    }

    protected void finishedErasure()
    {
        // onStop may already have dismissed and cleared the wait dialog.
        if(waitDialog != null)
            waitDialog.dismiss();
        waitDialog = null;

        // Tells the home screen to rebuild its shelf, since an appliance was removed.
        Utility.getApplication(this).homeShouldUpdateShelf = true;

        Intent intent = new Intent(getApplicationContext(), APP_01_HomeActivityPhone.class);
        // NEW_TASK with CLEAR_TASK drops the back stack, so the home screen becomes the only
        // activity; finish and the zero transition make the switch without animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);

    }

}
