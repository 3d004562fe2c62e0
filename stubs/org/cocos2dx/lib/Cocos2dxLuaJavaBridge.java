// Stand-in for the game engine's Lua bridge, which can't run here: it writes what Lua would
// receive to Android's log under the tag Cocos2dxLuaJavaBridge.
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Runs no Lua function; it only logs "id:value".
 */
public class Cocos2dxLuaJavaBridge {
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + ":" + value);
    }
}
