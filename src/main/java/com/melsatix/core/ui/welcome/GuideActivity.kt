/*
 * Builds a paged registration guide from the shared RegisterViewModel: an optional source page,
 * plus three question pages when openStatus is set. Swiping is disabled, so the pager moves only
 * when an Int answer arrives on the EventBus key "guide_next_tag". Each answer records analytics
 * marks and fills matchItem fields. The last page submits through manSubSource. Its manSubSuccess
 * signal then opens FakeMatchingActivity and sets register to 2, and the forever-observer finishes
 * this screen on that value. With no pages enabled, the guide submits and moves on at once.
 */
package com.melsatix.core.ui.welcome

import android.graphics.Color
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.R
import com.melsatix.core.databinding.ActivityGuideBinding
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.adapter.FragmentAdapter
import com.melsatix.core.ui.base.BaseBindingActivity
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.RegisterViewModel
import com.melsatix.core.viewmodel.ShareModeProvider
import kotlinx.android.synthetic.main.activity_guide.*
import org.jetbrains.anko.startActivity

class GuideActivity : BaseBindingActivity<ActivityGuideBinding>() {
    private var registerViewModel = ViewModelProvider(ShareModeProvider.getInstance())
        .get(RegisterViewModel::class.java)

    /**
     * observeForever is not bound to the lifecycle, so the observer must be removed here or the
     * shared LiveData would keep calling into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().clearKey("guide_next_tag", this)
        registerViewModel.register.removeObserver(finishActivity2)
    }

    override fun onBackClick() {
        // Back first walks the pager back one page and leaves the screen only from the first page;
        // onBackPressedSupport repeats this so toolbar and system Back agree.
        if (binding.vpGuide.currentItem > 0) {
            vpGuide.setCurrentItem(binding.vpGuide.currentItem - 1, true)
        } else {
            super.onBackClick()
        }
    }

    override fun onBackPressedSupport() {
        if (binding.vpGuide.currentItem > 0) {
            vpGuide.setCurrentItem(binding.vpGuide.currentItem - 1, true)
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun getLayoutId() = R.layout.activity_guide

    override fun title() = ""

    override fun setToolBar() {
        val tb = binding.root.findViewById<Toolbar>(R.id.commonToolbar)
        toolbar = tb
        toolbar.setBackgroundColor(Color.WHITE)
        toolbar.setNavigationIcon(R.drawable.btn_toolbar_back_black)
        toolBarText.text = ""
        toolbar.setNavigationOnClickListener {
            onBackClick()
        }
    }

    // Finishes this screen once the registration step reaches 2
    private val finishActivity2 = Observer<Int> {
        if (it == 2) {
            finish()
        }
    }

    override fun initData() {
        // LiveData hands a new observer the latest value, so if register already holds 2, this
        // screen finishes as soon as it is set up.
        registerViewModel.register.observeForever(finishActivity2)
        binding.registerViewModel = registerViewModel
        // Throws if sex was not set before this screen opens.
        val sex = registerViewModel.sex.value!!
        val openStatus = registerViewModel.openStatus

        val fgtList = mutableListOf<Fragment>()

        //是否开启渠道引导页
        if (registerViewModel.openSource) {
            fgtList.add(GuideSourceFragment.newInstance(sex, openStatus))
        }

        //是否开启人群标签页
        if (openStatus) {
            fgtList.addAll(
                listOf(
                    GuideFragment.newInstance(2, sex, openStatus),
                    GuideFragment.newInstance(3, sex, openStatus),
                    GuideFragment.newInstance(4, sex, openStatus)
                )
            )
        }

        // With neither page type enabled, it submits straight away and does not wait for
        // manSubSuccess. Setting register to 2 on the main thread runs finishActivity2 at once.
        if (fgtList.isEmpty()) {
            registerViewModel.matchItem.atmosphere = "1"
            registerViewModel.source.value = GuideSourceFragment.source
            //跳转成功页，完成注册
            registerViewModel.manSubSource()
            startActivity<FakeMatchingActivity>()
            registerViewModel.register.value = 2

        } else {

            vpGuide.adapter = FragmentAdapter(this, fgtList)
            // With swiping off, only the EventBus handler below can change pages.
            vpGuide.isUserInputEnabled = false
            // Default relation, kept if the third question page is never answered.
            registerViewModel.matchItem.relation = "1"
            //监听EventBus
            EventBus.getInstance().withCleanPre<Int>("guide_next_tag").observe(
                this,
                Observer {
                    // The question pages are 1 to 3, counted as if the source page came first.
                    when (vpGuide.currentItem + if (registerViewModel.openSource) 0 else 1) {
                        1 -> {
                            SupportUtil.mark(
                                this,
                                if (sex == 1) "reg_male_03" else "reg_female_03"
                            )
                            SupportUtil.mark(
                                this,
                                when (it) {
                                    1 -> "reg_male_03_date"
                                    2 -> "reg_male_03_travel"
                                    3 -> "reg_male_03_business"
                                    else -> ""
                                }
                            )
                            registerViewModel.matchItem.from = "1"
                            registerViewModel.matchItem.want = "1"
                        }
                        2 -> {
                            SupportUtil.mark(
                                this,
                                if (sex == 1) "reg_male_04" else "reg_female_04"
                            )
                            if (sex == 1) {
                                // For example, with sex 1, answer 2 sets want to "2" and answer 3
                                // sets it to "3". With any other sex, the same answer goes into
                                // from instead.
                                registerViewModel.matchItem.want = if (it == 1 || it == 2) "2" else "3"
                            } else {
                                registerViewModel.matchItem.from = if (it == 1 || it == 2) "2" else "3"
                            }
                        }
                        3 -> {
                            SupportUtil.mark(
                                this,
                                if (sex == 1) "reg_male_05" else "reg_female_05"
                            )
                            // Answer 1 maps to "1", 2 to "3", and anything else to "4".
                            registerViewModel.matchItem.relation = when (it) {
                                1 -> "1"
                                2 -> "3"
                                else -> "4"
                            }
                        }
                    }

                    // Example: openSource true and openStatus false gives one page. Index 0 plus
                    // offset 0 hits no question branch, and 0 + 1 equals the size of 1, so it
                    // submits. With both flags on there are four pages, and index 3 submits.
                    if (vpGuide.currentItem + 1 == fgtList.size) {
                        registerViewModel.matchItem.atmosphere = "1"
                        registerViewModel.source.value = GuideSourceFragment.source
                        //跳转成功页，完成注册
                        registerViewModel.manSubSource()
                    } else {
                        vpGuide.setCurrentItem(vpGuide.currentItem + 1, true)
                    }
                }
            )

            // Registered only when pages exist; a success opens the matching screen, and register
            // = 2 finishes this one through finishActivity2.
            registerViewModel.manSubSuccess.observe(
                this,
                Observer {
                    startActivity<FakeMatchingActivity>()
                    registerViewModel.register.value = 2
                }
            )
        }
    }
}
