/*
 * Gson-mapped holder for the list of test ids under the JSON key test_ids, serializable through
 * java.io.
 */
package com.norvarel.open.qbase.abswitch.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AbResultEntity implements Serializable{
    private static final long serialVersionUID = -2436344294061769354L;

    @SerializedName("test_ids")
    public List<String> testIds;
}
