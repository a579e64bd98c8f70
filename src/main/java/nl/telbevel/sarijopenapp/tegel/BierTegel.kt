/*
 * Draws a square tile with a beer mug icon whose fill bars, from zero to five, reflect recent
 * entries in the application's beer log. Each draw calls initValues, which recomputes a
 * time-decaying score from every eligible log entry. It then scales that score by the age of the
 * newest counted entry and maps the result to bierScore. Log updates only trigger postInvalidate,
 * so the score is rebuilt on the next onDraw. The tile registers as a log listener in its
 * constructors, and onDestroy must be called to unregister it.
 */
package nl.telbevel.sarijopenapp.tegel

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.content.Context
import androidx.core.content.ContextCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sqrt
import nl.telbevel.model.BierLogboekListener
import nl.telbevel.model.Cache
import nl.telbevel.sarijopenapp.R

class BierTegel : TegelView, BierLogboekListener {
	/**
	 * Number of filled bars drawn in the mug, 0 to 5, set from the totalScore thresholds in
	 * initValues.
	 */
	private var bierScore = 0
	private var totalScore = 0.0

	private var titleString = ""
	private var titleTextPaint = TextPaint()

	private var iconPaint = TextPaint()
	private val arc1 = RectF()
	private val arc2 = RectF()
	private val arc3 = RectF()
	private val arc4 = RectF()

	private var debugPaint = TextPaint()
	
