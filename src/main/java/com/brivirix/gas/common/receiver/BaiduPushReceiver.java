/*
 * Handles callbacks from the Baidu push SDK. The bind, message and click callbacks only log under
 * the tag "test", while unbind and the tag callbacks do nothing. An arriving notification sets the
 * shared App instance's shouldRefresh flag. When MainActivity is the current activity, it also
 * tells that activity's order fragment refresh layout to refresh at once.
 */
package com.brivirix.gas.common.receiver;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.brivirix.gas.App;
import com.brivirix.gas.view.main.MainActivity;

import java.util.List;

public class BaiduPushReceiver extends PushMessageReceiver {
    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        // Logs errorCode with the ids the SDK supplies and takes no further action, whatever
        // errorCode holds.
        Log.d("test", "errorCode = " + errorCode + ", appId = " + appId + ", userId = " + userId + ", channelId = " + channelId + ", requestId = " + requestId);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    @Override
    public void onMessage(Context context, String message, String customContent) {
        // 透传消息
        Log.d("test", "<onMessage>, message = " + message + ", customContent = " + customContent);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // 通知被点击
        Log.d("test", "<onNotificationClicked>, title = " + title + ", description = " + description + ", customContentString = " + customContentString);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        // 通知栏显示的消息
        Log.d("test", "<onNotificationArrived>, title = " + title + ", description = " + description + ", customContentString = " + customContentString);

        // MainActivity in front refreshes its order list now; otherwise when it comes back.
        App.getInstance().shouldRefresh = true;
        // instanceof is false when no activity is current, so the cast below only runs on a
        // MainActivity. The flag is set first, so it holds in either case.
        if (App.getInstance().getCurrentActivity() instanceof MainActivity) {
            ((MainActivity) App.getInstance().getCurrentActivity()).orderFragment.refreshLayout.autoRefresh();
        }
    }
}
