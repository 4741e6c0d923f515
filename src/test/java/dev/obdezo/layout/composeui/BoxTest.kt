/*
 * Checks how Box measures and places children described by BoxChildrenLayoutInfo. Each test
 * renders Box through TestBox at a density of 1, with children that report their minimum
 * constraints as their size, and then reads node bounds back by test tag. Tests that change a
 * mutableStateOf value call waitForIdle before asserting again, so that recomposition and relayout
 * finish first. assertBounds turns an x, y, width and height into the left, top, right, bottom
 * rectangle that the test API returns.
 */
package dev.obdezo.layout.composeui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class BoxTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun sizesChildrenByRequestedAndMatchParentSizes() {
        rule.setContent {
            TestBox(
                // The second child's match-parent width wins over its requested width.
                listOf(info(40.dp, 20.dp), info(requestedWidth = 5.dp, requestedHeight = 10.dp, matchParentWidth = true)),
            )
        }
        // Child0 asks for 40 by 20 and sets the box size, and child1 then stretches to that 40
        // width while keeping its own height of 10.
        assertBounds("box", 0, 0, 40, 20)
        assertBounds("child1", 0, 0, 40, 10)
    }

    @Test
    fun matchParentFillsOnlySizeReachedSoFarAndBoxKeepsItsMinimum() {
        rule.setContent {
            TestBox(
                listOf(
                    info(matchParentWidth = true, matchParentHeight = true),
                    info(120.dp, 30.dp),
                    info(matchParentWidth = true, matchParentHeight = true),
                ),
                Modifier.sizeIn(minWidth = 100.dp, minHeight = 50.dp),
            )
        }
        // Child0 comes first, when only the 100 by 50 minimum is reached, so it gets 100 by 50.
        // Child1 widens the box to 120, but its height of 30 stays under 50. Child2, measured
        // after it, fills 120 by 50.
        assertBounds("box", 0, 0, 120, 50)
        assertBounds("child0", 0, 0, 100, 50)
        assertBounds("child2", 0, 0, 120, 50)
    }

    @Test
    fun alignsChildrenMirroredForRightToLeft() {
        var layoutDirection by mutableStateOf(LayoutDirection.Ltr)
        rule.setContent {
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                TestBox(
                    listOf(Alignment.TopStart, Alignment.BottomEnd, Alignment.Center)
                        .map { info(10.dp, 10.dp, alignment = it) },
                    Modifier.size(100.dp),
                )
            }
        }
        // The centre offset is (100 - 10) / 2 = 45 on each axis, and BottomEnd lands at 100 - 10 =
        // 90.
        assertBounds("child0", 0, 0, 10, 10)
        assertBounds("child1", 90, 90, 10, 10)
        assertBounds("child2", 45, 45, 10, 10)
        layoutDirection = LayoutDirection.Rtl
        rule.waitForIdle()
        // Right-to-left mirrors only the horizontal offset: TopStart moves to x 90 and BottomEnd
        // to x 0, while y stays the same.
        assertBounds("child0", 90, 0, 10, 10)
        assertBounds("child1", 0, 90, 10, 10)
    }

    @Test
    fun propagatesMinConstraintsOnlyWhenSet() {
        var propagateMinConstraints by mutableStateOf(true)
        rule.setContent {
            TestBox(listOf(info()), Modifier.sizeIn(minWidth = 30.dp, minHeight = 20.dp), propagateMinConstraints)
        }
        // With propagation, the child with no requested size receives the box's 30 by 20 minimum;
        // without it, that child's minimum is zero.
        assertBounds("child0", 0, 0, 30, 20)
        propagateMinConstraints = false
        rule.waitForIdle()
        assertBounds("child0", 0, 0, 0, 0)
    }

    @Test
    fun boxWithNoChildrenTakesMinimumSize() {
        rule.setContent { TestBox(emptyList(), Modifier.sizeIn(minWidth = 30.dp, minHeight = 20.dp, maxWidth = 90.dp)) }
        // Only the minimums decide an empty box's size, so the 90 maximum width is never reached.
        assertBounds("box", 0, 0, 30, 20)
    }

    // A density of 1 makes one dp one pixel, so requested sizes are not truncated.
    @Composable
    private fun TestBox(
        infos: List<BoxChildLayoutInfo>,
        modifier: Modifier = Modifier,
        propagateMinConstraints: Boolean = false,
    ) = CompositionLocalProvider(LocalDensity provides Density(1f)) {
        // Because each child lays out at its minimum, its bounds show exactly the minimum
        // constraints that Box passes it.
        Box(BoxChildrenLayoutInfo(infos), modifier.testTag("box"), propagateMinConstraints) {
            // Each child takes the smallest size its constraints allow.
            infos.indices.forEach { Layout(Modifier.testTag("child$it")) { _, c -> layout(c.minWidth, c.minHeight) {} } }
        }
    }

    /**
     * Takes width before height, while the BoxChildLayoutInfo constructor takes requestedHeight
     * before requestedWidth, so a positional call such as info(40.dp, 20.dp) means 40 wide and 20
     * high.
     */
    private fun info(
        requestedWidth: Dp? = null,
        requestedHeight: Dp? = null,
        matchParentWidth: Boolean = false,
        matchParentHeight: Boolean = false,
        alignment: Alignment = Alignment.TopStart,
    ) = BoxChildLayoutInfo(alignment, matchParentWidth, matchParentHeight, requestedHeight, requestedWidth)

    /**
     * Uses unclipped bounds in the root, so the full rectangle of a node is compared even where a
     * parent would clip it.
     */
    private fun assertBounds(tag: String, x: Int, y: Int, width: Int, height: Int) = assertEquals(
        DpRect(x.dp, y.dp, (x + width).dp, (y + height).dp),
        rule.onNodeWithTag(tag).getUnclippedBoundsInRoot(),
    )
}
