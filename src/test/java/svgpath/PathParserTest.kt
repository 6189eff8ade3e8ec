package svgpath

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PathParserTest {

    private fun click(x: Double, y: Double) = Bounds().apply { this.x = x; this.y = y; width = 100.0; height = 100.0 }

    @Test
    fun jumpBoxHitsOnlyInsideItsPolygon() {
        // A jump box as the page's script reports it: the target path after a 35-character prefix, the scale in
        // tokens 2 and 3 of rawPath, the corners as "x,y" pairs (here the top-left quarter of the page).
        val script = "x".repeat(35) + "issue/page_7.html');"
        val json = """[{"script":"$script","rawPath":"M 0 100 100","pointsData":"0,0 50,0 50,50 0,50"}]"""
        val box = Gson().fromJson(json, Array<PathParser>::class.java)[0]
        box.parse()

        assertEquals("issue/page_7.html", box.path)
        assertTrue(box.contains(click(20.0, 30.0)))
        assertFalse(box.contains(click(70.0, 30.0)))
        assertFalse(box.contains(click(20.0, 80.0)))
    }
}
