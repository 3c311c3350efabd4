/*
 * A class with no fields or members, so only its type carries meaning.
 */
package com.talrizo.compas.engine.events

class PurchasesUpdatedEvent
