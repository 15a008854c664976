/*
 * Shows an editable share preview for a request left by the share manager, then hands that request
 * to the chosen third-party platform. onCreate takes the pending request from a static holder,
 * fills the text fields and the optional picture, and wires the share button. The button copies
 * the edited message back into the request and passes it on by the "platform_name" extra.
 * Lifecycle calls and activity results are forwarded to SyvimexPlatform. A missing request ends
 * the screen with ShareEvent code 1, and a back press ends it with code 4.
 */
package com.syvimex.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvimex.R;
import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.engine.SyvimexRunConfig;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.event.ShareEvent;
import com.syvimex.manager.ShareManager;

public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Landscape or portrait as configured. Any other value leaves the default orientation.
        int orientationType = SyvimexController.getInstance().screenOrientation;
        if(orientationType == SyvimexRunConfig.SCREEN_ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            if(orientationType == SyvimexRunConfig.SCREEN_ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.syvimex_origin_share_view);
        
    	Intent intent = getIntent();
    	// take the pending request handed over by the share manager
    	final ShareManager.ShareRequest shareRequest = ShareManager.ShareRequest.Holder.pendingRequest;
    	// The holder is cleared right after it is read, so each pending request is consumed by one
    	// activity only. A screen recreated after that (a configuration change) has no request: it
    	// reports a failed share and closes.
    	ShareManager.ShareRequest.Holder.pendingRequest = null;
    	if (shareRequest == null) {
    		SyvimexController.getInstance().eventManager.dispatch(new ShareEvent(1, null));
    		finish();
    		return;
    	}
    	// The platform name comes from the intent extra, not from the request, and the share
    	// button looks the platform up by this name when clicked.
    	final String platformName = intent.getStringExtra("platform_name");
    	
    	final EditText editText = (EditText)findViewById(R.id.syvimex_share_edittext);
    	editText.setText(shareRequest.getMessage());
    	
    	TextView appnameView = (TextView)findViewById(R.id.syvimex_share_appname);
    	appnameView.setText(shareRequest.getAppName());
    	TextView descriptionView = (TextView)findViewById(R.id.syvimex_share_description);
    	descriptionView.setText(shareRequest.getDescription());
    	TextView captionView = (TextView)findViewById(R.id.syvimex_share_caption);
    	captionView.setText(shareRequest.getCaption());
    	findViewById(R.id.syvimex_share_sharebtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public final void onClick(View v) {
				// Written before requestShare so the platform receives the user's edited text
				// rather than the original message.
				shareRequest.setMessage(editText.getText().toString());
				SyvimexController.getInstance().thirdPlatformManager.getThirdPlatformByName(platformName).requestShare(shareRequest);
				// Unlike the back path and the missing-request path, this path dispatches no
				// ShareEvent here.
				finish();
			}
		});
    	
    	// With no picture the image view is set to GONE, so it is removed from the layout and
    	// takes no space.
    	if(shareRequest.getPictureSource() != null){
    		ImageView imageView = (ImageView)findViewById(R.id.syvimex_share_image);
    		imageView.setImageBitmap(shareRequest.getPictureSource());
    	} else {
    		findViewById(R.id.syvimex_share_image).setVisibility(View.GONE);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result this activity receives is passed to the platform before super handles it.
        SyvimexPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        // Start and stop are forwarded as a pair, each before the matching super call.
        SyvimexPlatform.getInstance().onActivityStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        SyvimexPlatform.getInstance().onActivityStop();
        super.onStop();
    }
    
    @Override
    public void onBackPressed(){
    	SyvimexController.getInstance().eventManager.dispatch(new ShareEvent(4, null));
    	finish();
    }
}
