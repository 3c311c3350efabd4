/*
 * Holds the Android Context passed in at construction; no other behaviour is defined here.
 */
package com.talrizo.compas.engine.drumkit;

import android.content.Context;

public class DrumkitRepository {
	private Context context;
	final String LOG_TAG = "DrumkitRepository";


	public DrumkitRepository(Context context) {
		this.context = context;
	}
}
