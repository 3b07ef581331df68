/*
 * Finds the activity's three views by id in the given root view, casts each to its expected widget
 * type and stores it in the matching field. unbind clears those fields and the link to the
 * activity.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

/**
 * 时刻表
 */

public class TimetableActivity_ViewBinding implements Unbinder {
    private TimetableActivity target;

    @UiThread
    public TimetableActivity_ViewBinding(TimetableActivity target, View source) {
        this.target = target;

        // The description string names the field in the exception raised when the view is missing
        // or of the wrong type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.list, "field 'listview'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimetableActivity target = this.target;
        // A second unbind call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.gridview = null;
        target.listview = null;
    }
}
