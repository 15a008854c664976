/*
 * Builds the login screen: username and password InputFields prefilled from the saved user info,
 * buttons that switch the activity to the register, bind-email and restore-password stages, a
 * close button, and one icon per enabled third-party platform. Login validates both fields and
 * then runs a LoginRequest. On success the returned session is saved through SyvimexController and
 * the flow ends with finishWithLogin(false); on failure the message is shown on this stage. Close
 * and goBack both use finishWithLogin(true).
 */
package com.syvimex.ui.origin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvimex.R;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.manager.UserInfoManager;
import com.syvimex.engine.thirdplatform.ThirdPlatform;
import com.syvimex.network.LoginRequest;
import com.syvimex.ui.widget.InputField;

import java.util.List;

public class LoginStage extends Stage {
    private InputField usernameInput;
    private InputField passwordInput;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.syvimex_fragment_login, null);

        // 登录按钮事件监听
        root.findViewById(R.id.login_login_btn).setOnClickListener(new View.OnClickListener() {
            // This runs only on a tap, after the input fields below have been created.
            public final void onClick(View v) {
                String username = usernameInput.getText().toString();
                String password = passwordInput.getText().toString();

                // 用户名和密码检查
                if (!isValidUsername(username)) {
                    usernameInput.flashAlert();
                } else if (!isValidPassword(password)) {
                    passwordInput.flashAlert();
                } else {
                    // 登录
                    new LoginRequest(username, password) {
                        // Success saves the returned session and closes with
                        // finishWithLogin(false); calls in these overrides reach this stage's
                        // finishWithLogin and showError.
                        @Override
                        protected final void onLoginSuccess(String username, String password, String userId, String displayName, String loginToken) {
                            SyvimexController.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken);
                            finishWithLogin(false);
                        }

                        @Override
                        protected final void onLoginFailed(String message) {
                            showError(message);
                        }
                    }.connect();
                }
            }
        });

        // 跳转注册账号
        root.findViewById(R.id.login_to_register_btn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ((OriginalLoginActivity) getActivity()).showRegisterStage();
            }
        });

        // 关联官网账号邮箱
        root.findViewById(R.id.login_to_bindemail_btn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ((OriginalLoginActivity) getActivity()).showBindEmailStage();
            }
        });

        // 找回密码
        root.findViewById(R.id.login_to_restorepassword_btn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ((OriginalLoginActivity) getActivity()).showRestorePasswordStage();
            }
        });

        // 关闭界面
        root.findViewById(R.id.login_close_btn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                finishWithLogin(true);
            }
        });

        // 初始化输入框
        this.usernameInput = new InputField((EditText) root.findViewById(R.id.login_username_edittext), (ImageView) root.findViewById(R.id.login_username_clear), (ImageView) root.findViewById(R.id.login_username_alert));
        this.passwordInput = new InputField((EditText) root.findViewById(R.id.login_password_edittext), (ImageView) root.findViewById(R.id.login_password_clear), (ImageView) root.findViewById(R.id.login_password_alert));
        // Prefill rule: the username is always restored, but the password only when isSaved() is
        // true.
        UserInfoManager manager = SyvimexController.getInstance().userInfoManager;
        String username = manager.getUsername();
        String password = manager.getPassword();
        if (manager.isSaved()) {
            this.usernameInput.setText(username);
            this.passwordInput.setText(password);
        } else {
            this.usernameInput.setText(username);
        }

        // 初始化第三方登陆
        List<String> platformNames = SyvimexController.getInstance().thirdPlatformManager.getEnabledThirdPlatformNames();
        LinearLayout layout = (LinearLayout)root.findViewById(R.id.login_tplogin_layout);
        // With no enabled platforms, both the icon row and its divider are hidden, so no empty
        // strip remains.
        if (platformNames.size() == 0) {
            layout.setVisibility(View.GONE);
            root.findViewById(R.id.login_tplogin_divider).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < platformNames.size(); i++) {
                final String platformName = platformNames.get(i);
                // Each enabled name is looked up again to get the platform object that supplies
                // the icon and the login action.
                final ThirdPlatform platform = SyvimexController.getInstance().thirdPlatformManager.getThirdPlatformByName(platformName);

                ImageView imageView = new ImageView(root.getContext());
                imageView.setImageResource(platform.getIconResource());
                // Each icon is a square whose side comes from a dimension resource, truncated to
                // whole pixels by the int cast.
                int size = (int) root.getContext().getResources().getDimension(R.dimen.syvimex_layout_value_36);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                // Only icons after the first get a left margin, so the spacing sits between icons;
                // with three platforms the margins are 0, m and m.
                if (i > 0) {
                    layoutParams.leftMargin = (int) root.getContext().getResources().getDimension(R.dimen.syvimex_layout_value_12);
                }
                imageView.setLayoutParams(layoutParams);
                // platform is a fresh final variable on each iteration, so each icon starts the
                // login for its own platform.
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        platform.requestLogin();
                    }
                });
                layout.addView(imageView);
            }
        }

        return root;
    }

    @Override
    protected final void goBack() {
        this.finishWithLogin(true);
    }
}
