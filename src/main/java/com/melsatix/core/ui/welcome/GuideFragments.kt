/*
 * The pages of registration's questionnaire: each answer is posted on "guide_next_tag" (1 to 3), which
 * GuideActivity keeps and turns the page on.
 */
package com.melsatix.core.ui.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.compose.composeTheme.ThemeColor

/**
 * Builds one full-screen question page. Each answer first calls onAnswer with its index, then
 * posts index + 1 on "guide_next_tag", so the third answer calls onAnswer(2) and posts 3. Setting
 * a LiveData value dispatches at once to active observers, so a stored answer is already in place
 * when they react.
 */
private fun Fragment.question(title: String, answers: List<String>, onAnswer: (Int) -> Unit = {}): View =
    ComposeView(requireContext()).apply {
        setContent {
            Column(Modifier.fillMaxSize().background(Color.White).padding(30.dp)) {
                Text(title, color = ThemeColor.txtBlack, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(30.dp))
                answers.forEachIndexed { index, answer ->
                    Box(
                        Modifier.padding(vertical = 8.dp).fillMaxWidth().height(52.dp)
                            .border(1.dp, ThemeColor.appColor, RoundedCornerShape(26.dp))
                            .clickable {
                                onAnswer(index)
                                EventBus.getInstance().with<Int>("guide_next_tag").value = index + 1
                            },
                        contentAlignment = Alignment.Center
                    ) { Text(answer, color = ThemeColor.appColor, fontSize = 17.sp) }
                }
            }
        }
    }

/** Where the user heard of the app; the answer stays in [source]. */
class GuideSourceFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        question("你是从哪里知道我们的？", SOURCES) { source = SOURCES[it] }

    companion object {
        private val SOURCES = listOf("朋友推荐", "应用商店", "网络广告")

        /** The answer given, sent with the others at the end. */
        var source = ""

        fun newInstance(sex: Int, openStatus: Boolean) =
            GuideSourceFragment().apply { arguments = bundleOf("sex" to sex, "openStatus" to openStatus) }
    }
}

/** One question of what the user looks for: page 2 the purpose, 3 the company, 4 the relation. */
class GuideFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sex 1 is taken as a man, which only changes the wording of page 3's question.
        val man = requireArguments().getInt("sex") == 1
        // Any page other than 2 or 3 gets the relation question. These pages pass no onAnswer, so
        // their answer travels only as the posted index.
        return when (requireArguments().getInt("page")) {
            2 -> question("你来这里主要想？", listOf("约会交友", "结伴旅行", "出差同行"))
            3 -> question(if (man) "你希望认识怎样的她？" else "你希望认识怎样的他？", listOf("同城的", "爱旅行的", "都可以"))
            else -> question("你期待怎样的关系？", listOf("朋友", "恋人", "随缘"))
        }
    }

    companion object {
        fun newInstance(page: Int, sex: Int, openStatus: Boolean) =
            GuideFragment().apply { arguments = bundleOf("page" to page, "sex" to sex, "openStatus" to openStatus) }
    }
}
