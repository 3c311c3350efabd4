/*
 * Identifies a changed loop, pattern or song record by its type and database id; as a data class,
 * equal fields mean equal events.
 */
package com.talrizo.compas.engine.events

data class DatabaseChangedEvent(val type: Type,
                                val databaseId: Long) {

  enum class Type {
    LOOP,
    PATTERN,
    SONG
  }
}
