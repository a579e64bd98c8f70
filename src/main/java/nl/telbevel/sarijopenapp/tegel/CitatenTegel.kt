package nl.telbevel.sarijopenapp.tegel

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.text.TextPaint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import nl.telbevel.sarijopenapp.R

class CitatenTegel : TegelView {

    private var titleString = ""  // Class variable for the text to display.
    private var titleTextPaint = TextPaint()  // Class variable for the text paint object.

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(
        context,
        attrs
    ) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initialize()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth: Int = measuredWidth
        // Replaces the square size from TegelView with a height of half the width minus 5 dp,
        // using the system display density. For example, width 400 px at density 2 gives 400/2 -
        // 10 = 190 px.
        this.setMeasuredDimension(parentWidth, (parentWidth / 2 - (5 * Resources.getSystem().displayMetrics.density)).toInt()) // height = width/2 - 5dp
    }

    private fun initialize() {
        //Get the text from resources, so it can support i18n.
        titleString = resources.getString(R.string.title_activity_citaten)
        titleTextPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
        titleTextPaint.isAntiAlias = true
    }

    override fun onSizeChanged(xNew: Int, yNew: Int, xOld: Int, yOld: Int) {
        super.onSizeChanged(xNew, yNew, xOld, yOld)
        // The text size follows the height, so it is set here once the size is known. Before the
        // first layout the paint keeps its default size.
        titleTextPaint.textSize = height / 2.5f //TODO: moet evt nog dp worden gebruikt
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The baseline sits width/15 above the bottom, and the text starts width/15 from the left.
        // For example, width 300 gives a 20 px inset.
        canvas.drawText(titleString, width / 15f, height - width / 15f, titleTextPaint)
    }
}
