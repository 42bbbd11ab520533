/*
 * Binds activity_meet_video_detail by looking up its toolbar, refresh layout, list, two icons and
 * upload panel, then tagging the root and marking the binding dirty. It declares no variables:
 * setVariable refuses every id and executeBindings only clears the dirty flag. All content and
 * listeners are therefore set on the public view fields by the code that holds the binding.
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
 * The binding of activity_meet_video_detail: the meet videos a page each, and the overlay that asks for an upload first, in the form the data-binding compiler gives.
 */
public class ActivityMeetVideoDetailBinding extends ViewDataBinding {
  /**
   * Starts true and is set true again by invalidateAll. It is cleared only in executeBindings.
   */
  private boolean mDirty = true;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolBar;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srlRefresh;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvRecycle;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.ImageView ivMore;

  @NonNull
  public final android.widget.LinearLayout flUpload;

  /**
   * Views are found by id under root. The super call passes zero observable fields, so nothing
   * here is observed.
   */
  public ActivityMeetVideoDetailBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.toolBar = root.findViewById(R.id.toolBar);
    this.srlRefresh = root.findViewById(R.id.srlRefresh);
    this.rvRecycle = root.findViewById(R.id.rvRecycle);
    this.ivBack = root.findViewById(R.id.ivBack);
    this.ivMore = root.findViewById(R.id.ivMore);
    this.flUpload = root.findViewById(R.id.flUpload);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // This layout declares no variable, so every id is refused and false is returned.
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
    // Nothing is registered for observation, so this reports no change.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only clears the flag, because with no variables there is nothing to write to the views.
    mDirty = false;
  }

  @NonNull
  public static ActivityMeetVideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_meet_video_detail, root, attachToRoot);
  }

  @NonNull
  public static ActivityMeetVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller places the root view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetVideoDetailBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
