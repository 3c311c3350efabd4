package com.talrizo.compas;

/**
 * Build settings of the app.
 */
public final class BuildConfig {
    /**
     * Channels (pattern types) of the professional version: unpaid users hear them only for a
     * while.
     */
    public static final String[] PROFESSIONAL_CHANNELS = {"not_categorized", "mesa"};
}
