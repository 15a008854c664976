/*
 * Posts a username, the password as typed and an optional email to the user-center register
 * endpoint, then acts on the result code. On success it dispatches a UserRegisterEvent built from
 * the username and hands the credentials and email to the activity's register-success stage.
 * Failures become messages shown on the owning RegisterStage. The four-argument constructor sets
 * owner and email after the callback is installed; both are read only when the response arrives.
 */
package com.syvimex.ui.origin;

import android.os.Bundle;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.controller.UserSession;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.event.UserRegisterEvent;
import com.syvimex.network.BaseRequest;
import com.syvimex.network.NetworkCode;
import com.syvimex.network.Response;
import com.syvimex.ui.widget.InputField;
import com.syvimex.utils.Logger;
import com.syvimex.utils.SyvimexString;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends BaseRequest {
    public RegisterStage owner;

    public String email;

    public RegisterRequest(final String username, String password, String email) {
        this.setRequestAddress(TrackerConfig.buildUrl("user") + "/api/usercenter/register");
        this.addParam("username", username);
        this.addParam("password", password);

        // Null or blank emails are left out, so the server receives no email parameter;
        // RegisterStage already turns blank input into null.
        if (InputField.isNotBlank(email)) {
            this.addParam("email", email);
        }

        this.setResponse(new Response() {
            public final void onResponse(Result result) {
                int code = result.getCode();
                JSONObject data = result.getData();

                if (code == NetworkCode.NO_ERROR) {
                    try {
                        // The value is not kept; the call only requires user_id to be present. A
                        // missing key throws JSONException, which is logged and skips the success
                        // path entirely.
                        data.getString("user_id");
                        RegisterRequest.this.onRegisterSuccess(username, password);
                    } catch (JSONException e) {
                        Logger.log(e);
                    }
                } else {
                    switch (code) {
                        case NetworkCode.EMAIL_HAS_BEEN_BOUND:
                            RegisterRequest.this.onFailure(SyvimexString.network_email_has_been_bound);
                            break;
                        case NetworkCode.USERNAME_EXISTS:
                            RegisterRequest.this.onFailure(SyvimexString.network_register_username_exists);
                            break;
                        default:
                            RegisterRequest.this.onFailure(TrackerConfig.getErrorMessage(code));
                            break;
                    }
                }
            }
        });
    }

    public RegisterRequest(RegisterStage owner, String username, String password, String email) {
        this(username, password, email);
        this.owner = owner;
        this.email = email;
    }

    protected void onRegisterSuccess(String username, String password) {
        SyvimexController.getInstance().showProgress(SyvimexString.network_loading_login);
        UserSession userSession = SyvimexController.getInstance().userSession;
        // UserImpl is an inner class of UserSession, so it has to be created through the
        // userSession instance.
        UserSession.UserImpl userImpl = userSession.new UserImpl("NO_UID", username, "NO_TOKEN", null, null);

        // 发送注册成功事件
        SyvimexController.getInstance().eventManager.dispatch(new UserRegisterEvent(userImpl));

        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("email", this.email);

        ((OriginalLoginActivity) this.owner.getActivity()).showRegisterSuccessStage(bundle);
    }

    protected void onFailure(String message) {
        this.owner.showError(message);
    }
}
