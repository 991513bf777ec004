package com.solmenix.jdtkwzniu.ui.activity

import android.os.Bundle
import com.jallelin.common.ccc.base.BaseActivity
import com.solmenix.jdtkwzniu.R

/**
 * Only shows text_layout. It loads no data and sets up no views.
 */
class TextActivity : BaseActivity() {
    override fun initData() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.text_layout
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

}
