package app.preview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import app.util.DebugLogKt;

import d.f.a.b.a1.f;
import d.f.a.b.b0;
import d.f.a.b.d1.k;
import d.f.a.b.d1.p_2;
import d.f.a.b.g1.g;
import d.f.a.b.h1.n_2;
import d.f.a.b.h1.q_2;
import d.f.a.b.i1.y;
import d.f.a.b.j0;
import d.f.a.b.k0;
import d.f.a.b.m0;
import d.f.a.b.n0;
import d.f.a.b.o0;
import d.f.a.b.q0;
import d.f.a.b.r_2;
import d.f.a.b.s_2;
import d.f.a.b.t0;
import d.f.a.b.u0;
import d.f.a.b.z0.c;

import java.util.ArrayList;
import java.util.Objects;

import n.j.b.d_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Plays a raw-resource video in a PlayerView. Of the listener callbacks, only n (playback error)
 * has its own handling; every other callback is forwarded to m0.
 */
public final class VideoPreviewFragment extends Fragment implements n0.a {

    public t0 exoPlayer;
    public PlayerView playerView;
    /**
     * Holds a raw resource id. When it is null, M plays R.raw.sample instead.
     */
    public Integer outputPath;
    public PlaybackErrorListener errorListener;

    public interface PlaybackErrorListener {
        void onPlaybackError();
    }


    @Override
    public void S(Bundle savedInstanceState) {
        super.S(savedInstanceState);
        Bundle args = super.i;
        if (args != null) {
            // Bundle.getInt returns 0 for an absent key. So outputPath stays null only when there
            // are no arguments at all, not when the key alone is missing.
            this.outputPath = args.getInt("ars_output_path");
        }
    }

