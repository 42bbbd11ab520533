/*
 * Screen for setting a WeChat value, with SetWechatViewModel bound to the layout through data
 * binding. The "is_register_progress" extra marks it as a step of registration. In that mode it
 * logs "reg08". On success it opens MainActivity with main_type 1, clears the same flag in the
 * "meet_you_sp" preferences and sets finishAllRegisterActivity on the RegisterViewModel. Both back
 * paths also open MainActivity during registration.
 */
package com.melsatix.core.ui.user

import android.content.Context
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.R
import com.melsatix.core.databinding.ActivitySetWechatBinding
import com.melsatix.core.ui.MainActivity
import com.melsatix.core.ui.base.BaseBindingActivity
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.RegisterViewModel
import com.melsatix.core.viewmodel.SetWechatViewModel
import com.melsatix.core.viewmodel.SetWechatViewModelFactory
import com.melsatix.core.viewmodel.ShareModeProvider
import org.jetbrains.anko.startActivity

class SetWechatActivity : BaseBindingActivity<ActivitySetWechatBinding>() {
    override fun getLayoutId(): Int = R.layout.activity_set_wechat

    override fun initData() {
        binding.setWechat = setWechatViewModel
        setWechatViewModel.isRegister = intent.getBooleanExtra("is_register_progress", false)
        if (setWechatViewModel.isRegister) {
            SupportUtil.mark(this, "reg08")
        }
        setWechatViewModel.success.observe(this, Observer {
            if (setWechatViewModel.isRegister) {
                startActivity<MainActivity>("main_type" to 1)
                getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE).edit()
                    .putBoolean("is_register_progress", false).apply()
                registerViewModel.finishAllRegisterActivity.value = true
                finish()
            }
            // This call sits outside the registration branch, so every success emission closes the
            // screen.
            finish()
        })
    }

    private val setWechatViewModel: SetWechatViewModel by viewModels { SetWechatViewModelFactory() }
    /**
     * The provider is built on ShareModeProvider.getInstance() rather than this activity, so the
     * RegisterViewModel comes from that owner's store. It is fetched when the activity object is
     * constructed.
     */
    private var registerViewModel: RegisterViewModel =
        ViewModelProvider(ShareModeProvider.getInstance()).get(
            RegisterViewModel::class.java
        )

    /**
     * The system back press opens MainActivity during registration and still runs the default back
     * handling afterwards.
     */
    override fun onBackPressedSupport() {
        if (setWechatViewModel.isRegister) {
            startActivity<MainActivity>("main_type" to 1)
        }
        super.onBackPressedSupport()
    }

    /**
     * Unlike the system back press, the back button during registration only opens MainActivity
     * and skips super.onBackClick().
     */
    override fun onBackClick() {
        if (setWechatViewModel.isRegister) {
            startActivity<MainActivity>("main_type" to 1)
        } else {
            super.onBackClick()
        }
    }

    override fun title(): String = "设置微信"
}
