/*
 * Removes an appliance in two stages, first from the server and then locally through a subclass
 * hook, and reports each stage to a responder. init must run before startRemove, since it sets the
 * context, the responder and the Handler that removeRemote relies on. startRemove stops early in
 * demo mode or when offline; otherwise it announces the start and hands off to removeRemote.
 * removeRemote moves itself to the Handler's thread when needed and then calls the connection
 * manager. On success, a timer calls removeLocal about 200 ms later; on failure, the responder
 * hears onCantRemoveFromServer.
 */
package it.pelralix.core.managers.remover.abstractClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CandyApplianceRemover {
    protected Context ctx;
    CandyApplianceRemoverInterface responder;
    private Handler handler;



    /**
     * A run ends with onIsDemo or onNoInternet, or it starts with onRemoveStarted and then gets
     * onCantRemoveFromServer or, once a subclass reports it, onRemoveCompleted.
     */
    public interface CandyApplianceRemoverInterface {
        public void onNoInternet();
        public void onRemoveStarted();
        public void onCantRemoveFromServer();
        public void onRemoveCompleted();
        public void onIsDemo();
    }

    /**
     * Flags the home shelf for a refresh and relaunches the tablet or phone home screen as a new
     * task that clears the back stack; passing zero to overridePendingTransition turns off the
     * transition animation.
     */
    public static void updateDataAndGoHome(Activity activity){
        Utility.getApplication(activity).homeShouldUpdateShelf = true;
        Intent intent = new Intent(activity.getApplicationContext(),Utility.detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, activity));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }


    public void init(Context context, CandyApplianceRemover.CandyApplianceRemoverInterface responder){
        this.ctx =  context;
        this.responder = responder;
        // A Handler built with no arguments binds to the looper of the calling thread, so
        // removeRemote's reposting only reaches the main thread when init is called from it.
        this.handler = new Handler();
    }

    public void startRemove(final String applianceId){
        // With no responder set, nothing happens at all, not even the server call.
        if(this.responder == null) return;

        // Demo mode is checked before connectivity, so a demo device gets onIsDemo even while
        // offline.
        if(CandyApplication.isDemo(ctx)){
            notifyIsDemo();
            return;
        }

        if(!CandyNetworkUtility.isInternetAvailable(ctx,false)){
            notifyNoInternet();
            return;
        }

        notifyRemovalStarted();

        removeRemote(applianceId);
    }

    protected void removeRemote(final String applianceId){

        // Off the main thread the call reposts itself through the Handler and returns, so the
        // server request is only ever issued from the Handler's thread.
        if (!Utility.isMainThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeRemote(applianceId);
                }
            });
            return;
        }

        ConnectionManager.removeApplianceFromServer(applianceId, ctx, new Runnable() {
            @Override
            public void run() {

                // local removal runs shortly after the server confirmed the deletion
                final Timer timer = new Timer();
                // The task runs on the Timer's own thread, so removeLocal runs off the main
                // thread; cancelling inside the single run lets that thread end.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                         timer.cancel();
                         removeLocal(applianceId);
                    }
                }, 200);

            }
        }, new Runnable() {
            @Override
            public void run() {
                notifyCantRemoveFromServer();

            }
        });

    }

    /**
     * Subclasses remove the stored appliance here; it is called from a Timer thread, and
     * onRemoveCompleted is only sent if nofityLocalRemovalCompleted is called.
     */
    public abstract void removeLocal(final String applianceId);

    private void notifyNoInternet(){
        if(this.responder != null) {
            this.responder.onNoInternet();
        }
    }
    protected void notifyIsDemo(){
        if(this.responder != null) {
            this.responder.onIsDemo();
        }
    }
    private void notifyRemovalStarted(){
        if(this.responder != null) {
            this.responder.onRemoveStarted();
        }
    }
    protected void notifyCantRemoveFromServer(){
        if(this.responder != null) {
            this.responder.onCantRemoveFromServer();
        }
    }

    /**
     * This is the only route to onRemoveCompleted, and nothing in this class calls it.
     */
    protected void nofityLocalRemovalCompleted(){
        if(this.responder != null) {
            this.responder.onRemoveCompleted();
        }
    }


}
