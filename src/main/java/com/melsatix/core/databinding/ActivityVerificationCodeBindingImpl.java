/*
 * Concrete binding of activity_verification_code that shows the phone number and the resend
 * countdown from a RegisterViewModel. executeBindings registers the view model's phone and
 * countDown LiveData as observed fields 0 and 1. Each new value then reaches onFieldChange, which
 * marks the binding dirty and causes another pass that rewrites the phone line and the resend
 * button.
 */
package com.melsatix.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.MutableLiveData;

import com.melsatix.core.BR;
import com.melsatix.core.R;
import com.melsatix.core.viewmodel.RegisterViewModel;

/**
 * The binding of activity_verification_code: the phone the code went to, and the wait before another code
 * may be asked for, from the RegisterViewModel.
 */
public class ActivityVerificationCodeBindingImpl extends ActivityVerificationCodeBinding {
  private boolean mDirty = true;

  public ActivityVerificationCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 2 is the number of observable fields, one each for the phone and countdown LiveData.
    super(bindingComponent, root, 2, root.findViewById(R.id.commonToolbar), root.findViewById(R.id.etCode),
        (Guideline) root.findViewById(R.id.glLeft), (Guideline) root.findViewById(R.id.glRight),
        root.findViewById(R.id.tvCode1), root.findViewById(R.id.tvCode2), root.findViewById(R.id.tvCode3),
        root.findViewById(R.id.tvCode4), root.findViewById(R.id.tvPhone), root.findViewById(R.id.tvSendAgain));
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setRegisterViewModel(@Nullable RegisterViewModel registerViewModel) {
    this.mRegisterViewModel = registerViewModel;
    mDirty = true;
    notifyPropertyChanged(BR.registerViewModel);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.registerViewModel == variableId) {
      setRegisterViewModel((RegisterViewModel) variable);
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
    // A change in either LiveData marks the whole binding dirty, and returning true has the base
    // class schedule a rebind.
    mDirty = true;
    return true;
  }

  @Override
  protected void executeBindings() {
    mDirty = false;
    RegisterViewModel vm = mRegisterViewModel;
    MutableLiveData<String> phone = vm == null ? null : vm.getPhone();
    MutableLiveData<Integer> countDown = vm == null ? null : vm.getCountDown();
    // Registering on each pass follows the current view model, and a null view model clears both
    // registrations.
    updateLiveDataRegistration(0, phone);
    updateLiveDataRegistration(1, countDown);
    String number = phone == null ? null : phone.getValue();
    // A null number gives empty text; otherwise the number follows the fixed prefix.
    tvPhone.setText(number == null ? "" : "验证码已发送至 " + number);
    Integer left = countDown == null ? null : countDown.getValue();
    // Only a positive count blocks resending, so null or 0 enable the button. With 42 the button
    // is disabled and reads "42秒后重新获取".
    boolean waiting = left != null && left > 0;
    tvSendAgain.setEnabled(!waiting);
    tvSendAgain.setText(waiting ? left + "秒后重新获取" : "重新获取验证码");
  }
}
