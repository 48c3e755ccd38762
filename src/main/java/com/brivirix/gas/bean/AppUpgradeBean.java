/*
 * Holds the answer of the update check: a code, a count, and one content entry per newer version
 * with its version text, description and download URL. There are no setters; Gson fills the fields
 * by name, and any key missing from the JSON leaves null or 0.
 */
package com.brivirix.gas.bean;

import java.util.List;

/** The answer of the update check (SettingService.checkForUpdate): the newer versions, if any. */
public class AppUpgradeBean {
    private int code;
    private int count;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String appVersion;
        private String appVersionDescribe;
        private String appVersionDownUrl;

        public String getAppVersion() {
            return appVersion;
        }

        public String getAppVersionDescribe() {
            return appVersionDescribe;
        }

        public String getAppVersionDownUrl() {
            return appVersionDownUrl;
        }
    }
}
