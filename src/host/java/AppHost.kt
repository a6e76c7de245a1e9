import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import apptest.AppTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric, its host here: MainActivity on the ARouter path given by
 * -Droute (default: the app's own), with the server stand-in running; prints the texts the screen
 * shows (and the address of a shown web page) and writes target/screenshot.png.
 * Not a test: `mvn test -Dtest=AppHost -Droute=/x/y`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun start() {
        AppTest.server()
        val activity = AppTest.start(System.getProperty("route")?.takeIf { it.isNotEmpty() }).get()
        AppTest.waitFor(3000) { false }
        val root = activity.window.decorView
        println("== screen ${System.getProperty("route") ?: "(start)"}")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot target/screenshot.png")
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotBlank() && view.getGlobalVisibleRect(Rect())) {
            println(view.text)
        }
        if (view is WebView && view.isShown) println("web page ${view.url}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
