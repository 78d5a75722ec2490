package com.brinotia.innotechchat.data;

import java.util.List;

/**
 * Reply to command 23: the users the service account is serving.
 */
public class CSGetPeerUsersResponse extends BaseResponse<List<Peer>> {

    /**
     * result is a List of Peer, null until set.
     */
    public CSGetPeerUsersResponse() {
    }
}
