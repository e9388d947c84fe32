package com.sylarix.mobile.cnfin.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point for Glide requests that returns the app's {@link GlideRequests}.
 * Glide builds its request managers through com.bumptech.glide.GeneratedAppGlideModuleImpl,
 * whose factory creates GlideRequests, so the cast in {@link #with(Context)} holds.
 */
public final class GlideApp {

    private GlideApp() {
    }

    /**
     * The singleton Glide instance, created on first use.
     */
    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * Requests started here follow the lifecycle that Glide finds for context: an Activity's or,
     * for the application context, the application's.
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
