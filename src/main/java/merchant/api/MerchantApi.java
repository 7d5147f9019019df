package merchant.api;

import e4.o_2;
import e4.w_2;

import okhttp3.ResponseBody;

public interface MerchantApi {

	@o_2
	d4.b_2<ResponseBody> fetch(@w_2 String path);
}