    @Override
    public void M(Bundle bundle) {
        String userAgent;
        super.F = true;
        t0.b builder = new t0.b(p0());
        g.w(!builder.i);
        builder.i = true;
        t0 player = new t0(builder.a, builder.b, builder.d_5, builder.e_3, builder.f, builder.g, builder.c, builder.h);
        Intrinsics.checkNotNullExpressionValue(player, "SimpleExoPlayer.Builder(requireContext()).build()");
        this.exoPlayer = player;
        // playerView is assigned only in k0, so M must run after k0 or this branch throws.
        PlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.setPlayer(player);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("videoView");
            throw null;
        }
        PlayerView playerView2 = this.playerView;
        if (playerView2 != null) {
            playerView2.setResizeMode(4);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("videoView");
            throw null;
        }
        t0 scalingPlayer = this.exoPlayer;
        if (scalingPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        scalingPlayer.R();
        // Send a configuration message to every renderer of type 2
        for (q0 renderer : scalingPlayer.b) {
            if (renderer.w() == 2) {
                o0 message = scalingPlayer.c_3.H(renderer);
                message.e(4);
                message.d(2);
                message.c();
            }
        }
        t0 autoPlayPlayer = this.exoPlayer;
        if (autoPlayPlayer != null) {
            autoPlayPlayer.b(true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        t0 repeatPlayer = this.exoPlayer;
        if (repeatPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        repeatPlayer.R();
        repeatPlayer.c_3.p(2);
        t0 listenerPlayer = this.exoPlayer;
        if (listenerPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        listenerPlayer.R();
        // Registers this fragment for player events. Playback errors reach n only through this
        // registration.
        listenerPlayer.c_3.h.addIfAbsent(new s_2.a(this));
        Integer num = this.outputPath;
        // Falls back to the bundled sample when no resource id was passed.
        int intValue = num != null ? num.intValue() : com.symetro.app.R.raw.sample;
        Context context = q();
        Context requiredContext = p0();
        int sdkInt = y.a_4;
        // The version name only goes into the user-agent text. A lookup failure gives "?" so the
        // agent can still be built.
        try {
            userAgent = requiredContext.getPackageManager().getPackageInfo(requiredContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            userAgent = "?";
        }
        // The result looks like "videoapp/<versionName> (Linux;Android <release>)
        // ExoPlayerLib/2.11.3". The library version is fixed text here and is not read from the
        // library.
        StringBuilder sb = new StringBuilder();
        sb.append("videoapp/");
        sb.append(userAgent);
        sb.append(" (Linux;Android ");
        String str = Build.VERSION.RELEASE;
        sb.append(str);
        sb.append(") ExoPlayerLib/");
        sb.append("2.11.3");
        // Prepare the player with the raw resource video
        Uri uri = RawResourceDataSource.buildRawResourceUri(intValue);
        k mediaSource = new d.f.a.b.d1.s_2(uri, new n_2(context, sb.toString()), new f(), c.a, new q_2(), null, 1048576, null);
        t0 sourcePlayer = this.exoPlayer;
        if (sourcePlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        sourcePlayer.R();
        // Any source already attached is detached first, and each period listed in analytics.h.a
        // is passed to J. The loop walks a copy of that list, so changes J makes to the list don't
        // disturb it.
        p_2 previousSource = sourcePlayer.x;
        if (previousSource != null) {
            previousSource.f(sourcePlayer.m);
            d.f.a.b.w0.a analytics = sourcePlayer.m;
            Objects.requireNonNull(analytics);
            for (d.f.a.b.w0.a.a_2 periodInfo : new ArrayList<d.f.a.b.w0.a.a_2>(analytics.h.a)) {
                analytics.J(periodInfo.c, periodInfo.a);
            }
        }
        // The new source is stored and attached before the internal player is reset, and the reset
        // below refers to this source.
        sourcePlayer.x = mediaSource;
        mediaSource.g(sourcePlayer.d_5, sourcePlayer.m);
        r_2 audioFocusManager = sourcePlayer.n;
        boolean playWhenReady = sourcePlayer.i();
        Objects.requireNonNull(audioFocusManager);
        int command;
        if (playWhenReady) {
            if (audioFocusManager.d_5 != 0) {
                audioFocusManager.a(true);
            }
            command = 1;
        } else {
            command = -1;
        }
        sourcePlayer.Q(sourcePlayer.i(), command);
        b0 internalPlayer = sourcePlayer.c_3;
        Objects.requireNonNull(internalPlayer);
        // Counters and the start position go back to zero before the prepare message is sent.
        internalPlayer.u_2 = 0;
        internalPlayer.v = 0;
        internalPlayer.w = 0L;
        p_2.a periodId = internalPlayer.t.e(internalPlayer.n, internalPlayer.a_4, internalPlayer.i);
        j0 playbackInfo = new j0(u0.a_4, periodId, 0L, -9223372036854775807L, 2, null, false, d.f.a.b.d1.z.h, internalPlayer.b, periodId, 0L, 0L, 0L);
        internalPlayer.p = true;
        internalPlayer.o++;
        // The prepare message is posted before O applies the fresh playback info. Both happen in
        // the same call.
        internalPlayer.f.k.a.obtainMessage(0, 1, 1, mediaSource).sendToTarget();
        internalPlayer.O(playbackInfo, false, 4, 1, false);
    }

    @Override
    public void g0() {
        // Nothing is changed while the fragment has no host or the host returns no activity.
        Activity activity = null;
        super.F = true;
        n.j.b.n_2 host = this.v;
        if (host != null) {
            activity = (d_2) host.e;
        }
        if (activity != null) {
            activity.setRequestedOrientation(1);
        }
    }

    @Override
    public View V(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return layoutInflater.inflate(com.symetro.app.R.layout.fragment_video_preview, viewGroup, false);
    }

    @Override
    public void k0(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The layout must contain scalable_video_view. Otherwise the null check throws and
        // playerView stays unset.
        View findViewById = view.findViewById(com.symetro.app.R.id.scalable_video_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.scalable_video_view)");
        this.playerView = (PlayerView) findViewById;
    }

    @Override
    public void X() {
        super.F = true;
    }

    @Override
    public void y(boolean shuffleModeEnabled) {
        m0.j(this, shuffleModeEnabled);
    }

    @Override
    public void g(boolean isLoading) {
        m0.b(this, isLoading);
    }

    @Override
    public void e(int repeatMode) {
        m0.d(this, repeatMode);
    }

    @Override
    public void f(boolean playWhenReady, int playbackState) {
        m0.f(this, playWhenReady, playbackState);
    }

    @Override
    public void c() {
        m0.i(this);
    }

    @Override
    public void A(k0 playbackParameters) {
        m0.c(this, playbackParameters);
    }

    @Override
    public void m(int state) {
        m0.h(this, state);
    }

    @Override
    public void D(boolean isPlaying) {
        m0.a(this, isPlaying);
    }

    @Override
    public void h(int playbackState) {
        m0.g(this, playbackState);
    }

    @Override
    public void n(ExoPlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The listener is optional; the error is logged whether or not one is set.
        PlaybackErrorListener playbackErrorListener = this.errorListener;
        if (playbackErrorListener != null) {
            playbackErrorListener.onPlaybackError();
        }
        // There is no separator, so a message "X" logs as "Error playing video.X". A null message
        // logs as "Error playing video.null".
        StringBuilder builder = new StringBuilder("Error playing video.");
        builder.append(error.getMessage());
        String sb = builder.toString();
        DebugLogKt.error("VideoPreview", sb);
    }

    @Override
    public void l(u0 timeline, Object manifest, int reason) {
        m0.l(this, timeline, manifest, reason);
    }

    @Override
    public void v(d.f.a.b.d1.z trackGroups, d.f.a.b.f1.h trackSelections) {
        m0.m(this, trackGroups, trackSelections);
    }

    @Override
    public void r(u0 timeline, int reason) {
        m0.k(this, timeline, reason);
    }
}
