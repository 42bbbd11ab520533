/*
 * Binds two variables, a CommonInfo and an OtherUserInfoViewModel, and uses them only to decide
 * whether ivOpenMask shows. Each setter stores its value, marks the binding dirty, notifies its BR
 * id and requests a rebind, and setVariable routes to the setters by BR id. No field is observed,
 * so a change in what getAreSelf returns reaches the view only after a setter or invalidateAll
 * runs again. The other views are found by id for the fragment to fill.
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
 * The binding of fragment_user_base_info_and_dynamic: the body of another user's profile: the mask button, the album, the routes and the check-ins, in the form the data-binding compiler gives.
 */
public class FragmentUserBaseInfoAndDynamicBinding extends ViewDataBinding {
  private boolean mDirty = true;

  @NonNull
  public final android.widget.TextView ivOpenMask;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvAlbum;

  @NonNull
  public final android.widget.LinearLayout llRoute;

  @NonNull
  public final androidx.viewpager.widget.ViewPager vpRoute;

  @NonNull
  public final android.widget.TextView tvDynamicTitle;

  @NonNull
  public final android.view.View vDynamic;

  @NonNull
  public final android.widget.FrameLayout flDynamic;

  @NonNull
  public final android.widget.TextView vDynamicPlace;

  @Bindable
  @Nullable
  protected com.melsatix.core.data.CommonInfo mCommInfo;

  @Bindable
  @Nullable
  protected com.melsatix.core.viewmodel.OtherUserInfoViewModel mOtherInfoViewModel;

  public FragmentUserBaseInfoAndDynamicBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero local fields, so onFieldChange always returns false and nothing inside either variable
    // triggers a rebind.
    super(bindingComponent, root, 0);
    this.ivOpenMask = root.findViewById(R.id.ivOpenMask);
    this.rvAlbum = root.findViewById(R.id.rvAlbum);
    this.llRoute = root.findViewById(R.id.llRoute);
    this.vpRoute = root.findViewById(R.id.vpRoute);
    this.tvDynamicTitle = root.findViewById(R.id.tvDynamicTitle);
    this.vDynamic = root.findViewById(R.id.vDynamic);
    // flDynamic is looked up under the id fl_dynamic, unlike the camel-case ids around it.
    this.flDynamic = root.findViewById(R.id.fl_dynamic);
    this.vDynamicPlace = root.findViewById(R.id.vDynamicPlace);
    setRootTag(root);
    invalidateAll();
  }

  public void setCommInfo(@Nullable com.melsatix.core.data.CommonInfo commInfo) {
    this.mCommInfo = commInfo;
    mDirty = true;
    notifyPropertyChanged(com.melsatix.core.BR.commInfo);
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.data.CommonInfo getCommInfo() {
    return mCommInfo;
  }

  /**
   * Setting the view model, even to the same one, is what makes getAreSelf be read again in the
   * next pass.
   */
  public void setOtherInfoViewModel(@Nullable com.melsatix.core.viewmodel.OtherUserInfoViewModel otherInfoViewModel) {
    this.mOtherInfoViewModel = otherInfoViewModel;
    mDirty = true;
    notifyPropertyChanged(com.melsatix.core.BR.otherInfoViewModel);
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.viewmodel.OtherUserInfoViewModel getOtherInfoViewModel() {
    return mOtherInfoViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Tries commInfo, then otherInfoViewModel. An unknown id returns false and leaves both fields
    // unchanged.
    if (com.melsatix.core.BR.commInfo == variableId) {
      setCommInfo((com.melsatix.core.data.CommonInfo) variable);
      return true;
    }
    if (com.melsatix.core.BR.otherInfoViewModel == variableId) {
      setOtherInfoViewModel((com.melsatix.core.viewmodel.OtherUserInfoViewModel) variable);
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
    return false;
  }

  @Override
  protected void executeBindings() {
    mDirty = false;
    com.melsatix.core.data.CommonInfo commInfo = mCommInfo;
    com.melsatix.core.viewmodel.OtherUserInfoViewModel otherInfoViewModel = mOtherInfoViewModel;
    // A null view model counts as not own, so the button shows. A model whose getAreSelf is true
    // gives own true, and show then receives false.
    boolean own = otherInfoViewModel != null && otherInfoViewModel.getAreSelf();
    com.melsatix.core.utilities.BindingAdapter.show(ivOpenMask, !own);
  }

  @NonNull
  public static FragmentUserBaseInfoAndDynamicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_user_base_info_and_dynamic, root, attachToRoot);
  }

  @NonNull
  public static FragmentUserBaseInfoAndDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserBaseInfoAndDynamicBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
