/*
 * Wraps an Android Intent; as a data class, equality follows the Intent's own equals.
 */
package com.talrizo.compas.engine.events

import android.content.Intent

data class StartActivityEvent(val intent: Intent)
