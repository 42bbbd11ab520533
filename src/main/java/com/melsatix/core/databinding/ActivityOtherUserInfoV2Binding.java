/*
 * Binds activity_other_user_info_v2. The constructor finds the motion layout, photo pager and
 * indicator, scroll view, tab pager and icon buttons by id, tags the root and marks the binding
 * dirty. Two variables, an OtherUserInfoViewModel and a CommonInfo, can be set through their
 * setters or through setVariable by BR id. Each set notifies that id and queues a rebind.
 * executeBindings reads both variables into locals without writing any view, so the views are
 * driven through the public fields by the code that holds them.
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
 * The binding of activity_other_user_info_v2: another user's profile: the photo pager that folds up, the tabs and the greeting buttons, in the form the data-binding compiler gives.
 */
public class ActivityOtherUserInfoV2Binding extends ViewDataBinding {
  /**
   * Shared by both setters and invalidateAll, and cleared only at the start of executeBindings.
   */
  private boolean mDirty = true;

  @NonNull
  public final androidx.constraintlayout.motion.widget.MotionLayout mlLayout;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 vpUserPhoto;

  @NonNull
  public final com.melsatix.core.ui.view.PageIndicator iIndex;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.ImageView ivMore;

  @NonNull
  public final androidx.core.widget.NestedScrollView nsvScroll;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 vpTab;

  @NonNull
  public final android.widget.ImageView ivCatWechat;

  @NonNull
  public final android.widget.ImageView ivMeet;

  @NonNull
  public final android.widget.ImageView ivMeetBig;

  /**
   * Null until setOtherInfoViewModel is called; getOtherInfoViewModel returns it as it is.
   */
  @Bindable
  @Nullable
  protected com.melsatix.core.viewmodel.OtherUserInfoViewModel mOtherInfoViewModel;

  @Bindable
  @Nullable
  protected com.melsatix.core.data.CommonInfo mCommInfo;

  public ActivityOtherUserInfoV2Binding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields means neither variable is observed, so changes inside them do not
    // trigger a rebind.
    super(bindingComponent, root, 0);
    this.mlLayout = root.findViewById(R.id.mlLayout);
    this.vpUserPhoto = root.findViewById(R.id.vpUserPhoto);
    this.iIndex = root.findViewById(R.id.iIndex);
    this.ivBack = root.findViewById(R.id.ivBack);
    this.ivMore = root.findViewById(R.id.ivMore);
    this.nsvScroll = root.findViewById(R.id.nsvScroll);
    this.vpTab = root.findViewById(R.id.vpTab);
    this.ivCatWechat = root.findViewById(R.id.ivCatWechat);
    this.ivMeet = root.findViewById(R.id.ivMeet);
    this.ivMeetBig = root.findViewById(R.id.ivMeetBig);
    setRootTag(root);
    invalidateAll();
  }

  public void setOtherInfoViewModel(@Nullable com.melsatix.core.viewmodel.OtherUserInfoViewModel otherInfoViewModel) {
    this.mOtherInfoViewModel = otherInfoViewModel;
    mDirty = true;
    // Property-change listeners on this binding hear the otherInfoViewModel id before the rebind
    // runs.
    notifyPropertyChanged(com.melsatix.core.BR.otherInfoViewModel);
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.viewmodel.OtherUserInfoViewModel getOtherInfoViewModel() {
    return mOtherInfoViewModel;
  }

  public void setCommInfo(@Nullable com.melsatix.core.data.CommonInfo commInfo) {
    this.mCommInfo = commInfo;
    mDirty = true;
    notifyPropertyChanged(com.melsatix.core.BR.commInfo);
    // Listeners hear the commInfo id, then a rebind is queued, the same as for the view model.
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.data.CommonInfo getCommInfo() {
    return mCommInfo;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Ids are checked in turn, and the first match sets its variable and returns true. An unknown
    // id returns false without touching either field.
    if (com.melsatix.core.BR.otherInfoViewModel == variableId) {
      setOtherInfoViewModel((com.melsatix.core.viewmodel.OtherUserInfoViewModel) variable);
      return true;
    }
    if (com.melsatix.core.BR.commInfo == variableId) {
      setCommInfo((com.melsatix.core.data.CommonInfo) variable);
      return true;
    }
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
    // Reports no change, since nothing is registered for observation.
    return false;
  }

  @Override
  protected void executeBindings() {
    mDirty = false;
    com.melsatix.core.viewmodel.OtherUserInfoViewModel otherInfoViewModel = mOtherInfoViewModel;
    // Both values are only read, so setting a variable marks the binding dirty but has no visible
    // effect on the views.
    com.melsatix.core.data.CommonInfo commInfo = mCommInfo;
  }

  @NonNull
  public static ActivityOtherUserInfoV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_other_user_info_v2, root, attachToRoot);
  }

  @NonNull
  public static ActivityOtherUserInfoV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtherUserInfoV2Binding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
