/*
 * Shows a two-tab pager, with an upcoming-features page and an about page, and picks the starting
 * tab from an optional TAB_NUMBER intent extra, defaulting to the about tab. setupView wires the
 * adapter, tabs, titles and fonts in a fixed order. A later intent delivered to the running
 * activity can switch tabs again through the same extra.
 */
package com.landatro.richter.presentation.about_us

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.widget.TextView

import com.landatro.richter.R
import com.landatro.richter.presentation.about_us.about_fragment.AboutFragment
import com.landatro.richter.presentation.about_us.next_production.NextProduction
import com.landatro.richter.presentation.settings.SettingssActivity
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : AppCompatActivity() {
    lateinit var mainPagerAdapter: MainPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        setupView()
    }

    private fun setupView() {
        // With only two pages, a limit of 2 keeps both fragments' views alive, so swiping never
        // tears either one down.
        mainViewPager.offscreenPageLimit = 2

        // The items must be set before the adapter is attached to the pager, because the pager
        // reads getCount right away and the lateinit list would throw.
        mainPagerAdapter = MainPagerAdapter(supportFragmentManager)
        mainPagerAdapter.items = listOf(NextProduction(), AboutFragment())
        mainViewPager.adapter = mainPagerAdapter
        tabLayout.setupWithViewPager(mainViewPager)

        // Titles are set after setupWithViewPager because it fills the tabs from getPageTitle,
        // which MainPagerAdapter does not override, so the tabs would otherwise have no text.
        tabLayout.getTabAt(0)?.setText(R.string.next_generation)
        tabLayout.getTabAt(1)?.setText(R.string.about_us)

        // The extra is an index, so a value of 0 opens the features tab, and a value out of range
        // gives a null tab and selects nothing.
        if (intent.hasExtra(TAB_NUMBER)) {
            tabLayout.getTabAt(intent.getIntExtra(TAB_NUMBER, 1))?.select()
        } else {
            tabLayout.getTabAt(1)?.select()
        }

        // This must run after setupWithViewPager, because the tabs, and their TextViews, only
        // exist once that call has created them.
        changeTabsFont()

        ivSetting.setOnClickListener {
            val intent = Intent(this, SettingssActivity::class.java)
            startActivity(intent)
        }
    }

    // Walks the tab strip and applies the custom font to each tab's TextView
    private fun changeTabsFont() {

        // This relies on the tab layout's first child being the strip that holds one ViewGroup per
        // tab.
        val vg = tabLayout.getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount
        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildsCount = vgTab.childCount
            for (i in 0 until tabChildsCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    tabViewChild.typeface =
                        ResourcesCompat.getFont(this, R.font.iran_sans_medium)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            if (it.hasExtra(TAB_NUMBER))
                tabLayout.getTabAt(it.getIntExtra(TAB_NUMBER, 1))?.select()
        }
    }

    companion object {
        val TAB_NUMBER = "TAB_NUMBER"
    }
}
