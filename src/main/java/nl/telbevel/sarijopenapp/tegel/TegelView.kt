package nl.telbevel.sarijopenapp.tegel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import nl.telbevel.sarijopenapp.Telbevel

/**
 * Een abstracte klasse voor de KPTegel en CitatenTegel.
 */
abstract class TegelView : View {

    // Constructors
    constructor(context: Context) : super(context) {
        // The application context must be Telbevel, otherwise the cast throws ClassCastException.
        telbevel = context.applicationContext as Telbevel
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        telbevel = context.applicationContext as Telbevel
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        telbevel = context.applicationContext as Telbevel
        init()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth: Int = measuredWidth
        // Square by default. Subclasses replace this size in their own onMeasure.
        this.setMeasuredDimension(parentWidth, parentWidth) // Vierkant uiteraard
    }

    val telbevel: Telbevel

    private fun init() {
        /*
         Touch-listener met een animatie: bij aanraken in het midden wordt de tegel iets kleiner,
         daarbuiten kantelt hij in de richting van de aanraking.
         */
        this.setOnTouchListener { v: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE ||
                event.action == MotionEvent.ACTION_HOVER_ENTER  || event.action == MotionEvent.ACTION_HOVER_MOVE
                || event.action == MotionEvent.ACTION_SCROLL) { // TODO: test deze MOVE's
                // dy is negated so that positive means above the centre.
                val dx = event.x - v.width / 2
                val dy = -event.y + v.height / 2
                // The centre zone is the middle half in each direction. For example, width 200
                // means |dx| < 50.
                if (abs(dx) < v.width / 4 && abs(dy) < v.height / 4) {
                    v.scaleX = .95f
                    v.scaleY = .95f
                    v.rotationX = 0f
                    v.rotationY = 0f
                } else {
                    // Tilts 5 degrees towards the touch. Math.signum gives -1, 0 or 1, so a touch
                    // exactly on an axis line leaves that rotation at 0.
                    v.rotationX = 5 * Math.signum(dy)
                    v.rotationY = 5 * Math.signum(dx)
                    v.scaleX = 1f
                    v.scaleY = 1f
                }
            } else {
                v.rotationY = 0f
                v.rotationX = 0f
                v.scaleX = 1f
                v.scaleY = 1f
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            false
        }
    }
}
