// Stand-in for the Cocos2d-x engine activity (org.cocos2dx.lib.Cocos2dxActivity). The real one loads
// the game's native library and runs its GL view; this one only creates the game's view and shows it,
// so that the answers ChannelUtils queues on that view reach the game's native layer.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
