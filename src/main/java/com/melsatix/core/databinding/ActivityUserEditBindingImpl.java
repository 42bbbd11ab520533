/*
 * Binds a user-edit screen to a UserEditViewModel. The screen has a two-way nickname EditText, an
 * avatar image, six ListLabel rows that show User fields and forward clicks to the view model, and
 * an included loading layout fed from the view model's loading LiveData. Changes are tracked as
 * bits in mDirtyFlags: 0x1 means the user LiveData fired, 0x2 means the loading LiveData fired,
 * 0x4 means the view model was replaced, and 0x8 means a full rebind. Setters and LiveData
 * callbacks only set bits and request a rebind. executeBindings later takes and clears the bits,
 * then refreshes only the groups whose mask (0xc, 0xd or 0xe) they hit.
 */
package com.melsatix.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsatix.core.viewmodel.UserEditViewModel;

public class ActivityUserEditBindingImpl extends ActivityUserEditBinding  {

    /**
     * Describes the 13-slot bindings array: slot 1, the FrameLayout, hosts the included
     * common_loading layout, whose binding object is stored in slot 11.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 13 is the size of the bindings array, slots 0 through 12, and must match the count
        // passed to mapBindings in the public constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"common_loading"},
            new int[] {11},
            new int[] {com.melsatix.core.R.layout.common_loading});
        // Views that carry ids but no expressions are mapped here to fixed slots: the header at 12
        // and the toolbar at 10, both handed to the superclass constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.melsatix.core.R.id.llHeader, 12);
        sViewsWithIds.put(com.melsatix.core.R.id.commonToolbar, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    /**
     * Binding of the included loading layout; this class forwards the lifecycle owner,
     * invalidation, pending checks and execution to it.
     */
    @Nullable
    private final com.melsatix.core.databinding.CommonLoadingBinding mboundView11;
    @NonNull
    private final android.widget.ImageView mboundView2;
    /**
     * The six rows map as follows: 4 birthday, 5 height, 6 figure, 7 location, 8 occupation, 9
     * education, each receiving its text and click listener in executeBindings.
     */
    @NonNull
    private final com.melsatix.core.ui.view.ListLabel mboundView4;
    @NonNull
    private final com.melsatix.core.ui.view.ListLabel mboundView5;
    @NonNull
    private final com.melsatix.core.ui.view.ListLabel mboundView6;
    @NonNull
    private final com.melsatix.core.ui.view.ListLabel mboundView7;
    @NonNull
    private final com.melsatix.core.ui.view.ListLabel mboundView8;
    @NonNull
    private final com.melsatix.core.ui.view.ListLabel mboundView9;
    // variables
    @Nullable
    private OnClickListenerImpl mUserEditViewModelShowHeightAndroidViewViewOnClickListener;
    /**
     * The listener fields here and around are created lazily on the first bind that has a view
     * model. They are then reused, and setValue repoints them at whichever view model is current.
     */
    @Nullable
    private OnClickListenerImpl1 mUserEditViewModelSelectBirthdayAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl2 mUserEditViewModelShowCityAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl3 mUserEditViewModelShowOccAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl4 mUserEditViewModelShowEduAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl5 mUserEditViewModelShowFigureAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etNickNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change of etNickName and writes the text into the current User with
        // setNick. If the view model, its user LiveData or that LiveData's value is null, the edit
        // is silently dropped. The User is changed in place; nothing here calls setValue on the
        // LiveData.
        @Override
        public void onChange() {
            // Inverse of ViewModel.user.getNick()
            //         is UserEditViewModel.getUser().getValue().setNick((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etNickName);
            // localize variables for thread safety
            // viewModel.getUser()
            androidx.lifecycle.MutableLiveData<com.melsatix.core.data.db.User> viewModelUser = null;
            // viewModel != null
            boolean viewModelUserJavaLangObjectNull = false;
            // viewModel
            com.melsatix.core.viewmodel.UserEditViewModel viewModel = mUserEditViewModel;
            // viewModel.getUser().getValue()
            com.melsatix.core.data.db.User viewModelUserValue = null;
            // viewModel.getUser().getValue() != null
            boolean viewModelUserValueJavaLangObjectNull = false;



            // Each link in the chain is checked before it is dereferenced, because the view model
            // or user may not be set yet while the user is typing.
            viewModelUserJavaLangObjectNull = (viewModel) != (null);
            if (viewModelUserJavaLangObjectNull) {


                viewModelUser = viewModel.getUser();

                viewModelUserValueJavaLangObjectNull = (viewModelUser) != (null);
                if (viewModelUserValueJavaLangObjectNull) {


                    viewModelUserValue = viewModelUser.getValue();

                    viewModelUserValueJavaLangObjectNull = (viewModelUserValue) != (null);
                    if (viewModelUserValueJavaLangObjectNull) {




                        viewModelUserValue.setNick(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };

    /**
     * mapBindings walks the root view tree and fills a 13-slot array using sIncludes and
     * sViewsWithIds; the private constructor then unpacks it by index.
     */
    public ActivityUserEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityUserEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observed-field slots: 0 for the user LiveData and 1 for the loading
        // LiveData, as used by updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[10]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            );
        // Tags on bound views are cleared once the views have been located, so they do not remain
        // on the views.
        this.etNickName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.melsatix.core.databinding.CommonLoadingBinding) bindings[11];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.mboundView11);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (com.melsatix.core.ui.view.ListLabel) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.melsatix.core.ui.view.ListLabel) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.melsatix.core.ui.view.ListLabel) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.melsatix.core.ui.view.ListLabel) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.melsatix.core.ui.view.ListLabel) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (com.melsatix.core.ui.view.ListLabel) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // Schedules the first bind so every view receives its initial values and listeners before
        // any data changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs 0x8, the bit that every group mask (0xc, 0xd, 0xe)
                // includes, so the next pass refreshes everything.
                mDirtyFlags = 0x8L;
        }
        // The included layout is invalidated too, because its data comes only from setData calls
        // made here.
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists if any own bit is set or the included binding still has unbound
            // changes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 54 is the only variable id this layout accepts, the same id passed to
        // notifyPropertyChanged. Any other id returns false so the caller can tell it was not
        // handled.
        if (54 == variableId) {
            setUserEditViewModel((com.melsatix.core.viewmodel.UserEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserEditViewModel(@Nullable com.melsatix.core.viewmodel.UserEditViewModel UserEditViewModel) {
        // The field is stored before the 0x4 bit is set, so the pass triggered below reads the new
        // view model. 0x4 falls inside all three group masks.
        this.mUserEditViewModel = UserEditViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The lifecycle owner is passed on so the included binding can observe LiveData under the
        // same owner.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is user and 1 is
        // loading. Returning true tells the caller that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeUserEditViewModelUser((androidx.lifecycle.MutableLiveData<com.melsatix.core.data.db.User>) object, fieldId);
            case 1 :
                return onChangeUserEditViewModelLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserEditViewModelUser(androidx.lifecycle.MutableLiveData<com.melsatix.core.data.db.User> UserEditViewModelUser, int fieldId) {
        // Only fieldId 0 marks the user group dirty; any other fieldId returns false and leaves
        // the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserEditViewModelLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> UserEditViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being updated sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userOccupationText = null;
        java.lang.String userFigureText = null;
        androidx.lifecycle.MutableLiveData<com.melsatix.core.data.db.User> userEditViewModelUser = null;
        com.melsatix.core.data.db.User userEditViewModelUserValue = null;
        boolean userLocationJavaLangObjectNull = false;
        java.lang.String userNick = null;
        com.melsatix.core.viewmodel.UserEditViewModel userEditViewModel = mUserEditViewModel;
        java.lang.String userHeightCm = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> userEditViewModelLoading = null;
        java.lang.String userLocation = null;
        OnClickListenerImpl userEditViewModelShowHeightAndroidViewViewOnClickListener = null;
        java.lang.Integer userHeight = null;
        int userSex = 0;
        java.lang.Boolean userEditViewModelLoadingGetValue = null;
        OnClickListenerImpl1 userEditViewModelSelectBirthdayAndroidViewViewOnClickListener = null;
        java.lang.String userNotEmptyIcon = null;
        OnClickListenerImpl2 userEditViewModelShowCityAndroidViewViewOnClickListener = null;
        java.lang.String userLocationString = null;
        OnClickListenerImpl3 userEditViewModelShowOccAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 userEditViewModelShowEduAndroidViewViewOnClickListener = null;
        java.lang.String userEducationText = null;
        java.lang.String userBirthday = null;
        OnClickListenerImpl5 userEditViewModelShowFigureAndroidViewViewOnClickListener = null;

        // 0xf covers the four low change bits; if none is set, all values stay null and nothing
        // below is applied.
        if ((dirtyFlags & 0xfL) != 0) {


            // Listeners are refreshed only on a view-model change or full rebind (0xc). If the
            // view model is null, these locals stay null and the later setOnClickListener calls
            // clear every row's listener.
            if (((dirtyFlags & 0xcL) != 0) && (userEditViewModel != null)) {
                    // read UserEditViewModel::showHeight
                userEditViewModelShowHeightAndroidViewViewOnClickListener = (((mUserEditViewModelShowHeightAndroidViewViewOnClickListener == null) ? (mUserEditViewModelShowHeightAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mUserEditViewModelShowHeightAndroidViewViewOnClickListener).setValue(userEditViewModel));
                    // read UserEditViewModel::selectBirthday
                userEditViewModelSelectBirthdayAndroidViewViewOnClickListener = (((mUserEditViewModelSelectBirthdayAndroidViewViewOnClickListener == null) ? (mUserEditViewModelSelectBirthdayAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mUserEditViewModelSelectBirthdayAndroidViewViewOnClickListener).setValue(userEditViewModel));
                    // read UserEditViewModel::showCity
                userEditViewModelShowCityAndroidViewViewOnClickListener = (((mUserEditViewModelShowCityAndroidViewViewOnClickListener == null) ? (mUserEditViewModelShowCityAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mUserEditViewModelShowCityAndroidViewViewOnClickListener).setValue(userEditViewModel));
                    // read UserEditViewModel::showOcc
                userEditViewModelShowOccAndroidViewViewOnClickListener = (((mUserEditViewModelShowOccAndroidViewViewOnClickListener == null) ? (mUserEditViewModelShowOccAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mUserEditViewModelShowOccAndroidViewViewOnClickListener).setValue(userEditViewModel));
                    // read UserEditViewModel::showEdu
                userEditViewModelShowEduAndroidViewViewOnClickListener = (((mUserEditViewModelShowEduAndroidViewViewOnClickListener == null) ? (mUserEditViewModelShowEduAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mUserEditViewModelShowEduAndroidViewViewOnClickListener).setValue(userEditViewModel));
                    // read UserEditViewModel::showFigure
                userEditViewModelShowFigureAndroidViewViewOnClickListener = (((mUserEditViewModelShowFigureAndroidViewViewOnClickListener == null) ? (mUserEditViewModelShowFigureAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mUserEditViewModelShowFigureAndroidViewViewOnClickListener).setValue(userEditViewModel));
            }
            // Example: after setUserEditViewModel the flags are 0x4, and 0x4 & 0xd is nonzero, so
            // the user group re-reads. A loading change alone (0x2) gives 0x2 & 0xd = 0 and skips
            // it.
            if ((dirtyFlags & 0xdL) != 0) {

                if (userEditViewModel != null) {
                    // read UserEditViewModel.user
                    userEditViewModelUser = userEditViewModel.getUser();
                }
                // Points observed slot 0 at the current user LiveData, so later changes to it come
                // back through onFieldChange with localFieldId 0.
                updateLiveDataRegistration(0, userEditViewModelUser);


                if (userEditViewModelUser != null) {
                    // read UserEditViewModel.user.getValue()
                    userEditViewModelUserValue = userEditViewModelUser.getValue();
                }


                // When there is no User, every field stays null and sex stays 0, so the rows and
                // nickname are cleared rather than keeping stale values.
                if ((userEditViewModelUserValue) != (null)) {


                    // read UserEditViewModel.user.getValue().getOccupationText()
                    userOccupationText = userEditViewModelUserValue.getOccupationText();
                    // read UserEditViewModel.user.getValue().getFigureText()
                    userFigureText = userEditViewModelUserValue.getFigureText();
                    // read UserEditViewModel.user.getValue().getNick()
                    userNick = userEditViewModelUserValue.getNick();
                    // read UserEditViewModel.user.getValue().getNotEmptyIcon()
                    userNotEmptyIcon = userEditViewModelUserValue.getNotEmptyIcon();
                    // read UserEditViewModel.user.getValue().getHeight()
                    userHeight = userEditViewModelUserValue.getHeight();
                    // read UserEditViewModel.user.getValue().getLocation()
                    userLocation = userEditViewModelUserValue.getLocation();
                    // read UserEditViewModel.user.getValue().getBirthday()
                    userBirthday = userEditViewModelUserValue.getBirthday();
                    // read UserEditViewModel.user.getValue().getSex()
                    userSex = androidx.databinding.ViewDataBinding.safeUnbox(userEditViewModelUserValue.getSex());
                    // read UserEditViewModel.user.getValue().getEducationText()
                    userEducationText = userEditViewModelUserValue.getEducationText();
                }


                // read UserEditViewModel.user.getValue().getHeight() + "cm"
                userHeightCm = userHeight + "cm";
                // read UserEditViewModel.user.getValue().getLocation() == null
                userLocationJavaLangObjectNull = (userLocation) == (null);
                if((dirtyFlags & 0xdL) != 0) {
                    if(userLocationJavaLangObjectNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read UserEditViewModel.user.getValue().getLocation() == null ? "" : UserEditViewModel.user.getValue().getLocation()
                userLocationString = ((userLocationJavaLangObjectNull) ? ("") : (userLocation));
            }
            // The loading group runs on a loading change, a view-model change or a full rebind
            // (0xe).
            if ((dirtyFlags & 0xeL) != 0) {

                if (userEditViewModel != null) {
                    // read UserEditViewModel.loading
                    userEditViewModelLoading = userEditViewModel.getLoading();
                }
                // Points observed slot 1 at the current loading LiveData; its changes arrive
                // through onFieldChange with localFieldId 1.
                updateLiveDataRegistration(1, userEditViewModelLoading);


                if (userEditViewModelLoading != null) {
                    // read UserEditViewModel.loading.getValue()
                    userEditViewModelLoadingGetValue = userEditViewModelLoading.getValue();
                }
            }
        }

        // All user-derived views are written together whenever the user group was recomputed,
        // including with the null values from an absent User.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etNickName, userNick);
            // The sex value and the constant 8 are passed alongside the icon path to the project's
            // roundIcon adapter.
            com.melsatix.core.utilities.BindingAdapter.roundIcon(this.mboundView2, userNotEmptyIcon, userSex, 8);
            com.melsatix.core.utilities.BindingAdapter.setSubText(this.mboundView4, userBirthday, (java.lang.String) null);
            com.melsatix.core.utilities.BindingAdapter.setSubText(this.mboundView5, userHeightCm, (java.lang.String) null);
            com.melsatix.core.utilities.BindingAdapter.setSubText(this.mboundView6, userFigureText, (java.lang.String) null);
            com.melsatix.core.utilities.BindingAdapter.setSubText(this.mboundView7, userLocationString, (java.lang.String) null);
            com.melsatix.core.utilities.BindingAdapter.setSubText(this.mboundView8, userOccupationText, (java.lang.String) null);
            com.melsatix.core.utilities.BindingAdapter.setSubText(this.mboundView9, userEducationText, (java.lang.String) null);
        }
        // The text watcher is attached only on a full rebind. A view-model swap does not reattach
        // it, because the inverse listener reads mUserEditViewModel at the moment the text
        // changes.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etNickName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etNickNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Passes the loading value, which may be null, into the included layout's data
            // variable.
            this.mboundView11.setData(userEditViewModelLoadingGetValue);
        }
        // Applied on view-model change or full rebind; null listeners from a null view model
        // detach the previous handlers.
        if ((dirtyFlags & 0xcL) != 0) {

            this.mboundView4.setOnClickListener(userEditViewModelSelectBirthdayAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(userEditViewModelShowHeightAndroidViewViewOnClickListener);
            this.mboundView6.setOnClickListener(userEditViewModelShowFigureAndroidViewViewOnClickListener);
            this.mboundView7.setOnClickListener(userEditViewModelShowCityAndroidViewViewOnClickListener);
            this.mboundView8.setOnClickListener(userEditViewModelShowOccAndroidViewViewOnClickListener);
            this.mboundView9.setOnClickListener(userEditViewModelShowEduAndroidViewViewOnClickListener);
        }
        // Runs the included binding's pending work in this same pass, after setData has marked it
        // dirty.
        executeBindingsOn(mboundView11);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view model that a click is forwarded to. setValue returns null for a null
         * model, so no listener is attached; otherwise onClick passes the clicked view to
         * showHeight. The five classes below follow the same pattern for their own view-model
         * methods.
         */
        private UserEditViewModel value;
        public OnClickListenerImpl setValue(UserEditViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showHeight(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private UserEditViewModel value;
        public OnClickListenerImpl1 setValue(UserEditViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.selectBirthday(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private UserEditViewModel value;
        public OnClickListenerImpl2 setValue(UserEditViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showCity(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private UserEditViewModel value;
        public OnClickListenerImpl3 setValue(UserEditViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showOcc(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private UserEditViewModel value;
        public OnClickListenerImpl4 setValue(UserEditViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showEdu(arg0); 
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private UserEditViewModel value;
        public OnClickListenerImpl5 setValue(UserEditViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showFigure(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userEditViewModel.user
        flag 1 (0x2L): userEditViewModel.loading
        flag 2 (0x4L): userEditViewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): userEditViewModel.user.getValue().getLocation() == null ? "" : userEditViewModel.user.getValue().getLocation()
        flag 5 (0x20L): userEditViewModel.user.getValue().getLocation() == null ? "" : userEditViewModel.user.getValue().getLocation()
    flag mapping end*/
}
