/*
 * Wraps a modifier with a click handler, without ripple indication, that completes the picker's
 * selection. When the activity is picking a header image, the first checked item's file goes
 * through face detection behind a loading dialog before the pick finishes; otherwise doPickSuccess
 * runs at once. If no face is found, the outcome depends on isMan. One branch shows a two-button
 * dialog whose submit button still accepts the photo and whose relabeled cancel button only closes
 * the dialog. The other branch shows a single-button notice and never accepts. The
 * MutableInteractionSource is remembered inside composed, so each use site keeps its own.
 */
package com.melsatix.common.ui.mediaPicker

import android.widget.TextView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.melsatix.core.R
import com.melsatix.core.utilities.PopUtil
import com.melsatix.face.FaceDetector
import org.jetbrains.anko.textColorResource

internal class MediaPickerItemClick(
    private val activity: AtyMediaPicker
) {
    operator fun invoke(modifier: Modifier): Modifier {
        return modifier.composed {
            this.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    if (activity.isPickHeader()) {
                        val loadingDialog =
                            PopUtil.createLoadingDialog(activity, "人脸检测中，请稍后")
                        loadingDialog.show()
                        // Uses checkedList.first(), so at least one item must be checked in header
                        // mode or this throws NoSuchElementException. The callback dismisses the
                        // loading dialog before it branches on the result.
                        FaceDetector.getInstance()
                            .checkFace(activity.checkedList.first().realFilePath) { containsFace, msg ->
                                loadingDialog.dismiss()
                                if (containsFace) {
                                    activity.doPickSuccess()
                                } else {
                                    if (activity.isMan()) {
                                        // Accept-anyway path: doPickSuccess runs only for the
                                        // submit button id, after that dialog is dismissed.
                                        val dialog = PopUtil.createTextDialog(
                                            activity,
                                            btnContent = "以后再说",
                                            content = "检测不到人脸，建议更换照片",
                                            layoutId = R.layout.dialog_normal,
                                            btnBg = R.drawable.dark_round_bg,
                                            clickListener = { id, dialog ->
                                                if (id == R.id.btnPopSubmit) {
                                                    dialog.dismiss()
                                                    activity.doPickSuccess()
                                                }
                                            }
                                        )
                                        // The buttons are restyled after the dialog is created by
                                        // looking them up with findViewById, so both ids must
                                        // exist in the dialog_normal layout.
                                        val postButton = dialog.findViewById<TextView>(R.id.btnPopSubmit)
                                        postButton.textColorResource = R.color.cwhite
                                        val okButton = dialog.findViewById<TextView>(R.id.btnCancel)
                                        okButton.textColorResource = R.color.colorAppText
                                        okButton.setBackgroundResource(R.drawable.verify_button_bg)
                                        okButton.text="立即更换"
                                        okButton.setOnClickListener {
                                            dialog.dismiss()
                                        }
                                        dialog.show()
                                    } else {
                                        // Notice-only path: this default dialog has no callback,
                                        // so the pick is never completed here and checkedList is
                                        // left as it was.
                                        PopUtil.createTextDialog(
                                            activity,
                                            btnContent = "好的",
                                            content = "检测不到人脸，建议更换照片"
                                        ).show()
                                    }
                                }
                            }
                    } else {
                        activity.doPickSuccess()
                    }
                })
        }
    }
}
