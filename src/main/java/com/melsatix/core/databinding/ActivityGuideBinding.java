/*
 * Binds the activity_guide layout. The constructor finds the ViewPager2 by id, tags the root and
 * marks the binding dirty, so the first scheduled pass runs. One variable, a RegisterViewModel,
 * can be set directly or through setVariable by its BR id, and either way the binding is marked
 * dirty and a rebind is queued. executeBindings only clears the dirty flag and reads the view
 * model, so no view is written from it.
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
 * The binding of activity_guide: the pages of registration's questionnaire, in the form the data-binding compiler gives.
 */
public class ActivityGuideBinding extends ViewDataBinding {
  /**
   * True from construction until executeBindings runs, and hasPendingBindings reports it. The
   * setter and invalidateAll set it true again.
   */
  private boolean mDirty = true;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 vpGuide;

  @Bindable
  @Nullable
  protected com.melsatix.core.viewmodel.RegisterViewModel mRegisterViewModel;

  public ActivityGuideBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.vpGuide = root.findViewById(R.id.vpGuide);
    setRootTag(root);
    // Marks the binding dirty from the start so the first scheduled pass runs executeBindings.
    invalidateAll();
  }

  public void setRegisterViewModel(@Nullable com.melsatix.core.viewmodel.RegisterViewModel registerViewModel) {
    this.mRegisterViewModel = registerViewModel;
    mDirty = true;
    // Observers of this binding hear the registerViewModel id before the rebind is queued.
    notifyPropertyChanged(com.melsatix.core.BR.registerViewModel);
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.viewmodel.RegisterViewModel getRegisterViewModel() {
    return mRegisterViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the registerViewModel id is accepted. Any other id returns false, which tells the
    // caller the variable does not belong to this layout.
    if (com.melsatix.core.BR.registerViewModel == variableId) {
      setRegisterViewModel((com.melsatix.core.viewmodel.RegisterViewModel) variable);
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
    // The super call passes zero observable fields, so nothing is observed and no change is
    // reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    mDirty = false;
    // The view model is read into a local but is not bound to any view.
    com.melsatix.core.viewmodel.RegisterViewModel registerViewModel = mRegisterViewModel;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_guide, root, attachToRoot);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller places the root view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
