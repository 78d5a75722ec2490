package com.norvarel.qu.open.mdownload.tools;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class UrlUtils {
    /**
     * File name for a download: the name given by Content-Disposition, else the last path
     * segment of the url, else defaultName; without an extension, one from the mime type or
     * defaultExtension is added.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType,
                                       String defaultName, String defaultExtension) {
        String name = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            // The key is matched in any case, and the name runs to the next ';' with quotes
            // dropped. For example, attachment; filename="a.pdf" gives a.pdf.
            int index = contentDisposition.toLowerCase().indexOf("filename=");
            if (index >= 0) {
                name = contentDisposition.substring(index + "filename=".length()).trim();
                int end = name.indexOf(';');
                if (end >= 0) {
                    name = name.substring(0, end);
                }
                name = name.replace("\"", "").trim();
            }
        }
        // The url is used when the header gave no name, including an empty quoted one.
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
            try {
                name = Uri.parse(url).getLastPathSegment();
            } catch (Exception ignore) {
                name = null;
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = defaultName;
        }
        if (name == null) {
            name = "download";
        }
        // Characters not allowed in file names become '_'.
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        // A dot at index 0, or no dot at all, counts as no extension, so ".profile" still gets one
        // added.
        if (name.lastIndexOf('.') <= 0) {
            String ext = null;
            // octet-stream says nothing about the type, so it falls through to defaultExtension.
            if (!TextUtils.isEmpty(mimeType) && !"application/octet-stream".equals(mimeType)) {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }
            if (TextUtils.isEmpty(ext)) {
                ext = defaultExtension;
            }
            if (!TextUtils.isEmpty(ext)) {
                name = name + "." + ext;
            }
        }
        return name;
    }
}
