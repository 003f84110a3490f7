/*
 * Shows purchasable plans as selectable cards and keeps track of one selected plan. The
 * constructor picks the first plan flagged isDefaultSelected, or else the first plan. A click
 * replaces the selection and redraws every row through notifyDataSetChanged, then reports the
 * clicked index to the optional listener. Rows match the selection by id rather than by reference,
 * so a fresh object with the same id still shows as selected. highlightMode switches to an
 * alternate look: it hides the radio icon and the tag, uses gold card colours and draws a smaller
 * currency sign.
 */
package com.melnetec.sxttpjc.adapter;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseActivity;
import com.melnetec.sxttpjc.base.BaseTAdapter;
import com.melnetec.sxttpjc.listener.OnListItemClickListener;
import com.melnetec.sxttpjc.model.BuyItem;

import java.util.List;
import java.util.Objects;

public class BuyItemAdapter extends BaseTAdapter<BuyItem> {

    /**
     * Fixed at construction; convert reads it on every bind to choose between the normal and the
     * highlight styling.
     */
    private boolean highlightMode = false;
    /**
     * Null only when the list is null or empty. Rows compare their id to this object's id.
     */
    private BuyItem selectedItem;

    private OnListItemClickListener itemClickListener;

    public void setOnItemClickListener(OnListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BuyItemAdapter(BaseActivity activity, List<BuyItem> data) {
        this(activity, data, false);
    }

    /**
     * Example: for plans A, B and C where only B returns true from isDefaultSelected, B is
     * selected. If none returns true, A is selected.
     */
    public BuyItemAdapter(BaseActivity activity, List<BuyItem> data, boolean highlightMode) {
        super(activity, data);
        this.highlightMode = highlightMode;
        if (data != null) {
            for (BuyItem buyItem : data) {
                if (buyItem.isDefaultSelected()) {
                    selectedItem = buyItem;
                    break;
                }
            }
        }

        if (selectedItem == null && data != null && !data.isEmpty()) {
            selectedItem = data.get(0);
        }
    }

    @Override
    public int getListResId() {
        return R.layout.layout_buy_vip_list_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, BuyItem buyItem) {
        ViewGroup llItemContainer = holder.getView(R.id.ll_item_container);
        TextView tvFlag = holder.getView(R.id.tv_flag);
        String flagTxt = buyItem.leftTag;
        // A position of "normal" shows leftTag. Any other value, including null, shows rightTag,
        // because "normal".equals(null) is false.
        if (!"normal".equals(buyItem.position)) {
            flagTxt = buyItem.rightTag;
        }
        tvFlag.setText(flagTxt);
        // The flag view is collapsed when the chosen tag is null or empty.
        tvFlag.setVisibility(TextUtils.isEmpty(flagTxt) ? View.GONE: View.VISIBLE);
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(buyItem.title);
        TextView tvRealPay = holder.getView(R.id.tv_price);
        tvRealPay.setText("¥" + buyItem.price + " ");
        TextView tvOriginPrice = holder.getView(R.id.tv_origin_price);
        // setFlags replaces every existing paint flag, so anti-aliasing has to be ORed back in
        // with the strike-through.
        tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint
                .ANTI_ALIAS_FLAG); //中间划线 | 添加抗锯齿
        tvOriginPrice.setText("¥" + buyItem.marketPrice);
        TextView tvDiscount = holder.getView(R.id.tv_tag);
        // intValue truncates the difference. For marketPrice 29.9 and price 18 the text reads 11.
        // The view starts hidden and is shown below only when the plan has a non-empty first tag,
        // which then replaces this text.
        tvDiscount.setText("立减 " + (buyItem.marketPrice.subtract(buyItem.price).intValue()));
        tvDiscount.setVisibility(View.GONE);

        CardView cvLayout = holder.getView(R.id.card_view);
        // Objects.equals also treats two null ids as a match.
        boolean selected = buyItem != null && selectedItem != null && (Objects.equals(buyItem.id,
                selectedItem.id));
        // The activated state drives the container's selected look only in normal mode. Highlight
        // mode shows selection through card colour instead.
        llItemContainer.setActivated(selected && !highlightMode);

        ImageView ivPic = holder.getView(R.id.iv_image);
        // Rows are recycled, so the unchecked icon is set on every bind before being overridden.
        // Otherwise a reused row would keep a stale checked icon.
        ivPic.setImageResource(R.drawable.ic_buy_vip_radio_normal);
        if (selected) {
            ivPic.setImageResource(R.drawable.ic_buy_vip_radio_checked);
        }

        // The defaults are reset on every bind for the same reason as the radio icon.
        cvLayout.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_white));
        tvOriginPrice.setTextColor(ContextCompat.getColor(mActivity, R.color.color_mask));
        if (selected) {
            cvLayout.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_ffe1e1));
        }

        List<String> tags = buyItem.tags;
        if (tags != null && !tags.isEmpty()) {
            String realTag = buyItem.tags.get(0);
            if (!TextUtils.isEmpty(realTag)) {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText(realTag);
            }
        }

        // Highlight mode runs last, so it overrides the tag visibility, the radio icon and the
        // background chosen above.
        if (highlightMode) {
            tvDiscount.setVisibility(View.GONE);
            ivPic.setVisibility(View.GONE);

            if (selected) {
                cvLayout.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_e5be61));
            } else {
                cvLayout.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_f7ebcf));
            }
            tvRealPay.setTextColor(ContextCompat.getColor(mActivity, R.color.color_redA));
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            int start = ssb.length();
            ssb.append("¥");
            int end = ssb.length();
            ssb.append(buyItem.price + " ");
            // The span covers only the currency sign. Price 18 renders as "¥18 " with the ¥ at 60%
            // size.
            ssb.setSpan(new RelativeSizeSpan(0.6f), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvRealPay.setText(ssb);
        }

        // The selection is updated before notifyDataSetChanged so the rebind clears the previous
        // row's highlight. The listener then gets the index from indexOf, which is -1 if the item
        // is no longer in getData().
        holder.itemView.setOnClickListener(v -> {
            selectedItem = buyItem;
            notifyDataSetChanged();

            if (itemClickListener != null) {
                itemClickListener.onItemClick(getData().indexOf(buyItem));
            }
        });
    }

    public BuyItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * No redraw happens here; the caller must call notifyDataSetChanged for the rows to reflect
     * the change.
     */
    public void setSelectedItem(BuyItem selectedItem) {
        this.selectedItem = selectedItem;
    }
}
