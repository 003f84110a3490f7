/*
 * Shows the grid share targets inside a frame whose column count follows the available width. The
 * constructor is protected, so a subclass must assign gridView before the view is attached,
 * because attaching installs a fresh adapter over ShareTypeItem's grid entries and measuring sets
 * columns on it. setColumnWidthDp should be called before the first measure pass, since the column
 * count is derived from it. On Lollipop and later every size change replaces the outline with a
 * rectangle of the new size.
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

public class ShareGridSheetView extends FrameLayout {
    protected GridView gridView;
    protected ShareGridAdapter adapter;

    private int columnWidthDp;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adapter = new ShareGridAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float density = getResources().getDisplayMetrics().density;
        int menuWidth = getResources().getDimensionPixelSize(R.dimen.bottomsheet_default_sheet_width);
        // as many columns as fit into the available width
        int numColumns = (int) (width / (columnWidthDp * density));
        // Float division then truncation: width 1080 px, density 3 and 90 dp columns give 1080 /
        // 270 = 4, while width 1000 gives 3.7, truncated to 3.
        gridView.setNumColumns(numColumns);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(final int width, final int height, int oldw, int oldh) {
        // Outline providers exist only from API 21, so older devices keep no outline.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are captured from this size change, which is why a new provider
                // is set on each change rather than reused.
                outline.setRect(0, 0, width, height);
            }
        });
    }

    public void setColumnWidthDp(int columnWidthDp) {
        this.columnWidthDp = columnWidthDp;
    }

    protected ShareGridSheetView(Context context) {
        super(context);
    }

    private class ShareGridAdapter extends BaseAdapter {
        final List<ShareTypeItem> items = new LinkedList<>();

        public ShareGridAdapter() {
            items.clear();
            items.addAll(ShareTypeItem.createGridShareItems());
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
            // Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_grid_item, viewGroup, false );
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            ShareTypeItem item = items.get(i);
            // An icon of 0 is no resource id, so the image is left unset.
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
