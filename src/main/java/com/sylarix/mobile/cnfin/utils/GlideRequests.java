/*
 * Glide request manager subclass that hands out GlideRequest builders instead of plain
 * RequestBuilders, so loads started from it keep the narrowed return types. Every builder is
 * created in as, and the asBitmap, load and download methods forward to RequestManager and cast.
 * The casts hold because those superclass paths create their builders through as.
 * setRequestOptions wraps any plain RequestOptions in a GlideOptions before storing it, which
 * keeps the stored default options of that type.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestManager} subclass that creates {@link GlideRequest}s and keeps
 * its default options as {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {
  /**
   * The lifecycle decides when this manager's requests pause, resume and are cleared. The tree
   * node links it to the managers of child fragments.
   */
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @NonNull
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Every builder this manager produces is created here, which the casts in the methods below
    // depend on.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @SuppressWarnings("synthetic-access")
  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // Options that are already GlideOptions are stored as they are. Any other RequestOptions is
    // copied into a fresh GlideOptions through apply, so its values survive the change of type.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(
      @NonNull RequestOptions requestOptions) {
    // Merges into the current default options, whereas setDefaultRequestOptions below replaces
    // them outright.
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public synchronized GlideRequests setDefaultRequestOptions(
      @NonNull RequestOptions requestOptions) {
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public synchronized GlideRequests clearOnStop() {
    // Requests are cleared and their resources released when the lifecycle stops, instead of being
    // paused.
    return (GlideRequests) super.clearOnStop();
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequests addDefaultRequestListener(
      RequestListener<Object> requestListener) {
    // The listener is attached to every request this manager starts afterward.
    return (GlideRequests) super.addDefaultRequestListener(requestListener);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    // Loads decode into a Bitmap rather than the default Drawable.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    // Each load overload starts a Drawable request, the same as asDrawable().load(model).
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @SuppressWarnings("deprecation")
  @NonNull
  @CheckResult
  @Override
  @Deprecated
  public GlideRequest<Drawable> load(@Nullable URL url) {
    // Deprecated in RequestManager as well, and it is only forwarded here.
    return (GlideRequest<Drawable>) super.load(url);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable byte[] byteArray) {
    return (GlideRequest<Drawable>) super.load(byteArray);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<File> downloadOnly() {
    // Returns a File request with the download-only options, which puts the source into the disk
    // cache and returns its cached file.
    return (GlideRequest<File>) super.downloadOnly();
  }

  @SuppressWarnings("synthetic-access")
  @NonNull
  @Override
  public GlideRequest<File> download(@Nullable Object model) {
    // The same as downloadOnly().load(model).
    return (GlideRequest<File>) super.download(model);
  }

  @NonNull
  @Override
  public GlideRequest<File> asFile() {
    // A File request without the download-only options that downloadOnly applies.
    return (GlideRequest<File>) super.asFile();
  }
}
