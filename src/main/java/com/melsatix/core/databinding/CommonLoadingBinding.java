/*
 * Ties one nullable Boolean to the root view of the loading layout. The value can arrive through
 * setData or through setVariable with BR.data. Either way it is stored, the binding is marked
 * dirty and a rebind is requested. executeBindings then passes the value to BindingAdapter.show
 * for the root.
 */
package com.melsatix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melsatix.core.R;

/**
 * The binding of common_loading: the loading overlay, shown while its variable data is true.
 */
public class CommonLoadingBinding extends ViewDataBinding {
    /**
     * Starts true so that the first executeBindings pass runs. hasPendingBindings reports this
     * flag, and executeBindings clears it.
     */
    private boolean mDirty = true;

    @Nullable
    protected Boolean mData;

    public CommonLoadingBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are tracked, which is why onFieldChange never asks for
        // a rebind.
        super(bindingComponent, root, 0);
        setRootTag(root);
        invalidateAll();
    }

    public void setData(@Nullable Boolean data) {
        this.mData = data;
        mDirty = true;
        notifyPropertyChanged(com.melsatix.core.BR.data);
        super.requestRebind();
    }

    @Nullable
    public Boolean getData() {
        return mData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.melsatix.core.BR.data == variableId) {
            setData((Boolean) variable);
            return true;
        }
        // Any other id is refused with false, so the caller can tell that this layout has no such
        // variable.
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        // safeUnbox turns a null mData into false, so null and false reach show alike.
        com.melsatix.core.utilities.BindingAdapter.show(getRoot(), androidx.databinding.ViewDataBinding.safeUnbox(mData));
    }

    @NonNull
    public static CommonLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.common_loading, root, attachToRoot);
    }
}
