/*
 * Runs one API.AI request off the main thread and passes the response to a callback on the main
 * thread. init must be called before execute, because doInBackground reads the stored service and
 * request, not the execute arguments.
 */
package it.pelralix.core.nautilus.task;

import ai.api.AIDataService;
import ai.api.AIServiceException;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;

import android.os.AsyncTask;

public class ApiAiTask extends AsyncTask<AIRequest, Void, AIResponse> {
  private AIDataService mAiDataService;
  private AIRequest mAiRequest;
  private PostActionCallback mPostAction;

  /**
   * Stores the service, request and callback; each may be null, which yields a null response or no
   * callback.
   */
  public void init(AIDataService aiDataService, AIRequest aiRequest, PostActionCallback callback) {
    this.mAiDataService = aiDataService;
    this.mAiRequest = aiRequest;
    this.mPostAction = callback;
  }

  @Override
  protected AIResponse doInBackground(AIRequest... aiRequests) {
    final AIRequest request = mAiRequest;
    AIResponse response = null;
    if (mAiDataService != null && request != null) {
      try {
        response = mAiDataService.request(request);

      } catch (AIServiceException e) {
        e.printStackTrace();
      }
    }

    return response;
  }

  @Override
  protected void onPostExecute(AIResponse aiResponse) {
    // Runs on the main thread and forwards the response even when it is null.
    if (mPostAction != null) mPostAction.onPostExecute(aiResponse);
  }

  public interface PostActionCallback {
    void onPostExecute(AIResponse aiResponse);
  }
}
