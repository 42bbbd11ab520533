/*
 * A four-box code entry. Text typed into etCode is copied one character per box into tvCode1 to
 * tvCode4, and reaching four characters calls login on the shared RegisterViewModel. A code is
 * requested once when initData runs and again on each tap of tvSendAgain. loginResult routes the
 * user onward, and uiState 9 empties the input while no result has arrived.
 */
package com.melsatix.core.ui.welcome

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.R
import com.melsatix.core.databinding.ActivityVerificationCodeBinding
import com.melsatix.core.ui.MainActivity
import com.melsatix.core.ui.base.BaseBindingActivity
import com.melsatix.core.ui.user.SexSelectActivity
import com.melsatix.core.viewmodel.RegisterViewModel
import com.melsatix.core.viewmodel.ShareModeProvider

/**
 * 输入验证码: the code sent to the phone, four digits; with the last one the user signs in. A known user goes
 * to the home screen, a new one into registration.
 */
class VerificationCodeActivity : BaseBindingActivity<ActivityVerificationCodeBinding>() {

    private val registerViewModel =
        ViewModelProvider(ShareModeProvider.getInstance())[RegisterViewModel::class.java]

    override fun getLayoutId() = R.layout.activity_verification_code

    override fun title() = ""

    override fun initData() {
        binding.registerViewModel = registerViewModel
        val digits = listOf(binding.tvCode1, binding.tvCode2, binding.tvCode3, binding.tvCode4)
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                // getOrNull gives "" for boxes past the text's end, so deleting blanks them. For
                // example, "37" shows "3", "7", "", "".
                digits.forEachIndexed { i, tv -> tv.text = s.getOrNull(i)?.toString().orEmpty() }
                // This runs each time the text becomes exactly four long, so deleting and retyping
                // calls login again.
                if (s.length == 4) registerViewModel.login(s.toString())
            }
        })
        binding.tvSendAgain.setOnClickListener { registerViewModel.sendCode() }
        registerViewModel.loginResult.observe(this) {
            val next = if (it.newUser) Intent(this, SexSelectActivity::class.java)
            else Intent(this, MainActivity::class.java).putExtra("main_type", 2)
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, including
            // LoginActivity, so Back cannot return to sign-in.
            startActivity(next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
        registerViewModel.uiState.observe(this) {
            // State 9 clears the input only while loginResult still holds no value, so a code is
            // not wiped after a successful login.
            if (it == 9 && registerViewModel.loginResult.value == null) binding.etCode.text.clear()
        }
        registerViewModel.sendCode()
    }
}
