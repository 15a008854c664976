/*
 * Builds the registration form: username, password and optional email fields, a PasswordToggle for
 * showing the password, and register and return buttons. Register checks the username and
 * password, and checks the email only when something non-blank was typed. It then starts a
 * RegisterRequest owned by this stage, which reports back through showError or the activity's
 * success stage. Return and goBack both switch the activity to the login stage.
 */
package com.syvimex.ui.origin;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvimex.R;
import com.syvimex.ui.widget.InputField;
import com.syvimex.ui.widget.PasswordToggle;

public class RegisterStage extends Stage {
    InputField usernameInput;
    InputField passwordInput;
    InputField emailInput;

    private PasswordToggle passwordToggle;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.syvimex_fragment_register, null);

        // 注册按钮事件监听
        root.findViewById(R.id.register_register_btn).setOnClickListener(new View.OnClickListener() {
            // This runs only on a tap, after the fields below have been created.
            public final void onClick(View v) {
                String username = usernameInput.getText().toString();
                String password = passwordInput.getText().toString();
                String email = emailInput.getText().toString();

                // 用户名和密码检查
                if (!isValidUsername(username)) {
                    usernameInput.flashAlert();
                } else if (!isValidPassword(password)) {
                    passwordInput.flashAlert();
                } else {
                    // Email is optional. A non-blank value must pass isValidEmail or the tap ends
                    // with the alert. Blank text, such as three spaces, is replaced by null so the
                    // request sends no email parameter.
                    if (InputField.isNotBlank(email)) {
                        if (!isValidEmail(email)) {
                            emailInput.flashAlert();
                            return;
                        }
                    } else {
                        email = null;
                    }

                    // At this point email is either a validated address or null.
                    new RegisterRequest(RegisterStage.this, username, password, email).connect();
                }
            }
        });

        // 返回按钮事件监听
        root.findViewById(R.id.register_return_btn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                goBack();
            }
        });

        // 获取输入框引用
        this.usernameInput = new InputField((EditText) root.findViewById(R.id.register_username_edittext), (ImageView) root.findViewById(R.id.register_username_clear), (ImageView) root.findViewById(R.id.register_username_alert));
        this.passwordInput = new InputField((EditText) root.findViewById(R.id.register_password_edittext), (ImageView) root.findViewById(R.id.register_password_clear), (ImageView) root.findViewById(R.id.register_password_alert));
        this.emailInput = new InputField((EditText) root.findViewById(R.id.register_email_edittext), (ImageView) root.findViewById(R.id.register_email_clear), (ImageView) root.findViewById(R.id.register_email_alert));

        // 初始化PasswordToggle
        this.passwordToggle = new PasswordToggle(root.findViewById(R.id.register_show_password_layout), (ImageView) root.findViewById(R.id.register_show_password_checkbox));
        // Checked shows the password as plain text and unchecked masks it. The toggle starts
        // checked without firing this listener, so the first tap unchecks it and masks the field.
        this.passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        return root;
    }

    @Override
    protected final void goBack() {
        ((OriginalLoginActivity) this.getActivity()).showLoginStage();
    }
}
