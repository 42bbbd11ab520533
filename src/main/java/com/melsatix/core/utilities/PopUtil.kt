/*
 * Builds the app's pickers and dialogs. The time and option pickers come from the pickerview
 * builders with the same colours, labels and sizes, and are then inset 15dp and given a rounded
 * background. Most dialogs pass through createDialog, which widens the window to the screen,
 * clears its background and wires a close view plus a list of clickable ids. The text, normal and
 * payment dialogs add their content on top of that. showPayDialog fetches the pay type on the IO
 * dispatcher, stores it in the shared showPayType field, and then builds the payment dialog on the
 * main thread.
 */
package com.melsatix.core.utilities

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.melsatix.core.R
import com.melsatix.core.viewmodel.InjectorFactory
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

object PopUtil {

    /**
     * Each default Calendar is created fresh on every call. Without arguments, the range runs from
     * the current moment to ten years later, with the current moment preselected. The returned
     * picker is built but not shown.
     */
    fun createTimerPicker(
        context: Context,
        listener: OnTimeSelectListener,
        title: String,
        start: Calendar = Calendar.getInstance(),
        default: Calendar = Calendar.getInstance(),
        end: Calendar = Calendar.getInstance().also { it.add(Calendar.YEAR, 10) },
        onTimeSelectChangeListener: OnTimeSelectChangeListener? = null
    ): TimePickerView {
        val view = TimePickerBuilder(context, listener)
            .setTimeSelectChangeListener(onTimeSelectChangeListener)
            .setCancelText("取消").setCancelColor(context.resources.getColor(R.color.colorPrimary))
            .setTitleText(title).setTitleColor(Color.parseColor("#333333"))
            .setSubmitText("确定").setSubmitColor(context.resources.getColor(R.color.colorPrimary))
            .setDividerColor(Color.parseColor("#E6E6E6")).setDate(default)
            .isDialog(false).isCenterLabel(false).setTitleBgColor(Color.TRANSPARENT)
            .setBgColor(Color.TRANSPARENT).setItemVisibleCount(7).setContentTextSize(18)
            .setRangDate(start, end).setOutSideCancelable(true)
            .setTextColorCenter(context.resources.getColor(R.color.colorPrimary))
            .build()
        // The cast assumes the picker's container sits in a FrameLayout and throws if it does not.
        // The margins are changed on the existing params object. dip converts 15dp to pixels for
        // the current density.
        with(
            view.dialogContainerLayout.layoutParams as FrameLayout.LayoutParams
        ) {
            leftMargin = context.dip(15)
            rightMargin = context.dip(15)
            bottomMargin = context.dip(15)
        }
        view.dialogContainerLayout.setBackgroundResource(R.drawable.white_dialog_bg)
        return view
    }

    /**
     * options2Items and options3Items hold the second and third columns for each earlier choice,
     * so options2Items[i] lists the children of options1Items[i]. Null columns are passed through
     * to setPicker as they are.
     */
    fun <T> createOptionsPicker(
        context: Context,
        title: String,
        listener: OnOptionsSelectListener,
        options1Items: List<T>,
        options2Items: List<List<T>>? = null,
        options3Items: List<List<List<T>>>? = null,
        default1: Int? = null, default2: Int? = null, default3: Int? = null
    ): OptionsPickerView<T> {
        val view = OptionsPickerBuilder(context, listener)
            .setCancelText("取消").setCancelColor(context.resources.getColor(R.color.colorPrimary))
            .setTitleText(title).setTitleColor(Color.parseColor("#333333"))
            .setSubmitText("确定").setSubmitColor(context.resources.getColor(R.color.colorPrimary))
            .setDividerColor(Color.parseColor("#E6E6E6"))
            .isDialog(false).isCenterLabel(false).setTitleBgColor(Color.TRANSPARENT)
            .setBgColor(Color.TRANSPARENT).setItemVisibleCount(7).setContentTextSize(18)
            .setOutSideCancelable(true)
            .setTextColorCenter(context.resources.getColor(R.color.colorPrimary))
            .build<T>()
        view.setPicker(options1Items, options2Items, options3Items)
        // Defaults cascade, and a later index is used only when every earlier one is non-null. For
        // example, default1=2, default2=null and default3=4 calls setSelectOptions(2) alone, and
        // the 4 is ignored.
        when (default1) {
            null -> {
            }
            else -> {
                when (default2) {
                    null -> {
                        view.setSelectOptions(default1)
                    }
                    else -> {
                        when (default3) {
                            null -> {
                                view.setSelectOptions(default1, default2)
                            }
                            else -> {
                                view.setSelectOptions(default1, default2, default3)
                            }
                        }
                    }
                }
            }
        }
        with(
            view.dialogContainerLayout.layoutParams as FrameLayout.LayoutParams
        ) {
            leftMargin = context.dip(15)
            rightMargin = context.dip(15)
            bottomMargin = context.dip(15)
        }
        view.dialogContainerLayout.setBackgroundResource(R.drawable.white_dialog_bg)
        return view
    }

