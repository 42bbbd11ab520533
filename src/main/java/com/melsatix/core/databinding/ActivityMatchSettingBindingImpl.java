/*
 * Concrete binding of activity_match_setting that fills its text views from a MatchSetting held in
 * the view model's LiveData. The constructor looks up all the views, tags the root and marks the
 * binding dirty. After that, any of the three setters, setVariable or a LiveData change queues a
 * rebind. executeBindings registers the match LiveData as observed field 0, so a new MatchSetting
 * value reaches onFieldChange, which marks the binding dirty again and causes another pass.
 */
package com.melsatix.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsatix.core.BR;
import com.melsatix.core.R;
import com.melsatix.core.bean.MatchSetting;
import com.melsatix.core.data.CommonInfo;
import com.melsatix.core.viewmodel.MatchSettingViewModel;

/**
 * The binding of activity_match_setting: the city, ages, heights and switches of the match settings from
 * the MatchSettingViewModel, and the member label for who is no member.
 */
public class ActivityMatchSettingBindingImpl extends ActivityMatchSettingBinding {
  /**
   * One dirty flag covers all three variables and the observed LiveData, so any change redoes the
   * whole bind.
   */
  private boolean mDirty = true;

  public ActivityMatchSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 1 is the number of observable fields, which matches the one LiveData registered in
    // executeBindings.
    super(bindingComponent, root, 1, root.findViewById(R.id.flCatch), root.findViewById(R.id.glBegin),
        root.findViewById(R.id.glEnd), root.findViewById(R.id.ivRightCity), root.findViewById(R.id.nsvScroll),
        root.findViewById(R.id.rsbAgeRange), root.findViewById(R.id.rsbAgeRangeMax), root.findViewById(R.id.rsbHeightRange),
        root.findViewById(R.id.tvAge), root.findViewById(R.id.tvCity), root.findViewById(R.id.tvHeight),
        root.findViewById(R.id.tvInvLike), root.findViewById(R.id.tvLabelVip), root.findViewById(R.id.tvShowMe),
        root.findViewById(R.id.v1), root.findViewById(R.id.v2), root.findViewById(R.id.v3), root.findViewById(R.id.vBg),
        root.findViewById(R.id.vBgHCenterLine), root.findViewById(R.id.vBgVCenterLine), root.findViewById(R.id.vDot1),
        root.findViewById(R.id.vDot2), root.findViewById(R.id.vHeightCatch), root.findViewById(R.id.vLine3),
        root.findViewById(R.id.vWeightCatch));
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setMatchViewModel(@Nullable MatchSettingViewModel matchViewModel) {
    this.mMatchViewModel = matchViewModel;
    mDirty = true;
    notifyPropertyChanged(BR.matchViewModel);
    super.requestRebind();
  }

  @Override
  public void setComminfo(@Nullable CommonInfo comminfo) {
    this.mComminfo = comminfo;
    mDirty = true;
    notifyPropertyChanged(BR.comminfo);
    super.requestRebind();
  }

  @Override
  public void setIsVip(@Nullable Boolean isVip) {
    this.mIsVip = isVip;
    mDirty = true;
    notifyPropertyChanged(BR.isVip);
    super.requestRebind();
  }

  /**
   * Dispatches by BR id to the matching setter. An unknown id returns false and leaves the binding
   * unchanged.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.matchViewModel == variableId) {
      setMatchViewModel((MatchSettingViewModel) variable);
    } else if (BR.comminfo == variableId) {
      setComminfo((CommonInfo) variable);
    } else if (BR.isVip == variableId) {
      setIsVip((Boolean) variable);
    } else {
      return false;
    }
    return true;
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
    // A change in the observed LiveData marks the whole binding dirty, and returning true tells
    // the base class to schedule a rebind.
    mDirty = true;
    return true;
  }

  @Override
  protected void executeBindings() {
    mDirty = false;
    MatchSettingViewModel vm = mMatchViewModel;
    // Registering again on each pass moves the observer to the current view model's LiveData, or
    // clears it when the view model is null.
    updateLiveDataRegistration(0, vm == null ? null : vm.getMatch());
    MatchSetting match = vm == null ? null : vm.getMatch().getValue();
    // safeUnbox turns a null mIsVip into false, so the VIP label stays shown until isVip is set to
    // true.
    boolean vip = safeUnbox(mIsVip);
    com.melsatix.core.utilities.BindingAdapter.show(tvLabelVip, !vip);
    // Without a match value the text views keep their previous text, and only the label's
    // visibility is updated.
    if (match == null) return;
    // An empty city is replaced by the static CommonInfo.city, but only once a CommonInfo variable
    // has been set. For example, an empty city with comminfo null shows empty text.
    tvCity.setText(match.getCity().isEmpty() && mComminfo != null ? CommonInfo.city : match.getCity());
    // With minAge 20 and maxAge 30 this shows "年龄 20-30岁"; the height line below is built the same
    // way with cm.
    tvAge.setText("年龄 " + match.getMinAge() + "-" + match.getMaxAge() + "岁");
    rsbAgeRangeMax.setText(match.getMaxAge() + "岁");
    tvHeight.setText("身高 " + match.getMinHeight() + "-" + match.getMaxHeight() + "cm");
    // showMe and invLike are read as flags: 1 shows 开 and any other value shows 关.
    tvShowMe.setText("在推荐中展示我：" + (match.getShowMe() == 1 ? "开" : "关"));
    tvInvLike.setText("推送我可能喜欢的邀约：" + (match.getInvLike() == 1 ? "开" : "关"));
  }
}
