/*
 * Binds the registration layout and derives the code button's text from codeEnabled and countdown.
 * The setters and markDirty raise bits in dirtyFlags (0x1 codeEnabled, 0x2 countdown, 0x4 full
 * refresh) and request a rebind. executeBindings takes and clears those bits under the lock, adds
 * branch bits for the chosen text, and writes the result to btnGetCode. Variable id 3 maps to
 * codeEnabled and id 2 to countdown.
 */
package com.midanor.hzmetro.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;

public class RegisterBindingImpl extends RegisterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot 0 is the root and slot 1 is btnGetCode; neither is listed here, and both have their
        // tags cleared in the constructor.
        viewIdMap.put(R.id.iv_l, 2);
        viewIdMap.put(R.id.tv_title, 3);
        viewIdMap.put(R.id.et_phone, 4);
        viewIdMap.put(R.id.iv_clear_number, 5);
        viewIdMap.put(R.id.et_code, 6);
        viewIdMap.put(R.id.pass1, 7);
        viewIdMap.put(R.id.iv_remove_newpass, 8);
        viewIdMap.put(R.id.pass2, 9);
        viewIdMap.put(R.id.iv_remove_oldpass, 10);
        viewIdMap.put(R.id.btn_register, 11);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags;

    public RegisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIdMap));
    }

    private RegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields as follows: 1 btnGetCode, 2 ivLeft, 3 tvTitle, 4 etPhone, 5
        // ivClearNumber, 6 etCode, 7 etNewPass, 8 ivRemoveNewPass, 9 etOldPass, 10
        // ivRemoveOldPass, 11 btnRegister.
        super(bindingComponent, root, 0, (Button) bindings[1], (Button) bindings[11], (EditText) bindings[6], (EditText) bindings[4], (ImageView) bindings[5], (ImageView) bindings[2], (ImageView) bindings[8], (ImageView) bindings[10], (EditText) bindings[7], (EditText) bindings[9], (TextView) bindings[3]);
        dirtyFlags = -1;
        this.btnGetCode.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // This assigns rather than ORs, so the pending state becomes just the full-refresh
            // bit, which still falls within the 0x7 mask.
            dirtyFlags = 4;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids other than 2 and 3 return false.
        if (3 == variableId) {
            setCodeEnabled((Boolean) variable);
        } else if (2 == variableId) {
            setCountdown((Long) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setCountdown(@Nullable Long Countdown) {
        this.countdown = Countdown;
        synchronized (this) {
            // notifyPropertyChanged uses the same id 2 that setVariable accepts for countdown.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setCodeEnabled(@Nullable Boolean CodeEnabled) {
        this.codeEnabled = CodeEnabled;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        final Boolean CodeEnabled = this.codeEnabled;
        final Long countdown = this.countdown;

        // These locals hold the derived values and keep their defaults when no tracked bit is set.
        String btnGetCodeJavaLangStringGetvalue = null;
        boolean CodeEnabledGetValue = false;
        long countdownLong = 0;
        boolean countdownGreaterThanLong0 = false;
        String countdownLong0CodeEnabledGetValueBtnGetCodeJavaLangStringGetvalueJava = null;

        // Any of the three input bits causes codeEnabled to be read, with null unboxed as false;
        // bit 0x10 then records enabled and 0x8 disabled.
        if ((dirtyFlags & 0x7L) != 0) {

            // read CodeEnabled.getValue()
            CodeEnabledGetValue = ViewDataBinding.safeUnbox(CodeEnabled);
            if ((dirtyFlags & 0x7L) != 0) {
                if (CodeEnabledGetValue) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        // the countdown is only read while the code is not enabled
        if ((dirtyFlags & 0x8L) != 0) {

            // read countdown
            countdownLong = ViewDataBinding.safeUnbox(countdown);

            // read countdown > 0
            countdownGreaterThanLong0 = countdownLong > 0;
            // Bit 0x40 means a positive countdown and 0x20 a zero or negative one; a null
            // countdown unboxes to 0.
            if ((dirtyFlags & 0x8L) != 0) {
                if (countdownGreaterThanLong0) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // This is integer division: 59000 gives "59S后重新获取", and 999 gives "0S后重新获取" because it
            // is still above 0.
            countdownLong0CodeEnabledGetValueBtnGetCodeJavaLangStringGetvalueJava = countdownLong / 1000 + "S后重新获取";
        }
        // Without 0x8, the code is enabled or nothing changed, and the null set here is never
        // shown because the ternary below picks the fixed enabled text.
        if ((dirtyFlags & 0x8L) != 0) {
            if (!countdownGreaterThanLong0) {
                countdownLong0CodeEnabledGetValueBtnGetCodeJavaLangStringGetvalueJava = "发送验证码";
            }
        } else {
            countdownLong0CodeEnabledGetValueBtnGetCodeJavaLangStringGetvalueJava = null;
        }

        // For example, codeEnabled false and countdown 0 give bits 0x8 and 0x20, so the button
        // reads "发送验证码"; codeEnabled true skips the countdown and gives "获取验证码".
        if ((dirtyFlags & 0x7L) != 0) {

            // read CodeEnabled.getValue() ? "获取验证码" : countdown > 0 ? countdown / 1000 + "S后重新获取" : "发送验证码"
            btnGetCodeJavaLangStringGetvalue = (CodeEnabledGetValue) ? ("获取验证码") : (countdownLong0CodeEnabledGetValueBtnGetCodeJavaLangStringGetvalueJava);
        }
        // The text is written only when an input bit was set, so a rebind with no change leaves
        // the button alone.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.btnGetCode, btnGetCodeJavaLangStringGetvalue);
        }
    }
}
