/*
 * Draws a square tile with a shopping cart icon that holds one line per grocery item in the
 * application's list. The item count and a background marking outdated cached data are read once
 * at construction. onBoodschappenUpdate reads them again and then redraws, while onDraw only
 * paints from aantalItems. The tile registers as a groceries listener in its constructors; the add
 * and remove callbacks do nothing.
 */
package nl.telbevel.sarijopenapp.tegel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import nl.telbevel.model.BoodschappenListener
import nl.telbevel.model.Cache
import nl.telbevel.sarijopenapp.R

class BoodschappenTegel : TegelView, BoodschappenListener {
	/**
	 * Cached item count; onDraw never reads the list itself.
	 */
	private var aantalItems = 0
	
	private var titleString = ""
	private var titleTextPaint = TextPaint()
	
	private var iconPaint = TextPaint()
	
	constructor(context: Context) : super(context) {
		initialize()
	}
	
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initialize()
	}
	
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		initialize()
	}
	
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		val x = measuredWidth
		// Height is forced to the measured width, so the tile is always square.
		setMeasuredDimension(x, x)
	}
	
	private fun initialize() {
		telbevel.addBoodschappenListener(this)
		titleString = resources.getString(R.string.boodschappen)
		titleTextPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
		titleTextPaint.isAntiAlias = true
		
		iconPaint.strokeCap = Paint.Cap.ROUND
		iconPaint.strokeJoin = Paint.Join.ROUND
		iconPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
		iconPaint.isAntiAlias = true
		
		// Read here so the first draw has a count before any update event arrives.
		aantalItems = telbevel.boodschappen.size
		if(telbevel.cache.isOutdated(Cache.CacheDataType.BOODSCHAPPEN))
			setBackgroundColor(ContextCompat.getColor(context, R.color.tegel_achtergrond_outdated))
		else
			setBackgroundColor(ContextCompat.getColor(context, R.color.tegel_achtergrond))
	}
	
	override fun onSizeChanged(xNew: Int, yNew: Int, xOld: Int, yOld: Int) {
		super.onSizeChanged(xNew, yNew, xOld, yOld)
		// A 320 px tile gets title text 40 and a stroke width of about 9.1.
		titleTextPaint.textSize = height / 8f
		iconPaint.strokeWidth = width / 35f
	}
	
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		canvas.drawText(titleString, (width / 15).toFloat(), (height - width / 15).toFloat(), titleTextPaint)
		// x,y is the top-left of the cart icon and w its size, taken from the height; since the
		// tile is square, width and height agree.
		val x = width * 0.2f
		val y = height * 0.1f
		val w = height * 0.6f
		var i = 0
		// Item lines stack upward from 0.6w below y in 0.1w steps and the count is not capped: the
		// seventh line lands at y itself.
		while (i < aantalItems) {
			canvas.drawLine(x + w * 0.2f, y + w * (0.6f - 0.1f * i), x + w * 0.7f, y + w * (0.6f - 0.1f * i), iconPaint)
			++i
		}
		// The fixed cart outline and the two wheels are drawn whatever the count.
		canvas.drawLine(x + w * 0.1f, y + w * 0.8f, x + w * 0.83f, y + w * 0.8f, iconPaint)
		canvas.drawLine(x + w * 0.1f, y + w * 0.7f, x + w * 0.8f, y + w * 0.7f, iconPaint)
		canvas.drawLine(x + w * 0.83f, y + w * 0.8f, x + w * 0.8f, y + w * 0.7f, iconPaint)
		canvas.drawLine(x + w * 0.1f, y + w * 0.7f, x + w * 0f, y + w * 0.4f, iconPaint)
		canvas.drawLine(x + w * 0.8f, y + w * 0.7f, x + w * 0.95f, y + w * 0.25f, iconPaint)
		canvas.drawLine(x + w * 0.99f, y + w * 0.23f, x + w * 0.95f, y + w * 0.25f, iconPaint)
		canvas.drawCircle(x + w * 0.25f, y + w * 0.9f, w *.065f, iconPaint)
		canvas.drawCircle(x + w * 0.7f, y + w * 0.9f, w * 0.065f, iconPaint)
	}
	
	/**
	 * Refreshes the same two values that initialize sets, then redraws.
	 */
	override fun onBoodschappenUpdate() {
		aantalItems = telbevel.boodschappen.size
		if(telbevel.cache.isOutdated(Cache.CacheDataType.BOODSCHAPPEN))
			setBackgroundColor(ContextCompat.getColor(context, R.color.tegel_achtergrond_outdated))
		else
			setBackgroundColor(ContextCompat.getColor(context, R.color.tegel_achtergrond))	
		invalidate()
	}

	/**
	 * Add and remove results are ignored; the tile reacts only to onBoodschappenUpdate.
	 */
	override fun onBoodschapToegevoegd(gelukt: Boolean) {}
	override fun onBoodschapVerwijderd(gelukt: Boolean) {}
}
