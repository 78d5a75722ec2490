/*
 * Handles each heartbeat alarm broadcast by scheduling the next alarm, sending a heartbeat request
 * through SocketCmdService and reporting the send.
 */
package com.brinotia.innotechchat.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotia.innotechchat.core.IMReport;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.AlarmManagerUtils;

public class HeartBeatReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // Re-arming first keeps the alarm chain going even if the request call throws.
        AlarmManagerUtils.setHeartAlarm(context);
        SocketCmdService.heartBeatRequest();

        IMReport.getInstance().report("心跳发送");


    }
}