    // -1 until fetched; 1 shows Alipay, 2 shows WeChat, 3 shows Alipay with an option to reveal WeChat
    private var showPayType = -1

    /**
     * Builds and configures the payment dialog from the current showPayType, then hands it to
     * afterCreate. The value passed to buyListener is 1 for Alipay and 0 for WeChat.
     */
    private fun createPayDlg(
        context: Context,
        afterCreate: Dialog.() -> Unit,
        buyListener: (Int) -> Unit,
        tvMoneyColor: Int?,
        money: String
    ) {
        // These views are declared before the dialog exists so the click lambda can capture them.
        // They are filled in after createDialog returns, which happens before any click can
        // arrive.
        var ivAliSelect: ImageView? = null
        var ivWxSelect: ImageView? = null
        var llWechat: LinearLayout? = null
        var llMoreType: LinearLayout? = null
        // WeChat (0) is preselected only when it is the only type shown, and every other type
        // starts on Alipay (1).
        var selectType = if (showPayType == 2) 0 else 1
        // autoDismissByClick is false so that tapping a payment row only changes the selection.
        // Only the buy button closes the dialog, by calling dismiss itself.
        val dlg = createDialog(context,
            R.layout.pop_pay,
            closeId = R.id.ivPopClose,
            ids = listOf(R.id.ll_alipay, R.id.ll_wechat, R.id.ll_more_type, R.id.btnPopBuy),
            autoDismissByClick = false,
            clickListener = { id, dialog ->
                when (id) {
                    // Reveals the WeChat row and hides the "more" row, so type 3 can switch to
                    // WeChat after one tap.
                    R.id.ll_more_type -> {
                        llWechat?.visibility = View.VISIBLE
                        llMoreType?.visibility = View.GONE
                    }
                    R.id.btnPopBuy -> {
                        buyListener(selectType)
                        dialog.dismiss()
                    }
                    R.id.ll_alipay -> {
                        ivAliSelect?.setImageResource(R.drawable.icon_select)
                        ivWxSelect?.setImageResource(R.drawable.pay_normal_bg)
                        selectType = 1
                    }
                    R.id.ll_wechat -> {
                        ivWxSelect?.setImageResource(R.drawable.icon_select)
                        ivAliSelect?.setImageResource(R.drawable.pay_normal_bg)
                        selectType = 0
                    }
                }
            }
        )

        ivAliSelect = dlg.findViewById(R.id.ivAliSelect)
        ivWxSelect = dlg.findViewById(R.id.ivWxSelect)
        val llAlipay: View? = dlg.findViewById(R.id.ll_alipay)
        llWechat = dlg.findViewById(R.id.ll_wechat)
        llMoreType = dlg.findViewById(R.id.ll_more_type)
        // For type 3, Alipay and the "more" row are visible and WeChat stays hidden. Type 1 shows
        // only Alipay, and type 2 shows only WeChat.
        llMoreType?.visibility = if (showPayType == 3) View.VISIBLE else View.GONE
        llAlipay?.visibility = if (showPayType == 1 || showPayType == 3) View.VISIBLE else View.GONE
        llWechat?.visibility = if (showPayType == 2) View.VISIBLE else View.GONE
        // Only the WeChat indicator is set here, and only when WeChat is the initial choice.
        if (selectType == 0) ivWxSelect?.setImageResource(R.drawable.icon_select)
        val tvMoney = dlg.findViewById<TextView>(R.id.tvMoney)
        tvMoneyColor?.also {
            tvMoney.setTextColor(it)
        }
        // money is shown exactly as passed, after a yuan sign, with no formatting.
        tvMoney.text = "￥$money"
        // afterCreate runs with the dialog as its receiver. The default in showPayDialog calls
        // show().
        dlg.afterCreate()
    }

