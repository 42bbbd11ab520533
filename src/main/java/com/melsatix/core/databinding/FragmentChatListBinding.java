/*
 * Holds the refresh layout and the list of the chat list layout, both found by id once in the
 * constructor. The layout has no variables, so setVariable refuses every id and executeBindings
 * only clears the dirty flag. Filling rvChat and reacting to srlRefresh are left to the code that
 * owns the binding. The inflate and bind helpers go through DataBindingUtil.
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
 * The binding of fragment_chat_list: the list of conversations with pull to refresh, in the form the data-binding compiler gives.
 */
public class FragmentChatListBinding extends ViewDataBinding {
  private boolean mDirty = true;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srlRefresh;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvChat;

  public FragmentChatListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // The views are looked up in root's tree, so these ids must match the ones in
    // fragment_chat_list.
    this.srlRefresh = root.findViewById(R.id.srlRefresh);
    this.rvChat = root.findViewById(R.id.rvChat);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Nothing can be bound from outside, so every variable id is refused.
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
    // Only marks the bindings as done, because no view here takes a bound value.
    mDirty = false;
  }

  @NonNull
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_chat_list, root, attachToRoot);
  }

  @NonNull
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so no parent's layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatListBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from fragment_chat_list.
    return DataBindingUtil.bind(view);
  }
}
