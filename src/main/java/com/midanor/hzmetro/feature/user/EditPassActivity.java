/*
 * Checks the password form on the device, then sends the old and new password through
 * EditInfoViewModel.modifyPassword. On success it shows a toast and closes the screen; on failure
 * it shows the error message. The checks run in order and stop at the first failure: the old
 * password is present, the new one has 6 to 14 characters, and the confirmation matches it.
 */
package com.midanor.hzmetro.feature.user;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;

/**
 * Changes the password: the old one and the new one twice. Both go out as their SHA-512 hashes,
 * as at login.
 */
public class EditPassActivity extends AActivity {

    EditInfoViewModel mViewModel;
    CompositeDisposable mDisposable;
    EditText etOld;
    EditText pass1;
    EditText pass2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_edit_pass, "修改密码", 1, "");
        mViewModel = ViewModelProviders.of(this).get(EditInfoViewModel.class);
        mDisposable = new CompositeDisposable();
        etOld = findViewById(R.id.et_pass);
        pass1 = findViewById(R.id.pass1);
        pass2 = findViewById(R.id.pass2);
        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            String newPass = pass1.getText().toString();
            // Only the old password's presence is checked; the length rule is not applied to it.
            if ("".equals(etOld.getText().toString())) {
                showToast("请输入原密码");
            } else if (newPass.length() > 14 || newPass.length() < 6) {
                showToast("请输入6-14位的有效密码");
            } else if (!newPass.equals(pass2.getText().toString())) {
                showToast("新密码和确认密码不一致，请重新输入");
            } else {
                modifyPassword(etOld.getText().toString(), newPass);
            }
        });
    }

    private void modifyPassword(String oldPass, String newPass) {
        showProgressDialog();
        // Hashing happens after validation, so the length rule applies to the plain text and not
        // to the hash.
        mDisposable.add(mViewModel.modifyPassword(Tools.SHA512Raw(oldPass), Tools.SHA512Raw(newPass))
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        showToast("修改成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(EditPassActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the pending request when the screen goes away, so its observer no longer runs.
        mDisposable.clear();
    }
}
