/*
 * Static query helpers over the local chat tables: conversation threads (ThreadDB, CSThreadDB),
 * stored messages (MsgDB), local image and voice file mappings, and user info. Every ThreadDB
 * lookup is scoped to the signed-in user by reading ITMessageClient.getUid() on each call and
 * matching it against SELFUID, and most also require that uid as a substring of SESSIONID. Message
 * paging handles two kinds of rows: rows with a nonzero MSGID, and rows with MSGID 0, which are
 * matched by LEFTMSGID or by creation time. getMsgList merges both kinds into one sorted page.
 * Nearly every method catches all exceptions, logs them and returns null, 0 or nothing, so callers
 * must expect null results.
 */
package com.brinotia.innotechchat.db;

import android.content.Context;
import android.text.TextUtils;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.orm.query.Condition;
import com.brinotia.innotechchat.orm.query.Select;
import com.brinotia.innotechchat.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbUtils {

    /**
     * Every thread of the current user whose SESSIONID contains that uid, most recently updated
     * first; null if the query throws.
     */
    public static List<ThreadDB> getThreads() {
        List<ThreadDB> resList = null;
        try {
            resList = Select.from(ThreadDB.class)
                    .where(Condition.prop("SESSIONID").like("%"+ITMessageClient.getUid()+"%"),Condition.prop("SELFUID").eq(ITMessageClient.getUid())).orderBy("LASTUPDATE DESC").list();
        }catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resList;
    }

    /**
     * Threads of the current user filtered on LASTUPDATE, with no ordering applied; each bound is
     * widened by one, so with whole-number timestamps startTime 100 becomes the strict test
     * LASTUPDATE > 99 and endTime 200 becomes LASTUPDATE < 201, keeping the bound values
     * themselves.
     */
    public static List<ThreadDB> getThreads(long endTime, long startTime) {
        List<ThreadDB> resList = null;
        try {
            resList = Select.from(ThreadDB.class)
                    .where(Condition.prop("SESSIONID").like("%" + ITMessageClient.getUid() + "%"), Condition.prop("SELFUID").eq(ITMessageClient.getUid()))
                    .and(Condition.prop("LASTUPDATE").gt(startTime - 1).lt(endTime + 1)).list();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resList;
    }


    /**
     * Deletes the current user's threads that isCurrentThread does not keep, so threads that still
     * hold rows with a nonzero MSGID are removed and threads with none stay; an exception thrown
     * inside the loop ends it and leaves the remaining threads in place.
     */
    public static void deleteUserThreads() {
        try {
            List<ThreadDB> resList = getThreads();
            if(resList != null){
                for(ThreadDB db : resList){
                    if(!isCurrentThread(db)){
                        db.deleteWithNoException();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Same deletion rule as deleteUserThreads, applied to the threads returned by getThreads(time,
     * 0), that is with endTime set to time and startTime set to 0.
     */
    public static void deleteUserThreads(long time) {
        try {
            List<ThreadDB> resList = getThreads(time, 0);
            if (resList != null) {
                for (ThreadDB db : resList) {
                    if (!isCurrentThread(db)) {
                        db.deleteWithNoException();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * True when the session has no message row with a nonzero MSGID, which makes the delete
     * helpers keep the thread; a failed count also returns true, so an error never leads to a
     * deletion.
     */
    private static boolean isCurrentThread(ThreadDB db) {
        try {
            long totalCount = Select.from(MsgDB.class)
                    .where(Condition.prop("SESSIONID").eq(db.getSession_id()))
                    .where(Condition.prop("MSGID").notEq(0)).count();
            return totalCount == 0;
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return true;
        }
    }

    /**
     * Same filter and order as getThreads(), capped by limit, which is passed through as text to
     * the query's LIMIT.
     */
    public static List<ThreadDB> getThreads(String limit) {
        List<ThreadDB> resList = null;
        try {
            resList = Select.from(ThreadDB.class)
                    .where(Condition.prop("SESSIONID").like("%"+ITMessageClient.getUid()+"%"),Condition.prop("SELFUID").eq(ITMessageClient.getUid())).orderBy("LASTUPDATE DESC").limit(limit).list();
        }catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resList;
    }

    /**
     * Same as getThreads(limit) without the SESSIONID substring test, so every thread stored under
     * this SELFUID is eligible whatever its session id contains.
     */
    public static List<ThreadDB> getThreadsBySelfUid(String limit) {
        List<ThreadDB> resList = null;
        try {
            resList = Select.from(ThreadDB.class)
                    .where(Condition.prop("SELFUID").eq(ITMessageClient.getUid())).orderBy("LASTUPDATE DESC").limit(limit).list();
        }catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resList;
    }

    /**
     * All CSThreadDB rows, newest LASTUPDATE first, with no user filter at all.
     */
    public static List<CSThreadDB> getCSThreads() {
        List<CSThreadDB> resList = null;
        try {
            resList = CSThreadDB.listAll(CSThreadDB.class, "LASTUPDATE DESC");
        }catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resList;
    }

    /**
     * Exact SESSIONID match restricted to the current user's SELFUID; the first matching row or
     * null.
     */
    public static ThreadDB getThreadBySessionId(String session_id) {
        ThreadDB resDB = null;
        try {
            resDB = Select.from(ThreadDB.class).where(Condition.prop("SESSIONID").eq(session_id),Condition.prop("SELFUID").eq(ITMessageClient.getUid())).first();
        }catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resDB;
    }

    /**
     * A null or empty csid returns null before any query is run.
     */
    public static ThreadDB getThreadByCsid(String csid) {
        if(TextUtils.isEmpty(csid)){
            return null;
        }
        ThreadDB resultDB = null;
        try {
            resultDB = Select.from(ThreadDB.class).where(
                    Condition.prop("CSID").eq(csid),Condition.prop("SESSIONID").like("%"+ITMessageClient.getUid()+"%"),Condition.prop("SELFUID").eq(ITMessageClient.getUid())).first();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resultDB;
    }

    /**
     * A null or empty uid returns null before any query; otherwise the first thread with this UID
     * that passes the current user's SESSIONID and SELFUID tests.
     */
    public static ThreadDB getThreadByUid(String uid){
        if(TextUtils.isEmpty(uid)){
            return null;
        }
        ThreadDB resultDB = null;
        try {
            resultDB = Select.from(ThreadDB.class).where(
                    Condition.prop("UID").eq(uid),Condition.prop("SESSIONID").like("%"+ITMessageClient.getUid()+"%"),Condition.prop("SELFUID").eq(ITMessageClient.getUid())).first();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resultDB;
    }

    /**
     * Counts rows with this session and message id; on error it returns 0, which MsgDB.saveMsg
     * reads as no duplicate, so the message is saved anyway.
     */
    public static long getMsgCountByMsgId(String sessionId, String msg_id) {
        long count = 0;
        try {
            count = MsgDB.count(MsgDB.class, "SESSIONID = ? AND MSGID = ?", sessionId, msg_id);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return count;
    }

    /**
     * Highest MSGID in the session, read from the top row of a descending sort; 0 when the session
     * has no rows or the query fails.
     */
    public static long getMaxMsgId(String sessionId){
        long maxMsgId = 0;
        try {
            MsgDB msgDB = Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(sessionId)).orderBy("MSGID DESC").first();
            if(msgDB != null){
                maxMsgId = msgDB.getMsg_id();
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return maxMsgId;
    }

    /**
     * Highest MSGID strictly below msgId in the session: with ids 10, 12 and 15 stored and msgId
     * 15 it returns 12, and 0 when nothing is lower.
     */
    public static long getMaxMsgId(Context context, String sessionId, long msgId) {
        long maxMsgId = 0;
        try {
            MsgDB msgDB = Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(sessionId), Condition.prop("MSGID").lt(msgId))
                    .orderBy("MSGID DESC").first();

            if(msgDB != null){
                maxMsgId = msgDB.getMsg_id();
            }

        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return maxMsgId;
    }

    /**
     * Rows with both MSGID and LEFTMSGID equal to 0 created before time. Rows arrive newest first
     * and each is inserted at index 0, so created values 30, 20 and 10 end up as 10, 20, 30.
     * Returns null, not an empty list, when nothing matches.
     */
    public static List<Msg> getMsgList(String session_id, long time) {
        List<Msg> msgList = null;
        try {
            List<MsgDB> msgListDB = Select.from(MsgDB.class)
                    .where(Condition.prop("SESSIONID").eq(session_id), Condition.prop("CREATED").lt(time),
                            Condition.prop("MSGID").eq(0), Condition.prop("LEFTMSGID").eq(0))
                    .orderBy("CREATED DESC").list();
            if(msgListDB != null && msgListDB.size() >0){
                msgList = new ArrayList<Msg>();
                for(MsgDB msgDB : msgListDB){
                    msgList.add(0, new Msg(msgDB));
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return msgList;
    }

    /**
     * Every row of the session, newest CREATED first.
     */
    public static List<MsgDB> getMsgDBList(String session_id) {
        List<MsgDB> msgListDB = null;
        try {
            msgListDB = Select.from(MsgDB.class)
                    .where(Condition.prop("SESSIONID").eq(session_id)).orderBy("CREATED DESC").list();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return msgListDB;
    }

    /**
     * No ORDER BY is given, so the order of the rows is left to the database.
     */
    public static List<MsgDB> getMsgDBList(String session_id, boolean includeAll) {
        List<MsgDB> msgListDB = null;
        try {
            if(includeAll){
                msgListDB = Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(session_id)).list();
            }else{
                // leave out messages with status 5
                msgListDB = Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(session_id), Condition.prop("STATUS").notEq(5)).list();
            }

        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return msgListDB;
    }

    /**
     * A page of rows with a nonzero MSGID below msgId, highest first, with at most limit rows.
     */
    public static List<MsgDB> getMsgDBList(String session_id, long msgId, String limit) {
        List<MsgDB> msgListDB = null;
        try {
            msgListDB = MsgDB.find(MsgDB.class, "SESSIONID = ? AND MSGID <> 0 AND MSGID < ?",
                    new String[]{session_id, String.valueOf(msgId)}, null, "MSGID DESC", limit);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return msgListDB;
    }

    /**
     * msgId -1 selects the latest page with no upper bound; otherwise isInclude picks <= or <.
     * With msgId 50 and limit "20" on a session with no gaps, true gives 50 down to 31 and false
     * gives 49 down to 30.
     */
    public static List<MsgDB> getMsgDBList(String session_id, long msgId, String limit, boolean isInclude) {
        List<MsgDB> msgListDB = null;
        try {
            if(msgId != -1){
                if(isInclude){
                    msgListDB = MsgDB.find(MsgDB.class, "SESSIONID = ? AND MSGID <> 0 AND MSGID <= ?",
                            new String[]{session_id, String.valueOf(msgId)}, null, "MSGID DESC", limit);
                }else{
                    msgListDB = MsgDB.find(MsgDB.class, "SESSIONID = ? AND MSGID <> 0 AND MSGID < ?",
                            new String[]{session_id, String.valueOf(msgId)}, null, "MSGID DESC", limit);
                }
            }else{
                msgListDB = MsgDB.find(MsgDB.class, "SESSIONID = ? AND MSGID <> 0",
                        new String[]{session_id}, null, "MSGID DESC", limit);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return msgListDB;
    }

    /**
     * The oldest rows with MSGID and LEFTMSGID both 0, taken by ascending CREATED up to limit and
     * then put in Msg's natural order; returns an empty list when none match but null on an
     * exception.
     */
    public static List<Msg> getPreMsgDBList(String session_id, String limit) {
        List<Msg> msgList = new ArrayList<Msg>();
        try {
            List<MsgDB> msgListDB = MsgDB.find(MsgDB.class, "SESSIONID = ? AND MSGID = 0 AND LEFTMSGID = 0",
                    new String[]{session_id}, null, "CREATED", limit);
            if(msgListDB != null && msgListDB.size() > 0){
                for(MsgDB msgDB : msgListDB){
                    msgList.add(0,new Msg(msgDB));
                }
                Collections.sort(msgList);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return null;
        }
        return msgList;
    }

    /**
     * Rows with MSGID 0 whose LEFTMSGID lies between the two bounds inclusive, with no ordering;
     * the bounds are passed as decimal strings.
     */
    public static List<MsgDB> getMsgDBList(String session_id, long leftMsgIdStart, long leftMsgIdEnd) {
        List<MsgDB> msgList = null;
        try {
            msgList = MsgDB.find(MsgDB.class, "SESSIONID = ? AND MSGID = 0 AND LEFTMSGID >= ? AND LEFTMSGID <= ?",
                    session_id, (leftMsgIdStart + ""), (leftMsgIdEnd + ""));
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return msgList;
    }

    /**
     * Builds one display page: rows with a nonzero MSGID from getMsgDBList with isInclude, plus
     * the MSGID 0 rows that belong inside that page, all sorted by Msg's order. Returns null when
     * the page is empty or when any step throws, never a partial list.
     */
    public static List<Msg> getMsgList(String session_id, long msgId, String limit, boolean isInclude) {
        List<Msg> msgList = null;
        try {
            List<MsgDB> msgListDB = getMsgDBList(session_id, msgId, limit, isInclude);
            if(msgListDB != null && msgListDB.size() > 0){
                msgList = new ArrayList<Msg>();
                long currentTimestamp = 0;
                boolean isNeedGetTimestamp = false;
                for(MsgDB msgDB : msgListDB){
                    // Inserting at index 0 reverses the descending page into ascending msg id
                    // order.
                    msgList.add(0,new Msg(msgDB));
                    // A row with MSGID 1 means the page reaches the start of the session, so rows
                    // with MSGID and LEFTMSGID both 0 that were created before it are appended as
                    // well.
                    if(msgDB.getMsg_id() == 1){
                        isNeedGetTimestamp = true;
                        currentTimestamp = msgDB.getCreated();
                    }
                }

                if(isNeedGetTimestamp){
                    List<Msg> preMsgList = getMsgList(session_id, currentTimestamp);
                    if(preMsgList != null && preMsgList.size() > 0){
                        msgList.addAll(preMsgList);
                    }
                }

                // msgListDB is still in MSGID DESC order, so its last element holds the lowest id
                // and its first the highest; for a page from 50 down to 31, rows with LEFTMSGID
                // from 31 to 50 are merged in.
                List<MsgDB> preResceivedMsgs = getMsgDBList(session_id,msgListDB.get(msgListDB.size()-1).getMsg_id(),msgListDB.get(0).getMsg_id());
                for(MsgDB db : preResceivedMsgs){
                    msgList.add(0, new Msg(db));
                }

                // The final sort settles the order of the rows, however they were added above.
                Collections.sort(msgList);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return null;
        }
        return msgList;
    }

    /**
     * Marks every unread row of the session with MSGID at or below msgId as read and saves each
     * row separately; rows with MSGID 0 also match whenever msgId is 0 or more.
     */
    public static void updateMsgsToRead(String session_id, long msgId) {
        try {
            List<MsgDB> msgListDB = MsgDB.find(MsgDB.class, "SESSIONID = ? AND MSGID <= ? AND IS_READ = 0",
                    new String[]{session_id, String.valueOf(msgId)});
            if(msgListDB != null && msgListDB.size() > 0){
                for(MsgDB msgDB : msgListDB){
                    msgDB.setRead(true);
                    msgDB.save();
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * First row in the session with this client message id, or null.
     */
    public static MsgDB getMsgDBByClientMsgId(String session_id, String client_msg_id) {
        MsgDB msgDB = null;
        try {
            msgDB = Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(session_id), Condition.prop("CLIENTMSGID").eq(client_msg_id)).first();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return msgDB;
    }

    /**
     * msg_id is compared as its decimal string.
     */
    public static MsgDB getMsgDBByMsgId(String session_id, long msg_id) {
        MsgDB msgDB = null;
        try {
            msgDB = Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(session_id), Condition.prop("MSGID").eq(String.valueOf(msg_id))).first();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return msgDB;
    }

    /**
     * Stores a file path for a client message id, stamped with the current time, and then prunes
     * old mappings. The prune has no catch of its own, so a failure there is logged here after the
     * new mapping has already been saved.
     */
    public static void saveImageMapping(String client_msg_id, String filePath) {
        try {
            LocalImagesMapping mapping = new LocalImagesMapping();
            mapping.setClientMsgId(client_msg_id);
            mapping.setLocalUrl(filePath);
            mapping.setTime(System.currentTimeMillis());
            mapping.save();
            deleteTimeoutImagesMapping();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    private static void deleteTimeoutImagesMapping() {
        // mappings older than 14 days
        long threshold = System.currentTimeMillis() - 1209600000L;
        LocalImagesMapping.deleteAll(LocalImagesMapping.class,"TIME < ?", threshold+"");
    }

    /**
     * First mapping for the client message id, or null; every save prunes entries older than the
     * threshold, so old ones can already be gone.
     */
    public static LocalImagesMapping getImageMapping(String client_msg_id) {
        LocalImagesMapping mapping = null;
        try {
            mapping = Select.from(LocalImagesMapping.class).where(Condition.prop("CLIENT_MSG_ID").eq(client_msg_id)).first();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return mapping;
    }

    /**
     * Voice counterpart of saveImageMapping, with the same save-then-prune order and error
     * handling.
     */
    public static void saveVoiceMapping(String client_msg_id, String filePath) {
        try {
            LocalVoiceMapping mapping = new LocalVoiceMapping();
            mapping.setClientMsgId(client_msg_id);
            mapping.setLocalUrl(filePath);
            mapping.setTime(System.currentTimeMillis());
            mapping.save();
            deleteTimeoutVoiceMapping();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    private static void deleteTimeoutVoiceMapping() {
        // mappings older than 14 days
        long threshold = System.currentTimeMillis() - 1209600000L;
        LocalVoiceMapping.deleteAll(LocalVoiceMapping.class, "TIME < ?", threshold + "");
    }

    /**
     * First voice mapping for the client message id, or null if none is left or the query fails.
     */
    public static LocalVoiceMapping getVoiceMapping(String client_msg_id) {
        LocalVoiceMapping mapping = null;
        try {
            mapping = Select.from(LocalVoiceMapping.class).where(Condition.prop("CLIENT_MSG_ID").eq(client_msg_id)).first();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return mapping;
    }

    /**
     * First UserInfoDB row with this USER_ID, or null when absent or on error.
     */
    public static UserInfoDB getUserInfoDB(String user_id) {
        UserInfoDB userInfoDB = null;
        try {
            userInfoDB =  Select.from(UserInfoDB.class).where(Condition.prop("USER_ID").eq(user_id)).first();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return userInfoDB;
    }

    /**
     * Latest row in the session whose ID exceeds the thread's offset. TOUID must equal selfUid.
     */
    public static MsgDB getLastReceivedUnreadMsgDB(String session_id, long offset, String selfUid) {
        MsgDB msgDB = null;
        try {
            // Filters and sorts on the ID column, not MSGID, so offset is compared against the
            // record key; the highest ID wins, and null is returned when none match or on error.
            msgDB = Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(session_id), Condition.prop("ID").gt(offset), Condition.prop("TOUID").eq(selfUid)).orderBy("ID DESC").first();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return msgDB;
    }

    /**
     * Queries each thread of the current user with that thread's own offset and returns the match
     * from the earliest thread in getThreads order, which is the most recently updated thread that
     * has one; null when no thread does.
     */
    public static MsgDB getLastReceivedUnreadMsgDB() {
        MsgDB msgDB = null;
        try {
            List<MsgDB> resList = new ArrayList<MsgDB>();
            List<ThreadDB> threadList = DbUtils.getThreads();
            if(threadList != null && threadList.size() > 0){
                for(ThreadDB threadDB : threadList){
                    MsgDB lastDB = getLastReceivedUnreadMsgDB(threadDB.getSession_id(), threadDB.getOffset(), ITMessageClient.getUid());
                    if(lastDB != null){
                        resList.add(lastDB);
                    }
                }
            }
            if(resList.size() > 0){
                msgDB = resList.get(0);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return msgDB;
    }
}
