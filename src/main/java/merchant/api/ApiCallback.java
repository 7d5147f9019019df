package merchant.api;

import d4.b_2;

import okhttp3.ResponseBody;

public abstract class ApiCallback {

	public abstract void onStart(b_2<ResponseBody> call);

	public abstract void onFailure(b_2<ResponseBody> call, Throwable t);

	public abstract void onSuccess(b_2<ResponseBody> call, ResponseBody response);

	/**
	 * Empty by default, so callbacks that need no cleanup can skip it.
	 */
	public void onFinish(b_2<ResponseBody> call) {}
}
