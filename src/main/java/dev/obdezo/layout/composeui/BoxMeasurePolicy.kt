/*
 * Measures children one at a time in declaration order, building each child's constraints from the
 * info at the same index and growing the box to the largest child measured so far, then places
 * every child by alignment within that final size. The info list needs at least one entry per
 * child.
 */
package dev.obdezo.layout.composeui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import kotlin.math.max

/**
 * Measures each child with constraints taken from its layout info, and sizes the box to the largest child.
 */
@PublishedApi
internal data class BoxMeasurePolicy(
    private val childrenLayoutInfo: List<BoxChildLayoutInfo>,
    private val propagateMinConstraints: Boolean
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult = if (measurables.isEmpty()) {
        // With no children, the box takes the smallest size its constraints allow.
        layout(constraints.minWidth, constraints.minHeight) {}
    } else {

        // Unless min constraints are propagated, children may be smaller than the box's minimum; a
        // 100×100 minimum still lets a child measure at 20×20.
        val measureConstraints = if (propagateMinConstraints) {
            constraints
        } else {
            constraints.copy(minWidth = 0, minHeight = 0)
        }

        // Every slot is filled during measuring before layout runs, which the non-null assertion
        // in placement relies on.
        val placeables = arrayOfNulls<Placeable>(measurables.size)

        var boxWidth = constraints.minWidth
        var boxHeight = constraints.minHeight

        measurables.forEachIndexed { index, measurable ->
            var modifiedConstraints = measureConstraints
            val layoutInfo = childrenLayoutInfo[index]
            // A match-parent width uses the width reached so far, not the final width. With
            // minWidth 0 and a first child 120 wide, a later matching child gets exactly 120,
            // while a matching first child gets 0.
            if (layoutInfo.matchParentWidth) {
                modifiedConstraints = modifiedConstraints.copy(
                    minWidth = if (boxWidth != Constraints.Infinity) {
                        boxWidth
                    } else {
                        0
                    },
                    maxWidth = boxWidth,
                )
            } else if (layoutInfo.requestedWidth != null) {
                // A requested width replaces both bounds and ignores the incoming constraints, and
                // toInt truncates: 10.dp at density 2.75 gives 27 px.
                modifiedConstraints = modifiedConstraints.copy(
                    minWidth = layoutInfo.requestedWidth.toPx().toInt(),
                    maxWidth = layoutInfo.requestedWidth.toPx().toInt(),
                )
            }
            if (layoutInfo.matchParentHeight) {
                modifiedConstraints = modifiedConstraints.copy(
                    minHeight = if (boxHeight != Constraints.Infinity) {
                        boxHeight
                    } else {
                        0
                    },
                    maxHeight = boxHeight,
                )
            } else if (layoutInfo.requestedHeight != null) {
                modifiedConstraints = modifiedConstraints.copy(
                    minHeight = layoutInfo.requestedHeight.toPx().toInt(),
                    maxHeight = layoutInfo.requestedHeight.toPx().toInt(),
                )
            }

            val placeable = measurable.measure(modifiedConstraints)

            placeables[index] = placeable
            boxWidth = max(boxWidth, placeable.width)
            boxHeight = max(boxHeight, placeable.height)
        }

        // Position the children.
        layout(boxWidth, boxHeight) {
            // Placement uses the final box size, so the alignment of earlier children accounts for
            // larger children measured after them.
            placeables.forEachIndexed { index, placeable ->
                placeInBox(
                    placeable = placeable!!,
                    layoutDirection = layoutDirection,
                    boxWidth = boxWidth,
                    boxHeight = boxHeight,
                    layoutInfo = childrenLayoutInfo[index],
                )
            }
        }
    }
}
