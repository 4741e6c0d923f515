/*
 * Wraps the per-child infos, which are matched to children by position.
 */
package dev.obdezo.layout.composeui

import androidx.compose.runtime.Immutable

@Immutable
data class BoxChildrenLayoutInfo(
    val infos: List<BoxChildLayoutInfo>
)
