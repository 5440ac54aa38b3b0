/*
 * Runs as a coroutine body that, when the view model holds a bitmap, saves a scaled copy of it to
 * a file and posts a content URI for that file to the view model's resource live data, tagged
 * SHARE_OBJ. Both invoke and create build a fresh instance bound to the same view model and the
 * given completion, and store the scope on it. invoke then runs invokeSuspend at once with Unit.
 * invokeSuspend never suspends: it finishes in one pass and returns Unit.
 */
package app.main;

import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import kotlin.ResultKt;

import com.symetro.app.data.BgRemoveLoadState;
import com.symetro.app.data.ResourceState;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.symetro.app.ui.main.MainViewModel$shareObjectImage$1", f = "MainViewModel.kt", l = {}, m = "invokeSuspend")
public final class ShareObjectImageCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final MainViewModel viewModel;

    public ShareObjectImageCoroutine(MainViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        ShareObjectImageCoroutine coroutine = new ShareObjectImageCoroutine(this.viewModel, completion);
        coroutine.scope = scope;
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        ShareObjectImageCoroutine coroutine = new ShareObjectImageCoroutine(this.viewModel, continuation);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation) coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure carried in the incoming result is rethrown here, before any file is written.
        ResultKt.throwOnFailure(result);
        Bitmap value = this.viewModel.bitmapLiveData.getValue();
        // With no bitmap, nothing is saved or posted, so observers get no update.
        if (value != null) {
            File tmpFile = this.viewModel.saveScaledBitmap("Obj_share", value, 512, true, false);
            // getUriForFile throws IllegalArgumentException unless the authority matches a
            // FileProvider that covers tmpFile's directory. postValue lets this run off the main
            // thread.
            this.viewModel.resourceLiveData.postValue(new ResourceState(BgRemoveLoadState.SHARE_OBJ, FileProvider.getUriForFile(this.viewModel.context, "com.symetro.app.fileprovider", tmpFile)));
        }
        return Unit.INSTANCE;
    }
}
