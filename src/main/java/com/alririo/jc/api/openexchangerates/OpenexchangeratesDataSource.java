/*
 * Wraps the Retrofit API so callers get the result through a two-method callback instead of a
 * Retrofit Call. Each request is queued asynchronously with the fixed app id and show_alternative
 * set to 1.
 */
package com.alririo.jc.api.openexchangerates;

import com.alririo.jc.api.openexchangerates.response.LatestResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenexchangeratesDataSource {

    private static String APP_ID = "YOUR_APP_ID";

    private final OpenexchangeratesApi api;

    public OpenexchangeratesDataSource(OpenexchangeratesApi api) {
        this.api = api;
    }

    public interface LatestCallback {
        void onFailure();
        void onSuccess(LatestResponse response);
    }

    public void latest(String base, LatestCallback callback) {
        api.latest(base, APP_ID, 1).enqueue(new Callback<LatestResponse>() {
            @Override
            public void onFailure(Call<LatestResponse> call, Throwable t) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call<LatestResponse> call, Response<LatestResponse> response) {
                // isSuccessful means a status from 200 to 299. Any other status, such as 401, goes
                // to onFailure just as a network error does.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                }
                else {
                    callback.onFailure();
                }
            }
        });
    }
}
