/*
 * Shares one image URI through a system chooser. It builds an ACTION_SEND intent with calling-app
 * extras, share text naming the remote-config app_name and a link, and the image as the stream
 * extra. Packages that resolve the chooser get read access to the URI before the chooser starts. A
 * null activity returns at once, and any exception is printed without reaching the caller.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.symetro.app.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ShareUtilsKt {
    public static final void shareImage(Activity activity, Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        if (activity == null) {
            return;
        }

        try {
            ComponentName callingActivity = activity.getComponentName();
            Intent sharingIntent = (new Intent()).setAction("android.intent.action.SEND");
            // Each calling package and activity extra is set under both the androidx and the
            // support-library key, so receivers reading either one find it.
            sharingIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", activity.getPackageName());
            sharingIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", activity.getPackageName());
            sharingIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", callingActivity);
            sharingIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", callingActivity);
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sharingIntent.setType("image/*");
            // app_name comes from the remote config's current active values, so it reflects
            // whatever was last activated.
            String appName = FirebaseRemoteConfig.getInstance().getString("app_name");
            Intrinsics.checkNotNullExpressionValue(appName, "FirebaseRemoteConfig.get…nce().getString(APP_NAME)");
            sharingIntent.putExtra("android.intent.extra.TEXT", (CharSequence) activity.getString(R.string.share_image_message, appName, "https://app.example/share"));

            if (!"android.intent.action.SEND".equals(sharingIntent.getAction())) {
                sharingIntent.setAction("android.intent.action.SEND");
            }

            sharingIntent.putExtra("android.intent.extra.STREAM", uri);
            String chooserTitle = activity.getString(R.string.share_sticker);
            if ("android.intent.action.SEND_MULTIPLE".equals(sharingIntent.getAction())) {
                sharingIntent.setAction("android.intent.action.SEND");
                sharingIntent.removeExtra("android.intent.extra.STREAM");
            }

            // The read-grant flag on the chooser lets the chosen target open the stream URI.
            Intent chooser = Intent.createChooser(sharingIntent, chooserTitle).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intrinsics.checkNotNullExpressionValue(chooser, "ShareCompat.IntentBuilde…RANT_READ_URI_PERMISSION)");
            List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
            Intrinsics.checkNotNullExpressionValue(resolveInfos, "activity.packageManager\n…nager.MATCH_DEFAULT_ONLY)");

            for (ResolveInfo resolveInfo : resolveInfos) {
                // Each resolved package receives an explicit read grant for uri, in addition to
                // the flag on the chooser intent.
                activity.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            activity.startActivity(chooser);
        } catch (Exception e) {
            // A failure such as a missing activity to handle the chooser is only printed, and the
            // share does not happen.
            e.printStackTrace();
        }
    }
}
