/*
 * Draws a square tile for one KP: its name at the bottom left and, once the day with volgnummer 0
 * is loaded, its number of eters in the middle. The KP comes from the kpID XML attribute, which is
 * read before initieer registers the tile as KPListener with telbevel. After that, every
 * onKPUpdate reruns updateData, which refreshes name, background colour and count, then
 * invalidates. onSizeChanged scales both paints to the height, and onDraw only reads the fields
 * these steps fill.
 */
package nl.telbevel.sarijopenapp.tegel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import nl.telbevel.model.KPListener
import nl.telbevel.sarijopenapp.R

class KPTegel : TegelView, KPListener {
    /**
     * Defaults to 1 when the attribute is absent, and stays 0 when the tile is built with the
     * context-only constructor, which reads no attributes.
     */
    var kpID = 0
        private set

    private var titleString: String? = null  // Class variable for the text to display.
    private var aantalString = ""  // Class variable for the text to display.
    private var aantalTextPaint = TextPaint()  // Class variable for the text paint object.
    private var titleTextPaint = TextPaint()  // Class variable for the title paint object.
    private val bounds = Rect()
    /**
     * Guards onDraw: it stays false until updateData finds the day loaded, so no stale or empty
     * count is drawn.
     */
    private var aantalValid = false

    constructor(context: Context) : super(context) {
        initieer()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        extractAttributes(attrs)
        initieer()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        extractAttributes(attrs)
        initieer()
    }

    private fun extractAttributes(attrs: AttributeSet?) {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.KPTegel, 0, 0)
        try {
            kpID = array.getInteger(R.styleable.KPTegel_kpID, 1)
            titleString = trimKPName(telbevel.getKPNaam(kpID))
            if (titleString.equals("Weekend KP"))
                titleString = "Weekend"
        } finally {
            // Recycled in finally so the TypedArray is released even when looking up the name
            // throws.
            array.recycle()
        }
    }

    /**
     * Long names lose every "KP" plus the whitespace left at either end, e.g. "Weekend KP" (10
     * chars) becomes "Weekend", while a name of 8 chars or fewer is kept as is.
     */
    private fun trimKPName(longName: String): String {
        return if (longName.length > 8) longName.replace("KP", "").trim { it <= ' ' } else longName
    }

    private fun initieer() {
        telbevel.addKPListener(this)
        aantalTextPaint.setColor(ContextCompat.getColor(context, R.color.tegel_voorgrond))
        aantalTextPaint.flags = Paint.ANTI_ALIAS_FLAG
        aantalTextPaint.setTextAlign(Paint.Align.LEFT)
        aantalTextPaint.setAntiAlias(true)

        titleTextPaint.setColor(ContextCompat.getColor(context, R.color.tegel_voorgrond))
        titleTextPaint.isAntiAlias = true

        updateData()
    }

    override fun onSizeChanged(xNew: Int, yNew: Int, xOld: Int, yOld: Int) {
        super.onSizeChanged(xNew, yNew, xOld, yOld)
        aantalTextPaint.textSize = height / 2.5f //TODO: moet evt nog dp worden gebruikt
        titleTextPaint.textSize = height / 5f
    }

    override fun onKPUpdate() {
        updateData()
    }

    private fun updateData() {
        // De naam van het KP erbij zetten.
        titleString = trimKPName(telbevel.getKPNaam(kpID))

        // Zet de outdated-achtergrond erop als de dag verouderd is.
        if (telbevel.cache.isKPDagOutdated(kpID, 0))
            setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.tegel_achtergrond_outdated
                )
            )
        else
            setBackgroundColor(ContextCompat.getColor(context, R.color.tegel_achtergrond))

        // Het aantal eters wordt alleen ingezet als de dag geladen is.
        aantalValid = false
        if (telbevel.getKP(kpID).getDagByVolgnummer(0).isGeladen) {
            aantalString = telbevel.getKP(kpID).getDagByVolgnummer(0).eters.size.toString()
            aantalValid = true
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Alleen aantal eters tekenen als die valid is.
        if (aantalValid) {
            aantalTextPaint.getTextBounds(aantalString, 0, aantalString.length, bounds)
            // Centres the count horizontally by the measured text width. The baseline sits half
            // the text height below the middle and is then lifted by 10% of the height, e.g.
            // height 300 and text height 100 give 200 - 30 = 170.
            canvas.drawText(
                aantalString,
                (width - bounds.width()) / 2f,
                (height + bounds.height()) / 2f - height * 0.1f,
                aantalTextPaint
            )
        }

        // Uses the same margin from the left and the bottom, since TegelView keeps this tile
        // square.
        canvas.drawText(
            titleString!!,
            width / 15f,
            height - width / 15f,
            titleTextPaint
        )
    }
}
