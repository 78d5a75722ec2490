/*
 * Builds session id strings by prefixing the kind of conversation: csu for customer service, u for
 * user pairs, g for groups and r for rooms. getSessionIdByPeer picks the kind from Peer and pairs
 * it with the account uid from ITMessageClient.
 */
package com.brinotia.innotechchat.core;

import android.text.TextUtils;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.data.Peer;

public class SessionUtil {
    public static String getSessionId(String csId,String uId){
        return "csu:"+csId+":"+uId;
    }

    public static  String getSessionIdByUid(String uId,String peerUid){
        // Orders the two uids so both sides get the same id, larger string first: uId a with peer
        // b gives u:b:a, and swapped gives u:b:a too; equal uids give u:uid.
        int code = uId.compareTo(peerUid);
        if (code == 0) {
            return "u:"+uId;
        }else if (code < 0) {
            return "u:"+peerUid+":" + uId ;
        } else {
            return "u:"+uId + ":" + peerUid ;
        }

    }

    public static  String getSessionIdByGroupId(String groupId){
        return "g:"+groupId;
    }

    public static  String getSessionIdByRoomId(String roomId){
        return "r:"+roomId;
    }
    /**
     * csid wins over uid, uid over group id, group over room; returns null when all four are
     * empty.
     */
    public static String getSessionIdByPeer(Peer peer) {
        String sessionId = null;
        if (!TextUtils.isEmpty(peer.getCsid())) {
            sessionId = getSessionId(peer.getCsid(), ITMessageClient.getUid());
        } else if (!TextUtils.isEmpty(peer.getUid())) {
            sessionId = getSessionIdByUid(peer.getUid(), ITMessageClient.getUid());
        } else if (!TextUtils.isEmpty(peer.getGroup_id())) {
            sessionId = getSessionIdByGroupId(peer.getGroup_id());
        } else if (!TextUtils.isEmpty(peer.getRoom_id())) {
            sessionId = getSessionIdByRoomId(peer.getRoom_id());
        }
        return sessionId;
    }
}
