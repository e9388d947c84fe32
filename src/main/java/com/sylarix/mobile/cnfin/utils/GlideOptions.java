package com.sylarix.mobile.cnfin.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type. GlideRequests stores its default options as GlideOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
