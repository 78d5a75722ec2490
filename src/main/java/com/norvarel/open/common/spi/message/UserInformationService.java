/*
 * Contract for loading chat user profiles from local storage or the server, and for saving them.
 */
package com.norvarel.open.common.spi.message;

import com.norvarel.open.common.model.user.UserInformationModel;

import java.util.List;

public interface UserInformationService {

    void saveUsers(UserInformationModel... users);

    void fetchUsers(UserInformationCallback callback, String... userIds);

    void fetchUsersInternal(boolean getRemoteInfo, UserInformationCallback callback,
            String... userIds);

    void fetchCurrentUser(UserInformationCallback callback);

    void refreshCurrentUser();

    /**
     * Results arrive as lists, even for the single current user; onError carries no detail.
     */
    interface UserInformationCallback {

        void onUsersLoaded(List<UserInformationModel> users);

        void onError();

    }

}
