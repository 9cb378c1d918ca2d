package it.pelralix.core.nautilus.services;

import android.content.Context;

import retrofit2.Retrofit;

/**
 * Base of the dishwasher services: the washer services' base (local appliance client at
 * http://address/, cloud client with the Bearer token), under the name the dishwasher services
 * extend, with the cloud client also under the name the command service calls it by.
 */
public class BaseService extends it.pelralix.core.axibianca.services.BaseService {

    public BaseService(Context context, String address, String encryptionKey) {
        super(context, address, encryptionKey);
    }

    /**
     * Cloud client for the calls that exist only on the server (update/retrieve data).
     */
    protected Retrofit getRetrofitRemoteClient() {
        return getRemoteClient();
    }
}
