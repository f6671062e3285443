// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper): its audio engine
// plays nothing here, so there is nothing to stop.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void stopAllEffects() {
    }

    public static void stopBackgroundMusic() {
    }
}
