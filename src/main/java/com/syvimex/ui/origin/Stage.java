/*
 * Base fragment for the login-flow screens, with shared helpers that cast the host activity to
 * OriginalLoginActivity. Each of the three validators shows one toast for the first problem it
 * finds, checking blank before format, and returns false, so callers only need to stop on false.
 * finishWithLogin closes the host activity, optionally announcing a login first.
 */
package com.syvimex.ui.origin;

import android.support.v4.app.Fragment;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.event.UserLoginEvent;
import com.syvimex.utils.SyvimexString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Stage
	extends Fragment
{
	protected void goBack(){
		
	}
	
    /**
     * The progress indicator is hidden whether or not a login is dispatched.
     */
    protected final void finishWithLogin(boolean login){
    	if(login){
    		SyvimexController.getInstance().eventManager.dispatch(new UserLoginEvent(1, null));
    	}
    	SyvimexController.getInstance().hideProgress();
		getActivity().finish();
    }
    
    protected final boolean isValidUsername(String username)
    {
        String message = null;

    	if(username == null || username.trim().equals("")){
    		message = SyvimexString.username_blank;
    	} else {
    		// The whole string must be 5 to 30 ASCII letters or digits: "abc12" passes, while
    		// "abc1" and "abc_12" fail. Surrounding spaces also fail, since only the blank check
    		// trims.
    		String pattern = "[0-9a-zA-Z]{5,30}";
            Matcher m = Pattern.compile(pattern).matcher(username);
            if(!m.matches()){
                message = SyvimexString.username_format_incorrect;
            }
    	}
    	
    	if(message != null){
    		showError(message);
    		return false;
    	}
    	
    	return true;
    }
    
    protected final boolean isValidPassword(String password)
    {
        String message = null;

    	if(password == null || password.trim().equals("")){
    		message = SyvimexString.password_blank;
    	} else {
    		String pattern = "[0-9a-zA-Z]{5,30}";
            Matcher m = Pattern.compile(pattern).matcher(password);
            if(!m.matches()){
                message = SyvimexString.password_format_incorrect;
            }
    	}
    	
    	if(message != null){
    		showError(message);
    		return false;
    	}
    	
    	return true;
    }
    
    protected final boolean isValidEmail(String email)
    {
        String message = null;

    	if(email == null || email.trim().equals("")){
    		message = SyvimexString.email_blank;
    	} else {
    		String pattern = "^([\\w+-])+(\\.[\\w+-]+)*@([\\w-])+((\\.[\\w-]+)+)$";
            Matcher m = Pattern.compile(pattern).matcher(email);
            if(!m.matches()){
                message = SyvimexString.email_format_incorrect;
            }
    	}
    	
    	if(message != null){
    		showError(message);
    		return false;
    	}
    	
    	return true;
    }
    
    public final void showError(String s)
    {
    	SyvimexController.getInstance().showToast(s);
    	((OriginalLoginActivity)getActivity()).onError();
    }
}
