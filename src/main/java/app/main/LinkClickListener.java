/*
 * Opens a fixed web page through LinkOpener for the hosting MainActivity. Kind 0 opens the privacy
 * link, kind 1 opens the terms link, and any other kind throws a NullPointerException.
 * MainClickListener attaches one of each to the app info dialog's texts.
 */
package app.main;

import android.view.View;

import app.util.LinkOpener;

import com.symetro.app.ui.main.MainActivity;

public final class LinkClickListener implements View.OnClickListener {

    public final Object activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LinkOpener.open((MainActivity)this.activity, "https://short.example/privacy");
                return;
            case 1:
                LinkOpener.open((MainActivity)this.activity, "https://short.example/terms");
                return;
            default:
                throw null;
        }
    }
    public LinkClickListener (int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public final int kind;

}
