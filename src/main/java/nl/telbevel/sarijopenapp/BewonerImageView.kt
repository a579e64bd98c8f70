package nl.telbevel.sarijopenapp

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The profile photo in the navigation drawer.
 */
class BewonerImageView : ImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Without a photo the default user picture is shown.
     */
    fun setProfielFoto(foto: Bitmap?) {
        if (foto == null) {
            setImageResource(R.drawable.default_user)
        } else {
            setImageBitmap(foto)
        }
    }
}
