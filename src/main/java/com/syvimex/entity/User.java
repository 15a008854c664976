/*
 * Describes the runtime's user entity, including any third-platform identity.
 */
package com.syvimex.entity;

import com.syvimex.utils.NotProguard;

public interface User extends NotProguard{

	String getUserId();
	
	String getDisplayName();
	
	String getToken();
	
	String getThirdPlatformUserId();
	
	String getThirdPlatformName();
	
}
