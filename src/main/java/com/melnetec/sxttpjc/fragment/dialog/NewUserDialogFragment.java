/*
 * Shows a non-cancellable purchase dialog in one of two variants, chosen by a boolean argument: a
 * new-user offer with a persisted countdown, or an experience card with its own title and text and
 * no countdown. onCreateDialog inflates and binds the views. onActivityCreated then reads the
 * flag, lets setUpVariant pick sourceType, and fills a payment-type grid and a buy-item list from
 * the cache kept per sourceType. A network refresh of that list is started at the same time. The
 * buy label follows the selected item's price, and a buy click hands the chosen payment type and
 * item to the inherited pay flow.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.adapter.BuyItemAdapter;
import com.melnetec.sxttpjc.adapter.PayTypeAdapter;
import com.melnetec.sxttpjc.base.BaseAppCompatActivity;
import com.melnetec.sxttpjc.event.NewUserFlagEvent;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.listener.OnListItemClickListener;
import com.melnetec.sxttpjc.model.BuyItem;
import com.melnetec.sxttpjc.model.PayTypeItem;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.ClickGuard;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.DialogFrequencyUtils;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.ToastUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class NewUserDialogFragment extends PayDialogFragment {
    private ClickGuard clickGuard = new ClickGuard();

    /**
     * Only startCountDown creates this, in the new-user variant; it stays null for the experience
     * card and is cancelled and cleared in onDestroy.
     */
    private CountDownTimer countDownTimer = null;

    private boolean isExperience;

    /**
     * Either "newUser" or "experience", set in setUpVariant; it keys both the cached buy-item list
     * in ConfigManager and the request made by loadBuyItems.
     */
    private String sourceType;

    RecyclerView mRecyclerView;

    RecyclerView mRecyclerView2;

    CardView mCardView;

    TextView mTvBuy;

    TextView mTvLimitedTime;

    TextView mTvTitle;

    TextView mTvDesc;

    private PayTypeAdapter payTypeAdapter;

    private BuyItemAdapter buyItemAdapter;

    /**
     * Starts as the cached list for sourceType; loadBuyItems clears and refills this same list
     * object before notifying buyItemAdapter.
     */
    private List<BuyItem> buyItems;

    private static NewUserDialogFragment newInstance(boolean isExperience) {
        Bundle args = new Bundle();
        NewUserDialogFragment fragment = new NewUserDialogFragment();
        // Keeping the flag in the fragment arguments lets it come back when the system re-creates
        // the fragment; onActivityCreated reads it under the same key.
        args.putBoolean("arg_flag_is_experience_card", isExperience);
        fragment.setArguments(args);
        return fragment;
    }

    public static void showExperience(BaseAppCompatActivity activity){
        if (activity == null) return;
        // Each variant checks only its own tag, so a second copy of the same variant is not added,
        // but the other variant can still be shown alongside it.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG_EXPERIENCE) != null) return;
        newInstance(true)
                .show(activity.getSupportFragmentManager(), TAG_EXPERIENCE);
    }

    private static final String TAG = "NewUserDialogFragment";

    private static final String TAG_EXPERIENCE = "NewUserDialogFragment_EXPERIENCE";

    public static void showNewUserOffer(BaseAppCompatActivity activity) {
        if (activity == null) return;
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) != null) return;
        createDefaultInstance()
                .show(activity.getSupportFragmentManager(), TAG);
    }

    private static NewUserDialogFragment createDefaultInstance() {
        return newInstance(false);
    }

    public int getContentViewResId() {
        return R.layout.layout_dialog_new_user;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag has to be read before setUpVariant below, which branches on it.
        if (getArguments() != null) {
            isExperience = getArguments().getBoolean("arg_flag_is_experience_card", false);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(layoutManager);
        List<PayTypeItem> payTypes = PayTypeItem.createPayTypes();
        // The payment grid has at most two columns: three types give 2 columns, one type gives 1.
        // createPayTypes must return at least one entry, since GridLayoutManager rejects a span
        // count of zero.
        int columns = Math.min(2, payTypes.size());
        mRecyclerView2.setLayoutManager(new GridLayoutManager(activity, columns));
        // Must run before getBuyItems, because it sets sourceType, which picks the cached
        // list.
        setUpVariant();
        payTypeAdapter = new PayTypeAdapter(activity, payTypes, false);
        mRecyclerView2.setAdapter(payTypeAdapter);
        // setUpVariant has already started loadBuyItems, whose callback uses buyItems and
        // buyItemAdapter. Results are observed on the main thread, so that callback cannot run
        // until this method returns, and by then both fields are assigned.
        buyItems = ConfigManager.getInstance().getBuyItems(sourceType);
        buyItemAdapter = new BuyItemAdapter(activity, buyItems,true) {
            @Override
            public int getListResId() {
                return R.layout.layout_buy_vip_list_item_special;
            }
        };
        mRecyclerView.setAdapter(buyItemAdapter);
        refreshBuyPrice();
        buyItemAdapter.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                refreshBuyPrice();
            }
        });
    }

    /**
     * Puts the selected item's price before the fixed purchase suffix on the buy label; with no
     * selection the label keeps its previous text.
     */
    private void refreshBuyPrice() {
        BuyItem buyItem = buyItemAdapter.getSelectedItem();
        if (buyItem != null){
            mTvBuy.setText(buyItem.price + "元开通");
        }
    }

    /**
     * Both variants end in loadBuyItems. Only the new-user branch logs its own show event and
     * starts the countdown. The experience branch retitles the dialog, hides the whole row around
     * the countdown text by hiding its parent, and switches sourceType.
     */
    private void setUpVariant() {
        sourceType = "newUser";
        if (isExperience) {
            mTvTitle.setText("体验卡");
            mTvDesc.setText("赠送你一张体验卡，立即查看检测结果，保护你的隐私安全～");
            ((ViewGroup)mTvLimitedTime.getParent()).setVisibility(View.GONE);
            sourceType = "experience";
            ActionLogger.ImmersiveHelper.logExperienceShow(activity);
        } else {
            ActionLogger.ImmersiveHelper.logNewUserShow(activity);
            startCountDown();
        }
        loadBuyItems();
    }

    private void startCountDown() {
        long interval = ConfigManager.getInstance().getNewUserLimitedTime();
        // The window start is stored as a decimal string of epoch milliseconds; the default "0"
        // makes the first showing look long expired, so a fresh window starts then.
        String start = SpUtils.getString("pref_new_user_limited_time_begin", "0");
        long startLongValue = Long.parseLong(start);
        long offset = System.currentTimeMillis() - startLongValue;
        // With a limit of 900000 ms and a start stored 200000 ms ago, the timer runs for 700000
        // ms. Once the elapsed time reaches the limit, now is stored as the new start and the full
        // limit is used again.
        if (offset < interval){
            interval -= offset;
        } else {
            start = "" + System.currentTimeMillis();
            SpUtils.putString("pref_new_user_limited_time_begin", start);
        }
        countDownTimer = new CountDownTimer(interval, 16){

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive every 16 ms. The remaining time is split into minutes, seconds and
                // hundredths: 125430 ms gives 2, 5 and 43, shown as " 02:05:43".
                int minute = (int) (millisUntilFinished / 60000L);
                int second = (int) ((millisUntilFinished - minute * 60000L) / 1000);
                String strSecond = (second < 10 ? "0" : "") + second;
                int centisecond = (int) ((millisUntilFinished - minute * 60000L - second * 1000) / 10L);
                String strCentisecond = (centisecond < 10 ? "0" : "") + centisecond;
                mTvLimitedTime.setText(" 0" + minute + ":"+ strSecond + ":" + strCentisecond);
            }

            @Override
            public void onFinish() {
                // 已经结束了
                EventBus.getDefault().post(new NewUserFlagEvent(false));
                mTvLimitedTime.setText(" 00:00:00");
            }
        };

        countDownTimer.start();

        // Posted after the timer starts on each new-user showing; onFinish later posts the
        // matching false.
        EventBus.getDefault().post(new NewUserFlagEvent(true));
    }

    private void loadBuyItems(){
        // The request runs on an io thread and its result arrives on the main thread, where the
        // adapter may be touched. The chain also passes through the host activity's
        // bindRxLifecycle transformer.
        ApiClient.getInstance().getBuyItems(sourceType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<List<BuyItem>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // A failed request leaves buyItems untouched, so the cached list for
                        // sourceType stays on screen.
                        if (e == null) return;
                        TextUtils.isEmpty(e.getMessage());
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<BuyItem>> response) {
                        LogUtils.log("data = " + JsonUtils.toJson(response));
                        // Only a non-empty result replaces the list. It is also saved under
                        // sourceType so the next showing starts from it. If nothing is selected
                        // yet, the first item is selected so the buy label gets a price.
                        if (response != null && response.data != null && !response.data.isEmpty()) {
                            buyItems.clear();
                            buyItems.addAll(response.data);
                            ConfigManager.getInstance().saveBuyItems(sourceType,buyItems);
                            buyItemAdapter.notifyDataSetChanged();
                            if (buyItemAdapter.getSelectedItem() == null){
                                buyItemAdapter.setSelectedItem(buyItems.get(0));
                            }
                            refreshBuyPrice();
                        }
                    }
                });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Binding here is what makes the view fields usable in onActivityCreated, which a
        // DialogFragment runs after onCreateDialog.
        View view = LayoutInflater.from(getActivity()).inflate(getContentViewResId() ,null);
        ButterKnife.bind(this, view);
        // The card gets 30 dp side margins and half that above and below; at a density of 3 this
        // is 90 px and 45 px.
        int margin = DensityUtils.dp2px(activity, 30.0F);
        int marginV = margin / 2;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCardView.getLayoutParams();
        layoutParams.setMargins(margin, marginV, margin, marginV);
        mCardView.setLayoutParams(layoutParams);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Neither an outside touch nor the back key closes the dialog, and the key listener also
        // consumes the back key's down event; the close icon dismisses it through onCloseClick.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN);
        return dialog;
    }

    public void onBuyClick(){
        // The click is logged for the current variant before the selections are checked, so a tap
        // that only produces a toast is still logged.
        if (clickGuard.isFastClick()) return;
        if (isExperience){
            ActionLogger.ActionLog.logExperienceBuyClick(activity);
        } else {
            ActionLogger.ActionLog.logBuyClick(activity);
        }
        PayTypeItem payTypeItem = payTypeAdapter.getSelectedItem();
        if (payTypeItem == null) {
            ToastUtils.showToast("请选择支付方式");
            return;
        }
        BuyItem buyItem = buyItemAdapter.getSelectedItem();
        if (buyItem == null) {
            ToastUtils.showToast("请选择购买VIP类型");
            return;
        }

        // Reached only when both a payment type and a buy item are selected; they go to the
        // inherited setters before pay starts.
        setPayType(payTypeItem);
        setBuyItem(buyItem);
        pay();
    }

    /**
     * Closing the new-user variant schedules the experience card if the frequency rule allows. The
     * experience variant just closes.
     */
    public void onCloseClick(){
        dismiss();
        if (!isExperience){
            if (DialogFrequencyUtils.canScheduleExperienceCard()){
                App.getInstance().scheduleExperienceCard();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing to mTvLimitedTime after the fragment is destroyed,
        // and keeps onFinish from posting the offer-ended event later.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
