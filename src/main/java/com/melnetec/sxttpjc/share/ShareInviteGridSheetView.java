/*
 * Shows the invite share targets in a grid fixed at four columns, so the eight invite entries fill
 * two rows. Because the constructor is protected, a subclass must assign gridView before attach,
 * where a new adapter over the invite list is installed. On Lollipop and later each size change
 * sets a rectangular outline matching the new size.
 */
package com.melnetec.sxttpjc.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetec.sxttpjc.R;

import java.util.LinkedList;
import java.util.List;

public class ShareInviteGridSheetView extends FrameLayout {
    protected GridView gridView;
    protected ShareInviteGridAdapter adapter;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adapter = new ShareInviteGridAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column count ignores the available width, unlike the width-based grid sheet.
        int numColumns = 4;
        gridView.setNumColumns(numColumns);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(final int width, final int height, int oldw, int oldh) {
        // setOutlineProvider needs API 21, so earlier versions skip the outline.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, 0, width, height);
            }
        });
    }

    /**
     * Accepts a width and discards it, so callers that set one see no change in layout.
     */
    public void setColumnWidthDp(int columnWidthDp) {
    }

    protected ShareInviteGridSheetView(Context context) {
        super(context);
    }

    private class ShareInviteGridAdapter extends BaseAdapter {
        final List<ShareTypeItem> items = new LinkedList<>();

        /**
         * Each adapter gets its own newly built invite list, so re-attaching the view rebuilds the
         * entries.
         */
        public ShareInviteGridAdapter() {
            items.clear();
            items.addAll(ShareTypeItem.createInviteShareItems());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ShareTypeItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows come from the same grid item layout as the other grid sheet and get their
            // ViewHolder back through the view tag when recycled.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_grid_item, viewGroup, false );
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            ShareTypeItem item = items.get(i);
            // 0 means no icon, so setImageResource is not called.
            if (item.icon != 0) {
                holder.iconView.setImageResource(item.icon);
            }
            holder.labelView.setText(item.text);
            return view;
        }

        class ViewHolder {
            final ImageView iconView;
            final TextView labelView;
            ViewHolder(View view) {
                iconView = view.findViewById(R.id.icon);
                labelView = view.findViewById(R.id.label);
            }
        }
    }
}
