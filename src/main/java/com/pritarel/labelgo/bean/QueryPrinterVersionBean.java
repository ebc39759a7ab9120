/*
 * Holds the data part of the firmware-version reply. With getters only, the version, URL and
 * description are set when the reply is parsed and stay fixed afterwards.
 */
package com.pritarel.labelgo.bean;

/**
 * Newest printer firmware the server holds: its version, download URL and description.
 */
public class QueryPrinterVersionBean extends BaseVo {
    private int versionCode;
    private String url;
    private String describe;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getDescribe() {
        return describe;
    }
}
