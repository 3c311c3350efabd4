/*
 * Five drum-kit instruments, each pairing a distinct channel from 0 to 4 with a pattern-type
 * string.
 */
package com.talrizo.compas.engine.drumkit

enum class InstrumentType constructor(
  val channel: Int,
  val patternType: String
) {
  CAJON(0, "not_categorized"),
  PALMAS_CLARAS(1, "palmas"),
  PALMAS_SORDAS(2, "sordas"),
  MESA(3, "mesa"),
  SNIP(4, "snip")
}
