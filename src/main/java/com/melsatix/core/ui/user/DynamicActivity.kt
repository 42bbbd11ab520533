/*
 * Builds its layout in code, a vertical LinearLayout with the inflated common toolbar above a
 * full-size frame container, and then loads a DynamicFragment for the current user into that
 * container. The toolbar becomes the action bar with only its Up arrow shown, and Up finishes the
 * activity.
 */
package com.melsatix.core.ui.user

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.user.fragment.DynamicFragment
import solbevel.solution.fragmentation_kt.SupportActivity

/** 我的动态: the signed-in user's own check-ins, which they can delete. */
class DynamicActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root is vertical, so the container added after the toolbar sits below it.
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        layoutInflater.inflate(R.layout.common_toolbar, root, true)
        root.findViewById<TextView>(R.id.toolBarText).text = "我的动态"
        // The container must carry R.id.fgt_container because loadRootFragment looks it up by that
        // id.
        root.addView(FrameLayout(this).apply { id = R.id.fgt_container },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        setContentView(root)
        setSupportActionBar(root.findViewById(R.id.commonToolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // When userInfo is null, the ids, nick and appKey become empty strings and image stays
        // null, but the fragment is still loaded.
        val user = CommonInfo.userInfo
        // This runs only on a fresh start, since after recreation the fragment manager restores
        // the fragment itself and loading again would add a second copy.
        if (savedInstanceState == null) loadRootFragment(
            R.id.fgt_container,
            DynamicFragment.newInstance(user?.userId.orEmpty(), true, user?.image, user?.nick.orEmpty(), user?.userId.orEmpty(), user?.appKey.orEmpty(), 0)
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
