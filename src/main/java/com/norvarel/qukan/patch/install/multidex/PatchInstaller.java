/*
 * Contract for adding a patch to a running Application and removing it, failing with
 * InstallFailedException.
 */
package com.norvarel.qukan.patch.install.multidex;

import android.app.Application;

import com.norvarel.qukan.patch.PatchInfo;

public interface PatchInstaller {

    public void install(Application app, PatchInfo patch) throws InstallFailedException;

    public void uninstall(Application app, PatchInfo patch) throws InstallFailedException;
}
