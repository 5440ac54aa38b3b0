/*
 * Runs as a coroutine body that saves the view model's current object bitmap to a file and
 * publishes a content URI for it. invoke builds a fresh instance bound to the given scope through
 * create and runs invokeSuspend once with Unit. The result is posted as a SAVE_OBJ state, which
 * ResourceStateObserver passes to the gallery-save helper. The body has no suspension points, so
 * it runs to completion in one call.
 */
package app.main;

import android.graphics.Bitmap;
import android.net.Uri;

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

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
   c = "com.symetro.app.ui.main.MainViewModel$saveObjectImage$1",
   f = "MainViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SaveObjectImageCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   // Set only by create; the body never reads it.
   public CoroutineScope scope;
   public final MainViewModel viewModel;

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      // Each call builds a new instance, so one object is not resumed twice.
      return ((SaveObjectImageCoroutine)(Continuation)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
   }

   /** Saves the current object bitmap and publishes its content URI. */
   @Override
   public final Object invokeSuspend(Object result) {
      // If the coroutine is resumed with a failed result, that exception is thrown here and
      // nothing is saved.
      ResultKt.throwOnFailure(result);
      Bitmap bitmap = this.viewModel.bitmapLiveData.getValue();
      // When getValue() yields null, nothing is saved and no state is published.
      if (bitmap != null) {
         // The file from saveScaledBitmap is the one exposed through the FileProvider URI below.
         File tempBitmapFile = this.viewModel.saveScaledBitmap("Obj_save", bitmap, 512, true, false);
         Uri shareUri = FileProvider.getUriForFile(this.viewModel.context, "com.symetro.app.fileprovider", tempBitmapFile);
         // postValue is safe from any thread and delivers to observers on the main thread.
         this.viewModel.resourceLiveData.postValue(new ResourceState<>(BgRemoveLoadState.SAVE_OBJ, shareUri));
      }

      return Unit.INSTANCE;
   }

   public SaveObjectImageCoroutine(MainViewModel viewModel, Continuation completion) {
      // The 2 is the arity, matching Function2 of scope and continuation.
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      SaveObjectImageCoroutine coroutine = new SaveObjectImageCoroutine(this.viewModel, completion);
      // The first argument of create is the coroutine scope.
      coroutine.scope = (CoroutineScope)value;
      return (Continuation) coroutine;
   }
}
