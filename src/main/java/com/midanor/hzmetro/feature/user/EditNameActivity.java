/*
 * Lets the user change the nickname. The field starts with the cached "name", and the trimmed text
 * goes to EditInfoViewModel.modifyNickName. On success the screen closes; on failure the error
 * message shows as a toast. The pending call is held in a CompositeDisposable that onDestroy
 * clears.
 */
package com.midanor.hzmetro.feature.user;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;

/**
 * Changes the nickname (opened from UserInfoActivity, which shows the new one on resume).
 */
public class EditNameActivity extends AActivity {

    EditInfoViewModel mViewModel;
    CompositeDisposable mDisposable;
    EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_edit_name, "修改昵称", 1, "");
        // ViewModelProviders ties the view model to this activity, so the same instance is
        // returned after a configuration change such as rotation.
        mViewModel = ViewModelProviders.of(this).get(EditInfoViewModel.class);
        mDisposable = new CompositeDisposable();
        etName = findViewById(R.id.et_input);
        etName.setText(MySharedPreference.get("name", "", getApplicationContext()));
        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            // The text is trimmed first, so input of only spaces counts as empty and is refused,
            // and "  Tom " is sent as "Tom".
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入昵称");
            } else {
                modifyName(name);
            }
        });
    }

    private void modifyName(String name) {
        showProgressDialog();
        mDisposable.add(mViewModel.modifyNickName(name)
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress dialog is dismissed on both outcomes, so the screen never
                        // stays blocked after a reply.
                        dismissProgressDialog();
                        Toast.makeText(EditNameActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the pending call, so a reply that arrives after the screen is gone
        // does not reach the observer.
        mDisposable.clear();
    }
}
