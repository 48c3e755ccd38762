package com.brivirix.gas.common.receiver;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.brivirix.gas.App;
import com.brivirix.gas.view.main.MainActivity;

import java.util.List;

/**
 * Receives Baidu push callbacks. Only notification arrival does more than log.
 */
public class BaiduPushReceiver extends PushMessageReceiver {
    @Override
    public void onBind(Context context, int i, String s, String s1, String channelId, String s3) {
        // The bind result, including channelId, is only logged and not kept.
        Log.d("test", "i = " + i + ", s = " + s + ", s1 = " + s1 + ", channelId = " + channelId + ", s3 = " + s3);
    }

    @Override
    public void onUnbind(Context context, int i, String s) {
    }

    @Override
    public void onSetTags(Context context, int i, List<String> list, List<String> list1, String s) {
    }

    @Override
    public void onDelTags(Context context, int i, List<String> list, List<String> list1, String s) {
    }

    @Override
    public void onListTags(Context context, int i, List<String> list, String s) {
    }

    /**
     * Pass-through messages are logged only and trigger no refresh.
     */
    @Override
    public void onMessage(Context context, String s, String s1) {
        // 透传消息
        Log.d("test", "<onMessage>, description = " + s + ", s1 = " + s1);
    }

    @Override
    public void onNotificationClicked(Context context, String s, String s1, String s2) {
        // 通知被点击
        Log.d("test", "<onNotificationClicked>, s = " + s + ", s1 = " + s1 + ", s2 = " + s2);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        // 通知栏显示的消息
        Log.d("test", "<onNotificationArrived>, title = " + title + ", description = " + description + ", customContentString = " + customContentString);

        // The flag is set whether or not MainActivity is in front. Only when it is current does
        // the order list refresh immediately, and the instanceof check guards the cast.
        App.getInstance().shouldRefresh = true;
        if (App.getInstance().getCurrentActivity() instanceof MainActivity) {
            ((MainActivity) App.getInstance().getCurrentActivity()).orderFragment.refreshLayout.autoRefresh();
        }
    }
}
