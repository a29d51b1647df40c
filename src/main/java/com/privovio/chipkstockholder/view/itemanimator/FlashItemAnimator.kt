/*
 * Animates RecyclerView moves. When a holder's position does not change, it fades a highlight view
 * in and out instead of sliding. animateMove records each move as pending and offsets the item by
 * its travel. animateMoveImpl later either slides the item back to zero translation or hands it to
 * animateFlashImpl. Holders take part in the flash by implementing IFlash, and each flash,
 * finished or cancelled, goes through cancelFlashAnimator, which clears its listener and reports
 * completion.
 */
package com.privovio.chipkstockholder.view.itemanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import android.view.ViewPropertyAnimator

import androidx.recyclerview.widget.RecyclerView

class FlashItemAnimator @JvmOverloads constructor(
  /**
   * 浮現時長
   */
  private val flashInDuration: Long = 350,
  /**
   * 消失時長
   */
  private val flashOutDuration: Long = 200
) : BaseItemAnimator() {

  /**
   * Also cancels the flash view's animator, whose listeners then report the move as finished.
   */
  override fun endAnimation(item: RecyclerView.ViewHolder) {
    (item as? IFlash)?.getFlashView()?.animate()?.cancel()
    super.endAnimation(item)
  }

  /**
   * Cancels flash animators from the last index down. If a cancel callback removes a holder from
   * this same list, holders not yet visited keep their indices.
   */
  override fun cancelAll(viewHolders: MutableList<out RecyclerView.ViewHolder>) {
    (viewHolders.size - 1 downTo 0).forEach {
      (viewHolders[it] as? IFlash)?.getFlashView()?.animate()?.cancel()
    }
    super.cancelAll(viewHolders)
  }

  override fun animateMove(
    holder: RecyclerView.ViewHolder, fromX: Int,
    fromY: Int, toX: Int, toY: Int
  ): Boolean {
    val view = holder.itemView
    // Adds the current translation so that an item caught mid-animation starts from where it is
    // drawn. For example, fromY 100 with translationY -40 gives 60.
    val fromX = fromX + view.translationX.toInt()
    val fromY = fromY + view.translationY.toInt()
    resetAnimation(holder)
    val deltaX = toX - fromX
    val deltaY = toY - fromY
    // An unmoved holder is still queued so that animateMoveImpl can flash it.
    if (deltaX == 0 && deltaY == 0) {
      getMPendingMoves().add(
        MoveInfo(
          holder,
          fromX,
          fromY,
          toX,
          toY
        )
      )
    } else {
      // Shifts the view back to its old spot. For example, fromY 100 and toY 300 give deltaY 200
      // and translationY -200, which animateMoveImpl then animates to 0.
      if (deltaX != 0) {
        view.translationX = -deltaX.toFloat()
      }
      if (deltaY != 0) {
        view.translationY = -deltaY.toFloat()
      }
      getMPendingMoves().add(
        MoveInfo(
          holder,
          fromX,
          fromY,
          toX,
          toY
        )
      )
    }
    // Always returns true, telling RecyclerView that a pending animation must be run.
    return true
  }

  override fun animateMoveImpl(
    contentHolder: RecyclerView.ViewHolder,
    fromX: Int, fromY: Int, toX: Int, toY: Int
  ) {
    val view = contentHolder.itemView
    val deltaX = toX - fromX
    val deltaY = toY - fromY
    if (deltaX != 0) {
      view.animate().translationX(0f)
    }
    if (deltaY != 0) {
      view.animate().translationY(0f)
    }
    // With no travel, no translation is animated and the flash runs instead.
    if (deltaX == 0 && deltaY == 0) {
      animateFlashImpl(contentHolder)
      return
    }
    // animate() returns the same ViewPropertyAnimator that received the translation targets above,
    // so the duration and listener apply to them.
    val animation = view.animate()
    getMMoveAnimations().add(contentHolder)
    animation.setDuration(moveDuration)
        .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationStart(animator: Animator) {
            dispatchMoveStarting(contentHolder)
          }

          // Snaps the moved axes to zero so that a cancelled item rests at its new position.
          override fun onAnimationCancel(animator: Animator) {
            if (deltaX != 0) {
              view.translationX = 0f
            }
            if (deltaY != 0) {
              view.translationY = 0f
            }
          }

          override fun onAnimationEnd(animator: Animator) {
            // Clears the listener because the view's animator is reused by later animations.
            animation.setListener(null)
            dispatchMoveFinished(contentHolder)
            getMMoveAnimations().remove(contentHolder)
            dispatchFinishedWhenDone()
          }
        }).start()
  }

  private fun animateFlashImpl(contentHolder: RecyclerView.ViewHolder) {
    val flash = contentHolder as? IFlash
    val view = flash?.getFlashView()
    val flashAnimation = view?.animate()
    // Holders that do not implement IFlash, or that have no flash view, finish at once so the
    // animator can still report being done.
    if (flashAnimation == null) {
      dispatchMoveFinished(contentHolder)
      dispatchFinishedWhenDone()
      return
    }
    getMMoveAnimations().add(contentHolder)

    flashAnimation
        ?.setDuration(flashInDuration)
        ?.alpha(1f)
        ?.setListener(object : AnimatorListenerAdapter() {
          var isCancel = false
          override fun onAnimationStart(animation: Animator) {
            log("In Start");
            dispatchMoveStarting(contentHolder)
          }

          // Animator calls onAnimationEnd after a cancel, so this flag makes that call finish the
          // move instead of starting the fade-out.
          override fun onAnimationCancel(animation: Animator) {
            log("In Cancel");
            isCancel = true
            view?.alpha = 0f
          }

          override fun onAnimationEnd(animation: Animator) {
            log("In End");
            if (isCancel) {
              cancelFlashAnimator(flashAnimation, contentHolder)
            } else {
              // The fade-out reuses the same animator and replaces this listener with one that
              // finishes the move when the fade ends.
              flashAnimation
                  .setDuration(flashOutDuration)
                  .alpha(0f)
                  .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                      log("Out Start");
                    }

                    override fun onAnimationCancel(animation: Animator) {
                      view?.alpha = 0f
                      log("Out Cancel");
                    }

                    override fun onAnimationEnd(animation: Animator) {
                      cancelFlashAnimator(flashAnimation, contentHolder)
                      log("Out End");
                    }
                  })
                  .start()
            }
          }
        })
        ?.start()
  }

  /**
   * Shared completion step for both fade phases. It detaches the listener, reports the move
   * finished, stops tracking the holder and checks whether all animations are done.
   */
  fun cancelFlashAnimator(
    animator: ViewPropertyAnimator?,
    contentHolder: RecyclerView.ViewHolder,
  ) {
    animator?.setListener(null);
    dispatchMoveFinished(contentHolder)
    getMMoveAnimations().remove(contentHolder)
    dispatchFinishedWhenDone()
  }

  fun log(value: String) {
    if (DEBUG) {
      Log.i(TAG, value)
    }
  }

  interface IFlash {

    /**
     * A null view means the holder is not flashed and finishes immediately.
     */
    fun getFlashView(): View?
  }

  companion object {
    private var DEBUG = false
    private const val TAG = "Flash"
  }
}