    fun showPayDialog(
        context: Context, money: String, tvMoneyColor: Int? = null,
        afterCreate: Dialog.() -> Unit = { show() }, buyListener: (Int) -> Unit
    ) {
        // The repository call runs on the IO dispatcher, and every toast or view step switches to
        // Main first.
        GlobalScope.launch(Dispatchers.IO) {
            val response = InjectorFactory.provideCommonRepository().getPayType()
            // A failed response leaves showPayType unchanged. So after an earlier success with 1,
            // a later failure still opens the dialog with Alipay, after toasting the error
            // message.
            if (response.getSuccess()) {
                // A successful response with null data is treated the same as never having
                // fetched.
                showPayType = response.data ?: -1
            } else {
                withContext(Dispatchers.Main) {
                    context.toast(response.msg)
                }
            }
            withContext(Dispatchers.Main) {
                // -1 here means no fetch has ever succeeded. On a first call that fails, the user
                // therefore sees two toasts: response.msg and then this one.
                if (showPayType == -1) {
                    context.toast("请求支付类型失败")
                } else {
                    createPayDlg(context, afterCreate, buyListener, tvMoneyColor, money)
                }
            }
        }
    }

    fun createTextDialog(
        context: Context,
        btnContent: String,
        content: CharSequence,
        layoutId: Int = R.layout.pop_normal,
        btnId: Int = R.id.btnPopSubmit,
        btnBg: Int? = null,
        contentId: Int = R.id.tvPopText,
        gravity: Int = Gravity.CENTER,
        canceledOnTouchOutside: Boolean = false,
        closeId: Int = R.id.ivPopClose,
        ids: List<Int>? = null,
        autoDismissByClick: Boolean = true,
        onDismissListener: DialogInterface.OnDismissListener? = null,
        clickListener: ((Int, Dialog) -> Unit)? = null
    ): Dialog {
        // The button id is added to the click ids, so the button runs clickListener and, by
        // default, dismisses the dialog. plus builds a new list, so the caller's list is not
        // changed.
        val idList = ids?.let {
            it.plus(btnId)
        } ?: listOf(btnId)
        val dialog = createDialog(
            context,
            layoutId,
            gravity,
            canceledOnTouchOutside,
            closeId = closeId,
            ids = idList,
            autoDismissByClick = autoDismissByClick,
            onDismissListener = onDismissListener,
            clickListener = clickListener
        )
        // btnId and contentId must exist in the layout, because the lookups are used without a
        // null check.
        dialog.findViewById<TextView>(btnId).let {
            it.text = btnContent
            // This lets clickable spans inside the button text respond to taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            if (btnBg != null) it.backgroundResource = btnBg
        }
        dialog.findViewById<TextView>(contentId).text = content
        return dialog
    }

    /**
     * Works like createTextDialog, but also sets the button text colour, which is white by
     * default, and can take a background Drawable.
     */
    fun createOneButtonTextDialog(
        context: Context,
        btnContent: String,
        content: CharSequence,
        layoutId: Int = R.layout.pop_normal,
        btnId: Int = R.id.btnPopSubmit,
        btnBg: Int? = null,
        btnBgDrawable: Drawable? = null,
        btnTxtColor: Int = Color.WHITE,
        contentId: Int = R.id.tvPopText,
        gravity: Int = Gravity.CENTER,
        canceledOnTouchOutside: Boolean = false,
        closeId: Int = R.id.ivPopClose,
        ids: List<Int>? = null,
        autoDismissByClick: Boolean = true,
        onDismissListener: DialogInterface.OnDismissListener? = null,
        clickListener: ((Int, Dialog) -> Unit)? = null
    ): Dialog {
        val idList = ids?.let {
            it.plus(btnId)
        } ?: listOf(btnId)
        val dialog = createDialog(
            context,
            layoutId,
            gravity,
            canceledOnTouchOutside,
            closeId = closeId,
            ids = idList,
            autoDismissByClick = autoDismissByClick,
            onDismissListener = onDismissListener,
            clickListener = clickListener
        )
        dialog.findViewById<TextView>(btnId).let {
            it.text = btnContent
            it.movementMethod = LinkMovementMethod.getInstance()
            it.setTextColor(btnTxtColor)
            if (btnBg != null) it.backgroundResource = btnBg
            // If both btnBg and btnBgDrawable are given, the drawable is applied last and wins.
            if (btnBgDrawable != null) it.backgroundDrawable = btnBgDrawable
        }
        dialog.findViewById<TextView>(contentId).text = content
        return dialog
    }

