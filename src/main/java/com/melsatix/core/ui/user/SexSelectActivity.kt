/*
 * Lets a user pick male or female during registration, with a confirmation dialog because the
 * choice is final. A tap stores a tentative value in the shared RegisterViewModel's selectSex,
 * which drives the highlighted picture and text. Confirming calls onSexChange, and a nonzero value
 * in sex makes the activity copy it into CommonInfo.userInfo, open MatchDescActivity and close.
 * The activity also closes when finishAllRegisterActivity emits true. That observer is added in
 * onCreate and must be removed in onDestroy, because it is not tied to the lifecycle.
 */
package com.melsatix.core.ui.user

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.ui.welcome.MatchDescActivity
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.RegisterViewModel
import com.melsatix.core.viewmodel.ShareModeProvider
import org.jetbrains.anko.startActivity
import solbevel.solution.fragmentation_kt.SupportActivity

class SexSelectActivity : SupportActivity() {

    /**
     * Taken from the owner returned by ShareModeProvider.getInstance() rather than from this
     * activity, so the view model is not cleared with this screen, and other screens using the
     * same owner see the same selections and signals.
     */
    private val registerViewModel =
        ViewModelProvider(ShareModeProvider.getInstance()).get(RegisterViewModel::class.java)

    /**
     * Only a true value closes the screen; false or null leaves it open.
     */
    private val finishActivity: (Boolean) -> Unit = {
        if (it) finish()
    }

    // Same instance is needed to add and later remove the observer
    private val finishActivityObserver = Observer<Boolean> { finishActivity(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SupportUtil.mark(this, "reg_06")
        // observeForever delivers even while the activity is in the background, so a true value
        // closes it whatever its lifecycle state.
        registerViewModel.finishAllRegisterActivity.observeForever(finishActivityObserver)
        // This observer is bound to the lifecycle and also receives the current value when the
        // activity starts, so a sex confirmed earlier moves straight on to MatchDescActivity. A
        // value of 0 means nothing is confirmed yet.
        registerViewModel.sex.observe(this) {
            if (it != 0) {
                // The assignment is skipped when userInfo is null, but navigation still happens.
                CommonInfo.userInfo?.sex = it
                startActivity<MatchDescActivity>()
                finish()
            }
        }
        setContent {
            TintStatusBar(ThemeColor.statusBarColor, this) {
                val bgColor = ThemeColor.backgroundColor
                Scaffold(topBar = { WTopBar(title = "性别", leftClick = { finish() }) },
                    backgroundColor = bgColor) {
                    // The row recomposes whenever selectSex changes; its first value may be null,
                    // which highlights neither option.
                    val sexLiveData = registerViewModel.selectSex.observeAsState()
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Spacer(Modifier.height(60.dp))
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // 1: male, 2: female
                            val isMan = sexLiveData.value == 1
                            // Any value other than 1 or 2, such as 0 or null, leaves both options
                            // gray.
                            val isWoman = sexLiveData.value == 2
                            Spacer(Modifier.width(35.dp))
                            Column(
                                Modifier.clickable {
                                    showSexSelect(1)
                                    SupportUtil.mark(this@SexSelectActivity, "reg_male_01")
                                },
                                Arrangement.Top,
                                Alignment.CenterHorizontally,
                            ) {
                                Image(
                                    painter = painterResource(id = if (isMan) R.drawable.sweat_beauty_reg_gender_male_se else R.drawable.sweat_beauty_reg_gender_male),
                                    contentDescription = null,
                                    modifier = Modifier.size(118.5.dp, 189.5.dp)
                                )
                                Text(
                                    text = "精英男士",
                                    color = if (isMan) ThemeColor.txtBlack else ThemeColor.txtGray,
                                    fontSize = 18.sp,
                                    fontWeight = if (isMan) FontWeight.Bold else FontWeight.Normal
                                )
                            }
                            // This spacer takes all free width, pushing the two options to the
                            // edges, each 35dp from its side.
                            Spacer(Modifier.weight(1f))
                            Column(
                                Modifier.clickable {
                                    showSexSelect(2)
                                    SupportUtil.mark(this@SexSelectActivity, "reg_female_01")
                                },
                                Arrangement.Top,
                                Alignment.CenterHorizontally,
                            ) {
                                Image(
                                    painter = painterResource(id = if (isWoman) R.drawable.sweat_beauty_reg_gender_famale_se else R.drawable.sweat_beauty_reg_gender_famale),
                                    contentDescription = null,
                                    modifier = Modifier.size(118.5.dp, 189.5.dp)
                                )
                                Text(
                                    text = "魅力女士",
                                    color = if (isWoman) ThemeColor.txtBlack else ThemeColor.txtGray,
                                    fontSize = 18.sp,
                                    fontWeight = if (isWoman) FontWeight.Bold else FontWeight.Normal,
                                )
                            }
                            Spacer(Modifier.width(35.dp))
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: tapping female sets selectSex to 2 and highlights the female picture at once.
     * Cancelling dismisses the dialog, so selectSex goes back to sex.value, for example 0, and
     * both options turn gray again; confirming runs onSexChange(2) instead.
     */
    private fun showSexSelect(sex: Int) {
        registerViewModel.selectSex.value = sex
        PopUtil.createNormalDialog(
            this,
            "性别选择后不可修改，请确认！"
        ) {
            registerViewModel.onSexChange(sex)
        }.apply {
            // Restore the confirmed selection when the dialog closes
            setOnDismissListener {
                // Dismiss also runs after confirming, so the highlight then follows whatever sex
                // holds at that moment.
                registerViewModel.selectSex.value = registerViewModel.sex.value
            }
        }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the forever observer would keep a reference to this destroyed activity and
        // could call finish on it later.
        registerViewModel.finishAllRegisterActivity.removeObserver(finishActivityObserver)
    }
}
