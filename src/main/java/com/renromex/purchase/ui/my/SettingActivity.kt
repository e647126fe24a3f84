package com.renromex.purchase.ui.my

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.SettingFragment

/**
 * 设置Activity
 */
class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity)
        // Set after setContentView, because the title view exists only from then on.
        title = "设置"
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, SettingFragment.newInstance())
                .commitNow()
        }
    }
}
