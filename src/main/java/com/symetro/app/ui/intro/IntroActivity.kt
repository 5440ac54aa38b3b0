/*
 * The entry screen: if the intro-shown flag is already stored in the user preferences, it forwards
 * to MainActivity without a layout. Otherwise it shows the intro layout and attaches
 * IntroLinkListener to the get-started, privacy and terms views, told apart by the indexes 0, 1
 * and 2.
 */
package com.symetro.app.ui.intro

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import com.symetro.app.R
import com.symetro.app.data.source.prefs.AppPreferenceHelper
import com.symetro.app.ui.main.MainActivity

/** The launcher: plays the intro video once; after it was shown the app goes straight on. */
class IntroActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppPreferenceHelper.getInstance(userPrefs)
                .getBoolean(AppPreferenceHelper.APP_INTRO_SHOWN_STATUS)) {
            openMain()
            // Returning here skips setContentView, since the activity is already finishing.
            return
        }
        setContentView(R.layout.activity_intro)
        findViewById<View>(R.id.btn_get_started).setOnClickListener(IntroLinkListener(0, this))
        findViewById<View>(R.id.text_privacy).setOnClickListener(IntroLinkListener(1, this))
        findViewById<View>(R.id.text_terms).setOnClickListener(IntroLinkListener(2, this))
    }

    /**
     * The flag is saved before leaving, so later launches go straight to MainActivity.
     */
    fun finishIntro() {
        AppPreferenceHelper.getInstance(userPrefs)
                .setBoolean(AppPreferenceHelper.APP_INTRO_SHOWN_STATUS, true)
        openMain()
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
