/*
 * Declares the abstract binding of activity_main. It holds the tab bar, background and fragment
 * container views, which a subclass constructor hands in, plus two bindable variables: a
 * MainViewModel and a NewNotificationLiveData. The setters are abstract, so the concrete subclass
 * decides how a new value reaches the views, while the getters here only return the protected
 * fields. The static inflate and bind go through DataBindingUtil, which returns the binding class
 * registered for the layout.
 */
package com.melsatix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.melsatix.core.R;
import com.melsatix.core.viewmodel.MainViewModel;
import com.melsatix.core.viewmodel.NewNotificationLiveData;

/**
 * The binding of activity_main (see ActivityMainBindingImpl): the tab bar, the publish popup's views and the
 * container of the tabs.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final FragmentContainerView fgtContainerHome;

    @NonNull
    public final FrameLayout flBg;

    @NonNull
    public final ImageView ivChat;

    @NonNull
    public final ImageView ivFind;

    @NonNull
    public final ImageView ivMine;

    @NonNull
    public final ImageView ivSee;

    @NonNull
    public final Space space;

    @NonNull
    public final View vBg;

    @NonNull
    public final View vTabChat;

    @NonNull
    public final View vTabFind;

    @NonNull
    public final View vTabMine;

    @NonNull
    public final View vTabSee;

    /**
     * Null until written, which is why getMainViewModel is marked Nullable.
     */
    @Bindable
    protected MainViewModel mMainViewModel;

    @Bindable
    protected NewNotificationLiveData mNewNotificationLiveData;

    /**
     * Views arrive already looked up, so this constructor only stores them. _localFieldCount tells
     * the base class how many observable fields the subclass may register.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FragmentContainerView fgtContainerHome, FrameLayout flBg, ImageView ivChat, ImageView ivFind,
        ImageView ivMine, ImageView ivSee, Space space, View vBg, View vTabChat, View vTabFind, View vTabMine,
        View vTabSee) {
      super(_bindingComponent, _root, _localFieldCount);
      this.fgtContainerHome = fgtContainerHome;
      this.flBg = flBg;
      this.ivChat = ivChat;
      this.ivFind = ivFind;
      this.ivMine = ivMine;
      this.ivSee = ivSee;
      this.space = space;
      this.vBg = vBg;
      this.vTabChat = vTabChat;
      this.vTabFind = vTabFind;
      this.vTabMine = vTabMine;
      this.vTabSee = vTabSee;
    }

    /**
     * Abstract, so storing the value and scheduling a rebind are left to the subclass.
     * getMainViewModel returns whatever mMainViewModel holds, so it reflects a set value only if
     * the subclass writes that field.
     */
    public abstract void setMainViewModel(@Nullable MainViewModel mainViewModel);

    @Nullable
    public MainViewModel getMainViewModel() {
      return mMainViewModel;
    }

    public abstract void setNewNotificationLiveData(@Nullable NewNotificationLiveData newNotificationLiveData);

    @Nullable
    public NewNotificationLiveData getNewNotificationLiveData() {
      return mNewNotificationLiveData;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
      // Returns the binding that DataBindingUtil creates for R.layout.activity_main. With
      // attachToRoot true, the root view is added to root.
      return DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
      // Binds an activity_main view that is already inflated instead of inflating a new one.
      return DataBindingUtil.bind(view);
    }
}
