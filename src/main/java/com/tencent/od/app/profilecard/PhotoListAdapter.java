/*
 * Shows a list of photo ids as full-width images in a RecyclerView and reports taps by position.
 * PhotoViewHolder gives each view a PhotoTag under R.id.key_text. onBindViewHolder fills that tag
 * with the current id and position, and onClick reads it back. The adapter itself is the click
 * listener of every image view.
 */
package com.tencent.od.app.profilecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.resources.R;

import java.util.List;

public final class PhotoListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
 List<String> photoIds;
 ItemClickListener listener;

 @Override
 public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
  // The tag is expected to be present because every holder from onCreateViewHolder is a
  // PhotoViewHolder, and its constructor sets the tag. For any other view, the cast and the field
  // writes would fail.
  PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
  String photoId = this.photoIds.get(position);
  PhotoTag model = (PhotoTag) holder.photoView.getTag(R.id.key_text);
  model.photoId = photoId;
  model.position = position;
  // The photo id is passed to the image loader as the image source, and the same default drawable
  // fills both remaining resource arguments.
  ImageLoaderHelper.displayImage(photoId, holder.photoView, R.drawable.photolist_defaultphoto, R.drawable.photolist_defaultphoto);
 }

 public PhotoListAdapter(List<String> photoIds) {
  this.photoIds = photoIds;
 }

 @Override
 public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
  ImageView view = new ImageView(parent.getContext());
  // The width matches the parent and the height wraps. With adjustViewBounds, the height
  // follows the image's aspect ratio.
  ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  view.setLayoutParams(layoutParams);
  view.setAdjustViewBounds(true);
  view.setScaleType(ImageView.ScaleType.CENTER_CROP);
  view.setOnClickListener(this);
  return new PhotoViewHolder(view);
 }

 @Override
 public final int getItemCount() {
  // A null list counts as empty, so onBindViewHolder is never asked to bind a position in it.
  return this.photoIds == null ? 0 : this.photoIds.size();
 }

 @Override
 public final void onClick(View view) {
  if (this.listener != null) {
   PhotoTag model = (PhotoTag) view.getTag(R.id.key_text);
   // The position comes from the last bind of this view, not from a fresh adapter lookup.
   this.listener.onItemClick(model.position);
  }
 }

 public interface ItemClickListener {
  public abstract void onItemClick(int pos);
 }

}
