/*
 * Edits the match filter held by MatchSettingViewModel.match. Sliders and taps write straight into
 * that one object, and then invalidateAll makes the data binding re-read it. The save menu item
 * hands the same object to save. Nothing is wired unless match already holds a value when
 * onBindAfter runs.
 */
package com.melsatix.core.ui.see

import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.databinding.ActivityMatchSettingBinding
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.base.BaseStatusViewBindingActivity
import com.melsatix.core.ui.find.pickCity
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.MatchSettingViewModel

/**
 * 匹配设置: whom the meet list shows (the city, for members; ages, heights) and the switches of showing
 * oneself and of invitations pushed; 保存 keeps them and the list loads again.
 */
class MatchSettingActivity : BaseStatusViewBindingActivity<ActivityMatchSettingBinding>() {

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor.
     */
    private val matchSettingViewModel: MatchSettingViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override val layoutId = R.layout.activity_match_setting

    override fun activityTitle() = "匹配设置"

    override fun onLoad(): BaseLoadingViewModel = matchSettingViewModel

    override fun subscribeUI() = Unit

    override fun onBindAfter() {
        binding.matchViewModel = matchSettingViewModel
        binding.comminfo = CommonInfo
        binding.isVip = CommonInfo.isVipInTime()
        // With no value yet, this returns before any slider, switch or city picker is wired.
        val setting = matchSettingViewModel.match.value ?: return
        // A blank city is filled from the "city" extra, or from CommonInfo.city when that extra is
        // missing.
        if (setting.city.isBlank()) setting.city = intent.getStringExtra("city") ?: CommonInfo.city
        binding.rsbAgeRange.setRange(18, 60)
        binding.rsbAgeRange.setValue(setting.minAge, setting.maxAge)
        binding.rsbHeightRange.setRange(140, 210)
        binding.rsbHeightRange.setValue(setting.minHeight, setting.maxHeight)
        // The setting fields change through plain assignment the binding cannot observe, so every
        // change triggers a full rebind.
        val changed = { binding.invalidateAll() }
        binding.rsbAgeRange.setOnRangeChangedListener { low, high -> setting.minAge = low; setting.maxAge = high; changed() }
        binding.rsbHeightRange.setOnRangeChangedListener { low, high -> setting.minHeight = low; setting.maxHeight = high; changed() }
        // 1 - x flips the flag, so 0 becomes 1 and 1 becomes 0. The same holds for invLike below.
        binding.tvShowMe.setOnClickListener { setting.showMe = 1 - setting.showMe; changed() }
        binding.tvInvLike.setOnClickListener { setting.invLike = 1 - setting.invLike; changed() }
        // Membership is checked at tap time. Non-members get the pay page instead of the city
        // picker.
        binding.flCatch.setOnClickListener {
            if (CommonInfo.isVipInTime()) pickCity(null) { setting.city = it; changed() }
            else SupportUtil.showNormalVipPayPage(this, "认证会员可筛选城市")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.user_edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Saves the object already edited in place. The call to super keeps the default menu
        // handling.
        if (item.itemId == R.id.menu_save) matchSettingViewModel.match.value?.let { matchSettingViewModel.save(it) }
        return super.onOptionsItemSelected(item)
    }
}
