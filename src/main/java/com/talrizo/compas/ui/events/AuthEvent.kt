package com.talrizo.compas.ui.events

/**
 * A sign-in or sign-out request, and the answer to it.
 */
class AuthEvent {
  enum class RequestType {
    LOGIN,
    LOGOUT
  }

  enum class ResponseType {
    SUCCESS,
    FAILURE
  }

  class Request(val type: RequestType)

  class Response(val request: Request, val type: ResponseType)
}
