/*
 * A serializable holder for a mini program's id, path and numeric type, referenced by ShareModel.
 */
package com.norvarel.qu.open.share.model;

import java.io.Serializable;

public class MiniProgram implements Serializable {

    public String miniProgramId;
    public String miniProgramPath;
    public int miniProgramType;
}
