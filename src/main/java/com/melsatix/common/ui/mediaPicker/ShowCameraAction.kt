/*
 * Wraps the picker's showCamera call as a lambda for click handlers.
 */
package com.melsatix.common.ui.mediaPicker

@Suppress("FunctionName")
internal fun AtyMediaPicker.ShowCameraAction(): () -> Unit = { showCamera() }
