/*
 * Uploads one pending statistics job each time the service handles an intent, by pushing a single
 * seed item through four chained transformers. checkForJobPending asks StatisticJobsManager for
 * the next job and expects four fields, checkForNetwork pings the server, uploadStatistics sends
 * the job's counters, uid and timestamp, and removePendingJob deletes the job by its id. Ping and
 * upload run as callbacks posted on mHandler, and each stage emits the job and completes itself
 * only when its own step succeeds. Any failure skips the later steps, and both success and failure
 * end in terminate, which stops the service.
 */
package it.pelralix.core.statssynch;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import it.pelralix.core.R;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.statssynch.managers.StatisticJobsManager;

public class NFCStatisticsSynch extends IntentService {
    private static final String TAG = "NFCStatsSynchService";
    public static final String DATA = "data.to.upload";

    /**
     * These are the messages of the Throwables raised when a stage fails; removePendingJob
     * replaces every upstream error, so none of them reaches the final observer unchanged.
     */
    private static final String NO_JOB_PENDING = "NO_JOB_PENDING";
    private static final String NO_NETWORK_AVAILABLE = "NO_NETWORK_AVAILABLE";
    private static final String COULD_NOT_UPLOAD = "COULD_NOT_UPLOAD";

    public NFCStatisticsSynch() {
        // IntentService uses this name for its worker thread, on which onHandleIntent runs.
        super(NFCStatisticsSynch.class.getName());
    }

    /**
     * Created while the service is constructed, so it posts to the looper of that thread rather
     * than to the worker thread, and the ping and upload calls start from there.
     */
    final Handler mHandler = new Handler();

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.d(TAG, "Service Started!");

