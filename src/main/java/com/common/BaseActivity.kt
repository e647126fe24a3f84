/*
 * Base activity that sets up an optional toolbar each time a content view is set, and offers
 * helpers for status and navigation bar colors and flags. Each setContentView overload calls
 * initToolbar, which finds the toolbar and title views in the inflated layout. It then either
 * hides the toolbar, or makes it the action bar with a centered title and a navigation click that
 * finishes the activity. Subclasses must set hiddenToolbar before onCreate runs, because onCreate
 * reads it to request a window with no title. The activity is its own coroutine scope on the main
 * thread, and that scope is cancelled in onDestroy.
 */
package com.common

import android.annotation.TargetApi
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

open class BaseActivity: AppCompatActivity(), CoroutineScope by MainScope() {
    protected lateinit var toolbar: Toolbar
    protected var titleTv: TextView? = null
    /**
     * When true, onCreate drops the window title and initToolbar hides the toolbar instead of
     * setting it up.
     */
    protected var hiddenToolbar = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both the framework and AppCompat forms are requested so the title bar is removed
        // whichever decor is used; window features must be requested before any content view is
        // set.
        if (hiddenToolbar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initToolbar()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        initToolbar()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        initToolbar()
    }

    private fun initToolbar() {
        try {
            toolbar = findViewById(R.id.tool_bar)
            titleTv = findViewById<TextView>(R.id.toolbar_title_tv)
        } catch (e: Exception) {
            // If a lookup throws while the toolbar is meant to be hidden, there is nothing left to
            // configure; otherwise execution carries on below.
            if (hiddenToolbar) return
        }
        if (hiddenToolbar) {
            toolbar.visibility = View.GONE
        } else {
            // The toolbar takes the window's current status bar color so the two bars match.
            toolbar.setBackgroundColor(window.statusBarColor)
            titleTv?.gravity = Gravity.CENTER
            toolbar.visibility = View.VISIBLE
            // The built-in toolbar title is blanked so that only the centered titleTv shows text;
            // the activity's current title is copied there only when it is non-empty.
            toolbar.title = ""
            if (!TextUtils.isEmpty(title)) {
                titleTv?.text = title
            }

            setSupportActionBar(toolbar)
            toolbar.setNavigationOnClickListener { finish() }
        }
    }

    /**
     * Both overrides write only to titleTv and skip the superclass, so they do nothing before
     * initToolbar has found the view, or when the layout has no such view.
     */
    override fun setTitle(title: CharSequence?) {
        titleTv?.text = title
    }

    override fun setTitle(titleId: Int) {
        titleTv?.text = getString(titleId)
    }


    /**
     * 设置状态栏透明效果
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected fun setTransparentStatusBar(transparentNav: Boolean = false) {
        // Lays content under the status bar with dark status icons and colors the bar from the
        // no_color resource; transparentNav also clears the navigation bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // 让应用的主体内容占用系统状态栏的空间，并使用浅色状态栏
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

            // Assigning systemUiVisibility replaces any earlier flags rather than adding to them.
            decorView.systemUiVisibility = option
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the statusBarColor assignment
            // below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.no_color)

            if (transparentNav) window.navigationBarColor = Color.TRANSPARENT
        }
    }

    /**
     * 设置 Android 原生状态栏字体颜色
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected fun setAndroidNativeLightStatusBar(activity: BaseActivity, dark: Boolean) {
        // Acts on the passed activity's window: dark=true gives dark icons over fullscreen layout,
        // and false gives light icons with a stable fullscreen layout.
        val decorView = activity.window.decorView
        if (dark) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * 设置状态栏颜色
     */
    fun setStatusBarColor(colorResId: Int, transparentNav: Boolean = false) {
        //5.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            //让应用的主体内容占用系统状态栏和导航栏的空间
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(colorResId)
            // This call overwrites the flags set above. For example, R.color.black gives
            // dark=false, so systemUiVisibility becomes LAYOUT_STABLE only and content stops
            // fitting system windows; any other color gives dark icons, and the content is padded
            // under the bar.
            if (colorResId != R.color.black) {
                setAndroidNativeLightStatusBar(true)
            } else {
                setAndroidNativeLightStatusBar(false)
            }

            if (transparentNav) window.navigationBarColor = Color.TRANSPARENT
        }
    }

    /**
     * 设置默认状态栏颜色
     */
    private fun setDefaultStatusBarColor() {
        // Uses the same flag setup as setStatusBarColor but leaves the status bar color as it is
        // and always makes the navigation bar transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置默认的透明
            window.navigationBarColor = Color.TRANSPARENT
        }
    }

    /**
     * 设置Android 原生字体颜色
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun setAndroidNativeLightStatusBar(dark: Boolean) {
        val decorView = window.decorView
        if (dark) {
            // Below API level M, dark=true leaves systemUiVisibility unchanged; only the
            // fitsSystemWindows step below still applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        val content = findViewById<View>(android.R.id.content) as ViewGroup
        val childView = content.getChildAt(0)
        // The first child of the content frame fits system windows only in the dark case, so
        // content is padded below the bars there and extends under them otherwise.
        childView?.fitsSystemWindows = dark
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the MainScope stops coroutines launched from this activity once it is
        // destroyed.
        cancel()
    }
}
