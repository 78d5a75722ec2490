/*
 * Holds one row of the conversation list, either a chat thread or the close-friends entry, and
 * reports its row type to the multi-type adapter through getItemType.
 */
package com.torletor.conversation.conversitionlist.model;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.Thread;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 消息
 */
public class ConversationItem implements com.chad.library.adapter.base.entity.MultiItemEntity {
    public static MethodTrampoline sMethodTrampoline;

    public Thread thread;
    /**
     * 本地未读消息数
     */
    public int unreadCount;

    public String uid;

    public String headUrl;

    /**
     * Starts as an empty string, so a row has a non-null name before user details arrive.
     */
    public String name = "";

    public Msg lastMsg;

    public String subtitle;

    public long sortTime;
    /**
     * 亲密度
     */
    public float intimacy;

    /**
     * type 1 消息
     * type 2 亲密好友
     * 更多类型可自行添加
     */
    public int itemType;

    public String route;

    @Override
    public int getItemType() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13569, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) return ((Integer) result.payload).intValue();
        }
        // Returns the itemType field, which the presenter sets to 1 for chat threads and 2 for the
        // close-friends entry.
        return itemType;
    }
}
