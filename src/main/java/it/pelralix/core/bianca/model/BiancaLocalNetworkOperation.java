/*
 * Describes one Retrofit request to run: the call, the callback that receives its ResponseBody, an
 * optional delay in seconds after it runs, and optional follow-up operations for the success and
 * failure outcomes. The constructor sets only the first three. The follow-ups are attached
 * afterwards with the setters, so operations can be chained into a sequence or a two-way tree.
 */
package it.pelralix.core.bianca.model;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class BiancaLocalNetworkOperation {

    /**
     * Boxed so that null can mean no delay was given, which is distinct from a delay of 0.
     */
    private Integer mPostExecutionDelayInSeconds = null;

    private Call<ResponseBody> mCall;

    private Callback<ResponseBody>mNetworkCallback;

    /**
     * Stays null unless setLinkedOperationSuccess is called after construction.
     */
    private BiancaLocalNetworkOperation mLinkedOperationSuccess = null;

    private BiancaLocalNetworkOperation mLinkedOperationFailure = null;

    public BiancaLocalNetworkOperation(Integer postExecutionDelayInSeconds, Call<ResponseBody> call, Callback<ResponseBody>networkCallback) {

        mPostExecutionDelayInSeconds = postExecutionDelayInSeconds;
        mCall = call;
        mNetworkCallback = networkCallback;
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

    public BiancaLocalNetworkOperation getLinkedOperationSuccess() {
        return mLinkedOperationSuccess;
    }

    public BiancaLocalNetworkOperation getLinkedOperationFailure() {
        return mLinkedOperationFailure;
    }

    public void setLinkedOperationSuccess(BiancaLocalNetworkOperation linkedOperationSuccess) {
        mLinkedOperationSuccess = linkedOperationSuccess;
    }

    public void setLinkedOperationFailure(BiancaLocalNetworkOperation linkedOperationFailure) {
        mLinkedOperationFailure = linkedOperationFailure;
    }
}
