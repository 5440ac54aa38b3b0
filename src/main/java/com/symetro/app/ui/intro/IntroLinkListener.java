/*
 * Handles an intro-screen click by the kind fixed at construction, either ending the intro through
 * the activity or opening one of two links with LinkOpener. The activity is held as Object and
 * cast on each click, so a wrong type fails only when clicked, not when the listener is built.
 */
package com.symetro.app.ui.intro;

import android.view.View;

import app.util.LinkOpener;

import com.symetro.app.ui.intro.IntroActivity;

/**
 * Kind 0 ends the intro, and kinds 1 and 2 open the privacy and terms links; other kinds throw a
 * NullPointerException on click.
 */
public final class IntroLinkListener implements View.OnClickListener {
    public final Object activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                IntroActivity activity = (IntroActivity)this.activity;
                activity.finishIntro();
                return;
            case 1:
                // Kinds 1 and 2 differ only in the address passed, with the activity as the
                // context.
                LinkOpener.open((IntroActivity)this.activity, "https://short.example/privacy");
                return;
            case 2:
                LinkOpener.open((IntroActivity)this.activity, "https://short.example/terms");
                return;
            default:
                throw null;
        }
    }
    public IntroLinkListener (int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public final int kind;
}