    /**
     * This is the shared base for the other dialogs, except the loading dialog. It returns the
     * dialog without showing it.
     */
    fun createDialog(
        context: Context,
        layoutId: Int,
        gravity: Int = Gravity.CENTER,
        canceledOnTouchOutside: Boolean = true,
        closeId: Int? = null, ids: List<Int>? = null,
        autoDismissByClick: Boolean = true,
        onDismissListener: DialogInterface.OnDismissListener? = null,
        clickListener: ((Int, Dialog) -> Unit)? = null
    ): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(layoutId)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // The window can be null, in which case the dialog keeps its default size, background and
        // gravity.
        val window = dialog.window
        if (window != null) {
            val attributes = window.attributes
            val dm = context.resources.displayMetrics
            // Sets the width on the window's attributes to the full display width in pixels. The
            // transparent background then lets the layout's own shape show.
            attributes.width = dm.widthPixels
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(gravity)
        }
        // The close view only dismisses the dialog and never calls clickListener. Like every id in
        // ids, it must exist in the layout, or setOnClickListener fails on null.
        closeId?.let {
            dialog.findViewById<View>(it).setOnClickListener { dialog.dismiss() }
        }
        ids?.let {
            // clickListener runs before the automatic dismiss, so it still sees an open dialog. If
            // an id repeats, its later listener replaces the earlier one, so it still fires once.
            for (id in it) dialog.findViewById<View>(id).setOnClickListener {
                clickListener?.invoke(id, dialog)
                if (autoDismissByClick) dialog.dismiss()
            }
        }
        // A dismiss listener is always installed, and it forwards to onDismissListener when that
        // is non-null. A later setOnDismissListener call replaces this wrapper.
        dialog.setOnDismissListener { onDismissListener?.onDismiss(it) }
        return dialog
    }

    /**
     * btnCancel acts as the close view, and btnPopSubmit calls okListener and then dismisses. With
     * a custom layoutId, the layout still needs btnCancel, btnPopSubmit, ivPopClose and tvPopText.
     */
    fun createNormalDialog(
        context: Context,
        content: CharSequence,
        layoutId: Int = R.layout.dialog_normal,
        gravity: Int = Gravity.CENTER,
        canceledOnTouchOutside: Boolean = true,
        onDismissListener: DialogInterface.OnDismissListener? = null,
        showClose: Boolean = true,
        okListener: () -> Unit
    ): Dialog {
        val dialog = createDialog(
            context,
            layoutId,
            gravity,
            canceledOnTouchOutside,
            R.id.btnCancel,
            listOf(R.id.btnPopSubmit),
            clickListener = { _, _ -> okListener() }
        )
        // This replaces the forwarding listener that createDialog installed, with the same effect.
        onDismissListener?.let {
            dialog.setOnDismissListener(it)
        }
        // ivPopClose always dismisses the dialog. When showClose is false, it is hidden with GONE
        // so it also takes no space.
        val ivPopClose = dialog.findViewById<View>(R.id.ivPopClose)
        ivPopClose.visibility = if (showClose) View.VISIBLE else View.GONE
        ivPopClose.onClick {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tvPopText).let {
            it.text = content
            it.movementMethod = LinkMovementMethod.getInstance()
        }
        return dialog
    }

    /**
     * Repeats createDialog's window setup but wires no clicks, so it can only be closed by code,
     * by back, or by an outside touch if that is enabled. It is returned unshown.
     */
    fun createLoadingDialog(
        context: Context,
        title: String,
        canceledOnTouchOutside: Boolean = false
    ): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_loading)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        val window: Window? = dialog.window
        if (window != null) {
            val attributes = window.attributes
            val dm = context.resources.displayMetrics
            attributes.width = dm.widthPixels
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
        }
        // title is shown in tvContent, which must exist in the loading layout.
        dialog.findViewById<TextView>(R.id.tvContent).text = title
        return dialog
    }


}
