/*
 * Wraps an EditText with a clear button and an alert icon and keeps their visibility in step with
 * the text and focus. The constructor picks left-side icons from the EditText's tag. It then
 * installs a text watcher, a focus listener and a clear handler, all sharing one rule: the clear
 * button shows only while the field has focus and holds text. flashAlert shows the alert icon for
 * 3000 ms and then reapplies that rule. The static isNotBlank helper is what the stages use for
 * optional input.
 */
package com.syvimex.ui.widget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvimex.R;
import com.syvimex.engine.controller.SyvimexController;

public class InputField {
    protected EditText editText;

    protected ImageView clearButton;

    protected ImageView alertIcon;

    protected Drawable normalIcon;

    protected Drawable selectedIcon;

    public InputField() {
    }

    public InputField(EditText editText, ImageView clearButton, ImageView alertImageView) {
        this.editText = editText;
        this.clearButton = clearButton;
        this.alertIcon = alertImageView;

        // Only the tags "username", "password" and "email" choose icons. Any other or missing tag
        // leaves both icons null, so the field shows no left drawable.
        String tag = (String) this.editText.getTag();
        Resources resources = editText.getResources();
        // 输入框图标设置
        if (tag != null) {
            if (tag.equals("username")) {
                this.normalIcon = resources.getDrawable(R.drawable.syvimex_icon_username_normal);
                this.selectedIcon = resources.getDrawable(R.drawable.syvimex_icon_username_selected);
            } else if (tag.equals("password")) {
                this.normalIcon = resources.getDrawable(R.drawable.syvimex_icon_password_normal);
                this.selectedIcon = resources.getDrawable(R.drawable.syvimex_icon_password_selected);
            } else if (tag.equals("email")) {
                this.normalIcon = resources.getDrawable(R.drawable.syvimex_icon_mail_normal);
                this.selectedIcon = resources.getDrawable(R.drawable.syvimex_icon_mail_selected);
            }
        }

        // The side is 24 times the controller's density, truncated by the int cast; for example,
        // density 2.0 gives 48 by 48 pixel bounds, and 1.5 gives 36.
        int size = (int)(24.0F * SyvimexController.getInstance().density);
        if (this.normalIcon != null) {
            this.normalIcon.setBounds(0, 0, size, size);
        }

        if (this.selectedIcon != null) {
            this.selectedIcon.setBounds(0, 0, size, size);
        }

        // Compound drawables are drawn using the bounds set above, which is why those bounds are
        // set first.
        this.editText.setCompoundDrawables(this.normalIcon, null, null, null);

        // 输入框内文本变化的适配
        this.editText.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void afterTextChanged(Editable s) {
                // The focus check keeps a setText on an unfocused field, such as the login
                // prefill, from showing the clear button.
                clearButton.setVisibility((s.length() > 0) && editText.hasFocus() ? View.VISIBLE : View.GONE);
            }
        });

        // 输入框焦点变化的适配
        this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && editText.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Focus swaps the normal and selected icons; when both are null the field stays
                // without a left drawable.
                editText.setCompoundDrawables(hasFocus ? selectedIcon : normalIcon, null, null, null);
            }
        });

        // 输入框清除button的事件监听
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                editText.setText("");
            }
        });
    }

    /**
     * 判断字符串是否为非空串且包含非空字符
     * @param str 待测试字符串
     * @return 是否非空
     */
    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().equals("");
    }

    public final void flashAlert() {
        this.clearButton.setVisibility(View.GONE);
        this.alertIcon.setVisibility(View.VISIBLE);
        this.alertIcon.postDelayed(new Runnable() {
            public final void run() {
                alertIcon.setVisibility(View.GONE);
                if (editText.hasFocus() && editText.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        }, 3000L);
    }

    public final String getText() {
        return this.editText.getText().toString();
    }

    public final void setText(String text) {
        this.editText.setText(text);
    }

    public final void setInputType(int type) {
        this.editText.setInputType(type);
    }
}
