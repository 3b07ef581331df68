/*
 * Form for creating, editing or deleting an invoice title. The isUpdate extra picks the mode:
 * create shows only the submit button, while update shows the update/delete row and prefills the
 * fields from the serialized data extra. Add and Update both run Build, which validates the form
 * and fills invoiceTitleRequstBean, and then send that bean as JSON with POST or PUT. Delete sends
 * only data.id. Each request toasts and finishes the screen when its response arrives, without
 * inspecting the reply body.
 */
package com.midanor.hzmetro.activity.invoice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.Http.FineCallback;
import com.midanor.hzmetro.activity.invoice.Http.FineHttpTool;
import com.midanor.hzmetro.activity.invoice.bean.requst.InvoiceTitleRequstBean;
import com.midanor.hzmetro.activity.invoice.bean.response.TitleResponseBean;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.util.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

public class InvoiceTitleInfoActivity extends AActivity {
    private String token, identification;
    private EditText et_title, et_tax, et_address, et_tel, et_open_bank, et_account, et_phone, et_mail;
    private RadioGroup rg_type;
    private RadioButton rb_company, rb_person;
    /**
     * Set from the Intent; it also decides whether Build copies data.id into the request.
     */
    private boolean isUpdate;
    /**
     * Assigned only in update mode, from the data extra.
     */
    private TitleResponseBean.ReturnData data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_title_info);
        token = getIntent().getStringExtra("token");
        identification = getIntent().getStringExtra("identification");
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView iv_back = findViewById(R.id.iv_back);
        LinearLayout ll_update_delete = findViewById(R.id.ll_update_delete);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        Button btn_update = (Button) findViewById(R.id.btn_update);
        if (isUpdate) {
            ll_update_delete.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
            tvTitle.setText("编辑抬头");
        } else {
            ll_update_delete.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
            tvTitle.setText("添加抬头");
        }
        iv_back.setOnClickListener((v -> finish()));
        LinearLayout ll_is_company = findViewById(R.id.ll_is_company);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rb_company = (RadioButton) findViewById(R.id.rb_company);
        rb_person = (RadioButton) findViewById(R.id.rb_person);
        et_title = (EditText) findViewById(R.id.et_title);
        et_tax = (EditText) findViewById(R.id.et_tax);
        et_address = (EditText) findViewById(R.id.et_address);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_open_bank = (EditText) findViewById(R.id.et_open_bank);
        et_account = (EditText) findViewById(R.id.et_account);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_mail = (EditText) findViewById(R.id.et_mail);
        // Registered before initDatas runs, so the setChecked call made there also shows or hides
        // the company-only fields.
        rg_type.setOnCheckedChangeListener(((group, checkedId) -> {
            if (checkedId == R.id.rb_company) {
                ll_is_company.setVisibility(View.VISIBLE);
            } else {
                ll_is_company.setVisibility(View.GONE);
            }
        }));
        btnSubmit.setOnClickListener((v -> {
            Add();
        }));
        btnDelete.setOnClickListener((v -> {
            Delete();
        }));
        btn_update.setOnClickListener((v -> {
            Update();
        }));
        // Prefilling comes last, after the type listener and all field references are in place.
        if (isUpdate) {
            data = (TitleResponseBean.ReturnData) getIntent().getSerializableExtra("data");
            initDatas();
        }
    }

    private void initDatas() {
        // invoiceType 1 checks the company option and any other value checks the person option,
        // matching the 1 or 0 that Build sends.
        if (data.invoiceType == 1) {
            rb_company.setChecked(true);
        } else {
            rb_person.setChecked(true);
        }
        et_title.setText(data.invoiceTitle);
        et_tax.setText(data.taxId);
        et_address.setText(data.address);
        et_tel.setText(data.tel);
        et_open_bank.setText(data.openingBank);
        et_account.setText(data.account);
        et_phone.setText(data.phone);
        et_mail.setText(data.mail);
    }

    /**
     * Rebuilt by each Build call and read by Add and Update right after Build returns true.
     */
    private InvoiceTitleRequstBean invoiceTitleRequstBean;

    // Validates the form and fills invoiceTitleRequstBean; returns false if input is invalid
    private boolean Build() {
        invoiceTitleRequstBean = new InvoiceTitleRequstBean();
        // Checks run in order and stop at the first failure, which shows a single toast: first the
        // title, then the tax ID for companies, then the phone.
        if (TextUtils.isEmpty(et_title.getText())) {
            showToast("请输入名称");
            return false;
        }
        if (rg_type.getCheckedRadioButtonId() == R.id.rb_company) {
            invoiceTitleRequstBean.invoiceType = 1;
            if (TextUtils.isEmpty(et_tax.getText())) {
                showToast("请输入税号");
                return false;
            } else {
                // The stripped value is the one that gets sent; for example, a 22-character input
                // containing 4 spaces becomes 18 characters and passes.
                String taxID = et_tax.getText().toString().replace(" ", "");
                // Lengths from 7 to 20 pass, counted after spaces are removed.
                if (!(taxID.length() > 6 && taxID.length() <= 20)
                ) {
                    showToast("税号长度必须在6-20之间");
                    return false;
                } else {
                    invoiceTitleRequstBean.taxId = taxID;
                }
            }
            // Address, phone line, bank and account are not validated and are sent even when
            // empty; personal titles never set them.
            invoiceTitleRequstBean.address = et_address.getText().toString();
            invoiceTitleRequstBean.tel = et_tel.getText().toString();
            invoiceTitleRequstBean.openingBank = et_open_bank.getText().toString();
            invoiceTitleRequstBean.account = et_account.getText().toString();
        } else {
            invoiceTitleRequstBean.invoiceType = 0;
        }
        // The mobile number must be exactly 11 characters long, and its content is not checked.
        if (!TextUtils.isEmpty(et_phone.getText()) && et_phone.getText().toString().length() == 11) {
            if (isUpdate) {
                // Only an update carries the existing record's id; a create leaves it unset.
                invoiceTitleRequstBean.id = data.id;
            }
            invoiceTitleRequstBean.identification = identification;
            invoiceTitleRequstBean.invoiceTitle = et_title.getText().toString();
            invoiceTitleRequstBean.phone = et_phone.getText().toString();
            invoiceTitleRequstBean.mail = et_mail.getText().toString();
        } else {
            showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    private void Add() {
        if (!Build())
            return;
        // Reached only after Build returned true, so the bean reflects the current form.
        FineHttpTool.Post(activity, token, "https://invoice.example:8088/invoiceTitle/", new Gson().toJson(invoiceTitleRequstBean), new FineCallback() {
            @Override
            public void onResponse(Call call, String body) throws IOException {
                ToastUtil.shortShow("保存成功");
                finish();
            }
        });

    }

    private void Update() {
        if (!Build())
            return;
        // Sends the same body as Add, but with PUT and with the record id included.
        FineHttpTool.Put(activity, token, "https://invoice.example:8088/invoiceTitle/", new Gson().toJson(invoiceTitleRequstBean), new FineCallback() {
            @Override
            public void onResponse(Call call, String body) throws IOException {
                ToastUtil.shortShow("保存成功");
                finish();
            }
        });

    }

    private void Delete() {
        // Skips Build: the id goes in the query string and the body is an empty string; data must
        // be non-null, which holds only in update mode.
        FineHttpTool.Delete(activity, token, "https://invoice.example:8088/invoiceTitle/?id=" + data.id, "", new FineCallback() {
            @Override
            public void onResponse(Call call, String body) throws IOException {
                ToastUtil.shortShow("保存成功");
                finish();
            }
        });
    }
}
