/*
 * Native graphics mode makes draw produce real pixels, so the PNG shows the screen as laid out.
 * The text walk follows the view tree depth first, so lines print in layout order.
 */
package com.renbevia.evideo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, outside the default test run: `mvn -B -ntp test -Dtest=Start`. Starts the backend
 * stand-in, launches MainActivity as Android would, prints the texts the task center shows once
 * loaded and draws the screen to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {
    @Test
    fun start() {
        val root = openTaskCenter().get().window.decorView
        printTexts(root)
        // The bitmap takes the decor view's laid-out size, which setup gave it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument of 100 has no effect.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen drawn to target/start.png")
    }

    private fun printTexts(view: View) {
        // A hidden group skips its whole subtree, so texts inside GONE rows are not printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
