/*
 * Shows the agreement page bundled in the app assets in a WebView, fixed to VigameLoader's screen
 * orientation, and finishes when the title back button is pressed.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.huawei.openalliance.ad.R;
import com.libVigame.VigameLoader;

public class HuaweiOtherProtocolActivity extends Activity implements View.OnClickListener {

    public WebView protocolContentWebView;
    public Button titleBackBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated.
        this.setRequestedOrientation(VigameLoader.mScreenOrientation);
        setContentView(R.layout.activity_other_protocol);

        ((WebView) findViewById(R.id.tv_msg)).loadUrl("file:///android_asset/agreement.html");

        titleBackBtn = findViewById(R.id.btn_title_back);
        // The only click source, so onClick finishes for any view.
        titleBackBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        finish();
    }
}
