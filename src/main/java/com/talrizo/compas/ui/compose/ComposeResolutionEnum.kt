/*
 * Defines eight resolutions: 8, 16, 32 and 64, each once with false and once, as the T entries,
 * with true.
 */
package com.talrizo.compas.ui.compose

enum class ComposeResolutionEnum(val value: Resolution) {
    R8(Resolution(8, false)), R16(Resolution(16, false)), R32(Resolution(32, false)), R64(Resolution(64, false)),
    R8T(Resolution(8, true)), R16T(Resolution(16, true)), R32T(Resolution(32, true)), R64T(Resolution(64, true))
}
