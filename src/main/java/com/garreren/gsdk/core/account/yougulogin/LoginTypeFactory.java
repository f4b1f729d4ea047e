/*
 * Keeps the current login type as a process-wide int, cached in a static field and mirrored in a
 * private SharedPreferences file. Constructing an instance sets the shared static context that
 * both reading and changing need before they can touch storage. Reads load lazily under a
 * class-level lock; changes update the cache first, then commit. Zero is both the default and the
 * "not loaded" marker.
 */
package com.garreren.gsdk.core.account.yougulogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 用于保存当前登陆的类型
 *
 */
public class LoginTypeFactory {

	//保存的登陆类型的文件名
	protected static final String PREFS_FILE = "Login_Type.xml";
	protected static final String PREFS_LOGIN_TYPE = "Login_Type";
	//缓存CACHE
	protected static int LoginType = 0;
	/**
	 * Static, so each new instance replaces the context used by every instance.
	 */
	private static Context m_context;
	public LoginTypeFactory(Context context)
	{
		m_context = context;
	}
	
	/**
	 * 获取当前登陆类型
	 */
	public int GetLoginType() {
		// Because 0 also means "not loaded", a stored type of 0 is read again, and written back,
		// on every call.
		if (LoginType == 0) {
			synchronized (LoginTypeFactory.class) {
				if (LoginType == 0) {
					try {
						if(m_context == null){
							Log.w("LoginTypeFactory", "GetLoginType: context 为空");
							// Returns 0 without caching, so a call made after a context is set
							// still reads storage.
							return LoginType;
						}
						SharedPreferences loginTypePrefs = m_context.getSharedPreferences(PREFS_FILE,
								Context.MODE_PRIVATE);
						int login_type = loginTypePrefs.getInt(PREFS_LOGIN_TYPE, 0);
						//取得数据成功
						if(login_type != 0)
						{
							LoginType = login_type;
							Log.i("LoginTypeFactory", "GetLoginType: " + LoginType);
						}else
						{
							//没有保存数据，使用默认值 0
							LoginType = 0;
							Log.i("LoginTypeFactory", "GetLoginType:" + LoginType);
							
							persistLoginType(loginTypePrefs);

						}
					}catch(Exception e) {
						Log.e("LoginTypeFactory", "GetLoginType 异常", e);
						//如果出现意外，使用默认值 0
						LoginType = 0;
					}
					
				}
			}
		}
		return LoginType;
	}
	
	/**
	 * 更改当前登陆类型
	 * @param login_type 登陆类型
	 */
	public int ChangeLoginType(int login_type)
	{
		synchronized (LoginTypeFactory.class) {
			try {
				if(m_context == null){
					Log.w("LoginTypeFactory", "ChangeLoginType: context 为空");
					// Without a context the new type is cached only and is never written to the
					// file.
					LoginType = login_type;
					return LoginType;
				}
				SharedPreferences loginTypePrefs = m_context.getSharedPreferences(PREFS_FILE,
						Context.MODE_PRIVATE);
				LoginType = login_type;
				Log.i("LoginTypeFactory", "ChangeLoginType:" + LoginType);
				
				persistLoginType(loginTypePrefs);
			}catch(Exception e) {
				Log.e("LoginTypeFactory", "ChangeLoginType 异常", e);
			}
		}

		return LoginType;
	}
	
	/**
	 * 保存登陆类型
	 */
	private void persistLoginType(SharedPreferences loginTypePrefs)
	{
		if(loginTypePrefs != null)
		{
			// commit() writes synchronously and returns whether it succeeded; a failure is only
			// logged, so the cache and the file can disagree.
			boolean commit = loginTypePrefs.edit().putInt(PREFS_LOGIN_TYPE, LoginType)
					.commit();
			if (!commit) {
				Log.w("LoginTypeFactory", "persistLoginType 保存失败");
			}
		}
	}
}
