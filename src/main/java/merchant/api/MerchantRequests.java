/*
 * Static shortcut that sends each load through the shared API client.
 */
package merchant.api;

public class MerchantRequests {

	private static ClientConfig client;

	protected static ClientConfig getClient() {
		return client;
	}

	public static void load(String api_path, ApiCallback callback) {
		MerchantApiClient.getInstance().request(api_path, callback);
	}
}
