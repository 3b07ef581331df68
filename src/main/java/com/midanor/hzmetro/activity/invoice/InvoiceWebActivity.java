/*
 * Shows the invoice usage notes page in a WebView under a titled bar whose back control closes the
 * screen.
 */
package com.midanor.hzmetro.activity.invoice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.config.ServerSetting;

public class InvoiceWebActivity extends AActivity {
    private WebView webView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_web);
        TextView tv_activity_title = findViewById(R.id.tv_activity_title);
        TextView iv_back = (TextView) findViewById(R.id.iv_back);
        tv_activity_title.setText("使用须知");
        iv_back.setOnClickListener(view -> finish());
        webView=findViewById(R.id.web_view);
        // The help page address goes through ServerSetting.url before the WebView loads it.
        webView.loadUrl(ServerSetting.url("https://invoice.example:8099/Help.html"));
    }
}
