/*
 * Holds the three views of the meet list layout: the refresh layout, the list and a progress bar.
 * Each is found by id once, when the binding is built. There are no variables, so setVariable
 * refuses all ids and executeBindings only clears the dirty flag. The owning code fills rvRecycle
 * and shows or hides pbLoading and the refresh indicator itself. The inflate and bind helpers go
 * through DataBindingUtil.
 */
package com.melsatix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melsatix.core.R;

/**
 * The binding of fragment_meet_list: the meet list with pull to refresh, in the form the data-binding compiler gives.
 */
public class FragmentMeetListBinding extends ViewDataBinding {
  private boolean mDirty = true;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srlRefresh;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvRecycle;

  @NonNull
  public final android.widget.ProgressBar pbLoading;

  /**
   * The third argument is 0, so no observable field is tracked and onFieldChange can return false.
   */
  public FragmentMeetListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.srlRefresh = root.findViewById(R.id.srlRefresh);
    this.rvRecycle = root.findViewById(R.id.rvRecycle);
    // pbLoading is a plain ProgressBar field, and no binding expression drives it.
    this.pbLoading = root.findViewById(R.id.pbLoading);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // This layout declares no variables, so every id is refused.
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
    // Clearing the flag is all a pass does, so hasPendingBindings is false after the first one.
    mDirty = false;
  }

  @NonNull
  public static FragmentMeetListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_meet_list, root, attachToRoot);
  }

  @NonNull
  public static FragmentMeetListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetListBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
