/*
 * Derives a download mark as the MD5 of the URL and destination path joined by an underscore.
 */
package com.norvarel.qu.open.mdownload.real;

import com.norvarel.qu.open.mdownload.exceptions.InvalidUrlException;
import com.norvarel.qu.open.mdownload.tools.MD5Utils;
import com.norvarel.qu.open.mdownload.tools.StringUtils;

public class IdGenerator {

    public static String computeDownloadMark(String url, String destFilePath) {
        if (StringUtils.isEmpty(url)) {
            throw new InvalidUrlException("url is empty");
        }

        // Both inputs are required; if either is empty, an InvalidUrlException is thrown before
        // any hashing.
        if (StringUtils.isEmpty(destFilePath)) {
            throw new InvalidUrlException("destFilePath is empty");
        }

        return MD5Utils.getMD5Code(String.format("%s_%s", url, destFilePath));
    }
}
