/*
 * Gives touched views press feedback by animating their scale without consuming the touch.
 */
package app.touch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

/** Shrinks the touched view while it is pressed and restores it on release or cancel. */
public final class PressScaleListener implements View.OnTouchListener {
   @Override
   @SuppressLint("ClickableViewAccessibility")
   public boolean onTouch(View view, MotionEvent motionEvent) {
      if (view != null) {
         if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.invalidate();
            // Scales both axes to 80 percent over 150 ms; starting a new animate() cancels any
            // running scale, so quick taps do not stack.
            ViewPropertyAnimator animator = view.animate().setDuration(150L).scaleX(0.8F).scaleY(0.8F);
            animator.start();
         } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            view.invalidate();
            ViewPropertyAnimator animator = view.animate().setDuration(150L).scaleX(1.0F).scaleY(1.0F);
            animator.start();
         }
      }

      // Returning false leaves the event unconsumed, so the view's own click handling still runs.
      return false;
   }
}
