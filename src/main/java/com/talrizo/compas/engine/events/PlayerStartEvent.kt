/*
 * Request and Response hold no fields, so only their types carry meaning.
 */
package com.talrizo.compas.engine.events

sealed class PlayerStartEvent {
  class Request

  class Response
}
