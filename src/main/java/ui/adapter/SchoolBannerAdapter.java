/*
 * Shows school banners as pages of a view pager, one Glide-loaded image per banner, and opens
 * SchoolDetailActivity with that banner's content when its image is tapped. The page view is
 * returned as the pager key, which destroyItem removes and isViewFromObject compares by identity.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.SchoolDetailActivity;
import com.ly.domestic.driver.bean.SchoolBannerBean;

import java.util.List;

public class SchoolBannerAdapter extends PagerAdapter {
    private Context context;
    private List<SchoolBannerBean> banners;

    public SchoolBannerAdapter(Context context, List<SchoolBannerBean> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View item = View.inflate(context, R.layout.schoolbanner_item, null);
        ImageView img = (ImageView) item.findViewById(R.id.schoolbanner_item_img);
        Glide.with(context).load(banners.get(position).getBannerPic()).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SchoolDetailActivity.class);
                intent.putExtra("content", banners.get(position).getContent());
                // The detail screen is always given an empty title.
                intent.putExtra("title", "");
                context.startActivity(intent);
            }
        });
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
