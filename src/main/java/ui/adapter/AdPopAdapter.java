/*
 * Builds the pages of a swipeable ad popup from a list of ADPopBean items, one inflated page per
 * item, and turns a tap on a page into navigation. instantiateItem picks one of two image views by
 * recommend id, loads the alert image with Glide, and wires click listeners that launch screens or
 * open the redirect URL. The page view itself is the pager key, which destroyItem and
 * isViewFromObject rely on. An optional ConfirmListener is told about taps on the main image.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.ADDetailWebActivity;
import com.ly.domestic.driver.activity.PullPassengerActivity;
import com.ly.domestic.driver.activity.QRcodeActivity;
import com.ly.domestic.driver.bean.ADPopBean;
import com.ly.domestic.driver.miaozou.LevelActActivity;
import com.ly.domestic.driver.miaozou.gift.NewDriverActivity;

import app.util.StringUtil;
import app.listener.ConfirmListener;

import java.util.ArrayList;

public class AdPopAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Held by reference, so getCount and instantiateItem read the caller's list; after changing it
     * the pager has to be told through notifyDataSetChanged.
     */
    private ArrayList<ADPopBean> items;
    private Context context;
    /**
     * Optional; when null, taps on the main image still navigate but nobody is notified.
     */
    private ConfirmListener listener;

    public AdPopAdapter(Context context, ArrayList<ADPopBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the inflated page view, so it can be cast back
        // and removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent because the page is attached to the container by hand at the end
        // of this method.
        View item = View.inflate(context, R.layout.adpop_item, null);
        ImageView img = (ImageView) item.findViewById(R.id.adpop_item_img);
        ImageView img_two = (ImageView) item.findViewById(R.id.adpop_item_img_two);
        LinearLayout ll = (LinearLayout) item.findViewById(R.id.ll_img);
        final ADPopBean bean = items.get(position);
        // Recommend ids 4 and 5 use the second image view with its wrapping layout; every other id
        // uses the first image view and hides the other two.
        if (bean.getRecommendId() == 5 || bean.getRecommendId() == 4) {
            img.setVisibility(View.GONE);
            img_two.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);
            // The view id is overwritten with the recommend id so the second image's listener can
            // read it back; after this, a lookup by the layout id no longer finds this view.
            img_two.setId(bean.getRecommendId());
            Glide.with(context).load(bean.getAlertImageUrl().replace("https://", "http://")).into(img_two);
        } else {
            img.setVisibility(View.VISIBLE);
            img_two.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
            Glide.with(context).load(bean.getAlertImageUrl().replace("https://", "http://")).into(img);
        }
        final ImageView finalImg_two = img_two;
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //recommendId：1（二维码） 2（拉乘客） 3（等级活动） 4、5（新手页）
                //internalWeb： 1（内跳） 其他（外跳） 翻译：站内跳转， 站外跳转
                int recommendId = bean.getRecommendId();
                int internalWeb = bean.getInternalWeb();
                // The listener hears "1" before any navigation branch runs, even for taps that end
                // up opening nothing.
                if (listener != null)
                    listener.onConfirm("1");
                // Recommend ids are tested first, and internalWeb is consulted only for ids
                // outside 1 to 5. For example, id 7 with internalWeb 1 opens the in-app web page,
                // while id 7 with internalWeb 0 hands the URL to an external viewer.
                if (recommendId == 1) {
                    Intent intent = new Intent(context, QRcodeActivity.class);
                    intent.putExtra("title", bean.getTitle());
                    // Ids 1 and 2 go out as a String extra while ids 4 and 5 go out as an int, so
                    // each receiving screen must read the extra with the matching type.
                    intent.putExtra("recommendId", bean.getRecommendId() + "");
                    context.startActivity(intent);
                } else if (recommendId == 2) {
                    Intent intent = new Intent(context, PullPassengerActivity.class);
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("recommendId", bean.getRecommendId() + "");
                    context.startActivity(intent);
                } else if (recommendId == 3) {
                    Intent intent = new Intent(context, LevelActActivity.class);
                    context.startActivity(intent);
                } else if (recommendId == 4) {
                    Intent i = new Intent(context, NewDriverActivity.class);
                    i.putExtra("recommendId", recommendId);
                    context.startActivity(i);
                } else if (recommendId == 5) {
                    Intent i = new Intent(context, NewDriverActivity.class);
                    i.putExtra("recommendId", recommendId);
                    context.startActivity(i);
                } else if (internalWeb == 1) {
                    Intent intent = new Intent(context, ADDetailWebActivity.class);
                    intent.putExtra("url", bean.getRedirectUrl());
                    intent.putExtra("title", "获取网页");
                    context.startActivity(intent);
                } else {
                    // An empty redirect URL, or one without "http" anywhere in it, ends the tap
                    // with no navigation.
                    if (!StringUtil.isEmpty(bean.getRedirectUrl())) {
                        Uri uri = Uri.parse(bean.getRedirectUrl());
                        if (uri.toString().contains("http")) {
                            // ACTION_VIEW lets the system choose which installed app opens the
                            // URL.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
        img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recommend id comes back from the view id set earlier rather than from the
                // bean; unlike the main image, this path does not notify the ConfirmListener.
                int id = finalImg_two.getId();
                int recommendId = id;
                if (recommendId == 4) {
                    Intent i = new Intent(context, NewDriverActivity.class);
                    i.putExtra("recommendId", recommendId);
                    context.startActivity(i);
                } else if (recommendId == 5) {
                    Intent i = new Intent(context, NewDriverActivity.class);
                    i.putExtra("recommendId", recommendId);
                    context.startActivity(i);
                }

            }
        });
        // The page must be added to the container here, since the pager only receives the returned
        // key.
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public void onClick(View v) {

    }
}
