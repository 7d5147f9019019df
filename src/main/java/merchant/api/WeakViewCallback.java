/*
 * Updates a LoadView through a request's lifecycle while holding it only weakly, so every hook
 * does nothing once the view is collected. A success body is read as text, passed through
 * preprocess, parsed by Gson into the subclass's type argument and handed to deliver. Any
 * exception in that step is shown as an error. Each view call receives the retry count.
 */
package merchant.api;

import app.base.LoadView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;

public abstract class WeakViewCallback<T> extends ApiCallback {

	private WeakReference<LoadView> viewRef;
	private int retryCount;

	public WeakViewCallback(LoadView view) {
		this(view, 0);
	}

	public WeakViewCallback(LoadView view, int retryCount) {
		viewRef = new WeakReference<>(view);
		this.retryCount = retryCount;
	}

	protected String preprocess(String json) {
		return json;
	}

	protected abstract void deliver(T data, LoadView view);

	private boolean isViewGone() {
		return viewRef == null || viewRef.get() == null ;
	}

	// Reads the type to parse into from the generic arguments of the subclass's superclass.
	private static <T> Type resolveType(T t) {
		Type superclass = t.getClass().getGenericSuperclass();
		// The direct superclass must carry type arguments, as in new WeakViewCallback<User>(view)
		// {}, which yields User.
		Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();

		Type type = types[0];

		// With several type arguments the first must itself be parameterized, and its first
		// argument is used: List<Item> as the first yields Item.
		if (types.length > 1) {
			if (type instanceof ParameterizedType) {
				type = ((ParameterizedType) type).getActualTypeArguments()[0];
			} else {
				throw new IllegalStateException("did not fill in the generic parameters");
			}
		}

		return type;
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {
		if (isViewGone()) {
			return;
		}

		viewRef.get().showError(t, retryCount);		
	}

	@Override
	public void onStart(Call<ResponseBody> call) {
		if (isViewGone()) {
			return;
		}

		LoadView view = viewRef.get();
		view.showLoadingState(retryCount);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Call<ResponseBody> call, ResponseBody response) {
		if (isViewGone()) {
			return;
		}

		try {
			String json = response.string();
			String processedJson = preprocess(json);
			T data = (T) new Gson().fromJson(processedJson, resolveType(this));
			deliver(data, viewRef.get());
		} catch (Exception e) {
			onFailure(call, e);
		}
	}

	@Override
	public void onFinish(Call<ResponseBody> call) {
		super.onFinish(call);

		if (isViewGone()) {
			return;
		}

		viewRef.get().hideLoading(retryCount);
	}
}
