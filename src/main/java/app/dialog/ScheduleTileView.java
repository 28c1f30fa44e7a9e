/*
 * Builds a list tile for one item: a title row, then a horizontal row of capsules with white text,
 * one for each item that ItemRepository links to this tile, followed by the item's image and a
 * click listener. The repository lookup and the config title and image lookups all use the fixed
 * type and the constructor's id that getType and getId report. show() rebuilds the tiles every
 * time before handing off to the base class, so the capsules reflect the repository when the tile
 * is displayed.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.supplynation.connect24.R;

import java.util.List;

import app.ui.ItemBuilder;

import capsule.CapsuleLayoutParams;
import capsule.CapsuleRow;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;
import app.util.ModuleHost;

import app.model.ContentItem;
import app.data.Displayable;
import app.model.ItemRepository;

public class ScheduleTileView extends BaseListItem implements Displayable {

	/**
	 * Set once by the constructor, returned by getId and passed to setupListener, so the listener
	 * and the repository lookup refer to the same item.
	 */
	private int itemId;

	public ScheduleTileView(Context context, ModuleHost pc, int itemId) {
		super(context, pc);
		this.itemId = itemId;
	}

	@Override
	protected void buildTiles() {
		super.buildTiles();

		ItemBuilder ckb = new ItemBuilder(this.host
				.getHostContext(), this.getContainer());

		AppConfig cfg = AppConfig.getInstance(this.host
				.getHostContext());

		// Looked up with this tile's own getType and getId values, so changing either method
		// changes which linked items appear.
		List<ContentItem> streams = ItemRepository.getLinkedItems(
				this.getContext(), this.getType(), this.getId(), 5);

		ckb.reset();
		String title = cfg.getItemTitle(this, 1);
		ckb.addTitle(title, true, true);

		// With no linked items the capsule row is skipped and only the title goes into the builder
		// before finish.
		if (streams.size() > 0) {
			int edge = AppUtils.dpToPx(16, this.getContext());
			int small_edge = AppUtils.dpToPx(8, this.getContext());
			CapsuleRow capsules = new CapsuleRow(
					this.getContext());
			capsules.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(edge, 0, edge, small_edge);
			capsules.setLayoutParams(params);

			for (ContentItem stream : streams) {
				RelativeLayout stream_layout = new RelativeLayout(this
						.getContext());
				CapsuleLayoutParams lp = new CapsuleLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Each capsule carries a 16 dp right margin that spaces it from the next one, and
				// an 8 dp top margin.
				lp.rightMargin = edge;
				lp.topMargin = small_edge;
				stream_layout.setLayoutParams(lp);

				stream_layout
						.setBackgroundResource(R.drawable.schedule_stream_capsule);

				// mutate gives this view its own copy of the shared background drawable before it
				// is touched. A background that is not a GradientDrawable raises a
				// ClassCastException, which is logged while the capsule is still added.
				try {
					((GradientDrawable) stream_layout.getBackground().mutate()).invalidateSelf();
				} catch (Exception e) {
					Logger.log(e.getMessage());
				}

				TextView stream_name = new TextView(
						this.getContext());
				stream_name.setText(cfg.getItemTitle(stream, 1));
				stream_name.setTextColor(Color.WHITE);
				RelativeLayout.LayoutParams np = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				int textPadding = AppUtils.dpToPx(2,
						this.getContext());
				// The 8 dp side and 2 dp vertical margins act as padding between the capsule
				// outline and its label.
				np.setMargins(small_edge, textPadding, small_edge, textPadding);
				stream_name.setLayoutParams(np);
				stream_layout.addView(stream_name);

				capsules.addView(stream_layout);
			}

			ckb.addView(capsules);
		}

		// finish runs whether or not the capsule row was added, which closes the content started
		// by reset and addTitle.
		ckb.finish();

		String url = cfg.getItemImageUrl(this, 1);
		this.setImageUrl(url);

		// Setup the listener
		this.setupListener(this.getType(), this.itemId);

	}

	@Override
	public void show() {
		// The tiles are built before the base show runs, so the base class works with the new
		// content.
		this.buildTiles();

		// Call the base class show function
		super.show();
	}

	@Override
	public int getType() {
		return 86;
	}

	@Override
	public int getId() {
		return this.itemId;
	}

}
