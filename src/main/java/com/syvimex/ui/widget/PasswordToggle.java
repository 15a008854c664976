/*
 * Drives an image-based check box that reports its state through a CompoundButton listener, and
 * provides a static MD5 helper that returns a lowercase hex digest. The constructor starts the
 * toggle checked and draws its image without calling the listener. Each tap on the check view
 * flips the state, notifies the listener with a null button, and redraws the image. The listener
 * must be set before the first tap.
 */
package com.syvimex.ui.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.syvimex.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class PasswordToggle {
    private ImageView checkImage;

    public static String md5(String input) {
        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // When MD5 is unavailable this returns an empty string instead of throwing.
            return "";
        }

        byte[] byteArray = input.getBytes(Charset.forName("UTF-8"));

        byte[] inputArray = messageDigest.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < inputArray.length; i++) {
            // Masking turns the signed byte into 0..255, so -1 becomes 255 and prints "ff". Values
            // under 16 get a leading zero, so 10 prints "0a", and the 16-byte digest always yields
            // 32 hex characters.
            int value = inputArray[i] & 0xff;

            if (value < 16) {
                hexValue.append("0");
            }

            hexValue.append(Integer.toHexString(value));
        }

        return hexValue.toString();
    }

    protected boolean checked;

    protected CompoundButton.OnCheckedChangeListener listener;

    public PasswordToggle() {
    }

    public PasswordToggle(View checkView, ImageView checkImage) {
        this.checkImage = checkImage;

        checkView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                checked = !checked;
                listener.onCheckedChanged(null, checked);
                updateImage();
            }
        });

        this.checked = true;
        this.updateImage();
    }

    protected final void updateImage() {
        this.checkImage.setImageResource(this.checked ? R.drawable.syvimex_checkbox_checked : R.drawable.syvimex_checkbox_normal);
    }

    public final void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
