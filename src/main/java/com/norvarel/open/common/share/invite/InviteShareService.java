package com.norvarel.open.common.share.invite;

/**
 * Invite share service.
 */
public interface InviteShareService {

}
