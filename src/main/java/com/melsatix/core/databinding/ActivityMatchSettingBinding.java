/*
 * Declares the binding for the match-settings layout: it holds the layout's views as public final
 * fields, keeps three bindable inputs and offers static ways to inflate or bind the layout. The
 * inputs are a MatchSettingViewModel, a CommonInfo and a nullable Boolean VIP flag. The setters
 * are abstract, so how a new input reaches the views is left to the implementing class; the
 * getters return the last stored value. Every inflate and bind variant uses the
 * activity_match_setting layout, with the default component filled in when none is given.
 */
package com.melsatix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melsatix.core.R;
import com.melsatix.core.data.CommonInfo;
import com.melsatix.core.ui.view.RangeSeekBar;
import com.melsatix.core.viewmodel.MatchSettingViewModel;

/**
 * Views arrive already resolved and are stored once, so the binding never swaps a view after
 * construction.
 */
public abstract class ActivityMatchSettingBinding extends ViewDataBinding {
  @NonNull
  public final View flCatch;

  @NonNull
  public final Guideline glBegin;

  @NonNull
  public final Guideline glEnd;

  @NonNull
  public final ImageView ivRightCity;

  @NonNull
  public final NestedScrollView nsvScroll;

  @NonNull
  public final RangeSeekBar rsbAgeRange;

  @NonNull
  public final TextView rsbAgeRangeMax;

  @NonNull
  public final RangeSeekBar rsbHeightRange;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvHeight;

  @NonNull
  public final TextView tvInvLike;

  @NonNull
  public final TextView tvLabelVip;

  @NonNull
  public final TextView tvShowMe;

  @NonNull
  public final View v1;

  @NonNull
  public final View v2;

  @NonNull
  public final View v3;

  @NonNull
  public final View vBg;

  @NonNull
  public final View vBgHCenterLine;

  @NonNull
  public final View vBgVCenterLine;

  @NonNull
  public final View vDot1;

  @NonNull
  public final View vDot2;

  @NonNull
  public final View vHeightCatch;

  @NonNull
  public final View vLine3;

  @NonNull
  public final View vWeightCatch;

  /**
   * Bindable inputs, read back through the getters below; each may be null.
   */
  @Bindable
  protected MatchSettingViewModel mMatchViewModel;

  @Bindable
  protected CommonInfo mComminfo;

  @Bindable
  protected Boolean mIsVip;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable slots the implementing
   * class will use.
   */
  protected ActivityMatchSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View flCatch, Guideline glBegin, Guideline glEnd, ImageView ivRightCity,
      NestedScrollView nsvScroll, RangeSeekBar rsbAgeRange, TextView rsbAgeRangeMax,
      RangeSeekBar rsbHeightRange, TextView tvAge, TextView tvCity, TextView tvHeight,
      TextView tvInvLike, TextView tvLabelVip, TextView tvShowMe, View v1, View v2, View v3,
      View vBg, View vBgHCenterLine, View vBgVCenterLine, View vDot1, View vDot2, View vHeightCatch,
      View vLine3, View vWeightCatch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flCatch = flCatch;
    this.glBegin = glBegin;
    this.glEnd = glEnd;
    this.ivRightCity = ivRightCity;
    this.nsvScroll = nsvScroll;
    this.rsbAgeRange = rsbAgeRange;
    this.rsbAgeRangeMax = rsbAgeRangeMax;
    this.rsbHeightRange = rsbHeightRange;
    this.tvAge = tvAge;
    this.tvCity = tvCity;
    this.tvHeight = tvHeight;
    this.tvInvLike = tvInvLike;
    this.tvLabelVip = tvLabelVip;
    this.tvShowMe = tvShowMe;
    this.v1 = v1;
    this.v2 = v2;
    this.v3 = v3;
    this.vBg = vBg;
    this.vBgHCenterLine = vBgHCenterLine;
    this.vBgVCenterLine = vBgVCenterLine;
    this.vDot1 = vDot1;
    this.vDot2 = vDot2;
    this.vHeightCatch = vHeightCatch;
    this.vLine3 = vLine3;
    this.vWeightCatch = vWeightCatch;
  }

  public abstract void setMatchViewModel(@Nullable MatchSettingViewModel matchViewModel);

  @Nullable
  public MatchSettingViewModel getMatchViewModel() {
    return mMatchViewModel;
  }

  public abstract void setComminfo(@Nullable CommonInfo comminfo);

  @Nullable
  public CommonInfo getComminfo() {
    return mComminfo;
  }

  public abstract void setIsVip(@Nullable Boolean isVip);

  @Nullable
  public Boolean getIsVip() {
    return mIsVip;
  }

  /**
   * Inflates a new tree with no parent, using the default binding component.
   */
  @NonNull
  public static ActivityMatchSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMatchSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned tree has no parent.
    return ViewDataBinding.<ActivityMatchSettingBinding>inflateInternal(inflater, R.layout.activity_match_setting, null, false, component);
  }

  @NonNull
  public static ActivityMatchSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Give a parent so the root gets layout params from it; with attachToRoot true it is also
    // added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMatchSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMatchSettingBinding>inflateInternal(inflater, R.layout.activity_match_setting, root, attachToRoot, component);
  }

  /**
   * Binds an existing view tree inflated from activity_match_setting, using the default component.
   */
  @NonNull
  public static ActivityMatchSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMatchSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (ActivityMatchSettingBinding)bind(component, view, R.layout.activity_match_setting);
  }
}
