/*
 * Draws the LabelPainter's text from the center of the current bounds, shifted by the painter's
 * and config's offsets. Intrinsic size comes from the ascent, the measured width and the absolute
 * offsets, and alpha and color filter calls are ignored.
 */
package widget.text

import widget.params.TextConfig
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Simple implementation of a text drawable backed by [Paint.drawText].
 */
@Suppress("DEPRECATION", "OverridingDeprecatedMember")
class TextDrawable(
    @JvmField val config: TextConfig,
) : Drawable() {
    @JvmField
    val labelPainter: LabelPainter = LabelPainter(config)

    @JvmField
    val bounds = RectF()

    override fun draw(canvas: Canvas) {
        // Bounds are refreshed on every draw.
        bounds.set(getBounds())

        val xCenter = bounds.centerX()
        val yCenter = bounds.centerY()

        with(labelPainter) {
            // Null text draws nothing. For example, bounds 0..100 wide with a painter offsetX of
            // 20 and a config offsetX of 5 give x = 50 − 20 + 5 = 35.
            text?.let { text ->
                canvas.drawText(
                    text,
                    /* x */ xCenter - offsetX + config.offsetX,
                    /* y */ yCenter + offsetY + config.offsetY,
                    /* paint */ paint
                )
            }
        }
    }

    override fun getIntrinsicHeight(): Int {
        // A negative offset enlarges the size just as a positive one does: ascent 12 with offsetY
        // -3 gives 15.
        return (config.ascent + Math.abs(config.offsetY)).toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return ((labelPainter.text?.let { labelPainter.paint.measureText(it) } ?: 0f) + Math.abs(config.offsetX)).toInt()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }
}
