/*
 * Stand-in for Huawei HMS Core (not served by Maven Central; a cloud service not rebuilt here):
 * a pushed message holding a data map.
 */
package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<String, String>(data);
    }

    public String getData() {
        return new JSONObject(data).toString();
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public long getSentTime() {
        return 0;
    }

    public String getMessageType() {
        return null;
    }

    public int getTtl() {
        return 0;
    }

    public String getToken() {
        return null;
    }
}
