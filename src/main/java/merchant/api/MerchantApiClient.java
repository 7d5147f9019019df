/*
 * Lazily builds one shared Retrofit service and runs each POST through it asynchronously, turning
 * Retrofit's results into ApiCallback hooks. A non-2xx code, a null body or an exception thrown
 * while handling the response each becomes onFailure followed by onFinish. A good response gets
 * onSuccess and then onFinish.
 */
package merchant.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MerchantApiClient {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed client
	 * to other threads.
	 */
	private static volatile MerchantApiClient instance;

	private MerchantApi api;

	private MerchantApiClient() {
		createApi();
	}

	public static MerchantApiClient getInstance() {
		if (instance == null) {
			synchronized(MerchantApiClient.class) {
				if (instance == null) {
					instance =  new MerchantApiClient();
				}
			}
		}

		return instance;
	}
	
	private void createApi() {
		Retrofit.Builder builder = new Retrofit.Builder();
		// Paths passed to request resolve against this base, which must end in a slash for
		// Retrofit to accept it.
		builder.baseUrl("https://car.merchant.example/internalCarMerchantAppApi/");
		MerchantRequests.getClient();

		api = builder.build().create(MerchantApi.class);
	}

	private void enqueue(Call<ResponseBody> call, final ApiCallback callback) {
		// onStart runs synchronously, before call.enqueue is invoked.
		callback.onStart(call);
		call.enqueue(new Callback<ResponseBody>() {

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				callback.onFailure(call, t);
				callback.onFinish(call);
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if (!response.isSuccessful()) {
						// A 404, for example, reports "request failed, response's code is : 404".
						onFailure(call, new Exception(String.format("%s : %d", "request failed, response's code is", response.code())));
						return;
					}

					if (response.body() == null) {
						onFailure(call, new Exception("service return data empty"));
						return;
					}

					callback.onSuccess(call, response.body());

					callback.onFinish(call);
				} catch (Exception e) {
					onFailure(call, e);
				}
			}	
		});
	}

	public void request(String api_path, ApiCallback callback) {
		enqueue(api.fetch(api_path), callback);
	}
}
