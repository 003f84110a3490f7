/*
 * Forwards an event id and context to MobclickAgent; track, trackEvent and trackPage are plain
 * aliases of onEvent, so page ids are recorded as ordinary events.
 */
package com.melnetec.sxttpjc.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventTracker {

    public static void onEvent(String eventId, Context context) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void track(String eventId, Context context) {
        onEvent(eventId, context);
    }

    public static void trackEvent(String eventId, Context context) {
        onEvent(eventId, context);
    }

    public static void trackPage(String pageId, Context context) {
        onEvent(pageId, context);
    }
}
