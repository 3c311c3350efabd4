/*
 * The Request pairs an EQ preset with a Type saying whether the preset or its values changed, and
 * the Response wraps that Request.
 */
package com.talrizo.compas.engine.events

import com.talrizo.compas.engine.storage.local.config.EQPreset

sealed class EqualizerChangedEvent {
  enum class Type {
    PRESET,
    VALUES
  }

  class Request(val preset: EQPreset,
                val type: Type)

  class Response(val request: Request)
}
