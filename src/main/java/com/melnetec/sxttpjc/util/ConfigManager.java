/*
 * Holds remote-driven UI and purchase settings as one object stored as JSON in preferences.
 * getInstance never caches: each call parses a fresh copy, and every setter rewrites the whole
 * object, so a setter on an older copy overwrites fields changed through another copy. Getters
 * fall back to built-in defaults for values never stored. A separate static flag, filled by
 * refresh from stored device data, marks high risk.
 */
package com.melnetec.sxttpjc.util;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melnetec.sxttpjc.model.ActConfig;
import com.melnetec.sxttpjc.model.BuyItem;
import com.melnetec.sxttpjc.model.BuyVipActConfig;
import com.melnetec.sxttpjc.model.FakeScanConfig;
import com.melnetec.sxttpjc.model.PayTypeItem;
import com.melnetec.sxttpjc.model.VipTextConfig;
import com.melnetec.sxttpjc.networktools.subnet.DeviceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static final String PREF_CONFIG = "pref_config_manager";
    /**
     * Gson skips static fields, so this is never persisted and holds only what refresh last
     * computed in this process.
     */
    private static boolean sHighRisk;

    /**
     * These initializers also apply to fields missing from stored JSON, since Gson builds this
     * class through its no-arg constructor.
     */
    private boolean mShowPrivacy = true;
    private boolean mShowLogin = false;
    private boolean mShowVipMantle = true;
    private FakeScanConfig mFakeScanConfig;
    private VipTextConfig mVipTextConfig;
    private ActConfig mActConfig;
    private BuyVipActConfig mBuyVipActConfig;
    private Map<String, List<BuyItem>> mBuyItems = new HashMap<>();
    private BuyItem mBuyItem;
    private PayTypeItem mPayType;

    public static ConfigManager getInstance() {
        // Nothing stored or unparseable JSON gives null, which falls back to a new instance with
        // defaults.
        ConfigManager manager = JsonUtils.fromJson(SpUtils.getString(PREF_CONFIG, ""), ConfigManager.class);
        return manager == null ? new ConfigManager() : manager;
    }

    private void save() {
        SpUtils.putString(PREF_CONFIG, JsonUtils.toJson(this));
    }

    public void setShowPrivacy(boolean showPrivacy) {
        mShowPrivacy = showPrivacy;
        save();
    }

    public void setShowLogin(boolean showLogin) {
        mShowLogin = showLogin;
        save();
    }

    public void setShowVipMantle(boolean showVipMantle) {
        mShowVipMantle = showVipMantle;
        save();
    }

    public boolean isShowVipMask() {
        return mShowVipMantle;
    }

    public boolean isFreeMode() {
        return !mShowVipMantle;
    }

    public boolean needLogin() {
        return mShowLogin && TextUtils.isEmpty(SpUtils.getString("pref_pseudo_login_name", ""));
    }

    public boolean isNewUser() {
        // The begin time is stored as epoch milliseconds in a string; with none, begin is 0,
        // elapsed time far exceeds the limit and the user is not new. Example: begin 1000 ms ago
        // against the 600000 ms limit gives true for a non-VIP user. A non-numeric stored value
        // throws NumberFormatException.
        long begin = Long.parseLong(SpUtils.getString("pref_new_user_limited_time_begin", "0"));
        return !UserManager.isVip() && System.currentTimeMillis() - begin < getNewUserLimitedTime();
    }

    public long getNewUserLimitedTime() {
        return 10 * 60 * 1000L;
    }

    public FakeScanConfig getFakeScanConfig() {
        // A stored config is returned as is; otherwise a fresh default is built on each call and
        // never saved, so edits to it are lost.
        if (mFakeScanConfig != null) {
            return mFakeScanConfig;
        }
        FakeScanConfig config = new FakeScanConfig();
        config.scanProgress = 8;
        config.securityMinNum = 2;
        config.securityMaxNum = 6;
        config.unknownMinNum = 0;
        config.unknownMaxNum = 0;
        config.suspiciousMinNum = 0;
        config.suspiciousMaxNum = 0;
        return config;
    }

    public void setFakeScanConfig(FakeScanConfig fakeScanConfig) {
        mFakeScanConfig = fakeScanConfig;
        save();
    }

    public VipTextConfig getVipTextConfig() {
        return mVipTextConfig != null ? mVipTextConfig : new VipTextConfig();
    }

    public void setVipTextConfig(VipTextConfig vipTextConfig) {
        mVipTextConfig = vipTextConfig;
        save();
    }

    public ActConfig getActConfig() {
        // No default here: null until a config is set.
        return mActConfig;
    }

    public void setActConfig(ActConfig actConfig) {
        mActConfig = actConfig;
        save();
    }

    public BuyVipActConfig getBuyVipActConfig() {
        return mBuyVipActConfig;
    }

    public void setBuyVipActConfig(BuyVipActConfig buyVipActConfig) {
        mBuyVipActConfig = buyVipActConfig;
        save();
    }

    public List<BuyItem> getBuyItems(String type) {
        List<BuyItem> items = mBuyItems.get(type);
        // Returns a copy, so callers may modify it without touching stored state; an unknown type
        // gives an empty list.
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public void saveBuyItems(String type, List<BuyItem> items) {
        // Copies the input so later changes to the caller's list are not kept; a null list throws.
        mBuyItems.put(type, new ArrayList<>(items));
        save();
    }

    public void saveSelectedBuyItem(BuyItem buyItem) {
        mBuyItem = buyItem;
        save();
    }

    public void saveSelectedPayType(PayTypeItem payType) {
        mPayType = payType;
        save();
    }

    public String getLastOrderType() {
        return mBuyItem == null ? "" : mBuyItem.title;
    }

    public String getLastPayChannel() {
        return mPayType == null ? "" : mPayType.name;
    }

    public static void refresh() {
        // Missing or unparseable data leaves devices null and the flag false. Example: three
        // devices with one null mMacDataItem give true; an empty list gives false.
        List<DeviceItem> devices = JsonUtils.fromJson(SpUtils.getString("pref_mac_info", ""), new TypeToken<List<DeviceItem>>() {
        }.getType());
        sHighRisk = false;
        if (devices != null) {
            for (DeviceItem item : devices) {
                // The OR means one entry without MAC data sets the flag and later entries cannot
                // clear it.
                sHighRisk |= item.mMacDataItem == null;
            }
        }
    }

    public static boolean isHighRisk() {
        return sHighRisk;
    }
}
