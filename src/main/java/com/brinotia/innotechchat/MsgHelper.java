/*
 * Static helpers for chat messages. Two overloads test whether a new message follows on from the
 * rows stored for its session, first against the largest stored id and then across the fetched
 * rows. The others make a random id string, match a send type against an integer-array resource
 * and drop messages whose status is 5. The continuity checks and the resource lookup need
 * ITMessageClient.imContext to be set before they run.
 */
package com.brinotia.innotechchat;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MsgHelper {
    /**
     * 判断消息是否连续（判断顺序）<br/>
     * 使用消息中的msg_id作为判断条件。<br/>
     * 判断逻辑：当前消息ID = 库中最大消息ID || 当前消息ID = 库中最大消息ID + 1为连续，反之亦然。
     *
     * @param msg 当前最新消息
     * @return true 连续， false 不连续
     **/
    public static boolean isMsgContinuous(Msg msg) {
        long newMsgId = Msg.getUsefulMsgId(msg);
        long maxMsgId = DbUtils.getMaxMsgId(ITMessageClient.imContext, msg.getSession_id(), newMsgId);
        LogUtils.e("newMsgId:" + newMsgId + ",maxMsgId:" + maxMsgId);

        // For a stored maximum of 41, ids 41 and 42 pass this gate, while 40 or 43 returns false
        // at once.
        if (newMsgId == maxMsgId || newMsgId == (maxMsgId + 1)) {
            // Rows are loaded for the same session, starting from the new id.
            List<MsgDB> msgDBList = DbUtils.getMsgDBList(msg.getSession_id(), newMsgId, String.valueOf(20));
            LogUtils.e("消息个数：" + (msgDBList != null ? msgDBList.size() : ""));
            // A null or empty result returns false, so a session with no stored rows never counts
            // as continuous.
            if (msgDBList != null && msgDBList.size() > 0) {
                long tempId = 0L; // 上一条消息的ID
                for (int i = 0; i < msgDBList.size(); i++) {
                    MsgDB msgDB = msgDBList.get(i);
                    long msgId = msgDB.getMsg_id();
                    // The first row only seeds tempId; each later id must equal the previous one
                    // or be one less, so 42, 41, 41, 40 passes but 42, 40 or 40, 41 returns false.
                    if ((i == 0) || (tempId == msgId || tempId == (msgId + 1))) {
                        tempId = msgId;
                    } else {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 判断消息是否连续<br/>
     * 使用消息中的msg_id作为判断条件。<br/>
     * 判断逻辑：当前消息ID = 库中最大消息ID || 当前消息ID = 库中最大消息ID + 1为连续，反之亦然。
     *
     * @param msg       当前最新消息
     * @param sortOrder 查询库中消息时使用的排序方式
     * @return true 连续， false 不连续
     **/
    public static boolean isMsgContinuous(Msg msg, boolean sortOrder) {
        long newMsgId = Msg.getUsefulMsgId(msg);
        long maxMsgId = DbUtils.getMaxMsgId(ITMessageClient.imContext, msg.getSession_id(), newMsgId);
        LogUtils.e("newMsgId:" + newMsgId + ",maxMsgId:" + maxMsgId);

        if (newMsgId == maxMsgId || newMsgId == (maxMsgId + 1)) {
            // Only the query's sortOrder differs from the one-argument check; the loop below still
            // needs ids falling by zero or one, so the result depends on the order the query
            // returns.
            List<MsgDB> msgDBList = DbUtils.getMsgDBList(msg.getSession_id(), newMsgId, String.valueOf(20), sortOrder);
            LogUtils.e("消息个数：" + (msgDBList != null ? msgDBList.size() : ""));
            if (msgDBList != null && msgDBList.size() > 0) {
                long tempId = 0L; // 上一条消息的ID
                for (int i = 0; i < msgDBList.size(); i++) {
                    MsgDB msgDB = msgDBList.get(i);
                    long msgId = msgDB.getMsg_id();
                    if ((i == 0) || (tempId == msgId || tempId == (msgId + 1))) {
                        tempId = msgId;
                    } else {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 生成一个随机id
     */
    public static String generateRandomId() {
        // A new Random is built per call; the value may be negative, giving a string with a
        // leading minus sign.
        return String.valueOf(new Random().nextLong());
    }

    public static boolean isSpecialLocalType(int sendMsgType) {
        // The array is read from resources on every call; an empty array gives false.
        int[] specialLocalTypes = ITMessageClient.imContext.getResources().getIntArray(R.array.it_special_local_type);
        if (specialLocalTypes.length > 0) {
            for (int localType : specialLocalTypes) {
                if (localType == sendMsgType) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 过滤掉状态为5的消息
     *
     * @param msgs 所有消息
     * @return 有效消息
     */
    public static List<Msg> filterValidMsgs(List<Msg> msgs) {
        List<Msg> validMsgs = new ArrayList<>();
        // Null input yields an empty list, never null; kept messages stay in their original order.
        if (msgs != null) {
            for (Msg msg : msgs) {
                if (5 != msg.getStatus()) {
                    validMsgs.add(msg);
                }
            }
        }
        return validMsgs;
    }
}
