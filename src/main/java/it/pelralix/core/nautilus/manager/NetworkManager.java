/*
 * Runs queued NetworkOperations one at a time in a polling loop driven by a main-looper Handler.
 * processQueue enqueues the head's Retrofit call. When that call completes, the head is removed,
 * any linked success or failure operation is put in front, and the next pass runs after the
 * operation's post-execution delay. An empty queue is checked again every second. The loop starts
 * when getInstance first creates the singleton.
 */
package it.pelralix.core.nautilus.manager;

import android.os.Handler;
import android.os.Looper;

import it.pelralix.core.nautilus.model.NetworkOperation;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkManager {

    public final static int DELAY_1_SECOND = 1;
    public final static int DELAY_15_SECONDS = 15;
    private static final int DEFAULT_NETWORK_OPERATION_INTERVAL_SECONDS = 15;
    private static NetworkManager ourInstance;
    private Handler mHandler;

    private ArrayList<NetworkOperation> queue = new ArrayList<>();

    private NetworkManager() {
        mHandler = new Handler(Looper.getMainLooper());
        processQueue();
    }

    public static NetworkManager getInstance() {

        if (ourInstance == null) {
            ourInstance = new NetworkManager();
        }
        return ourInstance;
    }

    public synchronized void addToQueue(NetworkOperation networkOperation) {
        queue.add(networkOperation);
    }

    public synchronized void addToQueue(ArrayList<NetworkOperation> networkOperations) {
        queue.addAll(networkOperations);
    }

    private synchronized void processQueue() {
        if (queue.isEmpty()) {
            scheduleNextOperationAfter(DELAY_1_SECOND);
            return;
        }
        // The head stays queued while its call is in flight, and no next pass is scheduled until a
        // callback runs, so only one call runs at a time.
        final NetworkOperation operation = queue.get(0);
        final Call<ResponseBody> networkOperation = operation.getCall();
        final Callback networkCallback = operation.getNetworkCallback();
        final Integer executionDelay = operation.getPostExecutionDelayInSeconds();

        networkOperation.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                synchronized (NetworkManager.this) {
                    queue.remove(0);
                    // Only a successful response queues the linked success operation; index 0
                    // makes it run before anything queued earlier.
                    if (response.isSuccessful() && operation.getLinkedOperationSuccess() != null) {
                        queue.add(0, operation.getLinkedOperationSuccess());
                    }
                }
                // The next pass is scheduled before the caller's callback runs, so an exception
                // thrown there does not stop the loop.
                scheduleNextOperationAfter(executionDelay);

                if (networkCallback != null) {
                    networkCallback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                synchronized (NetworkManager.this) {
                    queue.remove(0);
                    if (operation.getLinkedOperationFailure() != null) {
                        queue.add(0, operation.getLinkedOperationFailure());
                    }
                }
                scheduleNextOperationAfter(executionDelay);
                if (networkCallback != null) {
                    networkCallback.onFailure(call, t);
                }
            }
        });
    }

    private void scheduleNextOperationAfter(Integer seconds) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        };
        // Seconds become milliseconds, e.g. DELAY_1_SECOND gives 1000 ms; a null delay falls back
        // to 15000 ms.
        int delay = seconds != null ? seconds * 1000 : DEFAULT_NETWORK_OPERATION_INTERVAL_SECONDS * 1000;
        mHandler.postDelayed(r, delay);
    }
}
