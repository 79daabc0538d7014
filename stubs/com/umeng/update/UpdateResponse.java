// Stand-in for the Umeng update SDK, which can't be had here (see UmengUpdateAgent): an update
// description as the update address serves it in JSON ("version_code", "version", "update_log",
// "target_size", "size", "delta", "path" of the package).
package com.umeng.update;

import org.json.JSONObject;

public class UpdateResponse {
    public boolean hasUpdate;
    public boolean delta;
    public String version;
    public String updateLog;
    public String size;
    public String target_size;
    /** Where the new package is downloaded from. */
    String path;

    UpdateResponse(JSONObject json, int installedVersionCode) {
        this.hasUpdate = json.optInt("version_code") > installedVersionCode;
        this.delta = json.optBoolean("delta");
        this.version = json.optString("version");
        this.updateLog = json.optString("update_log");
        this.target_size = json.optString("target_size");
        this.size = json.optString("size", this.target_size);
        this.path = json.optString("path");
    }
}
