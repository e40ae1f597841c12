/*
 * Runs under Robolectric's native graphics mode, so drawing the decor view into a Canvas gives
 * real pixels for the PNG, and the screen's texts are saved beside it.
 */
package ru.garnetix

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ru.garnetix.activity.GarnetixActivity
import java.io.File

/**
 * The start command (README): starts the server of stubs/, runs the app in Robolectric against it
 * and writes what the screen shows to target/start/screen.png and target/start/texts.txt. Not part
 * of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        Backend.start()
        val activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        // The fixed pause gives the app's requests to the server time to come back before
        // Screens.idle and the drawing.
        Thread.sleep(1500)
        Screens.idle()
        val out = File("target/start").apply { mkdirs() }
        val root = activity.window.decorView
        // A decor view that was never laid out measures 0 by 0, and Bitmap.createBitmap rejects a
        // zero side, so each side is kept at 1 pixel or more.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "texts.txt").writeText(Screens.texts(activity).joinToString("\n") + "\n")
        println("The screen: ${File(out, "screen.png").absolutePath}\n" + Screens.texts(activity).joinToString("\n"))
    }
}
