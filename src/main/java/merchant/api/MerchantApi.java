/*
 * Sends a POST to a path chosen by the caller and returns the raw response body.
 */
package merchant.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MerchantApi {

	@POST
	Call<ResponseBody> fetch(@Url String path);
}
