/*
 * Runs queued Retrofit calls one at a time from a shared FIFO queue and paces them with a
 * main-looper Handler. The head operation stays in the queue while its call is in flight. It is
 * removed only in that call's callback, where a linked success or failure operation may go to the
 * front. The next pass is then scheduled after the finished operation's post-execution delay.
 */
package it.pelralix.core.bianca.manager;

import android.os.Handler;
import android.os.Looper;

import it.pelralix.core.bianca.model.BiancaLocalNetworkOperation;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BiancaLocalNetworkManager {

    public static final int DELAY_1_SECOND = 1;
    public static final int DELAY_15_SECONDS = 15;
    /**
     * Used when an operation gives no post-execution delay.
     */
    private static final int DEFAULT_NETWORK_OPERATION_INTERVAL_SECONDS = DELAY_15_SECONDS; //15 Seconds

    private static BiancaLocalNetworkManager ourInstance;
    /**
     * Guarded by this instance's monitor; index 0 holds the operation that is running or will run
     * next.
     */
    private ArrayList<BiancaLocalNetworkOperation> queue = new ArrayList<>();
    private Handler mHandler;

    private BiancaLocalNetworkManager() {
        mHandler = new Handler(Looper.getMainLooper());
        // Starts the polling loop at construction; while the queue is empty it checks again every
        // second.
        processQueue();
    }

    public static BiancaLocalNetworkManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new BiancaLocalNetworkManager();
        }
        return ourInstance;
    }

    public synchronized void addToQueue(BiancaLocalNetworkOperation operation) {
        queue.add(operation);
    }

    public synchronized void addToQueue(ArrayList<BiancaLocalNetworkOperation> list) {
        queue.addAll(list);
    }

    private synchronized void processQueue() {
        if (queue.isEmpty()) {
            scheduleNextOperationAfter(DELAY_1_SECOND);
            return;
        }

        // The head is read, not removed. No further pass is scheduled until this call finishes, so
        // only one call is in flight and index 0 still holds it when the callback removes it.
        final BiancaLocalNetworkOperation operation = queue.get(0);
        Call<ResponseBody> call = operation.getCall();
        final Callback operationCallback = operation.getNetworkCallback();
        final Integer delayAfterExecution = operation.getPostExecutionDelayInSeconds();

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                synchronized (BiancaLocalNetworkManager.this) {
                    queue.remove(0);

                    // A non-2xx response also arrives here, but only a successful one chains the
                    // success operation; transport errors go to onFailure, which chains the
                    // failure operation.
                    if (response.isSuccessful() && operation.getLinkedOperationSuccess() != null) {
                        queue.add(0, operation.getLinkedOperationSuccess());
                    }
                }

                // The next pass is posted before the caller's callback runs, so the loop keeps
                // going even if that callback throws.
                scheduleNextOperationAfter(delayAfterExecution);

                if (operationCallback != null) {
                    operationCallback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                synchronized (BiancaLocalNetworkManager.this) {
                    queue.remove(0);
                    if (operation.getLinkedOperationFailure() != null) {
                        queue.add(0, operation.getLinkedOperationFailure());
                    }
                }

                scheduleNextOperationAfter(delayAfterExecution);

                if (operationCallback != null) {
                    operationCallback.onFailure(call, t);
                }
            }
        });

    }

    private void scheduleNextOperationAfter(Integer delay) {
        Runnable processQueueTask = new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        };

        // A delay of 3 gives 3000 ms; a null delay falls back to 15 s, or 15000 ms.
        int millis = DEFAULT_NETWORK_OPERATION_INTERVAL_SECONDS * 1000;

        if (delay != null) {
            millis = delay * 1000;
        }

        mHandler.postDelayed(processQueueTask, millis);
    }
}
