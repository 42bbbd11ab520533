/*
 * Numeric ids of the layouts' data-binding variables, all distinct; DataBinderMapperImpl turns ten
 * of them back into their names.
 */
package com.melsatix.core;

/**
 * The ids of the data-binding variables of the app's layouts, as the data-binding compiler numbers them.
 */
public class BR {
  /**
   * Id 0 is the data-binding library's id for "every variable", used when a change should refresh
   * all bindings at once.
   */
  public static final int _all = 0;

  public static final int item = 5;

  public static final int chatUser = 7;

  public static final int chattingViewModel = 8;

  public static final int commInfo = 9;

  /**
   * Two separate variables whose names differ only in case; code that notifies one does not
   * refresh the other.
   */
  public static final int comminfo = 11;

  public static final int isVip = 22;

  public static final int data = 10;

  public static final int vip = 56;

  public static final int vm = 57;

  public static final int mainViewModel = 30;

  public static final int matchViewModel = 31;

  public static final int newNotificationLiveData = 37;

  public static final int mineViewModel = 33;

  public static final int otherInfoViewModel = 38;

  public static final int registerViewModel = 43;

  public static final int setWechat = 47;

  public static final int userEditViewModel = 54;
}
