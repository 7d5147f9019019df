package merchant.api;

import d4.b_2;
import d4.d_2;
import d4.l_2;
import d4.m_2;

import okhttp3.ResponseBody;

public class MerchantApiClient {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built client.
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
		m_2.b_2 builder = new m_2.b_2();
		builder.a("https://car.merchant.example/internalCarMerchantAppApi/");
		MerchantRequests.getClient();

		api = builder.c().d(MerchantApi.class);
	}

	private void enqueue(b_2<ResponseBody> call, final ApiCallback callback) {
		// onStart runs synchronously, before call.z is invoked.
		callback.onStart(call);
		call.z(new d_2<ResponseBody>() {

			@Override
			public void a(b_2<ResponseBody> call, Throwable t) {
				callback.onFailure(call, t);
				callback.onFinish(call);
			}

			@Override
			public void b(b_2<ResponseBody> call, l_2<ResponseBody> response) {
				try {
					// Unsuccessful statuses and null bodies take the failure path, which also
					// calls onFinish.
					if (!response.d()) {
						a(call, new Exception(String.format("%s : %d", "request failed, response's code is", response.b())));
						return;
					}

					if (response.a() == null) {
						a(call, new Exception("service return data empty"));
						return;
					}

					callback.onSuccess(call, response.a());

					// Reached only after onSuccess returns without throwing.
					callback.onFinish(call);
				} catch (Exception e) {
					a(call, e);
				}
			}	
		});
	}

	public void request(String api_path, ApiCallback callback) {
		enqueue(api.fetch(api_path), callback);
	}
}
