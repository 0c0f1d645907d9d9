// Stand-in for ShareSDK's entry point: hands out the device-local stand-in platforms.
package cn.sharesdk.framework;

import com.mob.MobSDK;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(MobSDK.getContext(), name);
    }
}
