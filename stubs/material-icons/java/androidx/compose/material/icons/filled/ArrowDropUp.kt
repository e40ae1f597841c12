// A replacement of the one icon the app takes from androidx.compose.material:material-icons-extended
// (stubs/: no build of it for the app's Compose 1.6 is served): the filled arrow that points up.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

private var arrowDropUp: ImageVector? = null

/** A triangle pointing up, in the middle of the 24dp icon. */
val Icons.Filled.ArrowDropUp: ImageVector
    get() = arrowDropUp ?: materialIcon(name = "Filled.ArrowDropUp") {
        materialPath {
            moveTo(7.0f, 14.0f)
            lineToRelative(5.0f, -5.0f)
            lineToRelative(5.0f, 5.0f)
            close()
        }
    }.also { arrowDropUp = it }
