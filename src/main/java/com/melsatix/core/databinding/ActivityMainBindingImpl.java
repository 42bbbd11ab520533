/*
 * Binds the main screen's layout to a MainViewModel and a NewNotificationLiveData, redrawing only
 * the parts whose inputs changed. Setters and LiveData callbacks set bits in mDirtyFlags and
 * request a rebind. executeBindings then takes and clears those bits and reads the view model's
 * four LiveData values. From them it updates four tab icons, an unread-count badge, a notification
 * dot, an included loading layout and four views driven by the show-dialog flag. Taps on the four
 * tab views come back through _internalCallbackOnClick as a tab index for the view model, and the
 * tab-index change flows back into the icons.
 */
package com.melsatix.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsatix.core.R;

/**
 * Implements the OnClickListener.Listener callback so the four tab listeners built in the
 * constructor report back here by source id.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding implements com.melsatix.core.generated.callback.OnClickListener.Listener {

    /**
     * Describes the one included layout: common_loading sits inside the view at binding slot 0,
     * and its binding fills slot 15 of the 17-slot array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no binding expression; the fragment container is found by id and
     * placed in slot 16.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0, 
            new String[] {"common_loading"},
            new int[] {15},
            new int[] {com.melsatix.core.R.layout.common_loading});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.melsatix.core.R.id.fgt_container_home, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Binding of the included loading layout; it is invalidated, given the lifecycle owner, fed
     * the loading value and executed together with this binding.
     */
    @Nullable
    private final com.melsatix.core.databinding.CommonLoadingBinding mboundView01;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.view.View mboundView12;
    @NonNull
    private final android.widget.ImageView mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Each listener carries a source id (mCallback5 is 1 up to mCallback8 is 4) that
     * _internalCallbackOnClick maps to a tab index.
     */
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback7;
    /**
     * Pending changes, guarded by synchronized(this). Bits 0x1, 0x2, 0x4, 0x8 and 0x10 are the
     * observed slots 0 to 4 (unread count, tab index, notification, loading, show dialog), 0x20 is
     * a new view model and 0x40 means everything. Higher bits are set only on the local copy in
     * executeBindings, to record which side of each comparison was taken.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root's view tree and fills a 17-slot array using the include and id
     * tables above.
     */
    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * The 5 is the number of observable slots (0 to 4) that updateLiveDataRegistration and
     * onFieldChange use.
     */
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (androidx.fragment.app.FragmentContainerView) bindings[16]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Space) bindings[4]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[5]
            );
        // Clears the tag on each bound view once it has been placed in the array.
        this.flBg.setTag(null);
        this.ivChat.setTag(null);
        this.ivFind.setTag(null);
        this.ivMine.setTag(null);
        this.ivSee.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.melsatix.core.databinding.CommonLoadingBinding) bindings[15];
        // Links the included loading binding to this one as its container.
        setContainedBinding(this.mboundView01);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.view.View) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.space.setTag(null);
        this.vBg.setTag(null);
        this.vTabChat.setTag(null);
        this.vTabFind.setTag(null);
        this.vTabMine.setTag(null);
        this.vTabSee.setTag(null);
        // Tags the root view with this binding so the binding can be recovered from the view.
        setRootTag(root);
        // Listeners are created once here, but they are attached only when bit 0x40 is set in
        // executeBindings.
        mCallback6 = new com.melsatix.core.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.melsatix.core.generated.callback.OnClickListener(this, 1);
        mCallback8 = new com.melsatix.core.generated.callback.OnClickListener(this, 4);
        mCallback7 = new com.melsatix.core.generated.callback.OnClickListener(this, 3);
        // Marks everything dirty so the first pass sets every view and attaches the tab listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns 0x40 rather than OR-ing it; every mask tested in executeBindings includes 0x40,
        // so any partial bits pending before are covered.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        mboundView01.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or the included loading binding still
     * has work; the lock is held only while reading the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a variable by numeric id: 30 sets the view model and 37 sets the notification
     * LiveData. Any other id returns false so the caller knows it was not handled; a value of the
     * wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (30 == variableId) {
            setMainViewModel((com.melsatix.core.viewmodel.MainViewModel) variable);
        }
        else if (37 == variableId) {
            setNewNotificationLiveData((com.melsatix.core.viewmodel.NewNotificationLiveData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the view model and sets bit 0x20. Its LiveData are observed later, when
     * executeBindings reads each one and registers it in slots 0, 1, 3 and 4. With null those
     * slots are unregistered on that pass, and the views fall back to 0, false or null.
     */
    @Override
    public void setMainViewModel(@Nullable com.melsatix.core.viewmodel.MainViewModel MainViewModel) {
        this.mMainViewModel = MainViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setNewNotificationLiveData(@Nullable com.melsatix.core.viewmodel.NewNotificationLiveData NewNotificationLiveData) {
        // Registers slot 2 right away so value changes reach onChangeNewNotificationLiveData; a
        // new LiveData replaces the previous one in that slot.
        updateLiveDataRegistration(2, NewNotificationLiveData);
        this.mNewNotificationLiveData = NewNotificationLiveData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Forwards the owner to the included binding so its LiveData observations follow the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when a value observed in one of the five slots changes; localFieldId is the slot
     * given to updateLiveDataRegistration. Returning true tells the base class the change matters.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMainViewModelNewMessage((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeMainViewModelTabIndex((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeNewNotificationLiveData((com.melsatix.core.viewmodel.NewNotificationLiveData) object, fieldId);
            case 3 :
                return onChangeMainViewModelLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeMainViewModelShowDialog((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler marks its slot's bit only for fieldId 0, a change of the whole value; any other
     * fieldId returns false and marks nothing.
     */
    private boolean onChangeMainViewModelNewMessage(androidx.lifecycle.LiveData<java.lang.Integer> MainViewModelNewMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewModelTabIndex(androidx.lifecycle.MutableLiveData<java.lang.Integer> MainViewModelTabIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNewNotificationLiveData(com.melsatix.core.viewmodel.NewNotificationLiveData NewNotificationLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewModelLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MainViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewModelShowDialog(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MainViewModelShowDialog, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * First computes results into locals for the inputs whose bits are set, then applies them to
     * views, so each view is set at most once per pass. For example, a tab change alone (0x2)
     * touches only the four tab icons.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step; a change arriving during the pass sets
        // fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the fields once so a setter running meanwhile cannot switch inputs halfway through
        // the pass.
        com.melsatix.core.viewmodel.MainViewModel mainViewModel = mMainViewModel;
        com.melsatix.core.viewmodel.NewNotificationLiveData newNotificationLiveData = mNewNotificationLiveData;
        androidx.lifecycle.LiveData<java.lang.Integer> mainViewModelNewMessage = null;
        java.lang.Integer mainViewModelNewMessageGetValue = null;
        int mainViewModelNewMessageInt = 0;
        boolean mainViewModelNewMessageGtInt9 = false;
        boolean mainViewModelNewMessageGtInt0 = false;
        boolean mainViewModelNewMessageGtInt99 = false;
        boolean mainViewModelNewMessageNotGtInt0 = false;
        java.lang.String mainViewModelNewMessageGetValueToString = null;
        java.lang.String mainViewModelNewMessageText = null;
        android.graphics.drawable.Drawable mboundView11Background = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> mainViewModelTabIndex = null;
        int mainViewModelTabIndexInt = 0;
        boolean mainViewModelTabIndexInt0 = false;
        boolean mainViewModelTabIndexInt1 = false;
        boolean mainViewModelTabIndexInt2 = false;
        boolean mainViewModelTabIndexInt3 = false;
        android.graphics.drawable.Drawable ivChatDrawable = null;
        android.graphics.drawable.Drawable ivFindDrawable = null;
        android.graphics.drawable.Drawable ivMineDrawable = null;
        android.graphics.drawable.Drawable ivSeeDrawable = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> mainViewModelLoading = null;
        java.lang.Boolean mainViewModelLoadingGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> mainViewModelShowDialog = null;
        boolean mainViewModelShowDialogGetValue = false;
        boolean newNotificationLiveDataGtInt0 = false;
        boolean mboundView12Visible = false;

        // 0x7b covers every input read from the view model; the notification LiveData (0x4) is
        // handled after this block.
        if ((dirtyFlags & 0x7bL) != 0) {

            // 0x61: the unread count or the view model changed, or a full rebind.
            if ((dirtyFlags & 0x61L) != 0) {

                if (mainViewModel != null) {
                    mainViewModelNewMessage = mainViewModel.getNewMessage();
                }
                // Registering on each pass moves the observer to the current view model's
                // LiveData; null clears slot 0.
                updateLiveDataRegistration(0, mainViewModelNewMessage);

                if (mainViewModelNewMessage != null) {
                    mainViewModelNewMessageGetValue = mainViewModelNewMessage.getValue();
                }

                // safeUnbox turns a null count into 0, so a missing value acts as no unread
                // messages.
                mainViewModelNewMessageInt = androidx.databinding.ViewDataBinding.safeUnbox(mainViewModelNewMessageGetValue);
                mainViewModelNewMessageGtInt9 = (mainViewModelNewMessageInt) > (9);
                mainViewModelNewMessageGtInt0 = (mainViewModelNewMessageInt) > (0);
                mainViewModelNewMessageGtInt99 = (mainViewModelNewMessageInt) > (99);
            if((dirtyFlags & 0x61L) != 0) {
                // Records on the local flags which side of the >9 and >99 tests was taken; bit
                // 0x200 (at most 99) later gates building the count text.
                if(mainViewModelNewMessageGtInt9) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x61L) != 0) {
                if(mainViewModelNewMessageGtInt99) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // Counts above 9 use dot_bg_99 and the rest dot_bg; for example 10 gets dot_bg_99
                // and 9 gets dot_bg.
                if (mainViewModelNewMessageGtInt9) {
                    mboundView11Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView11.getContext(), R.drawable.dot_bg_99);
                }
                else {
                    mboundView11Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView11.getContext(), R.drawable.dot_bg);
                }
            }
            // 0x62: the tab index or the view model changed, or a full rebind.
            if ((dirtyFlags & 0x62L) != 0) {

                if (mainViewModel != null) {
                    mainViewModelTabIndex = mainViewModel.getTabIndex();
                }
                updateLiveDataRegistration(1, mainViewModelTabIndex);

                // A null LiveData or null value unboxes to 0, so the tab at index 0 is then shown
                // selected.
                if (mainViewModelTabIndex != null) {
                    mainViewModelTabIndexInt = androidx.databinding.ViewDataBinding.safeUnbox(mainViewModelTabIndex.getValue());
                }
                else {
                    mainViewModelTabIndexInt = androidx.databinding.ViewDataBinding.safeUnbox((java.lang.Integer) null);
                }

                // Each icon is chosen by an equality test, so exactly one tab shows selected for
                // indices 0 to 3 and none for any other value.
                mainViewModelTabIndexInt3 = (mainViewModelTabIndexInt) == (3);
                mainViewModelTabIndexInt2 = (mainViewModelTabIndexInt) == (2);
                mainViewModelTabIndexInt1 = (mainViewModelTabIndexInt) == (1);
                mainViewModelTabIndexInt0 = (mainViewModelTabIndexInt) == (0);
            if((dirtyFlags & 0x62L) != 0) {
                if(mainViewModelTabIndexInt3) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x62L) != 0) {
                if(mainViewModelTabIndexInt2) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x62L) != 0) {
                if(mainViewModelTabIndexInt1) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x62L) != 0) {
                if(mainViewModelTabIndexInt0) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
                // The index-to-icon mapping matches the click callbacks: 0 ivSee, 1 ivFind, 2
                // ivChat, 3 ivMine. For example, index 2 gives ivChat its _se drawable and the
                // other three their plain ones.
                ivMineDrawable = ((mainViewModelTabIndexInt3) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivMine.getContext(), R.drawable.sweet_beauty_tab_me_se)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivMine.getContext(), R.drawable.sweet_beauty_tab_me)));
                ivChatDrawable = ((mainViewModelTabIndexInt2) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivChat.getContext(), R.drawable.sweet_beauty_tab_msg_se)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivChat.getContext(), R.drawable.sweet_beauty_tab_msg)));
                ivFindDrawable = ((mainViewModelTabIndexInt1) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivFind.getContext(), R.drawable.sweet_beauty_tab_roadmap_se)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivFind.getContext(), R.drawable.sweet_beauty_tab_roadmap)));
                ivSeeDrawable = ((mainViewModelTabIndexInt0) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivSee.getContext(), R.drawable.sweet_beauty_tab_mark_se)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivSee.getContext(), R.drawable.sweet_beauty_tab_mark)));
            }
            // 0x68: the loading value is kept boxed, so a null value is passed on to the included
            // binding as null.
            if ((dirtyFlags & 0x68L) != 0) {

                if (mainViewModel != null) {
                    mainViewModelLoading = mainViewModel.getLoading();
                }
                updateLiveDataRegistration(3, mainViewModelLoading);

                if (mainViewModelLoading != null) {
                    mainViewModelLoadingGetValue = mainViewModelLoading.getValue();
                }
            }
            // 0x70: the show-dialog value unboxes to false when the view model, its LiveData or
            // the value is null.
            if ((dirtyFlags & 0x70L) != 0) {

                if (mainViewModel != null) {
                    mainViewModelShowDialog = mainViewModel.getShowDialog();
                }
                updateLiveDataRegistration(4, mainViewModelShowDialog);

                mainViewModelShowDialogGetValue = androidx.databinding.ViewDataBinding.safeUnbox(mainViewModelShowDialog != null ? mainViewModelShowDialog.getValue() : null);
            }
        }
        // 0x65: the notification dot depends on both the notification count and the unread count,
        // so it is recomputed when either changes.
        if ((dirtyFlags & 0x65L) != 0) {

            // A notification value that is null, 0 or negative counts as none.
            newNotificationLiveDataGtInt0 = (androidx.databinding.ViewDataBinding.safeUnbox(newNotificationLiveData != null ? newNotificationLiveData.getValue() : null)) > (0);
            if((dirtyFlags & 0x65L) != 0) {
                if(newNotificationLiveDataGtInt0) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }
        // Second stage for the unread count, entered when the dot may show (notification above 0)
        // or the count text is needed (count at most 99). It reads the count again because a
        // notification-only change (0x4) skips the first read.
        if ((dirtyFlags & 0x40200L) != 0) {

                if (mainViewModel != null) {
                    mainViewModelNewMessage = mainViewModel.getNewMessage();
                }
                updateLiveDataRegistration(0, mainViewModelNewMessage);

                if (mainViewModelNewMessage != null) {
                    mainViewModelNewMessageGetValue = mainViewModelNewMessage.getValue();
                }

            // Only with a notification pending does the dot need the inverse of "has unread
            // messages".
            if ((dirtyFlags & 0x40000L) != 0) {
                    mainViewModelNewMessageGtInt0 = (androidx.databinding.ViewDataBinding.safeUnbox(mainViewModelNewMessageGetValue)) > (0);
                    mainViewModelNewMessageNotGtInt0 = !mainViewModelNewMessageGtInt0;
            }
            // Counts above 99 skip toString since they show 99+; a null value leaves the text
            // null.
            if ((dirtyFlags & 0x200L) != 0) {
                if (mainViewModelNewMessageGetValue != null) {
                    mainViewModelNewMessageGetValueToString = mainViewModelNewMessageGetValue.toString();
                }
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {
                // For example 150 shows 99+ and 42 shows "42"; a count of 0 still gets the text
                // "0", but the badge is not shown below.
                mainViewModelNewMessageText = ((mainViewModelNewMessageGtInt99) ? ("99+") : (mainViewModelNewMessageGetValueToString));
        }
        if ((dirtyFlags & 0x65L) != 0) {
                // the notification dot is only shown while there is no new-message badge
                mboundView12Visible = ((newNotificationLiveDataGtInt0) ? (mainViewModelNewMessageNotGtInt0) : (false));
        }
        // Passes the same show-dialog flag to BindingAdapter.show for four views.
        if ((dirtyFlags & 0x70L) != 0) {

            com.melsatix.core.utilities.BindingAdapter.show(this.flBg, mainViewModelShowDialogGetValue);
            com.melsatix.core.utilities.BindingAdapter.show(this.mboundView3, mainViewModelShowDialogGetValue);
            com.melsatix.core.utilities.BindingAdapter.show(this.space, mainViewModelShowDialogGetValue);
            com.melsatix.core.utilities.BindingAdapter.show(this.vBg, mainViewModelShowDialogGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivChat, ivChatDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivFind, ivFindDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivMine, ivMineDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivSee, ivSeeDrawable);
        }
        // The value goes to the included binding here, and executeBindingsOn at the end runs that
        // binding's pending work in the same pass.
        if ((dirtyFlags & 0x68L) != 0) {

            this.mboundView01.setData(mainViewModelLoadingGetValue);
        }
        // The badge's background, text and shown state all come from one count snapshot; it is
        // shown only when the count is above 0.
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView11, mboundView11Background);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, mainViewModelNewMessageText);
            com.melsatix.core.utilities.BindingAdapter.show(this.mboundView11, mainViewModelNewMessageGtInt0);
        }
        if ((dirtyFlags & 0x65L) != 0) {

            com.melsatix.core.utilities.BindingAdapter.show(this.mboundView12, mboundView12Visible);
        }
        // Listeners are attached only on a full rebind. They read mMainViewModel at tap time, so a
        // new view model needs no reattachment.
        if ((dirtyFlags & 0x40L) != 0) {

            this.vTabChat.setOnClickListener(mCallback7);
            this.vTabFind.setOnClickListener(mCallback6);
            this.vTabMine.setOnClickListener(mCallback8);
            this.vTabSee.setOnClickListener(mCallback5);
        }
        // Runs the included loading binding after this one, so the data set above is applied in
        // this same pass.
        executeBindingsOn(mboundView01);
    }

    /**
     * Turns a tab tap into a tab index for the view model, which decides the tab; the icons change
     * only once its tab-index LiveData changes. With no view model the tap is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.melsatix.core.viewmodel.MainViewModel mainViewModel = mMainViewModel;
        // Source id to tab index: 1 to 0, 2 to 1, 3 to 2, 4 to 3; any other id does nothing.
        switch(sourceId) {
            case 2: {
                if (mainViewModel != null) {
                    mainViewModel.onTabChange(1);
                }
                break;
            }
            case 1: {
                if (mainViewModel != null) {
                    mainViewModel.onTabChange(0);
                }
                break;
            }
            case 4: {
                if (mainViewModel != null) {
                    mainViewModel.onTabChange(3);
                }
                break;
            }
            case 3: {
                if (mainViewModel != null) {
                    mainViewModel.onTabChange(2);
                }
                break;
            }
        }
    }
}
