/*
 * Bundles one Retrofit call with the callback for its response and an optional post-execution
 * delay, and can point to two further operations, one stored for success and one for failure,
 * forming a branching chain. The call, callback and delay are fixed at construction; only the two
 * links can be changed afterwards.
 */
package it.pelralix.core.axibianca.model;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class NetworkOperation
{
    /**
     * Kept as Integer so null can be stored and told apart from a delay of 0.
     */
    private Integer                 mPostExecutionDelayInSeconds = null;
    private Call<ResponseBody>      mCall                        = null;
    private Callback<ResponseBody>  mNetworkCallback             = null;
    private NetworkOperation        mLinkedOperationSuccess      = null;
    /**
     * Both links start null until set; the setters accept any operation, including null.
     */
    private NetworkOperation        mLinkedOperationFailure      = null;

    public NetworkOperation(Integer postExecutionDelayInSeconds,
                            Call<ResponseBody> call,
                            Callback<ResponseBody> networkCallback)
    {
        mPostExecutionDelayInSeconds = postExecutionDelayInSeconds;
        mCall                        = call;
        mNetworkCallback             = networkCallback;

    }

    public Integer getPostExecutionDelayInSeconds()
    {
        return mPostExecutionDelayInSeconds;
    }

    public Call<ResponseBody> getCall()
    {
        return mCall;
    }

    public Callback<ResponseBody> getNetworkCallback()
    {
        return mNetworkCallback;
    }

    public NetworkOperation getLinkedOperationSuccess()
    {
        return mLinkedOperationSuccess;
    }

    public void setLinkedOperationSuccess(NetworkOperation linkedOperation)
    {
        mLinkedOperationSuccess = linkedOperation;
    }

    public NetworkOperation getLinkedOperationFailure()
    {
        return mLinkedOperationFailure;
    }

    public void setLinkedOperationFailure(NetworkOperation linkedOperation)
    {
        mLinkedOperationFailure = linkedOperation;
    }
}
