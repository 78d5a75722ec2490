package com.norvarel.open.common.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.tracker.DataTrackerProviderBase;
import com.norvarel.platform.datatracker.IDataTrackerProvider;

/**
 * The app's event tracker settings: its app name, topics and the tracker server's report
 * addresses.
 */
@QkServiceDeclare(api = IDataTrackerProvider.class, singleton = true)
public class DataTrackerProvider extends DataTrackerProviderBase {

    /**
     * All three report addresses share this one url. Give a server its own constant to split them.
     */
    private static final String REPORT_URL = "https://tracker.example/report";

    @Override
    public String getAppName() {
        return "friendship";
    }

    @Override
    public String getDefaultTopic() {
        return "friendship";
    }

    @Override
    public String getServerAddress() {
        return REPORT_URL;
    }

    @Override
    public String getCmdServerAddress() {
        return REPORT_URL;
    }

    @Override
    public String getInnoServerAddress() {
        return REPORT_URL;
    }

    /**
     * Both topics are the app name with a _cmd or _inno suffix.
     */
    @Override
    public String getCmdTopic() {
        return "friendship_cmd";
    }

    @Override
    public String getInnoTopic() {
        return "friendship_inno";
    }
}
