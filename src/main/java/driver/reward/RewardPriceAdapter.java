/*
 * Draws one row of reward tiers as a horizontal progress track. Each item shows a tier's amount
 * and order threshold, and its track segments and markers are coloured by whether the tier is
 * completed, reached or partly reached. The constructor fixes the tier list, the rule's
 * completed-order count and its status. onBindViewHolder combines these, comparing each tier with
 * the one before it. A status of 2 swaps each "reached" colour and shape for its gray variant.
 * RewardRuleAdapter creates one instance per bound rule card.
 */
package driver.reward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.RewardPriceBean;

import java.util.List;

public class RewardPriceAdapter extends RecyclerView.Adapter<RewardPriceAdapter.PriceViewHolder> {

    private Context context;
    private List<RewardPriceBean> prices;
    /**
     * Orders completed so far for the whole rule. It is compared against the previous tier's
     * threshold to decide whether a tier's first segment fills.
     */
    private int completeOrderCount;
    /**
     * Rule status. Only the value 2 changes rendering, by selecting gray drawables and colours.
     */
    private int status;

    public RewardPriceAdapter(Context context, List<RewardPriceBean> data, int completeOrderCount, int status) {
        this.context = context;
        this.prices = data;
        this.completeOrderCount = completeOrderCount;
        this.status = status;

    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rewardInfoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rewardprice_info, parent, false);
        return new PriceViewHolder(rewardInfoView);
    }

    @Override
    public void onBindViewHolder(PriceViewHolder holder, int position) {
        RewardPriceBean price = prices.get(position);
        TextView amountTV = holder.amountView;
        TextView startPointTV = holder.startPointView;
        TextView progress1TV = holder.progress1View;
        TextView progress2TV = holder.progress2View;
        TextView ordercountTV = holder.orderCountView;
        amountTV.setText("" + price.getAmount());
        ordercountTV.setText("" + price.getOrderCount());
        // The start marker appears only before the first tier and is hidden on every other row, so
        // recycled rows don't keep it. It counts as reached once any order is completed.
        if (position == 0) {
            startPointTV.setVisibility(View.VISIBLE);
            if (completeOrderCount == 0) {
                startPointTV.setBackground(context.getResources().getDrawable(R.drawable.reward_point_no_shape));
            } else {
                startPointTV.setBackground(context.getResources().getDrawable(status == 2 ? R.drawable.reward_point_yes_gray_shape : R.drawable.reward_point_yes_shape));
            }
        } else {
            startPointTV.setVisibility(View.GONE);
        }
        // A completed tier is fully coloured. Otherwise segment 1 fills only when the count has
        // passed the previous tier, and segment 2 stays empty. The order-count background set in
        // this block is replaced by the block further down.
        if (price.getCompleted() == 1) {
            progress1TV.setBackgroundColor(context.getResources().getColor(status == 2 ? R.color.reward_yes_gray_bg_color : R.color.reward_yes_bg_color));
            progress2TV.setBackgroundColor(context.getResources().getColor(status == 2 ? R.color.reward_yes_gray_bg_color : R.color.reward_yes_bg_color));
            ordercountTV.setBackground(context.getResources().getDrawable(status == 2 ? R.drawable.reward_ordercount_complate_gray_shape : R.drawable.reward_ordercount_complate_shape));
            amountTV.setTextColor(context.getResources().getColor(status == 2 ? R.color.reward_yes_gray_bg_color : R.color.reward_yes_bg_color));
        } else {
            if (position == 0) {
                if (completeOrderCount == 0) {
                    progress1TV.setBackgroundColor(context.getResources().getColor(R.color.reward_no_bg_color));
                } else {
                    progress1TV.setBackgroundColor(context.getResources().getColor(status == 2 ? R.color.reward_yes_gray_bg_color : R.color.reward_yes_bg_color));
                }
                progress2TV.setBackgroundColor(context.getResources().getColor(R.color.reward_no_bg_color));
                ordercountTV.setBackground(context.getResources().getDrawable(R.drawable.reward_ordercount_no_shape));
                amountTV.setTextColor(context.getResources().getColor(R.color.reward_no_bg_color));
            } else {
                // Example: thresholds 5, 10, 15 with 7 completed orders. At position 1 the
                // previous threshold is 5 and 7 > 5, so the first segment fills. At position 2 the
                // previous threshold is 10 and 7 <= 10, so nothing fills.
                RewardPriceBean lastPrice = prices.get(position - 1);
                if (completeOrderCount <= lastPrice.getOrderCount()) {
                    progress1TV.setBackgroundColor(context.getResources().getColor(R.color.reward_no_bg_color));
                    progress2TV.setBackgroundColor(context.getResources().getColor(R.color.reward_no_bg_color));
                    ordercountTV.setBackground(context.getResources().getDrawable(R.drawable.reward_ordercount_no_shape));
                    amountTV.setTextColor(context.getResources().getColor(R.color.reward_no_bg_color));
                } else {
                    progress1TV.setBackgroundColor(context.getResources().getColor(status == 2 ? R.color.reward_yes_gray_bg_color : R.color.reward_yes_bg_color));
                    progress2TV.setBackgroundColor(context.getResources().getColor(R.color.reward_no_bg_color));
                    ordercountTV.setBackground(context.getResources().getDrawable(R.drawable.reward_ordercount_no_shape));
                    amountTV.setTextColor(context.getResources().getColor(R.color.reward_no_bg_color));
                }
            }

        }
        // Decides the final order-count background. A reached tier (arrive == 1) hides its amount
        // with INVISIBLE, which keeps its layout space, and uses the arrive shape. Otherwise the
        // amount is shown and the shape follows the completed flag. RewardRuleAdapter shows the
        // last reached tier's amount in its own badge.
        if (price.getArrive() == 1) {
            amountTV.setVisibility(View.INVISIBLE);
            ordercountTV.setBackground(context.getResources().getDrawable(status == 2 ? R.drawable.reward_ordercount_arrive_gray_shape : R.drawable.reward_ordercount_arrive_shape));
        } else {
            amountTV.setVisibility(View.VISIBLE);
            if (price.getCompleted() == 1) {
                ordercountTV.setBackground(context.getResources().getDrawable(status == 2 ? R.drawable.reward_ordercount_complate_gray_shape : R.drawable.reward_ordercount_complate_shape));
            } else {
                ordercountTV.setBackground(context.getResources().getDrawable(R.drawable.reward_ordercount_no_shape));
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiers instead of throwing.
        return prices == null ? 0 : prices.size();
    }

    /**
     * Caches the five TextViews of item_rewardprice_info, looked up once per inflated view.
     */
    static class PriceViewHolder extends RecyclerView.ViewHolder {
        private TextView amountView;
        private TextView startPointView;
        private TextView progress1View;
        private TextView progress2View;
        private TextView orderCountView;

        PriceViewHolder(View view) {
            super(view);
            amountView = view.findViewById(R.id.amount);
            startPointView = view.findViewById(R.id.start_point);
            progress1View = view.findViewById(R.id.progress1);
            progress2View = view.findViewById(R.id.progress2);
            orderCountView = view.findViewById(R.id.order_count);
        }

    }
}
