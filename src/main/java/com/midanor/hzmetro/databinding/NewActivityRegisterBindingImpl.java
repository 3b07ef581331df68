/*
 * Turns the count and firstGet variables into the text of the register layout's send-code button.
 * Each setter ORs its own dirty bit into mDirtyFlags and requests a rebind. executeBindings takes
 * and clears the flags under a lock, then derives a label. If firstGet is true, the label is the
 * send_code string resource; otherwise, if count is above zero, it is count/1000 followed by a
 * fixed suffix; otherwise it falls back to send_code. The label is written only when a variable
 * bit or the full-rebind bit was set.
 */
package com.midanor.hzmetro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.midanor.hzmetro.R;

public class NewActivityRegisterBindingImpl extends NewActivityRegisterBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to array slots; slot 0 (root LinearLayout) and slot 1 (btnCode) are not
        // listed, but the private constructor still reads both.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_l, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.et_phone, 4);
        sViewsWithIds.put(R.id.iv_clear_number, 5);
        sViewsWithIds.put(R.id.et_code, 6);
        sViewsWithIds.put(R.id.pass1, 7);
        sViewsWithIds.put(R.id.iv_remove_newpass, 8);
        sViewsWithIds.put(R.id.pass2, 9);
        sViewsWithIds.put(R.id.iv_remove_oldpass, 10);
        sViewsWithIds.put(R.id.check, 11);
        sViewsWithIds.put(R.id.url, 12);
        sViewsWithIds.put(R.id.btn_register, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NewActivityRegisterBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array length, covering indices 0 through 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private NewActivityRegisterBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[13]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the tags left on btnCode and the root; setRootTag then ties the root to this
        // binding.
        this.btnCode.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ensures the first executeBindings computes and writes btnCode's text before either
        // setter has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means full rebind; assigning it discards the all-ones starting value.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable ids 3 and 2 select firstGet and count; any other id returns false with no side
        // effect.
        if (3 == variableId) {
            setFirstGet((Boolean) variable);
        }
        else if (2 == variableId) {
            setCount((Long) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFirstGet(@Nullable Boolean FirstGet) {
        this.mFirstGet = FirstGet;
        synchronized(this) {
            // The lock is shared with executeBindings, so this bit cannot be lost between its read
            // and its reset.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setCount(@Nullable Long Count) {
        this.mCount = Count;
        synchronized(this) {
            // Count owns bit 0x2, firstGet bit 0x1; either one alone is enough to recompute the
            // whole label.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String btnCodeJavaLangObjectNullBtnCodeAndroidStringSend_codeBtnCodeAndroidStringSend_codeJavaLangString = null;
        boolean firstGetJavaLangObjectNullBoolean = false;
        java.lang.CharSequence btnCodeJavaLangObjectNullStringBtnCodeAndroidStringSend_code = null;
        boolean countJavaLangObjectNull00 = false;
        long countDividedBy1000 = 0;
        synchronized(this) {
            // Copies and zeroes the flags atomically; setters that run afterwards request a new
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean firstGet = mFirstGet;
        java.lang.Long Count = mCount;
        java.lang.String btnCodeBtnCodeAndroidStringSend_code = null;

        // 0x7 is the union of both variable bits and the full-rebind bit, so any change starts the
        // derivation. A null firstGet unboxes to false.
        if ((dirtyFlags & 0x7L) != 0) {



                // read FirstGet
                firstGetJavaLangObjectNullBoolean = android.databinding.ViewDataBinding.safeUnbox(firstGet);
            if((dirtyFlags & 0x7L) != 0) {
                if(firstGetJavaLangObjectNullBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        // Bit 0x8 marks the not-firstGet case, the only case in which count is
                        // examined further.
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // A null count unboxes to 0, which is not above zero, so the label falls back to
        // send_code.
        if ((dirtyFlags & 0x8L) != 0) {



                // read Count


                // read Count > 0
                countJavaLangObjectNull00 = (android.databinding.ViewDataBinding.safeUnbox(Count)) > (0);
            if((dirtyFlags & 0x8L) != 0) {
                if(countJavaLangObjectNull00) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // Integer division truncates: count 59000 gives 59, and count 999 gives 0 even
                // though 999 is above zero.
                if ((dirtyFlags & 0x8L) != 0)
                {
                    // read Count / 1000
                    countDividedBy1000 = (android.databinding.ViewDataBinding.safeUnbox(Count)) / (1000);
                }
        }

                // countdown running: remaining seconds, otherwise the send-code label
                if ((dirtyFlags & 0x8L) != 0)
                {
                        if (!countJavaLangObjectNull00) {
                                // The resource is looked up only when there is no countdown to
                                // show.
                                btnCodeBtnCodeAndroidStringSend_code = btnCode.getResources().getString(R.string.send_code);
                        }

                        if(countJavaLangObjectNull00)
                        {
                                // Worked case: firstGet false and count 59000 produce the text 59
                                // followed by the suffix.
                                btnCodeJavaLangObjectNullBtnCodeAndroidStringSend_codeBtnCodeAndroidStringSend_codeJavaLangString = countDividedBy1000 + "S后重新获取";
                        }
                        else
                        {
                                btnCodeJavaLangObjectNullBtnCodeAndroidStringSend_codeBtnCodeAndroidStringSend_codeJavaLangString = btnCodeBtnCodeAndroidStringSend_code;
                        }
                }
                if ((dirtyFlags & 0x7L) != 0) {
                        // A true firstGet wins over any count, so count 59000 with firstGet true
                        // still shows send_code.
                        if(firstGetJavaLangObjectNullBoolean) {
                                btnCodeJavaLangObjectNullStringBtnCodeAndroidStringSend_code = btnCode.getResources().getString(R.string.send_code);
                        }
                        else {
                                // Reached with firstGet false, when bit 0x8 was set earlier, so
                                // the string chosen in the block above is always filled in by
                                // then.
                                btnCodeJavaLangObjectNullStringBtnCodeAndroidStringSend_code = btnCodeJavaLangObjectNullBtnCodeAndroidStringSend_codeBtnCodeAndroidStringSend_codeJavaLangString;
                        }
                }
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs on every pass where 0x7 matched, even if the resulting text equals what is
            // already shown.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.btnCode, btnCodeJavaLangObjectNullStringBtnCodeAndroidStringSend_code);
        }
    }
    // dirty flag: 0x1 FirstGet, 0x2 Count, 0x4 rebind everything,
    // 0x8/0x10 FirstGet false/true, 0x20/0x40 Count <= 0 / > 0
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
