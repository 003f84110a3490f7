/*
 * Shows share targets as a vertical list, one row per entry from ShareTypeItem's list factory,
 * using the list row layout. listView must be assigned before the view is attached, because
 * attaching creates the adapter and installs it there. Measuring is left entirely to FrameLayout,
 * and on Lollipop and later each size change sets a rectangular outline of the new size.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnetec.sxttpjc.R;

import java.util.LinkedList;
import java.util.List;

public class ShareListSheetView extends FrameLayout {
    protected ListView listView;
    protected ShareListAdapter adapter;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adapter = new ShareListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Nothing list-specific is computed here; the default FrameLayout pass sizes the list.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(final int width, final int height, int oldw, int oldh) {
        // Outline providers require API 21; older devices get none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are captured from this call, so the provider is replaced on
                // each size change to keep the outline in step with the view.
                outline.setRect(0, 0, width, height);
            }
        });
    }

    protected ShareListSheetView(Context context) {
        super(context);
    }

    private class ShareListAdapter extends BaseAdapter {
        final List<ShareTypeItem> items = new LinkedList<>();

        /**
         * The five list entries, ending with the save-image action of type 11, are built anew for
         * every adapter.
         */
        public ShareListAdapter() {
            items.clear();
            items.addAll(ShareTypeItem.createListShareItems());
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
            // Only fresh rows are inflated and given a ViewHolder; recycled rows hand theirs back
            // through getTag.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_list_item, viewGroup, false );
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            ShareTypeItem item = items.get(i);
            // A zero icon is skipped because it names no resource.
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
