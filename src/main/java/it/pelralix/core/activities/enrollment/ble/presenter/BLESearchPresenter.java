/*
 * Runs one Bluetooth LE appliance search: searchAppliance tells the view the search started,
 * starts a 30-second timer and asks BLEManager to check, passing one callback for a found device
 * and one for failure. Timeout, found, not-found and manager error each dispose both the timer and
 * the check subscription before telling the view. The view must also be an Android Context,
 * because it is cast to one for the manager. onDestroy drops the view and releases the manager.
 */
package it.pelralix.core.activities.enrollment.ble.presenter;

import android.content.Context;

import com.polidea.rxandroidble.RxBleDevice;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import it.pelralix.core.activities.enrollment.ble.BLEManager;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class BLESearchPresenter implements BLEManager.BLEManagerInterface {
    public interface BLESearchPresenterInterface  {
        void onSearchStarted();
        void onSearchError();
        void onApplianceFound(String macAddress);


    }
    private BLEManager bleManager;
    private Subscription checkSubscription;
    private BLESearchPresenterInterface view;
    private Disposable timeout;

    public BLESearchPresenter(BLESearchPresenterInterface view) {
        this.view = view;
        // The manager gets this presenter as its listener, so its onError, onCommandSent and
        // shouldRetry land here.
        this.bleManager = new BLEManager(getContext(), this);
    }

    private Context getContext() {
           // The cast throws ClassCastException when the view is not a Context, and the
           // constructor calls this, so construction fails then.
           return (Context)view;
    }

    public void onDestroy() {
        this.view = null;
        if (bleManager!=null) {
            bleManager.onDestroy();
        }
    }

    public void searchAppliance() {
        view.onSearchStarted();
             // The timer emits once; observeOn delivers timeOut on the main thread, where the view
             // may be touched.
             this.timeout = Single.timer(30, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::timeOut);

                // The subscription is kept so that every outcome path can cancel the check through
                // clearCheck.
                checkSubscription = bleManager.checkForBianca(o -> biancaFound(o), o -> biancaNotFound(o));

    }


    final void timeOut(Long l) {

        clearTimeout();
        clearCheck();
        if (this.view!=null)
            view.onSearchError();
    }

    private void clearCheck() {
        // A null or already ended subscription is left alone, so calling this from several outcome
        // paths does no harm.
        if (checkSubscription != null && !checkSubscription.isUnsubscribed()) {
            checkSubscription.unsubscribe();
        }
    }

    private void clearTimeout() {
        if (timeout!=null && !timeout.isDisposed()) {
            timeout.dispose();
        }
    }


    final void biancaNotFound(Throwable e)
    {
        clearTimeout();
        clearCheck();

        if (this.view!=null)
            view.onSearchError();
    }
    final void biancaFound(RxBleDevice e) {
        clearTimeout();
        clearCheck();

        String adr = e.getMacAddress();
        view.onApplianceFound(adr);
    }


    @Override
    public void onError(Throwable e) {
        clearTimeout();
        clearCheck();

        e.printStackTrace();
        this.view.onSearchError();
    }



    @Override
    public void onCommandSent(String m) {

    }


    @Override
    public void shouldRetry() {
    }

}
