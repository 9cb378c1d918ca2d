/*
 * Downloads a static tips JSON resource from a separate download host and passes the raw body to a
 * ServiceListener. getDownloadRetrofitClient builds a Retrofit client whose base URL comes from a
 * system property with a built-in default. sendCommand uses that client to enqueue the single GET
 * and always reports isLocal as false, since this request never goes through the appliance route.
 */
package it.pelralix.core.nautilus.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.pelralix.core.R;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class ExternalService extends BaseService {

    protected interface DownloadExternalResources {
        @GET("statics/tips/dishwasher/v1/tips.json")
        Call<ResponseBody> tips();
    }

    protected Retrofit getDownloadRetrofitClient() {
        // The Gson date pattern has no time zone field, so dates are read as local wall-clock
        // time. The sendCommand response is a raw ResponseBody, so this converter does not touch
        // it.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        OkHttpClient httpClient = this.getOkHttpClient(true);

        // A system property can override the default host. Retrofit requires the base URL to end
        // with "/", and the relative tips path is resolved against it.
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(System.getProperty("candy.chatbot.url", "https://downloads.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson));

        return builder.build();
    }

    public ExternalService(Context context, String applianceIP, String key) {
        super(context, applianceIP, key);
    }

    public void sendCommand(final ServiceListener<ResponseBody> listener) {
        Retrofit retrofit = this.getDownloadRetrofitClient();

        DownloadExternalResources service = retrofit.create(DownloadExternalResources.class);
        Call<ResponseBody> checkupCommandCall = service.tips();

        Callback<ResponseBody> checkupCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Checkup: success");
                        listener.onSuccess(response.body(), false);
                    } else {
                        Log.d(TAG, "Checkup: error " + response.code());
                        listener.onError(mContext.getString(R.string.app_name), response.code(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    Log.d(TAG, "Checkup: error " + t.getMessage());
                    listener.onError(mContext.getString(R.string.app_name), null, false);
                }
            }
        };

        // Enqueued directly on Retrofit, without the NetworkManager queue used by the appliance
        // services.
        checkupCommandCall.enqueue(checkupCommandCallback);
    }

}
