/*
 * Owns a base bitmap and its stickers: scales both to the view width, draws the stickers, the base
 * bitmap over them, then the active sticker on top, and routes touches to the stickers in list
 * order. Its listener records the sticker being dragged or tapped as active and another sticker
 * under the finger as paired; a release while both are set swaps their bitmaps. setView must be
 * called before setStickers, and resize before the base bitmap can appear.
 */
package com.jalravex.poster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.List;

public class StickerManager {

	private Bitmap baseBitmap;
	private Bitmap scaledBitmap;//用于替他缩放后的baseBitmap
	private List<StickerItem> stickers;
	private EditorView view;
	private float scaleFactor;
	private int viewWidth;
	private int baseWidth;
	private int width, height;
	private boolean editing;

	private StickerItem activeSticker;//选中
	private Paint borderPaint;
	private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF3E96");
	private StickerItem pairedSticker;

	/**
	 * Shared by every sticker in the list; each clearing callback clears a field only if it still
	 * holds the reporting sticker.
	 */
	StickerListener stickerListener = new StickerListener() {

		@Override
		public void onSelected(StickerItem layer) {

			activeSticker = layer;
		}

		@Override
		public void onDeselected(StickerItem layer) {

			if (activeSticker == layer) {
				activeSticker = null;
			}
		}

		@Override
		public void onHighlighted(StickerItem layer) {

			pairedSticker = layer;

		}

		@Override
		public void onUnhighlighted(StickerItem layer) {

			if (pairedSticker == layer) {
				pairedSticker = null;
			}
		}
	};

	public StickerManager(Bitmap baseBitmap, List<StickerItem> stickers, int width) {

		this.baseBitmap = baseBitmap;
		baseWidth = width;
		this.width = baseBitmap.getWidth();
		this.height = baseBitmap.getHeight();
		this.stickers = stickers;
		for (int i = 0; i < stickers.size(); i++) {
			stickers.get(i).setListener(stickerListener);
		}

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(HIGHLIGHT_COLOR);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
	}

	public void setStickers(List<StickerItem> stickers) {
		this.stickers = stickers;
		for (int i = 0; i < stickers.size(); i++) {
			stickers.get(i).setListener(stickerListener);
		}
		view.invalidate();
	}

	public void resize(int target) {

		viewWidth = target;
		// The factor is relative to the current width, which then becomes target: a 1000x1500 base
		// resized to 500 gives 0.5 and a 500x750 size. Stickers scale by target over the width
		// passed to the constructor.
		scaleFactor = target * 1.0f / width;
		width = target;
		height = (int) (height * scaleFactor);

		scaledBitmap = BitmapUtil.scaleBitmap(baseBitmap, scaleFactor, scaleFactor);
		for (int i = 0; i < stickers.size(); i++) {
			stickers.get(i).resize(target * 1.0f / baseWidth);
		}

	}

	public void draw(Canvas canvas) {

		for (int i = 0; i < stickers.size(); i++) {
			// Dragged and selected stickers are left out here and drawn above the base bitmap
			// below; in editing mode each remaining sticker is refitted every frame.
			if (!stickers.get(i).dragging && !stickers.get(i).isSelected()) {
				if (editing) {
					stickers.get(i).resize(viewWidth * 1.0f / baseWidth);
				}

				stickers.get(i).draw(canvas);
			}
		}

		if (scaledBitmap != null) {
			canvas.drawBitmap(scaledBitmap, 0F, 0F, null);
		}

		// Alone, the active sticker shows its outline; with a pair, both are drawn without
		// outlines and the paired sticker's bounds get a HIGHLIGHT_COLOR border.
		if (activeSticker != null && pairedSticker == null) {
			activeSticker.setVisible(true);
			activeSticker.draw(canvas);
		} else if (activeSticker != null && pairedSticker != null) {
			pairedSticker.setVisible(false);
			pairedSticker.draw(canvas);

			activeSticker.setVisible(false);
			activeSticker.draw(canvas);
			canvas.drawRect(pairedSticker.bounds, borderPaint);
		}

	}

	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX(0);
		float y = event.getY(0);

		if (activeSticker != null) {
			// On release, the first other sticker marked selected is swapped with the active one
			// and the event is consumed before any sticker sees it.
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					for (int i = 0; i < stickers.size(); i++) {
						if (stickers.get(i) != activeSticker && stickers.get(i).isSelected()) {
							swapStickers(activeSticker, stickers.get(i));
							return true;
						}
					}
					break;
			}
		}

		// The first sticker whose onTouchEvent returns true owns the event; every other sticker is
		// marked selected if it contains the first pointer and unselected otherwise, and stickers
		// after the owner do not receive the event.
		for (int i = 0; i < stickers.size(); i++) {
			if (stickers.get(i).onTouchEvent(event)) {
				for (int n = 0; n < stickers.size(); n++) {
					if (stickers.get(n) != stickers.get(i)) {
						if (stickers.get(n).containsPoint(x, y)) {
							stickers.get(n).setSelected(true);
						} else {
							stickers.get(n).setSelected(false);
						}
					}
				}
				break;
			}
		}
		return true;
	}

	private void swapStickers(StickerItem first, StickerItem second) {

		Bitmap firstSource = first.getSourceBitmap();
		Bitmap firstSecond = first.getSecondBitmap();

		first.setBitmaps(second.getSourceBitmap(), second.getSecondBitmap());
		second.setBitmaps(firstSource, firstSecond);

		// resize keeps each sticker's existing bounds and refits the swapped bitmaps to them.
		first.resize(viewWidth * 1.0f / baseWidth);
		second.resize(viewWidth * 1.0f / baseWidth);

		activeSticker = null;
		pairedSticker = null;
		if (view != null) {
			view.invalidate();
		}
	}

	/**
	 * Applies only to stickers now in the list; setStickers does not carry it over to a new list.
	 */
	public void setCallback(LayerSelectListener callback) {

		for (int i = 0; i < stickers.size(); i++) {
			stickers.get(i).setTouchCallback(callback);
		}

	}

	public void setView(EditorView view) {
		this.view = view;
	}

	public void resetStickers() {

		for (int i = 0; i < stickers.size(); i++) {
			stickers.get(i).reset();
		}
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}
}
