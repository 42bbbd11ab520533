/*
 * Binds activity_set_wechat so that the text field and the save button work with a
 * SetWechatViewModel. Once the view model is set, a bind pass does three things. It copies the
 * view model's current wechat value into the field if the field is empty. It adds a TextWatcher
 * that writes each edit back into the view model's wechat LiveData. It sets a click listener that
 * calls save. The LiveData is not registered for observation, so later changes to it are not
 * pushed back into the field.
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
 * The binding of activity_set_wechat: the user's WeChat id and its save button, in the form the data-binding compiler gives.
 */
public class ActivitySetWechatBinding extends ViewDataBinding {
  /**
   * Set by the constructor, the setter and invalidateAll. executeBindings clears it first.
   */
  private boolean mDirty = true;

  @NonNull
  public final android.widget.EditText etWechat;

  @NonNull
  public final android.widget.TextView tvSave;

  @Bindable
  @Nullable
  protected com.melsatix.core.viewmodel.SetWechatViewModel mSetWechat;

  public ActivitySetWechatBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.etWechat = root.findViewById(R.id.etWechat);
    this.tvSave = root.findViewById(R.id.tvSave);
    setRootTag(root);
    invalidateAll();
  }

  public void setSetWechat(@Nullable com.melsatix.core.viewmodel.SetWechatViewModel setWechat) {
    this.mSetWechat = setWechat;
    mDirty = true;
    // Listeners on this binding hear the setWechat id, then a rebind is queued.
    notifyPropertyChanged(com.melsatix.core.BR.setWechat);
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.viewmodel.SetWechatViewModel getSetWechat() {
    return mSetWechat;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (com.melsatix.core.BR.setWechat == variableId) {
      setSetWechat((com.melsatix.core.viewmodel.SetWechatViewModel) variable);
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
    com.melsatix.core.viewmodel.SetWechatViewModel setWechat = mSetWechat;
    // Without a view model the views are left as they are and no listeners are added.
    if (setWechat == null) return;
    final com.melsatix.core.viewmodel.SetWechatViewModel vm = setWechat;
    // The stored id fills the field only while the field is empty, so text the user has typed is
    // not overwritten by a later pass.
    if (etWechat.getText().length() == 0) etWechat.setText(vm.getWechat().getValue());
    etWechat.addTextChangedListener(new android.text.TextWatcher() {
      public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
      public void onTextChanged(CharSequence s, int a, int b, int c) {}
      // Each edit replaces the LiveData value with the whole current text. For example, typing
      // "ab" sets it to "a" and then to "ab".
      public void afterTextChanged(android.text.Editable s) { vm.getWechat().setValue(s.toString()); }
    });
    // The click calls save on the view model captured in this pass.
    tvSave.setOnClickListener(v -> vm.save());
  }

  @NonNull
  public static ActivitySetWechatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_set_wechat, root, attachToRoot);
  }

  @NonNull
  public static ActivitySetWechatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetWechatBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
