/*
 * Stand-in for the Cocos2d-x engine's Lua bridge (no Lua state runs here). It records each call
 * the GSDK makes into Lua, with the Lua function id and the string, logs it, and records the ids
 * released, so that a run can read what reached Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** One call into Lua: the function id and the string handed to it. */
    public static class LuaCall {
        public final int functionId;
        public final String value;

        LuaCall(int functionId, String value) {
            this.functionId = functionId;
            this.value = value;
        }

        @Override
        public String toString() {
            return functionId + " <- " + value;
        }
    }

    public static final List<LuaCall> calls = new ArrayList<LuaCall>();
    public static final List<Integer> released = new ArrayList<Integer>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", "Lua function " + luaFunctionId + " <- " + value);
        calls.add(new LuaCall(luaFunctionId, value));
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
        return 0;
    }
}
