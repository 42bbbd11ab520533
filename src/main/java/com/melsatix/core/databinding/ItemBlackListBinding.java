/*
 * Fills one blocked-user row from a BlackItem. setItem, or setVariable with BR.item as a list
 * adapter calls it, stores the item and schedules a rebind. executeBindings then writes the nick
 * and hands the header, the sex and 22 to BindingAdapter.roundIcon for the avatar. tvCancel is
 * only found by id, so its click is wired by the code that owns the row.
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
 * The binding of item_black_list: one blocked user, with the button that unblocks them, in the form the data-binding compiler gives.
 */
public class ItemBlackListBinding extends ViewDataBinding {
  private boolean mDirty = true;

  @NonNull
  public final android.widget.ImageView ivHeader;

  @NonNull
  public final android.widget.TextView tvNick;

  @NonNull
  public final android.widget.TextView tvCancel;

  @Bindable
  @Nullable
  protected com.melsatix.core.bean.BlackItem mItem;

  public ItemBlackListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // No local fields are tracked, so edits inside a BlackItem show only after setItem or
    // invalidateAll.
    super(bindingComponent, root, 0);
    this.ivHeader = root.findViewById(R.id.ivHeader);
    this.tvNick = root.findViewById(R.id.tvNick);
    this.tvCancel = root.findViewById(R.id.tvCancel);
    setRootTag(root);
    invalidateAll();
  }

  public void setItem(@Nullable com.melsatix.core.bean.BlackItem item) {
    this.mItem = item;
    mDirty = true;
    notifyPropertyChanged(com.melsatix.core.BR.item);
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.bean.BlackItem getItem() {
    return mItem;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // BR.item is the only id accepted, and any other returns false.
    if (com.melsatix.core.BR.item == variableId) {
      setItem((com.melsatix.core.bean.BlackItem) variable);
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
    // The flag is cleared before the null check, so a pass with no item still counts as done.
    mDirty = false;
    com.melsatix.core.bean.BlackItem item = mItem;
    // A null item returns before touching any view, so a reused row keeps the nick and avatar of
    // the last item bound to it.
    if (item == null) return;
    tvNick.setText(item.getNick());
    com.melsatix.core.utilities.BindingAdapter.roundIcon(ivHeader, item.getHeader(), item.getSex(), 22);
  }

  @NonNull
  public static ItemBlackListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.item_black_list, root, attachToRoot);
  }

  @NonNull
  public static ItemBlackListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBlackListBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
