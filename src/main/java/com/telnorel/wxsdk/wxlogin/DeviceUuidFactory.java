/*
 * Hands out a per-install UUID string. GetUUID creates it lazily, loading it from a private
 * preferences file or generating and saving a random one; ChangeUUID replaces it with a new random
 * value. The UUID and the context are static, so all instances share one value and the context of
 * the most recently constructed instance.
 */
package com.telnorel.wxsdk.wxlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class DeviceUuidFactory {

    private static Context m_context;
    protected static final String PREFS_FILE = "UUID_id.xml";
    protected static final String PREFS_DEVICE_ID = "UUID_id";
    protected static UUID uuid;

    public DeviceUuidFactory(Context context) {
        m_context = context;
    }

    public String GetUUID()
    {
        // The first check skips locking once a value exists; the second, inside the lock, stops
        // two threads that both saw null from creating different UUIDs.
        if (uuid==null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid==null) {
                    try {
                        // m_context 为空时无法读取缓存，直接生成随机 UUID
                        if (m_context == null) {
                            uuid = UUID.randomUUID();
                            Log.w("DeviceUuidFactory", "GetUUID: context 为空，使用随机uuid");
                            return uuid.toString();
                        }
                        final SharedPreferences prefs = m_context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                        final String id = prefs.getString(PREFS_DEVICE_ID, null);
                        if (id != null) {
                            // Use the ids previously computed and stored in the prefs file
                            try {
                                uuid = UUID.fromString(id);
                                Log.i("DeviceUuidFactory", "DeviceUuidFactory:SharedPreferences: "+uuid.toString());
                            } catch (IllegalArgumentException e) {
                                Log.e("DeviceUuidFactory", "缓存uuid无效: " + id, e);
                                uuid = UUID.randomUUID();
                                persistUuid(prefs);
                            }
                        } else {
                            uuid = UUID.randomUUID();
                            Log.i("DeviceUuidFactory", "randomUUID:"+uuid.toString());
                            persistUuid(prefs);
                        }
                    } catch (Exception e) {
                        Log.e("DeviceUuidFactory", "GetUUID 异常", e);
                        uuid = UUID.randomUUID();
                    }
                }
            }
        }
        return uuid.toString();
    }

    public String ChangeUUID(){
        synchronized (DeviceUuidFactory.class) {
            try {
                uuid = UUID.randomUUID();
                Log.i("DeviceUuidFactory", "ChangeUUID:"+uuid.toString());
                if (m_context != null) {
                    SharedPreferences prefs = m_context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    persistUuid(prefs);
                }
            } catch (Exception e) {
                Log.e("DeviceUuidFactory", "ChangeUUID 异常", e);
                if (uuid == null) uuid = UUID.randomUUID();
            }
        }
        return uuid.toString();
    }

    private void persistUuid(SharedPreferences prefs) {
        if (prefs != null && uuid != null) {
            // commit writes synchronously and reports success, which the warning below uses; after
            // a failed write the in-memory value stays in use.
            boolean ok = prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
            if (!ok) Log.w("DeviceUuidFactory", "persistUuid 保存失败");
        }
    }
}
