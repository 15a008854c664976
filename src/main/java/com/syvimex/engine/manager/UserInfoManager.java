/*
 * Persists the user's login details in a private SharedPreferences file opened in init. Each save
 * method commits synchronously, and each getter returns an empty string when its key is absent.
 */
package com.syvimex.engine.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvimex.engine.SyvimexRunConfig;

public class UserInfoManager implements EngineModule {

	public SharedPreferences preferences;
	
	@Override
	public void init(SyvimexRunConfig runConfig) {
		this.preferences = runConfig.getContext().getSharedPreferences("SYVIMEX_USERINFO", Context.MODE_PRIVATE);
	}

	@Override
	public void release() {
		// After release, every other method dereferences a null field until init runs again.
		this.preferences = null;
	}
	
	//-------------------- Save --------------------//
	
	public void saveUsername(String username) {
		SharedPreferences.Editor preferencesEditor = this.preferences.edit();
		preferencesEditor.putString("SYVIMEX_USERNAME", username);
		// commit writes synchronously; its boolean result is ignored.
		preferencesEditor.commit();
	}
	
	public void savePassword(String password) {
		SharedPreferences.Editor preferencesEditor = this.preferences.edit();
		preferencesEditor.putString("SYVIMEX_PASSWORD", password);
		preferencesEditor.commit();
	}
	
	public void saveUser(String userId, String displayName, String loginToken) {
		SharedPreferences.Editor preferencesEditor = this.preferences.edit();
		preferencesEditor.putString("SYVIMEX_USER_ID", userId);
		preferencesEditor.putString("SYVIMEX_DISPLAY_NAME", displayName);
		preferencesEditor.putString("SYVIMEX_LOGIN_TOKEN", loginToken);
		// All three values are written in a single commit.
		preferencesEditor.commit();
	}
	
	//-------------------- Get --------------------//
	
	public boolean isSaved() {
		// Defaults to true when the key is absent; nothing shown here writes this key.
		return this.preferences.getBoolean("SYVIMEX_SAVED", true);
	}
	
	public String getUsername() {
		return this.preferences.getString("SYVIMEX_USERNAME", "");
	}
	
	public String getPassword() {
		return this.preferences.getString("SYVIMEX_PASSWORD", "");
	}
	
	public String getUserId() {
		return this.preferences.getString("SYVIMEX_USER_ID", "");
	}
	
	public String getLoginToken() {
		return this.preferences.getString("SYVIMEX_LOGIN_TOKEN", "");
	}
	
}
