/*
 * Runs one AIDataService request on a background thread and hands the AIResponse to a callback on
 * completion. init must be called before execute, since doInBackground ignores its varargs and
 * reads the service and request from fields; a missing service or request, or an
 * AIServiceException, yields a null response to the callback.
 */
package it.pelralix.core.bianca.task;

import ai.api.AIDataService;
import ai.api.AIServiceException;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;

import android.os.AsyncTask;

public class ApiAiTask extends AsyncTask<AIRequest, Void, AIResponse> {

    private AIDataService mAiDataService;
    private AIRequest mAiRequest;

    private PostActionCallback mPostAction;

    public interface PostActionCallback {
        void onPostExecute(AIResponse response);
    }

    public void init(AIDataService aiDataService, AIRequest aiRequest, PostActionCallback postAction) {
        this.mAiDataService = aiDataService;
        this.mAiRequest = aiRequest;
        this.mPostAction = postAction;
    }

    @Override
    protected AIResponse doInBackground(AIRequest... requests) {
        if(mAiDataService == null || mAiRequest == null) return null;
        try {
            return mAiDataService.request(mAiRequest);
        } catch (AIServiceException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(AIResponse response) {
        // The callback is optional; without one the response is dropped.
        if(this.mPostAction != null) {
            mPostAction.onPostExecute(response);
        }
    }
}
