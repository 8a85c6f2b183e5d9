/*
 * Wraps an ImageView for PhotoListAdapter and attaches a new PhotoTag under R.id.key_text, which
 * the adapter's bind and click code read back.
 */
package com.tencent.od.app.profilecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tencent.resources.R;

final class PhotoViewHolder extends RecyclerView.ViewHolder {
 ImageView photoView;

 public PhotoViewHolder(View view) {
  super(view);
  this.photoView = (ImageView) view;
  PhotoTag model = new PhotoTag();
  this.photoView.setTag(R.id.key_text, model);
 }
}
