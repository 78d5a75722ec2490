/*
 * Callback through which a loader reports one person's details, a list of people, or a failed
 * request.
 */
package com.norvarel.person.model;

import java.util.List;

public interface PersonInfoCallback {
    void onPersonInfoLoaded(PersonInfoModel personInfoModel);

    void onRequestFailed();

    void onPersonListLoaded(List<PersonListModel> personListModelList);

}
