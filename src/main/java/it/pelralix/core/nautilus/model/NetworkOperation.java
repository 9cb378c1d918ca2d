/*
 * Bundles one Retrofit call with the callback meant for its response, an optional post-execution
 * delay and two optional follow-up operations, one for success and one for failure. The links let
 * operations form a branching chain, but this class only stores them and runs nothing itself;
 * whatever executes the chain decides when to read them.
 */
package it.pelralix.core.nautilus.model;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Retrofit2 call wrapper
 */
public class NetworkOperation {

    /**
     * Boxed so it can be null, which a plain int could not express; the constructor overwrites the
     * null default with whatever is passed.
     */
    private Integer                         mPostExecutionDelayInSeconds = null;
    private Call<ResponseBody>              mCall;
    private Callback<ResponseBody>          mNetworkCallback;
    private NetworkOperation                mLinkedOperationSuccess = null;
    private NetworkOperation mLinkedOperationFailure = null;

    public NetworkOperation(Integer postExecutionDelayInSeconds,
                            Call<ResponseBody> call,
                            Callback<ResponseBody> networkCallback) {

        mPostExecutionDelayInSeconds = postExecutionDelayInSeconds;
        mCall                        = call;
        mNetworkCallback             = networkCallback;
    }

    public Integer getPostExecutionDelayInSeconds() {
        return mPostExecutionDelayInSeconds;
    }

    public Call<ResponseBody> getCall() {
        return mCall;
    }

    public Callback<ResponseBody> getNetworkCallback() {
        return mNetworkCallback;
    }

    public NetworkOperation getLinkedOperationSuccess() {
        return mLinkedOperationSuccess;
    }

    public void setLinkedOperationSuccess(NetworkOperation linkedOperationSuccess) {
        mLinkedOperationSuccess = linkedOperationSuccess;
    }

    public NetworkOperation getLinkedOperationFailure() {
        return mLinkedOperationFailure;
    }

    public void setLinkedOperationFailure(NetworkOperation linkedOperationFailure) {
        mLinkedOperationFailure = linkedOperationFailure;
    }
}
