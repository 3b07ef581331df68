/*
 * Shows the details of one invoice record handed over in the intent and offers the follow-up
 * actions its status allows. onCreate looks up all views and reads token and identification for
 * passing on. It then maps the record's states code to a status label and to which of the view and
 * reissue buttons appear. The order row, when enabled, opens InvoiceHistoryInfoTripActivity for
 * the record, and the view button opens the invoice url in a browser. Reissue asks for
 * confirmation in a dialog, then opens InvoiceApplyActivity in reissue mode.
 */
package com.midanor.hzmetro.activity.invoice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.bean.response.InvoiceResponseBean;
import com.midanor.hzmetro.base.AActivity;

public class InvoiceHistoryInfoActivity extends AActivity {

    /**
     * Invoice record from the "data" extra; the caller must supply it, because every field shown
     * below is read from it.
     */
    private InvoiceResponseBean.ReturnData data;
    private TextView tv_status;
    private TextView tv_title;
    private TextView tv_tax;
    private TextView tv_remark;
    private TextView tv_address;
    private TextView tv_tel;
    private TextView tv_open_bank;
    private TextView tv_account;
    private TextView tv_content;
    private TextView tv_amount;
    private TextView tv_create_time;
    private TextView tv_order_title;
    private TextView tv_mail;
    private TextView tv_phone;
    private String token;
    private String identification;
    private Button btnInfo;
    private Button btnReapply;
    private LinearLayout llOrderTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.activity_invoice_history_info);
        //标题栏的标题
        TextView titleTextview = (TextView) findViewById(R.id.title);
        //左上角的返回，关闭
        TextView titleFinish = (TextView) findViewById(R.id.iv_back);
        titleTextview.setText("发票详情");
        titleFinish.setOnClickListener(v -> finish());
        token = getIntent().getStringExtra("token");
        identification = getIntent().getStringExtra("identification");

        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_title = (TextView) findViewById(R.id.tv_invoice_title);
        tv_tax = (TextView) findViewById(R.id.tv_tax);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_open_bank = (TextView) findViewById(R.id.tv_open_bank);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_amount = (TextView) findViewById(R.id.tv_invoice_amount);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        tv_mail = (TextView) findViewById(R.id.tv_mail);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        llOrderTitle = (LinearLayout) findViewById(R.id.ll_order_title);
        btnInfo = (Button) findViewById(R.id.btn_info);
        btnReapply = (Button) findViewById(R.id.btn_reapply);
        data = (InvoiceResponseBean.ReturnData) getIntent().getSerializableExtra("data");
        // states picks the label and the buttons. Only 2 and 5 show the view button and make the
        // order row open the trip list, and only 2 shows reissue. Any other value matches no
        // branch and leaves the layout's defaults.
        if (data.states == -1) {
            tv_status.setText("失败");
            btnInfo.setVisibility(View.GONE);
            btnReapply.setVisibility(View.GONE);
        } else if (data.states == 0) {
            tv_status.setText("未开票");
            btnInfo.setVisibility(View.GONE);
            btnReapply.setVisibility(View.GONE);
        } else if (data.states == 1) {
            tv_status.setText("申请中");
            btnInfo.setVisibility(View.GONE);
            btnReapply.setVisibility(View.GONE);
        } else if (data.states == 2) {
            tv_status.setText("已成功");
            btnInfo.setVisibility(View.VISIBLE);
            btnReapply.setVisibility(View.VISIBLE);
            // The order row becomes clickable only here and in states 5; it passes the record id
            // as invoicedHistoryId to the trip screen.
            llOrderTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, InvoiceHistoryInfoTripActivity.class);
                    intent.putExtra("token", token);
                    intent.putExtra("identification", identification);
                    intent.putExtra("invoicedHistoryId", data.id);
                    startActivity(intent);
                }
            });
        } else if (data.states == 3) {
            tv_status.setText("已冲红");
            btnInfo.setVisibility(View.GONE);
            btnReapply.setVisibility(View.GONE);
        } else if (data.states == 4) {
            tv_status.setText("重开中");
            btnInfo.setVisibility(View.GONE);
            btnReapply.setVisibility(View.GONE);
        } else if (data.states == 5) {
            tv_status.setText("重开成功");
            btnInfo.setVisibility(View.VISIBLE);
            btnReapply.setVisibility(View.GONE);
            llOrderTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, InvoiceHistoryInfoTripActivity.class);
                    intent.putExtra("token", token);
                    intent.putExtra("identification", identification);
                    intent.putExtra("invoicedHistoryId", data.id);
                    startActivity(intent);
                }
            });
        }
        tv_title.setText(data.invoiceTitle);
        tv_tax.setText(data.taxId);
        tv_remark.setText(data.remark);
        tv_address.setText(data.address);
        tv_tel.setText(data.tel);
        tv_open_bank.setText(data.openingBank);
        tv_account.setText(data.account);
        // Service content is a fixed text, not a field of the record.
        tv_content.setText("*运输服务*客运服务费");
        // amount is divided by 100.0, so a value of 1250 shows as 12.5元 and 1200 as 12.0元.
        tv_amount.setText(data.amount / 100.0 + "元");
        tv_create_time.setText(data.createTime);
        // orderListNum is placed into the text as a trip count, e.g. 3 gives 包含3条行程信息.
        tv_order_title.setText("包含" + data.orderListNum + "条行程信息");
        tv_mail.setText(data.mail);
        tv_phone.setText(data.phone);
        // The listener is set for every state, but the button is visible only in states 2 and 5;
        // it hands data.url to any app that handles browsable VIEW intents.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setData(Uri.parse(data.url));
                startActivity(intent);
            }
        });

        // Asks for confirmation first; only the positive button starts InvoiceApplyActivity.
        btnReapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("仅限1次重开，是否重开？");
                builder.setPositiveButton("重开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(activity, InvoiceApplyActivity.class);
                        intent.putExtra("token", token);
                        intent.putExtra("invoicedHistoryId", data.id);
                        intent.putExtra("identification", identification);
                        // isRe true makes InvoiceApplyActivity read invoicedHistoryId instead of
                        // the ids list. tatol carries the amount already divided by 100.0, as
                        // text, for its total line.
                        intent.putExtra("isRe", true);
                        intent.putExtra("tatol", String.valueOf(data.amount / 100.0));
                        startActivity(intent);
                    }
                });
                // The close handler is empty; AlertDialog dismisses itself on any button press.
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.show();
            }
        });
    }

}
