/*
 * Keeps a rotating image on screen for three seconds, then opens the next registration screen and
 * closes itself. Which screen opens depends on the sex and openStatus held by the shared
 * RegisterViewModel. That view model also carries the answers collected by GuideActivity.
 */
package com.melsatix.core.ui.welcome

import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.melsatix.core.R
import com.melsatix.core.ui.other.WaitVerifyActivity
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.RegisterViewModel
import com.melsatix.core.viewmodel.ShareModeProvider
import kotlinx.android.synthetic.main.activity_fake_matching.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class FakeMatchingActivity : AppCompatActivity() {
    /**
     * Built from ShareModeProvider's store rather than this activity's, so it yields the same
     * RegisterViewModel instance as other screens using that provider, and values set earlier in
     * registration are visible here.
     */
    private var registerViewModel = ViewModelProvider(
        ShareModeProvider.getInstance()
    ).get(RegisterViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fake_matching)
        //女生引导页曝光
        val currentSex = registerViewModel.sex.value
        // Only sex value 2 records this exposure mark; every other value, including null, records
        // nothing.
        if (currentSex == 2) {
            SupportUtil.mark(this, "reg_female_08")
        }
        val animationRotate =
            AnimationUtils.loadAnimation(this, R.anim.macth_rotate)
        ivAir.startAnimation(animationRotate)
        // Keeps the rotation on screen for 3 s before routing. Sex is read again when the delay
        // ends rather than reusing currentSex. Leaving the screen first cancels it.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(3000)
            withContext(Dispatchers.Main) {
                // Value 2 opens WomanMatchActivity. Any other value, null included, falls to
                // openStatus: true opens WaitVerifyActivity, false opens RegisterMessageActivity.
                when (registerViewModel.sex.value) {
                    2 -> startActivity<WomanMatchActivity>()
                    else -> {
                        if (registerViewModel.openStatus) {
                            startActivity<WaitVerifyActivity>()
                        } else {
                            startActivity<RegisterMessageActivity>()
                        }
                    }
                }
                // Finishing after the start keeps Back from returning to this transition screen.
                finish()
            }
        }
    }
}
