/*
 * Builds the bind-email form: username, password and email InputFields, a PasswordToggle that
 * switches the password between masked and visible text, and confirm and return buttons. Confirm
 * validates the fields in order. Only when all three pass does it start a BindEmailRequest owned
 * by this stage, which later calls back into showError or into the activity. Return and goBack
 * both switch the activity to the login stage.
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

public class BindEmailStage extends Stage {
    InputField usernameField;
    InputField passwordField;
    InputField emailField;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.syvimex_fragment_bind_email, null);

        // 确定按钮事件监听
        root.findViewById(R.id.bindemail_sure_btn).setOnClickListener(new View.OnClickListener() {
            // The field references are assigned further down in onCreateView; that is fine because
            // a click can only arrive after the view has been returned.
            public final void onClick(View v) {
                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();
                String email = emailField.getText().toString();

                // Checks stop at the first bad field, so only one alert flashes per tap. For
                // example, a valid username with an empty password flashes the password field and
                // never checks the email.
                if (!isValidUsername(username)) {
                    usernameField.flashAlert();
                } else if (!isValidPassword(password)) {
                    passwordField.flashAlert();
                } else if (!isValidEmail(email)) {
                    emailField.flashAlert();
                } else {
                    new BindEmailRequest(BindEmailStage.this, username, password, email).connect();
                }
            }
        });

        // 返回按钮事件监听
        root.findViewById(R.id.bindemail_return_btn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                goBack();
            }
        });

        // 获取输入框引用
        this.usernameField = new InputField((EditText) root.findViewById(R.id.bindemail_username_edittext), (ImageView) root.findViewById(R.id.bindemail_username_clear), (ImageView) root.findViewById(R.id.bindemail_username_alert));
        this.passwordField = new InputField((EditText) root.findViewById(R.id.bindemail_password_edittext), (ImageView) root.findViewById(R.id.bindemail_password_clear), (ImageView) root.findViewById(R.id.bindemail_password_alert));
        this.emailField = new InputField((EditText) root.findViewById(R.id.bindemail_email_edittext), (ImageView) root.findViewById(R.id.bindemail_email_clear), (ImageView) root.findViewById(R.id.bindemail_email_alert));

        // 初始化PasswordToggle
        PasswordToggle passwordToggle = new PasswordToggle(root.findViewById(R.id.bindemail_show_password_layout), (ImageView) root.findViewById(R.id.bindemail_show_password_checkbox));
        // The toggle's constructor marks itself checked without calling this listener, so the
        // password field keeps its layout input type until the first tap.
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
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
