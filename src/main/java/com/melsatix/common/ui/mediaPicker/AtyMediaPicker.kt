/*
 * The picker the pieces of this package belong to is the app's ImagePickerActivity.
 */
package com.melsatix.common.ui.mediaPicker

typealias AtyMediaPicker = com.melsatix.core.ui.user.ImagePickerActivity
