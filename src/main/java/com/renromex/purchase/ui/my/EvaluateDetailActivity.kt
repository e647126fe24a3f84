/*
 * Shows the details of one evaluation: an EvaluateDetailFragment fills the container and is handed
 * the evaluation id from the launching intent.
 */
package com.renromex.purchase.ui.my

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.EvaluateDetailFragment

class EvaluateDetailActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.evaluate_detail_activity)
        if (savedInstanceState==null){
            // If the "goods_evaluate_id" extra is missing, getIntExtra gives 0, and that 0 is
            // passed to the fragment unchanged.
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, EvaluateDetailFragment.newInstance().setEvaluateId(intent.getIntExtra("goods_evaluate_id",0)))
                .commitNow()
        }
    }
}
