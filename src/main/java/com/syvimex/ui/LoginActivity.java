/*
 * Base class for the login screens. onCreate registers the live activity with the controller's
 * login manager, and onDestroy clears that registration and the loginInProgress flag. Start, stop
 * and activity results are forwarded to the platform singleton. Touches that go down outside the
 * window are swallowed.
 */
package com.syvimex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.manager.impl.LoginManager;

import java.lang.ref.SoftReference;

/**
 * 登录Activity的基类,点击窗口外部时直接消费触摸事件
 */
public abstract class LoginActivity extends FragmentActivity {

    protected FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A SoftReference lets the garbage collector reclaim the activity under memory pressure
        // even while it is registered.
        SyvimexController.getInstance().loginManager.loginActivityRef = new SoftReference<>(
                this);

        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onDestroy() {
        LoginManager contextManager = SyvimexController.getInstance().loginManager;
        // Any destruction of the screen ends the in-progress state, not only a completed login.
        contextManager.loginInProgress = false;

        // The null check covers a reference that was never set or was already cleared.
        if (contextManager.loginActivityRef != null) {
            contextManager.loginActivityRef.clear();
            contextManager.loginActivityRef = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // The platform is notified before the superclass call, here and in onStop.
        SyvimexPlatform.getInstance().onActivityStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        SyvimexPlatform.getInstance().onActivityStop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SyvimexPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按下点在窗口范围之外时直接消费事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
            final View decor = getWindow().getDecorView();
            // A press counts as outside when it lies more than the scaled window slop beyond the
            // decor bounds. With a slop of 16 and a width of 720, x = 740 is outside but x = 730
            // is not.
            if ((x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
                    || (y > (decor.getHeight() + slop))) {
                // Returning true consumes the event, so the default Activity handling, which can
                // finish the activity on an outside touch, does not run.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
