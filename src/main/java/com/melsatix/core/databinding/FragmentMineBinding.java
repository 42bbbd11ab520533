/*
 * Shows the user's nick and the no-header notice from a MineViewModel. setMineViewModel stores the
 * model and schedules a rebind. executeBindings reads two MutableLiveData from the model,
 * registers them in local slots 0 and 1, and writes their current values to tvNick and clNoHeader.
 * When either live data emits, onFieldChange marks the binding dirty so that the next pass reads
 * both again. The remaining views are only found by id, for the fragment to use.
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
 * The binding of fragment_mine: the older page of the user's own profile: the photo, the nick and the album, in the form the data-binding compiler gives.
 */
public class FragmentMineBinding extends ViewDataBinding {
  private boolean mDirty = true;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srl;

  @NonNull
  public final android.widget.ImageView ivHeader;

  @NonNull
  public final android.widget.TextView clNoHeader;

  @NonNull
  public final android.widget.TextView ivOpenMask;

  @NonNull
  public final android.widget.TextView tvNick;

  @NonNull
  public final android.widget.TextView tvUpAlbum;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvAlbum;

  @NonNull
  public final android.widget.TextView tvAlbumEmpty;

  @Bindable
  @Nullable
  protected com.melsatix.core.viewmodel.MineViewModel mMineViewModel;

  public FragmentMineBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Two local fields: slot 0 holds the user live data and slot 1 holds noHeader. Both are
    // registered in executeBindings.
    super(bindingComponent, root, 2);
    this.srl = root.findViewById(R.id.srl);
    this.ivHeader = root.findViewById(R.id.ivHeader);
    this.clNoHeader = root.findViewById(R.id.clNoHeader);
    this.ivOpenMask = root.findViewById(R.id.ivOpenMask);
    this.tvNick = root.findViewById(R.id.tvNick);
    this.tvUpAlbum = root.findViewById(R.id.tvUpAlbum);
    this.rvAlbum = root.findViewById(R.id.rvAlbum);
    this.tvAlbumEmpty = root.findViewById(R.id.tvAlbumEmpty);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Swapping the model makes the next pass register the new model's live data in place of the old
   * ones.
   */
  public void setMineViewModel(@Nullable com.melsatix.core.viewmodel.MineViewModel mineViewModel) {
    this.mMineViewModel = mineViewModel;
    mDirty = true;
    notifyPropertyChanged(com.melsatix.core.BR.mineViewModel);
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.viewmodel.MineViewModel getMineViewModel() {
    return mMineViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (com.melsatix.core.BR.mineViewModel == variableId) {
      setMineViewModel((com.melsatix.core.viewmodel.MineViewModel) variable);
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
    // Any emission of either registered live data, whatever its field id, counts as a change.
    // Returning true makes ViewDataBinding request a rebind.
    mDirty = true;
    return true;
  }

  @Override
  protected void executeBindings() {
    mDirty = false;
    com.melsatix.core.viewmodel.MineViewModel mineViewModel = mMineViewModel;
    // A null view model yields null for both live data, and the later null checks cover that case.
    androidx.lifecycle.MutableLiveData<com.melsatix.core.data.db.User> user = mineViewModel == null ? null : mineViewModel.getUserInfo();
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> noHeader = mineViewModel == null ? null : mineViewModel.isNoHeader();
    // Passing null here unregisters the slot. Live data is observed only once a lifecycle owner
    // has been set on the binding.
    updateLiveDataRegistration(0, user);
    updateLiveDataRegistration(1, noHeader);
    com.melsatix.core.data.db.User value = user == null ? null : user.getValue();
    // A null model, live data or user all give an empty nick rather than leaving the old text.
    tvNick.setText(value == null ? "" : value.getNick());
    // True only when noHeader exists and holds true. A null value unboxes to false.
    com.melsatix.core.utilities.BindingAdapter.show(clNoHeader, noHeader != null && safeUnbox(noHeader.getValue()));
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_mine, root, attachToRoot);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
