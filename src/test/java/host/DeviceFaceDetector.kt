/*
 * Android's face detector under Robolectric, which has no native one: it finds a face as a skin-coloured
 * region with two dark eyes in its upper half, and reports each as Android's does (mid-point between the eyes,
 * their distance, a confidence).
 */
package host

import android.graphics.Bitmap
import android.graphics.Color
import android.media.FaceDetector
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FaceDetector::class)
class DeviceFaceDetector {
    /**
     * The sizes are ignored; the length of the faces array caps the count instead.
     */
    @Implementation
    fun __constructor__(width: Int, height: Int, maxFaces: Int) = Unit

    @Implementation
    fun findFaces(bitmap: Bitmap, faces: Array<FaceDetector.Face?>): Int {
        // Samples one pixel per 4×4 cell: a 240×320 photo gives a 60×80 grid of 4800 cells.
        val cell = 4
        val w = bitmap.width / cell
        val h = bitmap.height / cell
        val skin = BooleanArray(w * h) { i ->
            val c = bitmap.getPixel(i % w * cell, i / w * cell)
            val (r, g, b) = Triple(Color.red(c), Color.green(c), Color.blue(c))
            // rgb(236,188,150) passes, since red leads and 236−150=86 exceeds 15; the sky
            // rgb(120,170,220) fails, since red is below green.
            r > 95 && g > 40 && b > 20 && r > g && r > b && r - minOf(g, b) > 15
        }
        val seen = BooleanArray(w * h)
        var found = 0
        for (start in skin.indices) {
            // Stops starting regions once the faces array is full.
            if (!skin[start] || seen[start] || found == faces.size) continue
            val region = mutableListOf(start).also { seen[start] = true }
            var next = 0
            // Breadth-first flood fill: cells appended to region are read in turn until none are
            // left.
            while (next < region.size) {
                val i = region[next++]
                // The column check drops ±1 neighbours that wrap onto the next or previous row.
                listOf(i - 1, i + 1, i - w, i + w).filter { it in skin.indices && skin[it] && !seen[it] && (it % w - i % w) in -1..1 }
                    .forEach { seen[it] = true; region += it }
            }
            // Skips regions under 2% of the cells, for example fewer than 96 of 4800.
            if (region.size * 50 < w * h) continue
            val (left, right) = region.minOf { it % w } * cell to region.maxOf { it % w } * cell
            val (top, bottom) = region.minOf { it / w } * cell to region.maxOf { it / w } * cell
            // Takes the first row in the region's upper half with at least two dark runs; without
            // one, the region is no face.
            val eyeRow = (top until (top + bottom) / 2).firstOrNull { y -> darkRuns(bitmap, left, right, y).size >= 2 } ?: continue
            val eyes = darkRuns(bitmap, left, right, eyeRow)
            // Face's constructor is private and takes the detector; its values are then set field
            // by field.
            val face = FaceDetector.Face::class.java.getDeclaredConstructor(FaceDetector::class.java)
                .apply { isAccessible = true }.newInstance(null)
            // Only the first two runs count: runs centred at 95 and 145 give a mid-point of 120
            // and a distance of 50.
            mapOf("mConfidence" to 0.5f, "mMidPointX" to (eyes[0] + eyes[1]) / 2f, "mMidPointY" to eyeRow.toFloat(),
                "mEyesDist" to (eyes[1] - eyes[0]).toFloat()).forEach { (field, value) ->
                FaceDetector.Face::class.java.getDeclaredField(field).apply { isAccessible = true }.setFloat(face, value)
            }
            faces[found++] = face
        }
        return found
    }

    /** The middles of the dark runs across row [y] between [left] and [right]. */
    private fun darkRuns(bitmap: Bitmap, left: Int, right: Int, y: Int): List<Int> {
        val runs = mutableListOf<Int>()
        var runStart = -1
        for (x in left..right) {
            val c = bitmap.getPixel(x, y)
            // The eye colour rgb(40,30,30) sums to 100 and is dark; skin is not.
            val dark = Color.red(c) + Color.green(c) + Color.blue(c) < 240
            if (dark && runStart < 0) runStart = x
            if (!dark && runStart >= 0) {
                // Keeps runs of three pixels or more, closed by the first light pixel; a run still
                // open at right is not recorded.
                if (x - runStart >= 3) runs += (runStart + x) / 2
                runStart = -1
            }
        }
        return runs
    }
}
