/*
 * Describes how one box child is aligned and sized; the match-parent flags take precedence over
 * the requested Dp sizes.
 */
package dev.obdezo.layout.composeui

import androidx.compose.runtime.Immutable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp

@Immutable
data class BoxChildLayoutInfo(
    val alignment: Alignment,
    val matchParentWidth: Boolean,
    val matchParentHeight: Boolean,
    val requestedHeight: Dp?,
    val requestedWidth: Dp?,
)
