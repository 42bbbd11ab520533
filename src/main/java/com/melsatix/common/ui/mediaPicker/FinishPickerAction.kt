/*
 * Wraps the picker's finish call as a lambda for click handlers.
 */
package com.melsatix.common.ui.mediaPicker

@Suppress("FunctionName")
internal fun AtyMediaPicker.FinishPickerAction(): () -> Unit = { finish() }
