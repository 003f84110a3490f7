/*
 * Shows a list of strings as an endless, slowly scrolling ticker that ignores touch. setData fills
 * the adapter and starts a loop: ScrollHandler calls startAutoScroll, which moves the list 12 px
 * and posts the next message 50 ms later, about 240 px per second. The adapter reports a huge
 * count and wraps positions with modulo, so the items keep cycling. The handler holds the layout
 * weakly, and detaching removes all pending messages, which ends the loop.
 */
package com.melnetec.sxttpjc.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.sxttpjc.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SmoothScrollLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private ScrollHandler handler;

    public SmoothScrollLayout(Context context) {
        this(context, null);
    }

    public SmoothScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SmoothScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_smooth_scroll, this);
        handler = new ScrollHandler(this);
        adapter = new ItemAdapter();
        recyclerView = findViewById(R.id.rvNews);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is not handed on to the list, so it never scrolls or reacts to touch.
        return false;
    }

    public void startAutoScroll(){
        recyclerView.smoothScrollBy(0,12);
        // Reposts itself every 50 ms through the handler. The loop ends when messages are removed
        // on detach; setData starts it over.
        handler.sendEmptyMessageDelayed(0,50);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every queued message, so no scroll step runs after detach.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * list must be non-null, because setItems copies it before the check below. An empty list
     * leaves the adapter empty and stops the scrolling.
     */
    public void setData(List<String> list){
        adapter.setItems(list);
        // Removing the pending message first keeps two loops from running at once; each message
        // posts the next, so a second loop would double the speed.
        handler.removeMessages(0);
        if (list != null && list.size() > 0){
            handler.sendEmptyMessageDelayed(0,50);
        }
    }

    private static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<String> items = new ArrayList<>();

        public ItemAdapter() {
        }

        public void setItems(List<String> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE makes the list practically endless; 0 when empty keeps the modulo
            // below from dividing by zero.
            return items.size() > 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smooth_scroll, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Example with 3 items: position 7 maps to 7 % 3 = 1, the second item.
            holder.bindText(items.get(position % items.size()));
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.content);
        }
        public void bindText(String inputContent){
            if (textView != null){
                textView.setText(inputContent);
            }
        }
    }

    private static class ScrollHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a detached layout alive.
         */
        private WeakReference<SmoothScrollLayout> layoutRef;

        public ScrollHandler(SmoothScrollLayout smoothScrollLayout) {
            layoutRef = new WeakReference<>(smoothScrollLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the layout has been collected, the message is dropped and the loop ends.
            if (layoutRef.get() != null){
                layoutRef.get().startAutoScroll();
            }
        }
    }
}
