/*
 * Supplies an indicator with its item count and a drawable resource id for each position.
 */
package core.app.common.indicator

interface IndicatorAdapter {
    fun indicatorCount(): Int
    fun indicatorDrawable(position: Int): Int
}
