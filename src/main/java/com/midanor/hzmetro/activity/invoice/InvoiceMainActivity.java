/*
 * Hub screen for electronic invoices that opens the trip list, the invoice history, the title list
 * and a help page. Each time the screen starts, getToken posts the app token and identification
 * from the launching Intent and stores the reply's returnData as invoiceToken. The first three
 * launchers pass that invoiceToken, not the app token, to the screens they open. If the reply has
 * no token or carries the expiry message, the screen shows that message and closes.
 */
package com.midanor.hzmetro.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.Http.FineCallback;
import com.midanor.hzmetro.activity.invoice.Http.FineHttpTool;
import com.midanor.hzmetro.activity.invoice.bean.requst.LoginRequstBean;
import com.midanor.hzmetro.activity.invoice.bean.response.LoginResponseBean;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.util.ToastUtil;
import com.google.gson.Gson;

import okhttp3.Call;

public class InvoiceMainActivity extends AActivity {
    /**
     * token is the app's own token taken from the Intent; invoiceToken is the one obtained by
     * getToken and stays null until its first reply.
     */
    private String identification,token,invoiceToken;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_main);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView iv_back= findViewById(R.id.iv_back);
        tvTitle.setText(getString(R.string.electronic_invoice));
        iv_back.setOnClickListener((v -> finish()));
        RelativeLayout rl_trip_list = findViewById(R.id.rl_trip_list);
        RelativeLayout rl_history_invoice_list= findViewById(R.id.rl_history_invoice_list);
        RelativeLayout rl_invoice_title_list= findViewById(R.id.rl_invoice_title_list);
        RelativeLayout rl_invoice_help_list= findViewById(R.id.rl_invoice_help_list);

        // These handlers read invoiceToken at tap time, so a tap before getToken's reply forwards
        // null.
        rl_trip_list.setOnClickListener((v -> {
            Intent intent = new Intent(activity, InvoiceTripListActivity.class);
            intent.putExtra("token",invoiceToken);
            intent.putExtra("identification",identification);
            startActivity(intent);
        }));
        rl_history_invoice_list.setOnClickListener((v -> {
            Intent intent = new Intent(activity, InvoiceHistoryListActivity.class);
            intent.putExtra("token",invoiceToken);
            intent.putExtra("identification",identification);
            startActivity(intent);
        }));
        rl_invoice_title_list.setOnClickListener((v -> {
            Intent intent = new Intent(activity, InvoiceTitleListActivity.class);
            intent.putExtra("token",invoiceToken);
            intent.putExtra("identification",identification);
            startActivity(intent);
        }));
        rl_invoice_help_list.setOnClickListener((v -> {
            startActivity(new Intent(activity,InvoiceWebActivity.class));
        }));
        // These are read at the end of onCreate, and onStart runs afterwards, so getToken sees
        // both values even though the listeners above are set first.
        identification=getIntent().getStringExtra("identification");
        token=getIntent().getStringExtra("token");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requested in onStart rather than in onCreate, so the token is fetched again each time
        // the screen comes back to the foreground.
        getToken();
    }

    // Exchanges the app token for an invoice service token
    private void getToken(){
        LoginRequstBean loginRequstBean=new LoginRequstBean();
        loginRequstBean.identification=identification;
        loginRequstBean.token=token;
        // The app token is sent both as FineHttpTool's token argument and inside the JSON body.
        FineHttpTool.Post(activity, token, "https://invoice.example:8088/hzuser/login/", new Gson().toJson(loginRequstBean), new FineCallback() {
            @Override
            public void onResponse(Call call, String Jsonbody) {
                LoginResponseBean loginResponseBean = new Gson().fromJson(Jsonbody,LoginResponseBean.class);
                // returnData carries the invoice token on success; a null value, or one equal to
                // the expiry message, is treated as an expired login.
                if (loginResponseBean.returnData!=null&&!loginResponseBean.returnData.equals("登录已过期，请重新打开APP")){
                    invoiceToken=loginResponseBean.returnData;
                }else {
                    ToastUtil.shortShow("登录已过期，请重新打开APP");
                    finish();
                }
            }
        });
    }
}