        // The empty string is only a trigger: one item runs the chain once, and each stage
        // subscribes to the previous one in the order written.
        Observable.just("")
                .compose(checkForJobPending())
                .compose(checkForNetwork())
                .compose(uploadStatistics())
                .compose(removePendingJob())
                .subscribe(new Observer<String[]>() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(String[] jobData) {
                // Reached only after the job was fetched, the server answered, the upload
                // succeeded and the job was removed.
                NFCStatisticsSynch.this.terminate();
            }

            @Override
            public void onError(Throwable e){
                e.printStackTrace();
                // Any stage failure lands here, including the ordinary case of no pending job, so
                // the service also stops when there is nothing to do.
                NFCStatisticsSynch.this.terminate();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void terminate() {
        Log.d(TAG, "Service terminated!");
        stopSelf();
    }

    /**
     * Passes the job on only if the server (the candy.server setting, else R.string.SERVER_TO_PING)
     * answers a ping. Otherwise the chain fails with NO_NETWORK_AVAILABLE.
     */
    private ObservableTransformer<String[], String[]> checkForNetwork() {
        return new ObservableTransformer<String[], String[]>() {
            @Override
            public ObservableSource<String[]> apply(final @NonNull Observable<String[]> upstream) {
                return new ObservableSource<String[]>() {
                    @Override
                    public void subscribe(final Observer<? super String[]> observer) {
                        upstream.subscribe(new Observer<String[]>() {
                            @Override
                            public void onSubscribe(Disposable d) {}

                            @Override
                            public void onNext(String[] jobData) {

                                final String serverUrl = System.getProperty("candy.server", getApplicationContext().getString(R.string.SERVER_TO_PING));

                                // The ping is posted to mHandler and answers through callbacks:
                                // success emits the job and completes this stage, and failure ends
                                // the chain with NO_NETWORK_AVAILABLE.
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        ConnectionManager.__ping(serverUrl , NFCStatisticsSynch.this.getApplicationContext(), () -> {
                                            observer.onNext(jobData);
                                            observer.onComplete();
                                        }, () -> {
                                            observer.onError(new Throwable(NO_NETWORK_AVAILABLE));
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onError(@android.support.annotation.NonNull Throwable e) {
                                // Errors from earlier stages pass through, so a missing job never
                                // triggers a ping.
                                observer.onError(e);
                            }

                            // Upstream completion is not forwarded, because checkForJobPending
                            // completes right after emitting, before the asynchronous ping has
                            // answered; this stage completes from its own callback instead.
                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                };
            }
        };
    }

    /**
     * Turns the seed item into the job data from StatisticJobsManager.startJob and accepts it only
     * when it has exactly four fields, so null or, say, a three-field array fails the chain with
     * NO_JOB_PENDING.
     */
    private ObservableTransformer<String, String[]> checkForJobPending() {
        return new ObservableTransformer<String, String[]>() {
            @Override
            public ObservableSource<String[]> apply(final @NonNull Observable<String> upstream) {
                return new ObservableSource<String[]>() {
                    @Override
                    public void subscribe(final Observer<? super String[]> observer) {
                        upstream.subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {}

                            @Override
                            public void onNext(String input) {

                                String[] jobData = StatisticJobsManager.startJob(NFCStatisticsSynch.this.getApplicationContext());
                                if (jobData != null && jobData.length == 4) {
                                    observer.onNext(jobData);
                                    observer.onComplete();
                                    Log.e(TAG, "check job onComplete()");
                                } else {
                                    observer.onError(new Throwable(NO_JOB_PENDING));
                                }
                            }

                            @Override
                            public void onError(@android.support.annotation.NonNull Throwable e) {
                                observer.onError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                };
            }
        };
    }

    /**
     * Sends the job's counters, uid and timestamp through ConnectionManager.uploadStatistics on
     * mHandler; success passes the same job data on unchanged, and failure raises
     * COULD_NOT_UPLOAD.
     */
    private ObservableTransformer<String[], String[]> uploadStatistics() {
        return new ObservableTransformer<String[], String[]>() {
            @Override
            public ObservableSource<String[]> apply(final @NonNull Observable<String[]> upstream) {
                return new ObservableSource<String[]>() {
                    @Override
                    public void subscribe(final Observer<? super String[]> observer) {
                        upstream.subscribe(new Observer<String[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(String[] jobData) {
                        // job data layout: job id, uid, timestamp, counters
                        final String job = jobData[0];
                        final String uid = jobData[1];
                        final String timestamp = jobData[2];
                        final String counters = jobData[3];

                        mHandler.post(new Runnable() {
                            public void run() {
                                // The job id in jobData[0] is not sent; it stays in jobData for
                                // removePendingJob.
                                ConnectionManager.uploadStatistics(counters,
                                        uid,
                                        timestamp,
                                        NFCStatisticsSynch.this.getApplicationContext(),
                                        () -> {
                                            observer.onNext(jobData);
                                            observer.onComplete();
                                        },
                                        () -> {
                                            observer.onError(new Throwable(COULD_NOT_UPLOAD));
                                        });
                            }
                        });
                    }

                    @Override
                    public void onError(@android.support.annotation.NonNull Throwable e) {
                        observer.onError(e);
                    }

                    // Ignored, as in the other stages, because completion comes from the upload
                    // callback.
                    @Override
                    public void onComplete() {}
                });
                    }
                };
            }
        };
    }

    /**
     * Deletes the uploaded job from StatisticJobsManager by its id and passes the data on to the
     * final observer.
     */
    private ObservableTransformer<String[], String[]> removePendingJob() {
        return new ObservableTransformer<String[], String[]>() {
            @Override
            public ObservableSource<String[]> apply(final @NonNull Observable<String[]> upstream) {
                return new ObservableSource<String[]>() {
                    @Override
                    public void subscribe(final Observer<? super String[]> observer) {
                        upstream.subscribe(new Observer<String[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(String[] jobData) {
                        // Runs only after a successful upload, since any earlier failure arrives
                        // through onError instead, so a job is never removed here after a failed
                        // step.
                        StatisticJobsManager.removeJob(jobData[0], NFCStatisticsSynch.this.getApplicationContext());
                        // Forwards jobData and completes, so the final observer receives the
                        // value.
                        observer.onNext(jobData);
                        observer.onComplete();
                    }

                    @Override
                    public void onError(@android.support.annotation.NonNull Throwable e) {
                        // Every upstream error is replaced by one named removePendingJob, so the
                        // final stack trace no longer shows NO_JOB_PENDING, NO_NETWORK_AVAILABLE
                        // or COULD_NOT_UPLOAD.
                        observer.onError(new Throwable("removePendingJob"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                    }
                };
            }
        };
    }
}
