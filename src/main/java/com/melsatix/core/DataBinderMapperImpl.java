/*
 * Static tables, filled once when the class loads, link each layout to its binding. The
 * data-binding runtime turns a view's tag into a layout id with getLayoutId. It then builds the
 * binding through getDataBinder, using that layout's factory. convertBrIdToString gives the name
 * of a variable id, and collectDependencies brings in the base adapters' mapper.
 */
package com.melsatix.core;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melsatix.core.databinding.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each data-binding layout of the app to its binding class, as the data-binding compiler gives this
 * class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Has the shape of the binding classes' (component, view) constructors, so each can be
   * registered as a constructor reference such as ActivityMainBindingImpl::new.
   */
  private interface Factory {
    ViewDataBinding create(DataBindingComponent component, View view);
  }

  private static final SparseArray<Factory> BINDINGS = new SparseArray<>();

  private static final Map<String, Integer> LAYOUTS = new HashMap<>();

  private static final SparseArray<String> BR_NAMES = new SparseArray<>();

  /**
   * Fills both tables for one layout; the tag key is "layout/" + name + "_0", so "activity_main"
   * is found under "layout/activity_main_0". The name must equal the layout's resource name, or
   * getLayoutId misses it.
   */
  private static void add(int layout, String name, Factory factory) {
    BINDINGS.put(layout, factory);
    LAYOUTS.put("layout/" + name + "_0", layout);
  }

  static {
    add(R.layout.activity_main, "activity_main", ActivityMainBindingImpl::new);
    add(R.layout.activity_user_edit, "activity_user_edit", ActivityUserEditBindingImpl::new);
    add(R.layout.common_loading, "common_loading", CommonLoadingBinding::new);
    add(R.layout.activity_container, "activity_container", ActivityContainerBinding::new);
    add(R.layout.activity_chat, "activity_chat", ActivityChatBinding::new);
    add(R.layout.fragment_chat_list, "fragment_chat_list", FragmentChatListBinding::new);
    add(R.layout.item_chat_list, "item_chat_list", ItemChatListBinding::new);
    add(R.layout.activity_black_list, "activity_black_list", ActivityBlackListBinding::new);
    add(R.layout.item_black_list, "item_black_list", ItemBlackListBinding::new);
    add(R.layout.activity_my_album, "activity_my_album", ActivityMyAlbumBinding::new);
    add(R.layout.activity_other_album, "activity_other_album", ActivityOtherAlbumBinding::new);
    add(R.layout.activity_other_user_info_v2, "activity_other_user_info_v2", ActivityOtherUserInfoV2Binding::new);
    add(R.layout.fragment_user_base_info_and_dynamic, "fragment_user_base_info_and_dynamic", FragmentUserBaseInfoAndDynamicBinding::new);
    add(R.layout.activity_set_wechat, "activity_set_wechat", ActivitySetWechatBinding::new);
    add(R.layout.activity_guide, "activity_guide", ActivityGuideBinding::new);
    add(R.layout.fragment_mine, "fragment_mine", FragmentMineBinding::new);
    add(R.layout.activity_create_find_task, "activity_create_find_task", ActivityCreateFindTaskBinding::new);
    add(R.layout.fragment_meet_list, "fragment_meet_list", FragmentMeetListBinding::new);
    add(R.layout.activity_match_setting, "activity_match_setting", ActivityMatchSettingBindingImpl::new);
    add(R.layout.activity_meet_video_detail, "activity_meet_video_detail", ActivityMeetVideoDetailBinding::new);
    add(R.layout.activity_verification_code, "activity_verification_code", ActivityVerificationCodeBindingImpl::new);
    // Only the ten ids put here have names; convertBrIdToString gives null for every other id in
    // BR.
    BR_NAMES.put(BR._all, "_all");
    BR_NAMES.put(BR.item, "item");
    BR_NAMES.put(BR.chatUser, "chatUser");
    BR_NAMES.put(BR.data, "data");
    BR_NAMES.put(BR.chattingViewModel, "chattingViewModel");
    BR_NAMES.put(BR.commInfo, "commInfo");
    BR_NAMES.put(BR.vip, "vip");
    BR_NAMES.put(BR.mainViewModel, "mainViewModel");
    BR_NAMES.put(BR.newNotificationLiveData, "newNotificationLiveData");
    BR_NAMES.put(BR.userEditViewModel, "userEditViewModel");
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Factory factory = BINDINGS.get(layoutId);
    // A layout id that was never added has no factory, so the answer is null instead of a binding.
    return factory == null ? null : factory.create(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Builds nothing from several root views: the answer is null for every layout id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag skips the lookup; both a null tag and an unknown tag give 0, meaning no layout.
    Integer layout = tag == null ? null : LAYOUTS.get(tag);
    return layout == null ? 0 : layout;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id with no entry.
    return BR_NAMES.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for its single entry, the base adapters' mapper.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