	companion object {
		// Parses each entry's tijdstip as day-month-year hour:minute; text that does not match
		// throws ParseException, and that entry is skipped.
		private val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US)
	}
	
	constructor(context: Context):super(context) {
		initialize()
	}
	
	/**
	 * postInvalidate may be called from any thread; the score itself is recomputed in onDraw, not
	 * here.
	 */
	override fun onBierLogboekUpdate() {
		postInvalidate()
	}
	
	constructor(context: Context, attrs: AttributeSet?):super(context, attrs) {
		initialize()
	}
	
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int):super(context, attrs, defStyle) {
		initialize()
	}
	
	/**
	 * Height is forced to the measured width, so the tile is always square.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		val x: Int = getMeasuredWidth()
		setMeasuredDimension(x, x)
	}
	
	private fun initialize() {
        telbevel.addBierLogboekListener(this)
		titleString = resources.getString(R.string.bier)
		
		initValues()
		titleTextPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
		titleTextPaint.isAntiAlias = true
		
		debugPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
		debugPaint.isAntiAlias = true
		
		iconPaint.strokeCap = Paint.Cap.ROUND
		iconPaint.strokeJoin = Paint.Join.ROUND
		iconPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
		iconPaint.style = Paint.Style.STROKE
		iconPaint.isAntiAlias = true
		
		// During construction the view normally has no size yet, so these values are set again in
		// onSizeChanged.
		titleTextPaint.textSize = height / 6f
		iconPaint.strokeWidth = width / 35f
		debugPaint.textSize = height / 15f
	}
	
	private fun initValues() {
		if(telbevel.cache.isOutdated(Cache.CacheDataType.BIERLOGBOEK)) {
			setBackgroundColor(ContextCompat.getColor(context, R.color.tegel_achtergrond_outdated))
		} else {
			setBackgroundColor(ContextCompat.getColor(context, R.color.tegel_achtergrond))
		}
		
		// An empty log (after a refresh or logout) draws no score.
		totalScore = 0.0
		bierScore = 0
		if(telbevel.bierLogboekItems.size > 0) {
			val bierLogboekItems = telbevel.bierLogboekItems
			
			// Holds the smallest age in hours among counted entries; if no entry is counted it
			// keeps this start value, which is above 2.0, so the last-drink factor is 0 and
			// totalScore ends at 0.
			var laatstePintEnkel = 23152.0
			for(item in bierLogboekItems) {
				try {
					// Entries with an aantal of 7 or more, and entries named "Zwart", add nothing
					// and do not update the newest-entry age.
					if (item.aantal >= 7 || item.naam == "Zwart") {
						continue
					}
					val end = System.currentTimeMillis()
					val diff = end - sdf.parse(item.tijdstip).time
					// Milliseconds become hours: an entry 90 minutes old gives 1.5.
					val hourDifference = diff / 1000.0 / 60 / 60
					val pintRatio = calculateScore(hourDifference)

					// The amount enters as its square root, so an entry of 4 weighs twice as much
					// as an entry of 1, not four times.
					totalScore += pintRatio * sqrt(item.aantal.toDouble())

					if (hourDifference < laatstePintEnkel) {
						laatstePintEnkel = hourDifference
					}
				} catch(e: ParseException) {
					e.printStackTrace()
				}
			}
			
			// Correctie laatste biertje
			totalScore *= calculateLaatsteBiertjeFactor(laatstePintEnkel)
			
			// Each threshold (3.5, 9, 18, 32, 50) must be strictly exceeded. Example: one entry of
			// 4 logged 0.2 hours ago scores min(7/1.0-1.7, 4.5)=4.5, times sqrt(4) gives 9.0, and
			// the factor is 1.0; 9.0 is not above 9, so bierScore is 1.
			if (totalScore > 3.5) {
				bierScore = 1
				if (totalScore > 9.0) {
					bierScore = 2
					if (totalScore > 18.0) {
						bierScore = 3
						if (totalScore > 32.0) {
							bierScore = 4
							if (totalScore > 50.0) {
								bierScore = 5
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Factor for the age t in hours of the newest counted entry: 1.0 up to 0.3, 0 above 2.0, and
	 * cos(1.4t-0.4) in between, clamped at 0. Example: t=1 gives cos(1.0)≈0.54; the cosine turns
	 * negative near t≈1.41, so the factor is already 0 from there to 2.0.
	 */
	private fun calculateLaatsteBiertjeFactor(timeDifference: Double): Double {
		if (timeDifference > 0.3) {
			if(timeDifference > 2.0) {
				return 0.0;
			}
			val scalar = 1.4;
			val offset = 0.4;
			val f = cos((timeDifference * scalar) - offset);
			
			return if (f < 0) {
				0.0;
			} else {
				f;
			}
		}
		
		return 1.0;
	}
	
	/**
	 * Per-entry weight 7/(t+0.8)-1.7 for an age of t hours, clamped to 0..4.5. Example: t=1 gives
	 * 7/1.8-1.7≈2.19, t=0 gives 7.05 which is capped to 4.5, and beyond about 3.32 hours the
	 * weight is 0.
	 */
	private fun calculateScore(timeDifference: Double): Double {
		val timeScalar = 7.0;
		val timeOffset = 1.7;
		val constOffset = 0.8;
		
		var score = ((timeScalar / (timeDifference + constOffset)) - timeOffset);
		
		if (score < 0.0) {
			score = 0.0;
		}
		
		if (score > 4.5) {
			score = 4.5;
		}
		
		return score;
	}
	
	/**
	 * Sizes follow the tile: a 350 px tile gets title text ≈58.3, stroke 10 and debug text ≈23.3.
	 */
	override fun onSizeChanged(xNew: Int, yNew: Int, xOld: Int, yOld: Int) {
		super.onSizeChanged(xNew, yNew, xOld, yOld)
		titleTextPaint.textSize = height / 6f
		iconPaint.strokeWidth = width / 35f
		debugPaint.textSize = height / 15f
	}
	
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		
		// Recomputed on every draw because each entry's weight depends on the current time, not
		// only on log changes.
		initValues()
		canvas.drawText(titleString, (width/15).toFloat(), (height - width/15).toFloat(), titleTextPaint)
		
		// x,y is the top-left of the mug body, w its size, r the size of each corner-arc box and s
		// half of r, which shortens lines where they meet an arc.
		val x: Float = width * 0.3f
		val y: Float = height * 0.15f
		val w: Float = height * 0.5f
		val r: Float = height * 0.1f
		val s: Float = r * 0.5f
		canvas.drawLine(x, y, x, y + w - s, iconPaint)
		canvas.drawLine(x + w * 0.7f, y, x + w * 0.7f, y + w - s, iconPaint)
		canvas.drawLine(x + s, y + w, x + w * 0.7f - s, y + w, iconPaint)
		arc1.set(x, y + w - r, x + r, y + w)
		arc2.set(x + w * 0.7f - r, y + w - r, x + w * 0.7f, y + w)
		canvas.drawArc(arc1, 90f, 90f, false, iconPaint)
		canvas.drawArc(arc2, 0f, 90f, false, iconPaint)
		
		// The handle's right edge sits at 0.9w, with its top and bottom rails at 0.2w and 0.7w
		// below y.
		val endlineX: Float = x + w * 0.9f
		canvas.drawLine(x + w * 0.7f, y + w * 0.2f, endlineX - s, y + w * 0.2f, iconPaint)
		canvas.drawLine(x + w * 0.7f, y + w * 0.7f, endlineX - s, y + w * 0.7f, iconPaint)
		canvas.drawLine(endlineX, y + w * 0.2f + s, endlineX, y + w * 0.7f - s, iconPaint)
		arc3.set(endlineX - r, y + w * 0.2f, endlineX, y + w * 0.2f + r)
		arc4.set(endlineX - r, y + w * 0.7f - r, endlineX, y + w * 0.7f)
		canvas.drawArc(arc3, 270f, 90f, false, iconPaint)
		canvas.drawArc(arc4, 0f, 90f, false, iconPaint)
		
		// Bars stack upward from 0.8w below y in 0.18w steps, so the fifth bar lies at 0.08w.
		for(i in 0 until bierScore) {
			val drawY: Float = y + w - w * 0.2f - i * w * 0.18f
			canvas.drawLine(x + w * 0.15f, drawY, x + w * 0.55f, drawY, iconPaint)
		}
		
		val scoreText = totalScore.toString();
		// The raw score is cut to at most 8 characters and drawn only for one specific user name.
		val shortenedText: String = if (scoreText.length > 8) scoreText.substring(0, 8) else scoreText
		
		if(telbevel.gebruikersNaam != null && telbevel.gebruikersNaam == "Kees V") {
			canvas.drawText(shortenedText, width * 0.6f, height * 0.8f, debugPaint)
		}
	}
	
	/**
	 * This is not a View callback; the owner must call it to remove the log listener added in
	 * initialize.
	 */
	fun onDestroy() {
        telbevel.removeBierLogboekListener(this)
    }
}
