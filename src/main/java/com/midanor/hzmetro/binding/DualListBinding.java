/*
 * Holds five non-null views of a layout with two lists, a text field and a submit button, for the
 * concrete binding to fill in. It declares no bindable variables.
 */
package com.midanor.hzmetro.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public abstract class DualListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final EditText etEnd;
    @NonNull
    public final RecyclerView recyclerStart;
    @NonNull
    public final RecyclerView recyclerEnd;

    /**
     * Only stores the views it is given; the subclass decides which mapped view goes into each
     * parameter.
     */
    protected DualListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, Button btnSubmit, EditText etEnd, RecyclerView recyclerStart, RecyclerView recyclerEnd) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.btnSubmit = btnSubmit;
        this.etEnd = etEnd;
        this.recyclerStart = recyclerStart;
        this.recyclerEnd = recyclerEnd;
    }
}
