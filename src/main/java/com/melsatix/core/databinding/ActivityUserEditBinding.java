/*
 * Declares the abstract binding of activity_user_edit, holding the toolbar view, the nick name
 * EditText and the header row, which a subclass constructor hands in. The one bindable variable, a
 * UserEditViewModel, has an abstract setter, so the subclass decides how a new value reaches the
 * views. The getter only returns mUserEditViewModel.
 */
package com.melsatix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melsatix.core.R;
import com.melsatix.core.viewmodel.UserEditViewModel;

/**
 * The binding of activity_user_edit (see ActivityUserEditBindingImpl): the toolbar, the nick field and the row
 * of the header photo.
 */
public abstract class ActivityUserEditBinding extends ViewDataBinding {
    @NonNull
    public final View commonToolbar;

    @NonNull
    public final EditText etNickName;

    @NonNull
    public final LinearLayout llHeader;

    /**
     * Protected so a subclass can write it; getUserEditViewModel returns null until it is written.
     */
    @Bindable
    protected UserEditViewModel mUserEditViewModel;

    /**
     * Only stores the views it is given. _localFieldCount is passed on to the base class for any
     * observed fields.
     */
    protected ActivityUserEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View commonToolbar, EditText etNickName, LinearLayout llHeader) {
      super(_bindingComponent, _root, _localFieldCount);
      this.commonToolbar = commonToolbar;
      this.etNickName = etNickName;
      this.llHeader = llHeader;
    }

    public abstract void setUserEditViewModel(@Nullable UserEditViewModel userEditViewModel);

    @Nullable
    public UserEditViewModel getUserEditViewModel() {
      return mUserEditViewModel;
    }

    @NonNull
    public static ActivityUserEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
      // DataBindingUtil returns the binding registered for R.layout.activity_user_edit.
      return DataBindingUtil.inflate(inflater, R.layout.activity_user_edit, root, attachToRoot);
    }
}
