/*
 * Holds the views of the task-publishing layout and writes four of the view model's live data
 * values into them. setVm, invalidateAll and any change in a registered live data mark the binding
 * dirty and ask for a rebind. executeBindings then clears the flag, registers the four live data
 * in slots 0 to 3 and sets the total, the type icon, the city and the type name.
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
 * The binding of activity_create_find_task: publishing a task: its kind, what it asks, the takers and their red packet, in the form the data-binding compiler gives.
 */
public class ActivityCreateFindTaskBinding extends ViewDataBinding {
  /**
   * Starts true so the first frame binds; hasPendingBindings reports it, and every path that needs
   * a rebind sets it.
   */
  private boolean mDirty = true;

  @NonNull
  public final android.widget.LinearLayout flType;

  @NonNull
  public final android.widget.ImageView ivType;

  @NonNull
  public final android.widget.TextView tvType;

  @NonNull
  public final android.widget.TextView tvCity;

  @NonNull
  public final android.widget.EditText etName;

  @NonNull
  public final android.widget.EditText etPeopleNum;

  @NonNull
  public final android.widget.EditText etMoney;

  @NonNull
  public final android.widget.TextView tvTotal;

  @NonNull
  public final android.widget.TextView tvInvTips;

  @NonNull
  public final android.widget.TextView tvSend;

  @Bindable
  @Nullable
  protected com.melsatix.core.ui.find.task.CreateFindTaskViewModel mVm;

  public ActivityCreateFindTaskBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The 4 is the number of observable slots, matching the registration ids 0 to 3 used in
    // executeBindings.
    super(bindingComponent, root, 4);
    this.flType = root.findViewById(R.id.flType);
    this.ivType = root.findViewById(R.id.ivType);
    this.tvType = root.findViewById(R.id.tvType);
    this.tvCity = root.findViewById(R.id.tvCity);
    this.etName = root.findViewById(R.id.etName);
    this.etPeopleNum = root.findViewById(R.id.etPeopleNum);
    this.etMoney = root.findViewById(R.id.etMoney);
    this.tvTotal = root.findViewById(R.id.tvTotal);
    this.tvInvTips = root.findViewById(R.id.tvInvTips);
    this.tvSend = root.findViewById(R.id.tvSend);
    setRootTag(root);
    invalidateAll();
  }

  public void setVm(@Nullable com.melsatix.core.ui.find.task.CreateFindTaskViewModel vm) {
    this.mVm = vm;
    mDirty = true;
    notifyPropertyChanged(com.melsatix.core.BR.vm);
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.ui.find.task.CreateFindTaskViewModel getVm() {
    return mVm;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the vm variable is accepted; any other id returns false so the caller knows it was not
    // set.
    if (com.melsatix.core.BR.vm == variableId) {
      setVm((com.melsatix.core.ui.find.task.CreateFindTaskViewModel) variable);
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
    mDirty = true;
    return true;
  }

  @Override
  protected void executeBindings() {
    // Cleared before the views are written, so a live data change during the bind sets it again
    // and triggers another pass.
    mDirty = false;
    com.melsatix.core.ui.find.task.CreateFindTaskViewModel vm = mVm;
    // With no view model nothing is registered or written, and the views keep what they show.
    if (vm == null) return;
    updateLiveDataRegistration(0, vm.getTotalMoneyStr());
    updateLiveDataRegistration(1, vm.getTypeImageRes());
    updateLiveDataRegistration(2, vm.getAddressCity());
    updateLiveDataRegistration(3, vm.getType());
    tvTotal.setText("合计 ¥" + vm.getTotalMoneyStr().getValue());
    Integer res = vm.getTypeImageRes().getValue();
    // Without a resource id the current image stays.
    if (res != null) ivType.setImageResource(res);
    tvCity.setText(vm.getAddressCity().getValue());
    Integer type = vm.getType().getValue();
    // Types count from 1: type 1 shows TYPES[0], and null, zero or a negative type shows the
    // prompt. Values above 5 are clamped, so type 7 shows TYPES[4].
    tvType.setText(type == null || type <= 0 ? "选择任务类型" : com.melsatix.core.ui.find.task.CreateFindTaskViewModel.Companion.getTYPES().get(Math.min(type, 5) - 1));
  }

  @NonNull
  public static ActivityCreateFindTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout through the binding library, which creates this class for it.
    return DataBindingUtil.inflate(inflater, R.layout.activity_create_find_task, root, attachToRoot);
  }

  @NonNull
  public static ActivityCreateFindTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateFindTaskBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
