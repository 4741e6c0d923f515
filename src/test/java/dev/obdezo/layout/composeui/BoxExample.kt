package dev.obdezo.layout.composeui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

/**
 * Opens a window holding one [Box] with three coloured blocks: a red one at the top start, a
 * blue full-width strip at the bottom, and a small yellow one in the centre.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Box example") {
        // The layout info entries pair with the children by position, so the first entry sizes the
        // red spacer, the second the blue one and the third the yellow one.
        Box(
            BoxChildrenLayoutInfo(
                listOf(
                    BoxChildLayoutInfo(Alignment.TopStart, false, false, requestedHeight = 120.dp, requestedWidth = 160.dp),
                    // Fills the window's width, since the box's minimum comes from fillMaxSize.
                    BoxChildLayoutInfo(Alignment.BottomEnd, true, false, requestedHeight = 60.dp, requestedWidth = null),
                    BoxChildLayoutInfo(Alignment.Center, false, false, requestedHeight = 40.dp, requestedWidth = 40.dp),
                ),
            ),
            Modifier.fillMaxSize(),
        ) {
            // Spacers bring no size of their own, so each one takes the size that its entry in the
            // list above gives it.
            Spacer(Modifier.background(Color.Red))
            Spacer(Modifier.background(Color.Blue))
            Spacer(Modifier.background(Color.Yellow))
        }
    }
}
