/*
 * Fills one conversation row from a ChatUserInfo: the nick, the last message, the formatted time,
 * the unread badge and the avatar. setChatUser, or setVariable with BR.chatUser, stores the row's
 * value and schedules a rebind, and executeBindings writes all five in one pass. clContent and
 * tvDelete are only found by id, so the owning code handles their clicks.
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
 * The binding of item_chat_list: one conversation: the other user, the last message and the unread count, in the form the data-binding compiler gives.
 */
public class ItemChatListBinding extends ViewDataBinding {
  private boolean mDirty = true;

  @NonNull
  public final android.widget.LinearLayout clContent;

  @NonNull
  public final android.widget.ImageView ivHeader;

  @NonNull
  public final android.widget.TextView tvNewCount;

  @NonNull
  public final android.widget.TextView tvNick;

  @NonNull
  public final android.widget.TextView tvLastMessage;

  @NonNull
  public final android.widget.TextView tvTime;

  @NonNull
  public final android.widget.TextView tvDelete;

  @Bindable
  @Nullable
  protected com.melsatix.core.data.db.ChatUserInfo mChatUser;

  public ItemChatListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // These two ids are snake_case (cl_content, tv_delete) while the field names are camel case.
    this.clContent = root.findViewById(R.id.cl_content);
    this.ivHeader = root.findViewById(R.id.ivHeader);
    this.tvNewCount = root.findViewById(R.id.tvNewCount);
    this.tvNick = root.findViewById(R.id.tvNick);
    this.tvLastMessage = root.findViewById(R.id.tvLastMessage);
    this.tvTime = root.findViewById(R.id.tvTime);
    this.tvDelete = root.findViewById(R.id.tv_delete);
    setRootTag(root);
    invalidateAll();
  }

  public void setChatUser(@Nullable com.melsatix.core.data.db.ChatUserInfo chatUser) {
    this.mChatUser = chatUser;
    mDirty = true;
    notifyPropertyChanged(com.melsatix.core.BR.chatUser);
    super.requestRebind();
  }

  @Nullable
  public com.melsatix.core.data.db.ChatUserInfo getChatUser() {
    return mChatUser;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only BR.chatUser is accepted, and other ids return false without storing anything.
    if (com.melsatix.core.BR.chatUser == variableId) {
      setChatUser((com.melsatix.core.data.db.ChatUserInfo) variable);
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
    com.melsatix.core.data.db.ChatUserInfo chatUser = mChatUser;
    // With no user the pass stops here, so every view keeps the values of the previous user bound
    // to it.
    if (chatUser == null) return;
    tvNick.setText(chatUser.getNick());
    tvLastMessage.setText(chatUser.getLastMessage());
    // getTime is passed to TimeUtil's formatTimeToFormat as it is, and the text comes back ready
    // to set.
    tvTime.setText(com.melsatix.core.utilities.TimeUtil.INSTANCE.formatTimeToFormat(chatUser.getTime()));
    // The badge shows only for a positive count, so 0, and any negative count, hide it.
    com.melsatix.core.utilities.BindingAdapter.show(tvNewCount, chatUser.getNewCount() > 0);
    // Counts above 99 are capped: 100 or 250 give "99+", and 99 gives "99". A count of 0 still
    // sets "0", though the badge is hidden.
    tvNewCount.setText(chatUser.getNewCount() > 99 ? "99+" : String.valueOf(chatUser.getNewCount()));
    // Passes 0 where the blocked-user row passes the item's sex, and 24 where that row passes 22.
    com.melsatix.core.utilities.BindingAdapter.roundIcon(ivHeader, chatUser.getShowHeader(), 0, 24);
  }

  @NonNull
  public static ItemChatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.item_chat_list, root, attachToRoot);
  }

  @NonNull
  public static ItemChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatListBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
