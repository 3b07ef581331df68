/*
 * Lets the user choose an invoice title and remark and submit one of two requests, depending on
 * the isRe extra: a new invoice application for a list of order ids, or a reissue of an existing
 * invoice record. The title comes back from InvoiceTitleListActivity through onActivityResult and
 * is kept in data. Pressing submit first shows a bottom sheet with that title's details. Its
 * confirm button calls Apply or ReApply, which build the request bean, serialize it with Gson and
 * post it with the token through FineHttpTool. On response the screen closes and
 * InvoiceMainActivity is brought back to the front.
 */
package com.midanor.hzmetro.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.Http.FineCallback;
import com.midanor.hzmetro.activity.invoice.Http.FineHttpTool;
import com.midanor.hzmetro.activity.invoice.bean.requst.InvoiceApplyRequstBean;
import com.midanor.hzmetro.activity.invoice.bean.requst.UpdataRedInvoiceRequstBean;
import com.midanor.hzmetro.activity.invoice.bean.response.TitleResponseBean;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.Call;

public class InvoiceApplyActivity extends AActivity {
    private LinearLayout llInvoiceTitleList;
    private TextView titleTitle;
    private TextView tatolText;
    private EditText remarkText;
    private Button btnSubmit;

    private String invoiceTitle;
    /**
     * Request bodies are rebuilt by Build or ReBuild on every confirm, so a changed title or
     * remark is picked up each time.
     */
    private InvoiceApplyRequstBean invoiceApplyRequstBean;
    private UpdataRedInvoiceRequstBean updataRedInvoiceRequstBean;
    private String token;
    private String identification;
    private BottomSheetDialog dialog;
    private BottomSheetBehavior mBehavior;
    /**
     * Selected title, set only in onActivityResult; while it is null, showInvoiceDialog stops with
     * a toast and no request is built.
     */
    private TitleResponseBean.ReturnData data;
    /**
     * Read once from the intent. True means reissue an existing record using invoicedHistoryId;
     * false means a new application over the order ids in ids. Whichever of those two fields is
     * not used stays null.
     */
    private boolean isRe;
    private Long invoicedHistoryId;
    private ArrayList<String> ids;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.activity_invoice_apply);
        //标题栏的标题
        TextView titleTextview = (TextView) findViewById(R.id.title);
        //左上角的返回，关闭
        TextView titleFinish = (TextView) findViewById(R.id.iv_back);
        titleTextview.setText("电子发票详情");
        titleFinish.setOnClickListener(v -> finish());
        tatolText = (TextView) findViewById(R.id.tatol_text);
        llInvoiceTitleList = (LinearLayout) findViewById(R.id.ll_invoice_title_list);
        remarkText = (EditText) findViewById(R.id.remark_text);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        titleTitle = (TextView) findViewById(R.id.title_title);
        isRe = getIntent().getBooleanExtra("isRe", false);
        // The tatol extra is shown as passed with 元 appended; for a reissue it arrives as
        // amount/100.0 text, so 1250 shows as 12.5元.
        tatolText.setText(getIntent().getStringExtra("tatol") + "元");
        if (isRe) {
            // Defaults to 0 when the extra is missing.
            invoicedHistoryId = getIntent().getLongExtra("invoicedHistoryId", 0);
        } else {
            ids = getIntent().getStringArrayListExtra("ids");
        }
        token = getIntent().getStringExtra("token");
        identification = getIntent().getStringExtra("identification");

        llInvoiceTitleList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, InvoiceTitleListActivity.class);
                intent.putExtra("token", token);
                intent.putExtra("identification", identification);
                intent.putExtra("isChoose", true);
                // Request code 200 must match the check in onActivityResult, which also expects
                // result code 200 from the list screen.
                startActivityForResult(intent, 200);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showInvoiceDialog();
            }
        });
    }

    private void showInvoiceDialog() {
        if (data == null) {
            ToastUtil.shortShow("请选择抬头");
            return;
        }
        dialog = new BottomSheetDialog(this, R.style.CustomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_invoice_submit, null, false);
        dialog.setContentView(contentView);
        // The dialog wraps contentView in its own sheet container, so the behavior is taken from
        // that parent, not from contentView itself.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show so the sheet opens fully instead of stopping at its peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        ImageView closeImg = (ImageView) contentView.findViewById(R.id.iv_dialog_close);
        closeImg.setOnClickListener(v -> {
            dialog.dismiss();
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });
        Button dialogSubmit = (Button) contentView.findViewById(R.id.btn_dialog_submit);
        dialogSubmit.setOnClickListener(v -> {
            // Disabled before the request starts, so repeated taps cannot post the same
            // application twice while this dialog is open.
            v.setEnabled(false);
            if (isRe) {
                ReApply();
            } else {
                Apply();
            }

        });
        LinearLayout ll_invoice_tax = (LinearLayout) contentView.findViewById(R.id.ll_invoice_tax);
        TextView tv_invoice_type = (TextView) contentView.findViewById(R.id.tv_invoice_type);
        TextView tv_invoice_title = (TextView) contentView.findViewById(R.id.tv_invoice_title);
        TextView tv_invoice_tax = (TextView) contentView.findViewById(R.id.tv_invoice_tax);
        TextView tv_invoice_mail = (TextView) contentView.findViewById(R.id.tv_invoice_mail);
        TextView tv_invoice_phone = (TextView) contentView.findViewById(R.id.tv_invoice_phone);
        // invoiceType 0 is shown as personal and hides the tax-id row; any other value is shown as
        // enterprise with the tax row visible.
        if (data.invoiceType == 0) {
            tv_invoice_type.setText("个人");
            ll_invoice_tax.setVisibility(View.GONE);
        } else {
            tv_invoice_type.setText("企业");
            ll_invoice_tax.setVisibility(View.VISIBLE);
        }
        tv_invoice_title.setText(data.invoiceTitle);
        tv_invoice_tax.setText(data.taxId);
        tv_invoice_mail.setText(data.mail);
        tv_invoice_phone.setText(data.phone);
    }


    /**
     * Fills the new-application body. Each string id from the intent becomes a Long through
     * Long.valueOf, so "123" becomes 123L and a non-numeric string throws NumberFormatException.
     * The body also gets the chosen title id and the remark text.
     */
    private void Build() {
        if (data == null) {
            ToastUtil.shortShow("请选择抬头");
        }
        invoiceApplyRequstBean = new InvoiceApplyRequstBean();
        invoiceApplyRequstBean.orderIdList = new ArrayList<>();
        for (String id : ids) {
            invoiceApplyRequstBean.orderIdList.add(Long.valueOf(id));
        }
        invoiceApplyRequstBean.titleId = data.id;
        invoiceApplyRequstBean.remark = remarkText.getText().toString();
    }

    /**
     * Fills the reissue body from the history id read in onCreate, the chosen title id and the
     * remark text.
     */
    private void ReBuild() {
        if (data == null) {
            ToastUtil.shortShow("请选择抬头");
        }
        updataRedInvoiceRequstBean = new UpdataRedInvoiceRequstBean();
        updataRedInvoiceRequstBean.invoicedHistoryId = invoicedHistoryId;
        updataRedInvoiceRequstBean.titleId = data.id;
        updataRedInvoiceRequstBean.remark = remarkText.getText().toString();
    }

    /**
     * Serializes the reissue body with Gson and posts it with the token. In onResponse it shows
     * success, closes this screen and brings InvoiceMainActivity forward.
     */
    private void ReApply() {
        ReBuild();
        String respnseJson = new Gson().toJson(updataRedInvoiceRequstBean);
        FineHttpTool.Post(activity, token, "https://inv.transit.example:8088/invoice/updataRedInvoiceNew/", respnseJson, new FineCallback() {
            @Override
            public void onResponse(Call call, String s) {
                ToastUtil.shortShow("申请成功");
                finish();
                Intent intent = new Intent(activity, InvoiceMainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses an InvoiceMainActivity already in the
                // task and drops the screens above it, rather than stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Same flow as ReApply, but the body is built from the order ids for a new application.
     */
    private void Apply() {
        Build();
        String respnseJson = new Gson().toJson(invoiceApplyRequstBean);
        FineHttpTool.Post(activity, token, "https://inv.transit.example:8088/invoice/updataInvoice/", respnseJson, new FineCallback() {
            @Override
            public void onResponse(Call call, String s) {
                ToastUtil.shortShow("申请成功");
                finish();
                Intent intent = new Intent(activity, InvoiceMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the bottom sheet's window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 200. The incoming Intent parameter shadows the field, hence this.data
        // for the stored title.
        if (requestCode == 200 && resultCode == 200) {
            if (data != null) {
                this.data = (TitleResponseBean.ReturnData) data.getSerializableExtra("data");
                titleTitle.setText(this.data.invoiceTitle);

            }
        }
    }
}
