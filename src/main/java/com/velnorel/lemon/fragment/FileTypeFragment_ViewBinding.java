/*
 * Sets FileTypeFragment's rcyFile to the required RecyclerView in its layout. unbind sets the
 * field back to null and clears the target, so a second unbind call throws.
 */
package com.velnorel.lemon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnorel.lemon.R;

public class FileTypeFragment_ViewBinding implements Unbinder {
    private FileTypeFragment target;

    @UiThread
    public FileTypeFragment_ViewBinding(FileTypeFragment target, View source) {
        this.target = target;
        target.rcyFile = Utils.findRequiredViewAsType(source, R.id.rcy_file, "field 'rcyFile'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileTypeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rcyFile = null;
    }
}
