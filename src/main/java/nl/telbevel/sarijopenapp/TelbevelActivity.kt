package nl.telbevel.sarijopenapp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

abstract class TelbevelActivity : AppCompatActivity() {

  protected lateinit var telbevel:Telbevel // instance of telbevel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    telbevel = applicationContext as Telbevel
  }

  override abstract fun onCreateOptionsMenu(menu: Menu): Boolean

  private var animating = false
  private var iv:ImageView? = null
  private var rotation: Animation? = null
  private var refreshItem:MenuItem? = null

  /**
   * Make sure the refreshing animation continues after restarting the activity
   */
  override fun onResume() {
    super.onResume()
    // onPause cancels the rotation, so it is restarted here if a refresh was still in progress.
    if (animating && iv != null && rotation != null) {
      iv!!.startAnimation(rotation)
    }
  }

  /**
   * Other acivities may override onRefreshButtonClick to deal with refresh button clicks
   */
  open fun onRefreshButtonClick() {
  }

  /**
   * Register the refresh button and bind it to the right events.
   */
  fun registerRefreshButton(item:MenuItem) {
    // The same item may be passed again when the menu is recreated. Only a new item gets a fresh
    // view and animation, so a running rotation is not replaced.
    if (refreshItem != item) {
      refreshItem = item
      val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      iv = inflater.inflate(R.layout.iv_refresh, null) as ImageView
      rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh)
      rotation?.repeatCount = Animation.INFINITE
      rotation?.repeatMode = Animation.RESTART

      refreshItem?.actionView = iv
      animating = false
      iv!!.setOnClickListener { onRefreshButtonClick() }

      rotation?.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(a: Animation) {
        }

        override fun onAnimationEnd(a: Animation) {
        }

        override fun onAnimationRepeat(a: Animation) {
          // stopRefreshAnimation only clears the flag. The rotation is cancelled here at the next
          // repeat, so it finishes its current turn instead of stopping mid-spin.
          if (!animating) {
            rotation?.cancel()
          }
        }
      })
    }
  }

  /**
   * Start the refresh animation
   */
  fun startRefreshAnimation() {
    // The flag keeps a running animation from restarting at its first frame.
    if (!animating && iv != null && rotation != null) {
      iv!!.startAnimation(rotation)
      animating = true
    }
  }

  /**
   * Stop the refresh animation
   */
  fun stopRefreshAnimation() {
    if (animating && rotation != null) {
      animating = false
    }
  }

  /**
   * Make sure the animation is actually stopped when restaring
   */
  override fun onPause() {
    super.onPause()
    if (rotation != null) {
      // This cancels without clearing animating, so onResume knows to restart it.
      rotation!!.cancel()
    }
  }

}
