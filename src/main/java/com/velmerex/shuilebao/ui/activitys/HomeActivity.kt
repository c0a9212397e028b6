/*
 * Hosts four fragment pages in a pager that cannot be swiped, so only the bottom navigation
 * changes the page. Each navigation item sets the status bar color and a fixed page index. On
 * first launch the app shows an explanation dialog and stores a flag when its callback runs. The
 * back key is intercepted to show an exit dialog that ends the process. The synthetic view
 * references need the layout that setupView sets.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.view.KeyEvent
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.BaseFragment
import com.velmerex.shuilebao.ui.adapter.HomeAdapter
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.ui.fragments.DrinkWaterFragment
import com.velmerex.shuilebao.ui.fragments.EarnFragment
import com.velmerex.shuilebao.ui.fragments.ReadFragment
import com.velmerex.shuilebao.ui.fragments.UserCenterFragment
import kotlinx.android.synthetic.main.activity_home.*
import kotlin.system.exitProcess

class HomeActivity : BaseActivity() {
    /**
     * The order of the fragments added in onCreate sets the page indices: 0 drink, 1 read, 2 earn,
     * 3 user center. The navigation listener's currentItem values depend on this order.
     */
    private val viewFragment = mutableListOf<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pagerHome.setPagingEnabled(false)
        viewFragment.add(DrinkWaterFragment.newInstance())
        viewFragment.add(ReadFragment.newInstance())
        viewFragment.add(EarnFragment.newInstance())
        viewFragment.add(UserCenterFragment.newInstance())

        // Once pages are loaded, a limit of 4 keeps all of them alive. Four pages are at most 3
        // positions apart, so no fragment is destroyed when switching.
        pagerHome.offscreenPageLimit = 4
        pagerHome.adapter = HomeAdapter(supportFragmentManager, viewFragment)
        // A missing key reads as false, so the dialog also appears again after app data is
        // cleared.
        if (!WaterApp.instance().getSP().getBoolean("sp_first", false)) {
            // Remember that the explanation was shown
            DialogUtil.getInstance().showExplainDialog(this) {
                val edit = WaterApp.instance().getSP().edit()
                edit.putBoolean("sp_first", true)
                edit.commit()
                edit.apply()
            }
        }
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_home)
    }

    /**
     * Setting selectedItemId runs the selection listener below, which moves the pager to page 2
     * and sets the status bar color. showDrinkPage does the same for page 0.
     */
    fun showEarnPage() {
        bottomNavigation.selectedItemId = R.id.navigation_earn
    }

    fun showDrinkPage() {
        bottomNavigation.selectedItemId = R.id.navigation_home
    }

    override fun setupListener() {
        super.setupListener()
        bottomNavigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_home -> {
                    immersionBar.statusBarColor(android.R.color.white).init()
                    pagerHome.currentItem = 0
                }

                R.id.navigation_news -> {
                    immersionBar.statusBarColor(android.R.color.white).init()
                    pagerHome.currentItem = 1
                }

                R.id.navigation_earn -> {
                    // Earn is the only page whose status bar is not white.
                    immersionBar.statusBarColor(R.color.colorPrimaryDark).init()
                    pagerHome.currentItem = 2
                }

                R.id.navigation_center -> {
                    immersionBar.statusBarColor(android.R.color.white).init()
                    pagerHome.currentItem = 3
                }
            }
            // Returning true for every id makes the navigation bar highlight the tapped item.
            true
        }
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun getIntentData() {
        super.getIntentData()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back press, so the activity does not finish by default.
        // exitProcess(0) ends the whole process, not just this screen, and runs only if the
        // dialog's callback fires.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil().showExitDialog(this) {
                exitProcess(0)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
