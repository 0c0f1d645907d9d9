// Stand-in for ShareSDK's PlatformDb: the user a platform authorized on this device.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * This stub stores only user id, nickname and icon; ShareSDK's PlatformDb also keeps an access
 * token.
 */
public class PlatformDb {

    private final SharedPreferences mPrefs;
    private final String mName;

    PlatformDb(SharedPreferences prefs, String name) {
        mPrefs = prefs;
        mName = name;
    }

    public String getUserId() {
        return mPrefs.getString(mName + "_id", null);
    }

    public String getUserName() {
        return mPrefs.getString(mName + "_name", null);
    }

    public String getUserIcon() {
        return mPrefs.getString(mName + "_icon", null);
    }

    public String exportData() {
        return new Gson().toJson(toMap());
    }

    HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userID", getUserId());
        map.put("nickname", getUserName());
        map.put("icon", getUserIcon());
        return map;
    }
}
