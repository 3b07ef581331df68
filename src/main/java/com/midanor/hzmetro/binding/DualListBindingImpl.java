/*
 * Concrete view binding for the dual-list layout. It has no variables, so binding only tracks a
 * dirty flag. The constructor maps the layout's views into a five-slot array, passes them to the
 * parent, and then marks itself dirty so a rebind is requested. executeBindings simply clears the
 * flag.
 */
package com.midanor.hzmetro.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.midanor.hzmetro.R;

public class DualListBindingImpl extends DualListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.et_end, 1);
        viewIdMap.put(R.id.rlt_start, 2);
        viewIdMap.put(R.id.rlt_end, 3);
        viewIdMap.put(R.id.btn_submit, 4);
    }

    private long dirtyFlags;

    public DualListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }

    private DualListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields as follows: 0 rootLayout, 1 etEnd, 2 recyclerStart, 3 recyclerEnd, 4
        // btnSubmit.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (Button) bindings[4], (EditText) bindings[1], (RecyclerView) bindings[2], (RecyclerView) bindings[3]);
        // The flags are first set to all ones, and markDirty then replaces them with 1.
        dirtyFlags = -1;
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag counts as pending until executeBindings resets it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared together under the lock, so a markDirty from another
        // thread cannot fall between the read and the reset.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
