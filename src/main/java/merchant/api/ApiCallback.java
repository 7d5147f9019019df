/*
 * Hooks for one request's lifecycle: start, then failure or success, then finish, which defaults
 * to doing nothing.
 */
package merchant.api;

import okhttp3.ResponseBody;
import retrofit2.Call;

public abstract class ApiCallback {

	public abstract void onStart(Call<ResponseBody> call);

	public abstract void onFailure(Call<ResponseBody> call, Throwable t);

	public abstract void onSuccess(Call<ResponseBody> call, ResponseBody response);

	public void onFinish(Call<ResponseBody> call) {}
}
