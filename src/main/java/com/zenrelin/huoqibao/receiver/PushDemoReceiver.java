/*
 * Handles push SDK broadcasts. For the action that carries a payload, it acknowledges the message
 * to the push service and appends the payload text to a shared log. Other actions are ignored.
 */
package com.zenrelin.huoqibao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

/**
 * 
 * @ClassName PushDemoReceiver
 * @Description 推送消息回调接收类
 */
public class PushDemoReceiver extends BroadcastReceiver {

	/**
	 * Static, so every instance of this receiver shares it. Each entry is one payload followed by
	 * a newline.
	 */
	public static StringBuilder messageLog = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			switch (bundle.getInt("action")) {
			case 10001:
				// 透传消息：发送回执并记录消息内容
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				// send feedback
				PushManager.getInstance().sendFeedbackMessage(context, taskid,
						messageid, 90001);
				if (payload != null) {
					String data = new String(payload);
					messageLog.append(data);
					messageLog.append("\n");
				}
				break;

			case 10002:
				bundle.getString("clientid");
				break;
			default:
				break;
			}
		}
	}
}
