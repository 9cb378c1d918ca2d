/*
 * Base activity that loads the shared dishwasher model, sets the default font and a fixed screen
 * orientation, and shows maintenance dialogs while it is visible. Both onCreate and onResume call
 * getData, which asks the data manager for the dishwasher only when none is held and finishes the
 * activity when none is available. onResume registers three maintenance notification callbacks and
 * onPause removes them, so their dialogs can appear only while the activity is in the foreground.
 * Subclasses reach the wash cycle command being edited, and its program, through mWasher, and they
 * place fragments with addFragment.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.nautilus.helper.DialogHelper;
import it.pelralix.core.nautilus.manager.NotificationManager;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.command.Command;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NautilusActivity extends AppCompatActivity
{
    /**
     * Shared with subclasses and stays null until getData or setWasher sets it. getProgram,
     * getCommand and setCommand read it without a null check.
     */
    protected DishWasher mWasher;
    /**
     * Only read and written through isDownloaded and setDownloaded, so it is false until a caller
     * sets it.
     */
    private boolean isDownloaded;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Subclasses call setContentView after super.onCreate, so the default font is configured
        // before any of their layouts are inflated.
        initFont();
        getData();
        if (Utility.isPhone(this))
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        else
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
    }

    protected void getData()
    {
        if( mWasher == null )
            mWasher = CandyDataManager.getInstance( getApplicationContext() ).getNautilusDishwasher();

        // finish only schedules the activity to close. Execution continues, so the rest of
        // onCreate, and a subclass's onCreate, still run with mWasher null.
        if( mWasher == null )
            finish();
    }

    @Override
    protected void attachBaseContext( Context newBase )
    {
        // Wrapping the base context lets the Calligraphy library apply the fontPath attribute to
        // views as they are inflated.
        super.attachBaseContext( CalligraphyContextWrapper.wrap( newBase ) );
    }

    private void initFont()
    {
        CalligraphyConfig.initDefault( new CalligraphyConfig.Builder()
                .setDefaultFontPath( getString( R.string.font_normal ) )
                .setFontAttrId( R.attr.fontPath )
                .build() );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        NotificationManager notificationManager = NotificationManager.get();
        // These removals pair with the registrations in onResume. Without them, a paused activity
        // could still try to show a dialog.
        notificationManager.removeFilterCleaningNotification();
        notificationManager.removeFullCheckupNotification();
        notificationManager.removeLimestoneCleaningNotification();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs again on every resume, so a dishwasher that was missing earlier can be picked up
        // now, or the activity finishes.
        getData();

        NotificationManager notificationManager = NotificationManager.get();

        // FILTER CLEANING NOTIFICATION
        notificationManager.addFilterCleaningNotification( cycleNumber -> {
            DialogHelper.showSingleActionCustomDialog( NautilusActivity.this ,
                    R.layout.custom_dialog , getString( R.string.CNY_NOTIF_MAINTENANCE_SECTION_TITLE ) ,
                    getString( R.string.CNY_NOTIF_MAINTENANCE_FILTER_CLEANING ) ,
                    getString( R.string.GEN_OK ) , (v) -> { } , true );
        } );

        // FULL CHECKUP NOTIFICATION
        notificationManager.addFullCheckupNotification( cycleNumber -> {
            DialogHelper.showSingleActionCustomDialog( NautilusActivity.this ,
                    R.layout.custom_dialog , getString( R.string.CNY_NOTIF_MAINTENANCE_SECTION_TITLE ) ,
                    getString( R.string.CNY_NOTIF_FULL_CHECKUP ) ,
                    getString( R.string.GEN_OK ) ,
                    (v) -> Preferences.getInstance( NautilusActivity.this ).setLastCheckupCycles( cycleNumber )
                    , true );
        } );


        // LIMESTONE CLEANING NOTIFICATION
        notificationManager.addLimestoneCleaningNotification( cycleNumber -> {
            DialogHelper.showSingleActionCustomDialog( NautilusActivity.this ,
                    R.layout.custom_dialog , getString( R.string.CNY_NOTIF_MAINTENANCE_SECTION_TITLE ) ,
                    getString( R.string.CNY_NOTIF_MAINTENANCE_RESISTANCE_CLEANING ) ,
                    getString( R.string.GEN_OK ) ,
                    (v) -> Preferences.getInstance( NautilusActivity.this ).setLastLimestoneCycles( cycleNumber )
                    , true );
        } );
    }

    public DishWasher getWasher()
    {
        return mWasher;
    }

    public void setWasher( DishWasher washer )
    {
        this.mWasher = washer;
    }

    protected void addFragment( Fragment fragment , int id )
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so after repeated calls only the
        // newest fragment remains.
        fragmentTransaction.replace( id , fragment );
        // commit is asynchronous. The fragment is attached only when the transaction runs on the
        // main thread.
        fragmentTransaction.commit();
    }

    public Program getProgram()
    {
        return mWasher.getEditingWashingCycleCommand().getProgram();
    }

    public Command getCommand()
    {
        // Logs the command's toString at debug level before returning the same object.
        Log.d( "COMMAND -> " , mWasher.getEditingWashingCycleCommand().toString() );
        return mWasher.getEditingWashingCycleCommand();
    }

    public void setCommand( Command command )
    {
        mWasher.setEditingWashingCycleCommand( command );
    }


    public static void showErrorDialog( int title ,  Context context )
    {
        // The int parameter named title supplies the message body, while the dialog heading is a
        // fixed literal string.
        DialogHelper.showSingleActionCustomDialog( context ,
                R.layout.custom_dialog ,
                "Hoover Wizard" ,
                CandyStringUtility.internationalize(context, title, new String[]{""}),
                CandyStringUtility.internationalize(context, R.string.GEN_OK, new String[]{""}),
                null ,
                true );
    }

    public boolean isDownloaded()
    {
        return isDownloaded;
    }

    public void setDownloaded( boolean downloaded )
    {
        isDownloaded = downloaded;
    }
}
