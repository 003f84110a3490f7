/*
 * Lists the available payment methods and keeps one selected, defaulting to the first entry. A tap
 * replaces the selection, rebinds every row and logs the choice through ActionLogger. The radio
 * icon column can be hidden through the constructor flag. When the host is not BuyVipActivity,
 * rows get a white background and the main text colour.
 */
package com.melnetec.sxttpjc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseActivity;
import com.melnetec.sxttpjc.base.BaseTAdapter;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.model.PayTypeItem;
import com.melnetec.sxttpjc.ui.BuyVipActivity;

import java.util.List;

public class PayTypeAdapter extends BaseTAdapter<PayTypeItem> {

    /**
     * Matched with == in convert, so only the same instance that is in the list counts as
     * selected.
     */
    private PayTypeItem selectedItem;
    private boolean showSelectIcon;

    public PayTypeAdapter(BaseActivity activity, List<PayTypeItem> data) {
        this(activity, data, true);
    }

    @Override
    public int getListResId() {
        return R.layout.layout_pay_type_list_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, PayTypeItem payTypeItem) {
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(payTypeItem.name);
        // Every row starts dimmed at 40% and is raised to full opacity only when selected. The
        // reset matters because rows are recycled.
        tvName.setAlpha(0.4f);
        ImageView ivImage = holder.getView(R.id.iv_image);
        ivImage.setImageResource(payTypeItem.iconNormal);
        ImageView ivSelect = holder.getView(R.id.iv_select);
        ivSelect.setImageResource(R.drawable.ic_pay_type_radio_normal);
        boolean isSelected = selectedItem == payTypeItem;

        // Inside BuyVipActivity the layout's own colours stay in effect. Any other host gets these
        // overrides.
        if (!(mActivity instanceof BuyVipActivity)) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_white));
            tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.color_main_color));
        }
        if (isSelected) {
            ivImage.setImageResource(payTypeItem.iconChecked);
            ivSelect.setImageResource(R.drawable.ic_pay_type_radio_checked);
            tvName.setAlpha(1.0f);
        }
        if (showSelectIcon) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }

        // notifyDataSetChanged rebinds all rows so the previously selected one reverts to its
        // normal icon and dimmed name.
        holder.itemView.setOnClickListener(v -> {
            selectedItem = payTypeItem;
            notifyDataSetChanged();
            ActionLogger.ActionLog.logPayTypeSelected(mActivity, payTypeItem);
        });
    }

    /**
     * Null or empty data leaves the selection null. BuyVipFragment treats that as no payment app
     * being available.
     */
    public PayTypeAdapter(BaseActivity activity, List<PayTypeItem> data, boolean show) {
        super(activity, data);
        this.showSelectIcon = show;
        if (data != null && !data.isEmpty()) {
            selectedItem = data.get(0);
        }
    }

    public PayTypeItem getSelectedItem() {
        return selectedItem;
    }
}
