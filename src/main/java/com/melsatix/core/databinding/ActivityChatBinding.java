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
 * The binding of activity_chat: the chat, its input bar and the count of chats left, in the form the data-binding compiler gives.
 */
public class ActivityChatBinding extends ViewDataBinding {
  private boolean mDirty = true;

  @NonNull
  public final androidx.appcompat.widget.Toolbar commonToolbar;

  @NonNull
  public final android.widget.TextView toolBarText;

  @NonNull
  public final android.widget.TextView tvChatCount;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvChatList;

  @NonNull
  public final android.widget.ProgressBar pbLoading;

  @NonNull
  public final android.widget.TextView tvOpenMask;

  @NonNull
  public final android.widget.LinearLayout llBottom;

  @NonNull
  public final android.widget.EditText etSend;

  @NonNull
  public final android.widget.ImageView ivSendImage;

  @Bindable
  @Nullable
  protected com.melsatix.core.viewmodel.ChattingViewModel mChattingViewModel;

  @Bindable
  @Nullable
  protected com.melsatix.core.data.CommonInfo mCommInfo;

  @Bindable
  @Nullable
  protected java.lang.Boolean mVip;

  public ActivityChatBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 1);
    this.commonToolbar = root.findViewById(R.id.commonToolbar);
    this.toolBarText = root.findViewById(R.id.toolBarText);
    this.tvChatCount = root.findViewById(R.id.tvChatCount);
    this.rvChatList = root.findViewById(R.id.rvChatList);
    this.pbLoading = root.findViewById(R.id.pbLoading);
    this.tvOpenMask = root.findViewById(R.id.tvOpenMask);
    this.llBottom = root.findViewById(R.id.llBottom);
    this.etSend = root.findViewById(R.id.etSend);
    this.ivSendImage = root.findViewById(R.id.ivSendImage);
    setRootTag(root);
    invalidateAll();
  }

  public void setChattingViewModel(@Nullable com.melsatix.core.viewmodel.ChattingViewModel chattingViewModel) {
    this.mChattingViewModel = chattingViewModel;
    mDirty = true;
    notifyPropertyChanged(com.melsatix.core.BR.chattingViewModel);
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.viewmodel.ChattingViewModel getChattingViewModel() {
    return mChattingViewModel;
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

  public void setVip(@Nullable java.lang.Boolean vip) {
    this.mVip = vip;
    mDirty = true;
    notifyPropertyChanged(com.melsatix.core.BR.vip);
    super.requestRebind();
  }

  @Nullable
  public java.lang.Boolean getVip() {
    return mVip;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (com.melsatix.core.BR.chattingViewModel == variableId) {
      setChattingViewModel((com.melsatix.core.viewmodel.ChattingViewModel) variable);
      return true;
    }
    if (com.melsatix.core.BR.commInfo == variableId) {
      setCommInfo((com.melsatix.core.data.CommonInfo) variable);
      return true;
    }
    if (com.melsatix.core.BR.vip == variableId) {
      setVip((java.lang.Boolean) variable);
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
    mDirty = false;
    com.melsatix.core.viewmodel.ChattingViewModel chattingViewModel = mChattingViewModel;
    com.melsatix.core.data.CommonInfo commInfo = mCommInfo;
    java.lang.Boolean vip = mVip;
    androidx.lifecycle.LiveData<java.lang.Integer> count = chattingViewModel == null ? null : chattingViewModel.getChatCount();
    updateLiveDataRegistration(0, count);
    java.lang.Integer left = count == null ? null : count.getValue();
    boolean showCount = !safeUnbox(vip) && chattingViewModel != null && chattingViewModel.getType() == 2 && left != null;
    com.melsatix.core.utilities.BindingAdapter.show(tvChatCount, showCount);
    if (showCount) tvChatCount.setText("今日还可发起聊天 " + left + " 次");
    com.melsatix.core.utilities.BindingAdapter.show(tvOpenMask, chattingViewModel != null && chattingViewModel.getType() == 2);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_chat, root, attachToRoot);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
