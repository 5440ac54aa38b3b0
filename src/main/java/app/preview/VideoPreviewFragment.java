/*
 * Plays a looping raw-resource video that fills its view, using lifecycle callbacks in a fixed
 * order. onCreate reads an optional raw id from the arguments. onViewCreated finds the PlayerView.
 * onActivityCreated then builds a new player, sets it to crop-to-fill, autoplay and repeat,
 * registers this fragment as listener, and prepares a progressive source for the resource.
 * onDestroyView unregisters and releases that player. onResume locks the activity to portrait.
 * Playback errors notify the optional errorListener and are logged.
 */
package app.preview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import app.util.DebugLogKt;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Plays a raw-resource video in a PlayerView. Of the listener callbacks, only onPlayerError
 * has its own handling; every other callback is forwarded to Player.EventListener's defaults.
 */
public final class VideoPreviewFragment extends Fragment implements Player.EventListener {

    /**
     * Null until onActivityCreated runs. After onDestroyView the released player stays referenced
     * until the next onActivityCreated replaces it.
     */
    public SimpleExoPlayer exoPlayer;
    public PlayerView playerView;
    /**
     * Holds a raw resource id. When it is null, onActivityCreated plays R.raw.sample instead.
     */
    public Integer rawVideoId;
    /**
     * Assigned from outside. When it is null, playback errors are only logged.
     */
    public PlaybackErrorListener errorListener;

    public interface PlaybackErrorListener {
        void onPlaybackError();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Bundle.getInt returns 0 for an absent key, so rawVideoId is set only when the key is there.
        if (args != null && args.containsKey("ars_output_path")) {
            this.rawVideoId = args.getInt("ars_output_path");
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        String versionName;
        super.onActivityCreated(bundle);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(requireContext()).build();
        Intrinsics.checkNotNullExpressionValue(player, "SimpleExoPlayer.Builder(requireContext()).build()");
        this.exoPlayer = player;
        // playerView is assigned only in onViewCreated, which runs first, or this branch throws.
        PlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.setPlayer(player);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("videoView");
            throw null;
        }
        PlayerView resizePlayerView = this.playerView;
        if (resizePlayerView != null) {
            // Zoom resize mode fills the view and keeps the aspect ratio by cropping the overflow.
            // The scaling mode set below does the same on the video surface.
            resizePlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("videoView");
            throw null;
        }
        SimpleExoPlayer scalingPlayer = this.exoPlayer;
        if (scalingPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        scalingPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        SimpleExoPlayer autoPlayPlayer = this.exoPlayer;
        if (autoPlayPlayer != null) {
            // With playWhenReady set before prepare, playback starts on its own once enough is
            // buffered.
            autoPlayPlayer.setPlayWhenReady(true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        SimpleExoPlayer repeatPlayer = this.exoPlayer;
        if (repeatPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        // REPEAT_MODE_ALL restarts the single item when it ends, so the preview loops.
        repeatPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        SimpleExoPlayer listenerPlayer = this.exoPlayer;
        if (listenerPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        // Registers this fragment for player events. Playback errors reach onPlayerError only
        // through this registration.
        listenerPlayer.addListener(this);
        Integer num = this.rawVideoId;
        int rawId = num != null ? num.intValue() : com.symetro.app.R.raw.sample;
        Context context = getContext();
        Context requiredContext = requireContext();
        try {
            versionName = requiredContext.getPackageManager().getPackageInfo(requiredContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // The result has the form "videoapp/<versionName> (Linux;Android <release>)
        // ExoPlayerLib/2.11.3".
        StringBuilder userAgent = new StringBuilder();
        userAgent.append("videoapp/");
        userAgent.append(versionName);
        userAgent.append(" (Linux;Android ");
        String str = Build.VERSION.RELEASE;
        userAgent.append(str);
        userAgent.append(") ExoPlayerLib/");
        userAgent.append("2.11.3");
        // Prepare the player with the raw resource video
        Uri uri = RawResourceDataSource.buildRawResourceUri(rawId);
        // DefaultDataSourceFactory resolves the rawresource URI built above, and the progressive
        // source reads it as one file.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, userAgent.toString()), new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
        SimpleExoPlayer sourcePlayer = this.exoPlayer;
        if (sourcePlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        sourcePlayer.setMediaSource(mediaSource);
        sourcePlayer.prepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            // Portrait is requested again on every resume, not just on the first.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(com.symetro.app.R.layout.fragment_video_preview, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        View findViewById = view.findViewById(com.symetro.app.R.id.scalable_video_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.scalable_video_view)");
        // The cast fails with ClassCastException if the layout's scalable_video_view is not a
        // PlayerView.
        this.playerView = (PlayerView) findViewById;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onActivityCreated builds a new player for each view, so this view's player is freed here.
        if (this.exoPlayer != null) {
            // The listener is removed before release, so no callback reaches this fragment after
            // its view is gone.
            this.exoPlayer.removeListener(this);
            this.exoPlayer.release();
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // errorListener is told first, then the message is logged. For an error whose message is
        // "Source error", the log line reads "Error playing video.Source error", with no space. A
        // null message is appended as "null".
        Intrinsics.checkNotNullParameter(error, "error");
        PlaybackErrorListener playbackErrorListener = this.errorListener;
        if (playbackErrorListener != null) {
            playbackErrorListener.onPlaybackError();
        }
        StringBuilder builder = new StringBuilder("Error playing video.");
        builder.append(error.getMessage());
        String message = builder.toString();
        DebugLogKt.error("VideoPreview", message);
    }

    /**
     * Both onTimelineChanged overloads are overridden, and each forwards to its own default.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }
}
