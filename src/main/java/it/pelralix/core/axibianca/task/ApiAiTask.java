/*
 * Runs one API.AI request off the main thread and passes the response, or null, to a callback.
 * init must be called before execute, because doInBackground reads the service and request stored
 * by init and ignores its varargs.
 */
package it.pelralix.core.axibianca.task;

import ai.api.AIDataService;
import ai.api.AIServiceException;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;

import android.os.AsyncTask;

/**
 * Internal class for making request to API.AI
 */
public class ApiAiTask extends AsyncTask<AIRequest, Void, AIResponse> {

    private AIDataService mAiDataService;
    private AIRequest mAiRequest;

    private PostActionCallback mPostAction;

    /**
     * Initialize this task with the service and request to execute.
     */
    public void init(AIDataService service, AIRequest aiRequest, PostActionCallback postAction) {
        mAiDataService = service;
        mAiRequest = aiRequest;
        mPostAction = postAction;
    }

    @Override
    protected AIResponse doInBackground(AIRequest... requests) {
        // Returns null when init was not called or the service throws AIServiceException, so the
        // callback must handle null.
        if (mAiDataService != null && mAiRequest != null) {
            try {
                return mAiDataService.request(mAiRequest);
            } catch (final AIServiceException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(AIResponse aiResponse) {
        // Runs on the main thread after doInBackground; without a callback the result is dropped.
        if (mPostAction != null) {
            mPostAction.onPostExecute(aiResponse);
        }
    }

    public interface PostActionCallback {
        void onPostExecute(AIResponse aiResponse);
    }
}
