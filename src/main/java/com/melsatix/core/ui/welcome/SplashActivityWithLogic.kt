/*
 * Chooses the first screen from the user stored on the device. The database read runs on
 * Dispatchers.IO, then two flags in the "meet_you_sp" preferences pick the route, and the splash
 * finishes after any route. Every route except sign-in first puts the user into
 * CommonInfo.userInfo.
 */
package com.melsatix.core.ui.welcome

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.db.AppDatabase
import com.melsatix.core.ui.MainActivity
import com.melsatix.core.ui.other.WaitVerifyActivity
import com.melsatix.core.ui.user.SexSelectActivity
import com.melsatix.core.viewmodel.RegisterViewModel
import com.melsatix.core.viewmodel.ShareModeProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

/**
 * The launcher: the user kept on the device goes on where they were (registration, the verification payment,
 * or the home screen); without one, to signing in.
 */
class SplashActivityWithLogic : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            val user = withContext(Dispatchers.IO) {
                AppDatabase.getInstance(this@SplashActivityWithLogic).userDao().getDefaultUser()
            }
            val sp = getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE)
            // The order of these cases matters. A user with both flags set goes to
            // SexSelectActivity. The wait page applies only below vipLevel 1, with null read as 0,
            // so a user with vipLevel 1 and the wait flag goes home.
            when {
                user == null -> startActivity<LoginActivity>()
                sp.getBoolean("is_register_progress", false) -> {
                    CommonInfo.userInfo = user
                    // This seeds the shared view model's sex from the stored user, with null read
                    // as 0, before registration resumes.
                    ViewModelProvider(ShareModeProvider.getInstance())[RegisterViewModel::class.java].sex.value = user.sex ?: 0
                    startActivity<SexSelectActivity>()
                }
                sp.getBoolean("is_in_wait_page", false) && (user.vipLevel ?: 0) < 1 -> {
                    CommonInfo.userInfo = user
                    startActivity<WaitVerifyActivity>()
                }
                else -> {
                    CommonInfo.userInfo = user
                    startActivity<MainActivity>()
                }
            }
            // finish runs only after a screen was started, so the splash leaves the back stack. If
            // the activity is destroyed first, lifecycleScope cancels this block.
            finish()
        }
    }
}
