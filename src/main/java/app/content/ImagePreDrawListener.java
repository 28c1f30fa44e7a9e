/*
 * Waits for the next draw pass of the given view, then removes itself, so it runs once. It passes
 * 0.5 and the view's measured width and height to BitmapUtils.scaleImage for the owner's "no
 * images" image.
 */
package app.content;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.util.BitmapUtils;
import au.supplynation.connect24.R;

class ImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final View view;
	final ImageLogFragment owner;

	@Override
	public boolean onPreDraw()
	{
		view.getViewTreeObserver().removeOnPreDrawListener(this );
		ImageView noImagesImage = owner.contentView.findViewById(R.id.image_log_no_images_image );
		// The size is read in onPreDraw rather than in the constructor because a view has no
		// measured width or height until layout has run.
		BitmapUtils.scaleImage( noImagesImage, 0.5f, new int[] {view.getWidth(), view.getHeight()} );
		// Returning true lets the pending draw go ahead.
		return true;
	}

	ImagePreDrawListener( ImageLogFragment owner, View view)
	{
		this.owner = owner;
		this.view = view;
	}
}
