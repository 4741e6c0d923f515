/*
 * Box stacks child composables in one Layout: it remembers a BoxMeasurePolicy built from per-child
 * infos, and that policy's measure pass calls placeInBox to offset each measured child by its own
 * alignment within the final box size.
 */
package dev.obdezo.layout.composeui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * Stacks its children, sizing and aligning each one by its entry in [childrenLayoutInfo].
 */
@Composable
inline fun Box(
    childrenLayoutInfo: BoxChildrenLayoutInfo,
    modifier: Modifier = Modifier,
    propagateMinConstraints: Boolean = false,
    content: @Composable () -> Unit
) {
    // Keyed on both inputs, so the policy is rebuilt only when one of them changes; equal
    // data-class infos reuse the existing policy.
    val measurePolicy = remember(childrenLayoutInfo, propagateMinConstraints) {
        BoxMeasurePolicy(
            childrenLayoutInfo = childrenLayoutInfo.infos,
            propagateMinConstraints = propagateMinConstraints
        )
    }

    Layout(
        content = content,
        measurePolicy = measurePolicy,
        modifier = modifier,
    )
}

internal fun Placeable.PlacementScope.placeInBox(
    placeable: Placeable,
    layoutDirection: LayoutDirection,
    boxWidth: Int,
    boxHeight: Int,
    layoutInfo: BoxChildLayoutInfo,
) {
    // The alignment returns the child's offset; center alignment puts a 40-wide child at x = 30 in
    // a 100-wide box.
    placeable.place(
        layoutInfo.alignment.align(
            IntSize(placeable.width, placeable.height),
            IntSize(boxWidth, boxHeight),
            layoutDirection,
        ),
    )
}
