/*
 * Only the dispatch is imitated here: nothing registers with a push service or sends bind, unbind
 * or tag requests, so a callback runs only when some code broadcasts an intent with one of these
 * actions and extras itself; an intent with another action, or a RECEIVE intent with an unknown
 * method, is ignored.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu push SDK's PushMessageReceiver (the SDK is not served by any registry): a
 * BroadcastReceiver that turns the push intents it receives into the callbacks its subclass
 * overrides. A notification, a click on it and a pass-through message each come as their own action
 * with title, description, customContent or message extras; the results of bind, unbind and the tag
 * calls come as {@link #ACTION_RECEIVE} with the call's name in the "method" extra.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.android.pushservice.action.NOTIFICATION_CLICKED";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static final String METHOD_BIND = "bind";
    public static final String METHOD_UNBIND = "unbind";
    public static final String METHOD_SET_TAGS = "set_tags";
    public static final String METHOD_DEL_TAGS = "del_tags";
    public static final String METHOD_LIST_TAGS = "list_tags";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("customContent"));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("customContent"));
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContent"));
        } else if (ACTION_RECEIVE.equals(action)) {
            int errorCode = intent.getIntExtra("errorCode", 0);
            String requestId = intent.getStringExtra("requestId");
            String method = intent.getStringExtra("method");
            if (METHOD_BIND.equals(method)) {
                onBind(context, errorCode, intent.getStringExtra("appId"), intent.getStringExtra("userId"),
                        intent.getStringExtra("channelId"), requestId);
            } else if (METHOD_UNBIND.equals(method)) {
                onUnbind(context, errorCode, requestId);
            } else if (METHOD_SET_TAGS.equals(method)) {
                onSetTags(context, errorCode, tags(intent, "successTags"), tags(intent, "failTags"), requestId);
            } else if (METHOD_DEL_TAGS.equals(method)) {
                onDelTags(context, errorCode, tags(intent, "successTags"), tags(intent, "failTags"), requestId);
            } else if (METHOD_LIST_TAGS.equals(method)) {
                onListTags(context, errorCode, tags(intent, "tags"), requestId);
            }
        }
    }

    private static List<String> tags(Intent intent, String name) {
        List<String> tags = intent.getStringArrayListExtra(name);
        return tags == null ? new ArrayList<>() : tags;
    }

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContent);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContent);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContent);
}
