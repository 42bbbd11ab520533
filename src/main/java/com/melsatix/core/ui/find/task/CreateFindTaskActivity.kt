/*
 * Lets the user fill in a custom task form (name, head count, amount per person, type) and hands
 * it to CreateFindTaskViewModel for sending. Text watchers copy each field into the view model and
 * recompute the shown total as head count times amount, so they are registered before the intent's
 * prefilled values are written into the fields. When the view model reports an amount to pay,
 * WalletViewModel shows a charge dialog, and a successful payment presses send again. On success
 * the task list is flagged for refresh and the activity closes with RESULT_OK.
 */
package com.melsatix.core.ui.find.task

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.databinding.ActivityCreateFindTaskBinding
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.base.BaseBindingActivity
import com.melsatix.core.ui.find.fragment.FindTaskFragment
import com.melsatix.core.ui.user.wallet.WalletViewModel
import com.melsatix.core.utilities.moneyTrans
import com.melsatix.core.utilities.setStopFastClickListener

class CreateFindTaskActivity : BaseBindingActivity<ActivityCreateFindTaskBinding>() {

    override fun getLayoutId() = R.layout.activity_create_find_task

    /**
     * The intent extras are read once, on first use. Missing extras give 0, an empty string and
     * 0.0, and a type of 0 is also what lets the type picker open.
     */
    private val type: Int by lazy {
        intent.getIntExtra("type", 0)
    }

    private val content: String by lazy {
        intent.getStringExtra("content") ?: ""
    }

    private val money: Double by lazy {
        intent.getDoubleExtra("money", 0.0)
    }

    private val walletVM: WalletViewModel by viewModels()
    private val vm: CreateFindTaskViewModel by viewModels()
    override fun title(): String = "自定义任务"

    override fun initData() {
        binding.vm = vm

        binding.tvInvTips

        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                if (p0 == null)
                    return
                // A cleared field clears the name too, so send asks for one again.
                vm.name = p0.toString()
            }

        })

        binding.etPeopleNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // A blank field returns early, so vm.peopleNum and the shown total keep their previous
            // values.
            override fun afterTextChanged(p0: Editable?) {
                if (p0 == null)
                    return
                if (p0.toString().isBlank())
                    return
                else {
                    // If parsing fails, num and vm.peopleNum are 0, as the total below shows.
                    var num = 0
                    try {
                        num = p0.toString().toInt()
                        vm.peopleNum = num
                    } catch (e: java.lang.Exception) {
                        vm.peopleNum = 0
                        e.printStackTrace()
                        Toast.makeText(this@CreateFindTaskActivity, "请输入正确的人数", Toast.LENGTH_SHORT).show()
                    }

                    // The total is rebuilt from the money field's current text. For example, 3
                    // people and "2.5" post 7.5 through moneyTrans. An empty or invalid money
                    // field throws here and leaves the total unchanged.
                    try {
                        val shanghui = binding.etMoney.text.toString().toDouble()
                        val money = num.times(shanghui)
                        vm.totalMoneyStr.postValue(money.moneyTrans())
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                }
            }

        })

        binding.etMoney.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                if (p0 == null)
                    return
                if (p0.toString().isBlank())
                    return
                else {
                    // If parsing fails, vm.singleMoney keeps its earlier value, but the total
                    // below is computed with 0.0.
                    var money = 0.0
                    try {
                        money = p0.toString().toDouble()
                        vm.singleMoney = money
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        Toast.makeText(this@CreateFindTaskActivity, "请输入正确的金额", Toast.LENGTH_SHORT).show()
                    }

                    try {
                        val num = binding.etPeopleNum.text.toString().toInt()
                        val total = num.times(money)
                        vm.totalMoneyStr.postValue(total.moneyTrans())
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })

        binding.flType.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            // The picker opens only when the intent gave no type or type 0; any other type stays
            // fixed.
            if (type == 0)
                vm.showTypeSelect(it)
        }

        binding.tvSend.setStopFastClickListener {
            // true when type and name are still the ones passed in with the intent
            val k = type == vm.type.value && content == vm.name
            vm.send(k)
        }

        // Success sets the find-task list to refresh, reports RESULT_OK to the caller and closes
        // the screen.
        vm.success.observe(this) {
            if (it) {
                FindTaskFragment.setNeedRefreshList(true)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        // Any amount above zero is passed as text to the charge dialog.
        vm.needPayMoney.observe(this) { money ->
            if (money > 0) {
                walletVM.showChargePayDialog(this, "$money")
            }
        }
        // Results posted under the "wx_pay_result" key are forwarded into aliPaySuccess, so they
        // reach the same observer as walletVM's own payment results.
        EventBus.getInstance().withPay("wx_pay_result").observe(this) {
            walletVM.aliPaySuccess.postValue(it)
        }
        walletVM.aliPaySuccess.observe(this) {
            if (it) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                // Once payment has gone through, pressing send again resubmits the form with the
                // same fields.
                binding.tvSend.performClick()
            }
        }

        // setText fires the watchers registered above, which is how the prefilled name reaches
        // vm.name.
        if (content.isNotBlank()) {
            binding.etName.setText(content)
        }

        if (money > 0) {
            // The head count is set first, while the money field is still empty, so its watcher
            // posts no total. The money watcher then sees 1 person: for example, money 5.0 gives a
            // total of 5.0, as parsed back from the moneyTrans text.
            binding.etPeopleNum.setText("1")
            binding.etMoney.setText(money.moneyTrans())
        }
        Log.e("任务", "t:$type")

        // The observer is attached before the first postValue, so typeImageRes follows both the
        // initial type and any later pick.
        vm.type.observe(this) {
            vm.typeImageRes.postValue(vm.getTypeImgRes(it))
        }
        vm.type.postValue(type)
        vm.addressCity.postValue(CommonInfo.city)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity's registration on the "wx_pay_result" key made in initData.
        EventBus.getInstance().clearKey("wx_pay_result", this)
    }
}
