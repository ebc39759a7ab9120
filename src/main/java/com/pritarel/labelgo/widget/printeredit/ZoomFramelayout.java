/*
 * Hosts an editable label canvas: a base ZoomImageView added at child index 0, with LPStickerView
 * text and image stickers layered above it and an optional muban bitmap handed to that base view.
 * currentMode records what is being edited and is updated by applyMode, setBeijingBitmap and the
 * sticker touch callbacks. The nudge, zoom and translate methods act on the base image in MUBAN
 * mode and on the selected sticker otherwise. setAddTextLayout must supply the panels and
 * setImageBitmap must create the base view before most other calls. getFinalBitmap renders
 * everything and crops the result.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.widget.printeredit.core.LPIMGMode;

import java.util.ArrayList;
import java.util.List;

public class ZoomFramelayout extends FrameLayout implements TouchCallBack {

	private final String TAG = "ZoomFramelayout";
	/**
	 * Last bitmap shown on the base view. setImageBitmap stores its rescaled copy here, getBitmap
	 * returns it, and detaching recycles it.
	 */
	private Bitmap currentBitmap;

	/**
	 * Bitmap passed to setBeijingBitmap. commitEdit redraws it with userAlpha applied and then
	 * clears it.
	 */
	private Bitmap backgroundOriginal;
	/**
	 * The currentBitmap held just before setBeijingBitmap replaced it; revertEdit shows it again.
	 */
	private Bitmap backgroundBackup;

	/**
	 * Mutable ARGB_8888 copy scaled to the layout width by setMubanImageBitmap. While it is
	 * non-null, applyMode keeps base-image touch off in several modes, and getFinalBitmap crops to
	 * its size.
	 */
	private Bitmap mubanBitmap;

	private ZoomImageView zoomImageView;
	private GestureDetector gestureDetector;

	private View.OnClickListener onClickListener;

	/**
	 * Mode that the helper methods and getShowTypeMsg read. applyMode writes it last, after
	 * testing its old value.
	 */
	private LPIMGMode currentMode = LPIMGMode.NONE;

	/**
	 * Set only by lockTouch and never cleared here. It stops applyMode from re-enabling base-image
	 * touch, makes setImageBitmap disable it, and makes getFinalBitmap skip setHasAlpha.
	 */
	private boolean touchLocked = false;

	/**
	 * Opacity as a percent. It is divided by 100 for view alpha and becomes 90 * 255 / 100 = 229
	 * as a paint alpha. applyMode(NONE) resets it to 90.
	 */
	private int userAlpha = 90;

	/**
	 * Currently selected sticker, or null. Most edit actions fall back to it when not in MUBAN
	 * mode.
	 */
	private LPStickerView foreSticker;
	private boolean inEditMode = false;
	
	/**
	 * Returned by getMode, which handleTouch tests. Starts as NONE.
	 */
	private LPIMGMode mode = LPIMGMode.NONE;
	private int pointerCount = 0;
	private RadioGroup textRadioGroup, toolRadioGroup;
	private RelativeLayout textPanelLayout;
	private LinearLayout textPanelLinearLayout;
	/**
	 * Bounds captured from getLeft/Top/Right/Bottom on the first selectSticker call and reused for
	 * every later sticker. Later layout changes do not refresh it.
	 */
	private Rect rootRect;
	/**
	 * Accumulated pinch factor that onScale keeps between minScale and maxScale.
	 */
	private float scale = 1.0f;
	private float minScale = 0.3f;
	private float maxScale = 4.0f;
	// 贴图相关
	private List<LPStickerView> stickers = new ArrayList<>();
	/**
	 * Set by setCanStickerEditAgain. When false, onTouchDown and onTouchUp ignore every event.
	 * When true, setImageBitmap disables the base view. The value is also handed to each new
	 * sticker.
	 */
	private boolean canEditAgain = false;

	public ZoomFramelayout(Context context) {
		this(context, null);
	}

	public ZoomFramelayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomFramelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Returns false until setImageBitmap has created the detector.
	 */
	private boolean onTouchGesture(MotionEvent e) {
		if (gestureDetector == null) {
			return false;
		}
		return gestureDetector.onTouchEvent(e);
	}

	/**
	 * onDown returns true so that handleTouch reports the down event as consumed, which keeps the
	 * rest of the gesture coming to this layout. Scrolls are not consumed.
	 */
	private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

	/**
	 * Shows or hides the four panels passed to setAddTextLayout, so they must be set first or this
	 * throws NullPointerException. Base-image touch is turned back on in NONE, WHITEBLACK, CLIP
	 * and ROTATE only when touch is unlocked and no muban bitmap exists; MUBAN ignores the bitmap,
	 * and TEXT and YINZHANG turn touch off.
	 */
	private void applyMode(LPIMGMode mode) {
		switch (mode) {
			case NONE:
				inEditMode = false;
				toolRadioGroup.setVisibility(VISIBLE);
				textRadioGroup.setVisibility(GONE);
				textPanelLinearLayout.setVisibility(GONE);
				textPanelLayout.setVisibility(GONE);
				userAlpha = 90;
				if (!touchLocked && mubanBitmap == null) {
					if (zoomImageView != null) {
						zoomImageView.setTouchEnable(true);
					}
				}
				break;
			case MUBAN:
				toolRadioGroup.setVisibility(GONE);
				textRadioGroup.setVisibility(GONE);
				textPanelLinearLayout.setVisibility(VISIBLE);
				textPanelLayout.setVisibility(VISIBLE);
				if (!touchLocked) {
					if (zoomImageView != null) {
						zoomImageView.setTouchEnable(true);
					}
				}
				inEditMode = true;
				break;
			case WHITEBLACK:
				toolRadioGroup.setVisibility(VISIBLE);
				textRadioGroup.setVisibility(GONE);
				textPanelLinearLayout.setVisibility(GONE);
				textPanelLayout.setVisibility(GONE);
				if (!touchLocked && mubanBitmap == null) {
					if (zoomImageView != null) {
						zoomImageView.setTouchEnable(true);
					}
				}
				break;
			case CLIP:
				toolRadioGroup.setVisibility(VISIBLE);
				textRadioGroup.setVisibility(GONE);
				textPanelLinearLayout.setVisibility(GONE);
				textPanelLayout.setVisibility(GONE);
				if (!touchLocked && mubanBitmap == null) {
					if (zoomImageView != null) {
						zoomImageView.setTouchEnable(true);
					}
				}
				break;
			case ROTATE:
				toolRadioGroup.setVisibility(VISIBLE);
				textRadioGroup.setVisibility(GONE);
				textPanelLinearLayout.setVisibility(GONE);
				textPanelLayout.setVisibility(GONE);
				if (!touchLocked && mubanBitmap == null) {
					if (zoomImageView != null) {
						zoomImageView.setTouchEnable(true);
					}
				}
				break;
			case TEXT:
			case YINZHANG:
				textPanelLinearLayout.setVisibility(VISIBLE);
				textPanelLayout.setVisibility(VISIBLE);
				toolRadioGroup.setVisibility(GONE);
				if (zoomImageView != null) {
					zoomImageView.setTouchEnable(false);
				}
				inEditMode = true;
				break;
			default:
				break;

		}
		// currentMode still holds the previous mode here. For example, calling commitEdit after
		// setMubanImageBitmap switches to NONE but leaves base-image touch off.
		if (currentMode == LPIMGMode.MUBAN && mubanBitmap != null) {
			if (zoomImageView != null) {
				zoomImageView.setTouchEnable(false);
			}
		}
		currentMode = mode;
	}

	/**
	 * Scrolls only when the target differs from the current offset, and returns whether it moved.
	 */
	private boolean scrollIfChanged(int nx, int ny) {
		if (getScrollX() == nx && getScrollY() == ny) {
			return false;
		} else {
			scrollTo(nx, ny);
			return true;
		}
	}

	/**
	 * Forwards the event to the gesture detector only while getMode() is NONE; otherwise the event
	 * is reported as not consumed.
	 */
	boolean handleTouch(MotionEvent event) {
		pointerCount = event.getPointerCount();
		boolean consumed = false;
		if (getMode() == LPIMGMode.NONE) {
			consumed |= onTouchGesture(event);
		}
		return consumed;
	}

	/**
	 * Resets the base image matrix and removes every tracked sticker view. When stickers are not
	 * re-editable, the base view is enabled again. Then the muban bitmap is dropped on both the
	 * view and this layout.
	 */
	public void clearMubanStickers() {
		if (zoomImageView == null) {
			return;
		}
		zoomImageView.resetMatrix();
		if (!canEditAgain) {
			zoomImageView.setEnabled(true);
		}
		for (int i = 0; i < stickers.size(); i++) {
			removeView(stickers.get(i));
		}
		zoomImageView.setImageBitmapMuban(null);
		mubanBitmap = null;
		stickers.clear();
	}

	/**
	 * Turns the muban image by -1.0 in MUBAN mode, otherwise the selected sticker; with no
	 * selection it does nothing. nudgeForward mirrors this with +1.0.
	 */
	public void nudgeBackward() {

		if (currentMode == LPIMGMode.MUBAN) {
			zoomImageView.rotateImage(-1.0f);
		} else if (foreSticker != null) {
			foreSticker.rotateBy(-1.0f);
		}
	}

	public void nudgeForward() {

		if (currentMode == LPIMGMode.MUBAN) {
			zoomImageView.rotateImage(1.0f);
		} else if (foreSticker != null) {
			foreSticker.rotateBy(1.0f);
		}

	}

	/**
	 * The class is matched by its exact simple name, so only LPStickerTextView itself is
	 * deselected here, not a differently named subclass.
	 */
	public void deselectText() {
		if (foreSticker != null) {
			if (foreSticker.getClass().getSimpleName()
					.equals("LPStickerTextView")) {
				foreSticker.setOnTouch(false);
			}
		}
		applyMode(LPIMGMode.NONE);
	}

	/**
	 * Touching the base image deselects the sticker and brings back the tool row. Touching a
	 * sticker switches the selection only when another sticker was already selected; with nothing
	 * selected, the touched one is not adopted.
	 */
	@Override
	public void onTouchDown(View targetView) {
		if (!canEditAgain) {
			return;
		}
		if (targetView instanceof ZoomImageView) {
			if (foreSticker != null) {
				foreSticker.setOnTouch(false);
			}
			if (textRadioGroup != null && toolRadioGroup != null
					&& textPanelLinearLayout != null) {
				textRadioGroup.setVisibility(View.GONE);
				textPanelLinearLayout.setVisibility(View.GONE);
				toolRadioGroup.setVisibility(View.VISIBLE);
			}

		} else if (targetView instanceof LPStickerView) {
			if (foreSticker != null) {
				if (targetView != foreSticker) {
					foreSticker.setOnTouch(false);
					foreSticker = (LPStickerView) targetView;
					foreSticker.setOnTouch(true);
				}
			}
			inEditMode = true;
			// The mode follows the selected sticker's class name, and the text check wins if both
			// could match.
			if (foreSticker != null
					&& foreSticker.getClass().getSimpleName()
					.equals("LPStickerImageView")) {
				currentMode = LPIMGMode.YINZHANG;
			}
			if (foreSticker != null
					&& foreSticker.getClass().getSimpleName()
					.equals("LPStickerTextView")) {
				currentMode = LPIMGMode.TEXT;
			}
			// Unlike the branch above, these panels are used without null checks.
			if (currentMode == LPIMGMode.NONE) {
				textRadioGroup.setVisibility(View.GONE);
				toolRadioGroup.setVisibility(View.VISIBLE);
				textPanelLinearLayout.setVisibility(View.GONE);
				textPanelLayout.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Same as onTouchDown, but also shows the panel for the activated sticker's type.
	 */
	@Override
	public void onTouchUp(View targetView) {
		if (!canEditAgain) {
			return;
		}
		if (targetView instanceof ZoomImageView) {
			if (foreSticker != null) {
				foreSticker.setOnTouch(false);
			}
			if (textRadioGroup != null && toolRadioGroup != null
					&& textPanelLinearLayout != null) {
				textRadioGroup.setVisibility(View.GONE);
				textPanelLinearLayout.setVisibility(View.GONE);
				toolRadioGroup.setVisibility(View.VISIBLE);
			}
		} else if (targetView instanceof LPStickerView) {
			if (foreSticker != null) {
				if (targetView != foreSticker) {
					foreSticker.setOnTouch(false);
					foreSticker = (LPStickerView) targetView;
					foreSticker.setOnTouch(true);
				}
			}
			inEditMode = true;
			if (foreSticker != null
					&& foreSticker.getClass().getSimpleName()
					.equals("LPStickerImageView")) {
				currentMode = LPIMGMode.YINZHANG;
				// An image sticker hides both radio groups and shows both panels.
				if (textRadioGroup != null && toolRadioGroup != null
						&& textPanelLinearLayout != null) {
					textRadioGroup.setVisibility(View.GONE);
					toolRadioGroup.setVisibility(View.GONE);
					textPanelLinearLayout.setVisibility(View.VISIBLE);
					textPanelLayout.setVisibility(View.VISIBLE);
				}
			}
			if (foreSticker != null&& foreSticker.getClass().getSimpleName().equals("LPStickerTextView")) {
				currentMode = LPIMGMode.TEXT;
				// A text sticker shows the text radio group and the linear panel but hides the
				// relative panel.
				if (textRadioGroup != null && toolRadioGroup != null
						&& textPanelLinearLayout != null) {
					toolRadioGroup.setVisibility(View.GONE);
					textPanelLayout.setVisibility(View.GONE);
					textPanelLinearLayout.setVisibility(View.VISIBLE);
					textRadioGroup.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * removeSticker only clears the selection here, because the argument is the selected sticker;
	 * the view stays in the layout and in the list.
	 */
	@Override
	public void onGestureStart() {
		removeSticker(foreSticker);
		inEditMode = false;
		applyMode(LPIMGMode.NONE);
	}

	@Override
	public void onGestureEnd() {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The current bitmap is backed up before being replaced. If bmp is null or empty,
	 * setImageBitmap returns early but the backup and the BEIJING mode are still set.
	 */
	public void setBeijingBitmap(Bitmap bmp) {
		backgroundBackup = currentBitmap;
		backgroundOriginal = bmp;
		setImageBitmap(backgroundOriginal);
		currentMode = LPIMGMode.BEIJING;
	}

	public void deselectSticker() {
		if (foreSticker != null) {
			foreSticker.setOnTouch(false);
		}
	}

	/**
	 * A null sticker is ignored. The previous selection is deselected, and the callback is
	 * registered so that this sticker's touches come back to onTouchDown and onTouchUp.
	 */
	public <S extends LPStickerView> void selectSticker(S sticker) {
		if (sticker != null) {
			if (foreSticker != null) {
				foreSticker.setOnTouch(false);
			}
			foreSticker = sticker;
			if (rootRect == null) {
				rootRect = new Rect();
				rootRect.left = getLeft();
				rootRect.top = getTop();
				rootRect.right = getRight();
				rootRect.bottom = getBottom();
			}
			foreSticker.setRootRect(rootRect);
			foreSticker.setOnTouch(true);
			foreSticker.setTouchCallBack(this);
			if (!stickers.contains(foreSticker)) {
				stickers.add(foreSticker);
			}
		}
	}

	/**
	 * Centres the new sticker and offsets it by the layout's scroll position, then selects it and
	 * switches to YINZHANG.
	 */
	public void addImageSticker(Bitmap bitmap) {
		if (bitmap == null)
			return;

		LPStickerImageView imageSticker = new LPStickerImageView(getContext());
		imageSticker.setBitmap(bitmap);
		LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		imageSticker.setX(this.getScrollX());
		imageSticker.setY(this.getScrollY());

		addStickerToLayout(imageSticker, layoutParams);
		applyMode(LPIMGMode.YINZHANG);
	}

	public Bitmap getBitmap() {
		return currentBitmap;
	}

	/**
	 * Returns null while the layout has no area. Every sticker is drawn deselected, and the whole
	 * layout is rendered into a new ARGB_8888 bitmap.
	 */
	public Bitmap getFinalBitmap() {
		if (getWidth() * getHeight() <= 0) {
			return null;
		}
		Bitmap finalbmp = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		if (!touchLocked) {
			finalbmp.setHasAlpha(true);
		}
		Canvas canvas = new Canvas(finalbmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		for (int i = 0; i < stickers.size(); i++) {
			stickers.get(i).setOnTouch(false);
		}
		draw(canvas);
		Bitmap resultB2;
		// The crop is centred on the muban bitmap's height. For example, a 1000-pixel-tall render
		// with an 800-pixel muban gives dis = 100, so rows 100 to 900 are kept at the muban's
		// width. When the muban is taller, dis is negative and the full height is kept from the
		// top.
		if (mubanBitmap != null) {
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			float dis = (finalbmp.getHeight() - mubanBitmap.getHeight()) / 2.0f;

			if (dis < 0) {
				resultB2 = Bitmap.createBitmap(finalbmp, 0,
						(int) (dis > 0 ? dis : 0), mubanBitmap.getWidth(),
						finalbmp.getHeight());
			} else {

				resultB2 = Bitmap.createBitmap(finalbmp, 0, (int) dis,
						mubanBitmap.getWidth(), mubanBitmap.getHeight());
			}
		} else {
			// Maps the base drawable's bounds through the view's image matrix and clamps them to
			// the render. For example, mapped edges -20 and 1100 on a 1080-wide render become 0
			// and 1080. This needs a base view with a drawable.
			Matrix matrix = zoomImageView.getImageMatrix();
			RectF rect = new RectF();
			Drawable d = zoomImageView.getDrawable();
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
			RectF r2 = new RectF();
			if (rect.left > 0) {
				r2.left = rect.left;
			} else {
				r2.left = 0;
			}
			if (rect.top > 0) {
				r2.top = rect.top;
			} else {
				r2.top = 0;
			}
			if (rect.right > finalbmp.getWidth()) {
				r2.right = finalbmp.getWidth();
			} else {
				r2.right = rect.right;
			}
			if (rect.bottom > finalbmp.getHeight()) {
				r2.bottom = finalbmp.getHeight();
			} else {
				r2.bottom = rect.bottom;
			}

			Rect r = new Rect();

			r2.round(r);

			resultB2 = Bitmap.createBitmap(finalbmp, r.left, r.top, r.width(),
					r.height());
		}

		return resultB2;

	}

	public LPIMGMode getMode() {
		return mode;
	}

	/**
	 * Modes other than TEXT, YINZHANG and MUBAN keep the default tip. In YINZHANG the tip also
	 * depends on canEditAgain.
	 */
	public String getShowTypeMsg() {
		String tip = getContext().getString(R.string.lp_edti_layout_msg_default);
		switch (currentMode) {
			case TEXT:
				tip = getContext().getString(R.string.lp_edti_layout_msg_text);
				break;
			case YINZHANG:
				tip = canEditAgain ? getContext().getString(R.string.lp_edti_layout_msg_yinzhang_move) : getContext().getString(R.string.lp_edti_layout_msg_move_none);
				break;
			case MUBAN:
				tip = getContext().getString(R.string.lp_edti_layout_msg_muban);
				break;
			default:
				break;
		}
		return tip;
	}

	public LPStickerView getmForeSticker() {
		return foreSticker;
	}

	/**
	 * Empty text in the sticker's default colour, offset by the scroll position like an image
	 * sticker.
	 */
	public void addTextSticker() {
		LPStickerTextView textSticker = new LPStickerTextView(getContext());
		textSticker.setText("", LPStickerTextView.defaultTextColor);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		textSticker.setX(this.getScrollX());
		textSticker.setY(this.getScrollY());
		addStickerToLayout(textSticker, layoutParams);
		applyMode(LPIMGMode.TEXT);
	}

	/**
	 * Same as addTextSticker but with black text and no scroll offset.
	 */
	public void addBlankTextSticker() {
		LPStickerTextView textSticker = new LPStickerTextView(getContext());
		textSticker.setText("", Color.BLACK);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		addStickerToLayout(textSticker, layoutParams);
		applyMode(LPIMGMode.TEXT);
	}

	/**
	 * Euclidean distance between two points.
	 */
	private static double distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;

		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Compares the distance from the focus point to the previous span and to the current span,
	 * each treated as a point, and takes their ratio as the change. For example, scale 3.9 with a
	 * ratio of 1.1 gives 4.29, which is clamped to 4.0. A zero previous distance gives infinity
	 * and also clamps to maxScale.
	 */
	public boolean onScale(ScaleGestureDetector detector) {

		float mPivotX = detector.getFocusX();
		float mPivotY = detector.getFocusY();
		double lastDistance = distance(mPivotX, mPivotY,
				detector.getPreviousSpanX(), detector.getPreviousSpanY());
		double nowDistance = distance(mPivotX, mPivotY,
				detector.getCurrentSpanX(), detector.getCurrentSpanY());
		float deltaScale = (float) (nowDistance / lastDistance);

		if (scale * deltaScale > minScale && scale * deltaScale < maxScale) {
			scale *= deltaScale;

		} else if (scale * deltaScale <= minScale) {
			scale = minScale;
		} else if (scale * deltaScale >= maxScale) {
			scale = maxScale;
		}

		// The base view's scale is the layout's own scale multiplied by the accumulated factor.
		zoomImageView.setScaleX(getScaleX() * scale);
		zoomImageView.setScaleY(getScaleY() * scale);
		return true;
	}

	/**
	 * The id is the layout id plus the child count plus one; for example, id 100 with one child
	 * gives 102. The sticker is added and then selected.
	 */
	public <V extends LPStickerView> void addStickerToLayout(V sticker,
															 LayoutParams layoutParams) {
		if (sticker != null) {
			sticker.setId(getId() + (getChildCount() + 1));
			sticker.setCanStickerEditAgain(canEditAgain);
			addView(sticker, layoutParams);
			selectSticker(sticker);
		}
	}

	/**
	 * In TEXT or YINZHANG the selected view is removed from the layout. In MUBAN the overlay is
	 * dropped. In BEIJING the backed-up bitmap returns and the live alpha preview is reset.
	 */
	public void revertEdit(){
		if (LPIMGMode.TEXT == currentMode || LPIMGMode.YINZHANG == currentMode) {
			if (foreSticker != null) {

				removeView(foreSticker);
				foreSticker = null;
			}
		}
		if (LPIMGMode.MUBAN == currentMode) {
			mubanBitmap=null;
			zoomImageView.setImageBitmapMuban(null);
		}
		if (LPIMGMode.BEIJING == currentMode) {
			setImageBitmap(backgroundBackup);

			zoomImageView.setAlpha(1.0f);
		}

		this.applyMode(LPIMGMode.NONE);
	}
	/**
	 * The selected sticker and every sticker in the list are removed from their parent.
	 */
	public void removeAllStickers(){
		// The selected sticker is removed separately because it may not be in the list.
		if ( foreSticker!=null&&foreSticker instanceof LPStickerView) {
			ViewParent parent = foreSticker.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(foreSticker);
			}
		}
		for (LPStickerView s : stickers) {
			ViewParent p = s.getParent();
			if (p != null) {
				((ViewGroup) p).removeView(s);
			}
		}
		stickers.clear();
		foreSticker = null;
	}

	/**
	 * In BEIJING mode the chosen opacity is baked into a new bitmap, which is why the view alpha
	 * goes back to 1. That path needs backgroundOriginal to be set, so setBeijingBitmap must come
	 * first.
	 */
	public void commitEdit() {

		if (LPIMGMode.TEXT == currentMode || LPIMGMode.YINZHANG == currentMode) {
			if (foreSticker != null) {
				foreSticker.setOnTouch(false);
			}

		}
		if (LPIMGMode.BEIJING == currentMode) {
			Bitmap bmp = Bitmap.createBitmap(backgroundOriginal.getWidth(),
					backgroundOriginal.getHeight(), Bitmap.Config.ARGB_8888);
			bmp.setHasAlpha(true);
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint();
			// Converts the percent to 0–255 with integer maths; 90 becomes 229.
			paint.setAlpha(userAlpha * 255 / 100);
			canvas.drawBitmap(backgroundOriginal, 0, 0, paint);

			// The baked bitmap is rescaled by setImageBitmap like any other base image.
			setImageBitmap(bmp);
			backgroundBackup = null;
			backgroundOriginal = null;

			zoomImageView.setAlpha(1.0f);
		}
		this.applyMode(LPIMGMode.NONE);
	}

	public void lockTouch() {
		touchLocked = true;
	}

	/**
	 * Passes -90.0 to the base view's rotation.
	 */
	public void rotateMubanCounterClockwise() {
		zoomImageView.setMRotation(-90.0f);
	}

	/**
	 * After detaching, the base view and bitmap are gone. Methods that use zoomImageView without a
	 * null check need setImageBitmap to run again first.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (zoomImageView != null) {
			removeView(zoomImageView);
		}
		if (currentBitmap != null) {
			currentBitmap.recycle();
		}
		currentBitmap = null;

		zoomImageView = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return super.onInterceptTouchEvent(event);
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Whether the event is consumed comes entirely from handleTouch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return handleTouch(event);
	}

	/**
	 * Steps are 1%. zoomOut uses 0.99, so one step each way leaves 1.01 × 0.99 = 0.9999, not 1.
	 */
	public void zoomIn() {
		if (currentMode == LPIMGMode.MUBAN) {
			zoomImageView.scaleImage(1.01f);
		} else if (foreSticker != null) {
			foreSticker.scaleBy(1.01f);
		}
	}

	/**
	 * Shifts by +5 along Y, either the muban image or the selected sticker, as rotateLeft does
	 * with -5.
	 */
	public void rotateRight() {
		if (currentMode == LPIMGMode.MUBAN) {
			zoomImageView.translateY(5.0f);
		} else if (foreSticker != null) {
			foreSticker.translateYBy(5.0f);
		}
	}

	/**
	 * Shifts by -5 along X; skewRight uses +5.
	 */
	public void skewLeft() {
		if (currentMode == LPIMGMode.MUBAN) {
			zoomImageView.translateX(-5.0f);
		} else if (foreSticker != null) {
			foreSticker.translateXBy(-5.0f);
		}

	}

	public void skewRight() {
		if (currentMode == LPIMGMode.MUBAN) {
			zoomImageView.translateX(5.0f);
		} else if (foreSticker != null) {
			foreSticker.translateXBy(5.0f);
		}
	}

	/**
	 * Must be called before any path reaches applyMode or the touch callbacks, which use these
	 * panels.
	 */
	public void setAddTextLayout(RadioGroup textRadioGroup,
								 RadioGroup toolRadioGroup, RelativeLayout textPanelLayout,
								 LinearLayout textPanelLinearLayout) {
		this.textRadioGroup = textRadioGroup;
		this.toolRadioGroup = toolRadioGroup;
		this.textPanelLayout = textPanelLayout;
		this.textPanelLinearLayout = textPanelLinearLayout;
	}

	/**
	 * Stores the bitmap as is, with no scaling and no update to the base view.
	 */
	public void setBitmap(Bitmap beijingBitmap) {
		this.currentBitmap = beijingBitmap;
	}

	public void setCanStickerEditAgain(boolean canStickerEditAgain) {
		this.canEditAgain = canStickerEditAgain;
	}

	/**
	 * Null or zero-area bitmaps are ignored. Each call creates a new gesture detector, so touch
	 * handling starts only after the first valid bitmap.
	 */
	public void setImageBitmap(Bitmap beijingBitmap) {
		if (beijingBitmap == null
				|| beijingBitmap.getWidth() * beijingBitmap.getHeight() == 0) {
			return;
		}
		this.currentBitmap = beijingBitmap;

		gestureDetector = new GestureDetector(getContext(),
				new TouchGestureListener());

		// Fits height when fitting width would overflow the laid-out height. For example, a
		// 1000×2000 bitmap in a 1080×1200 view would be 2160 tall when fitted to the width, so it
		// is scaled to 600×1200 instead. Before layout the screen width is used; otherwise the
		// width is fitted. Integer division truncates the results.
		if (getHeight() > 0
				&& (currentBitmap.getHeight() * getWidth() / currentBitmap
				.getWidth()) > getHeight()) {
			this.currentBitmap = Bitmap.createScaledBitmap(currentBitmap,
					currentBitmap.getWidth() * getHeight()
							/ currentBitmap.getHeight(), getHeight(), true);
		} else if (getWidth() == 0) {
			this.currentBitmap = Bitmap.createScaledBitmap(currentBitmap,
					ScreenUtils.getScreenWidth(getContext()),
					currentBitmap.getHeight() * ScreenUtils.getScreenWidth(getContext())
							/ currentBitmap.getWidth(), true);
		} else {
			this.currentBitmap = Bitmap.createScaledBitmap(currentBitmap,
					getWidth(), currentBitmap.getHeight() * getWidth()
							/ currentBitmap.getWidth(), true);
		}
		// The base view is created once and inserted at index 0, so stickers added later draw
		// above it.
		if (zoomImageView == null) {
			LayoutParams layoutParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.gravity= Gravity.CENTER;
			zoomImageView = new ZoomImageView(getContext());
			zoomImageView.setImageBitmap(currentBitmap);
			zoomImageView.setTag("imageBase");
			zoomImageView.setTouchCallBack(this);
			addView(zoomImageView, 0, layoutParams);
		} else {
			zoomImageView.setImageBitmap(currentBitmap);
			zoomImageView.setTag("imageBase");
			zoomImageView.setTouchCallBack(this);
		}
		if (touchLocked) {
			if (zoomImageView != null) {
				zoomImageView.setTouchEnable(false);
			}
		}
		if (canEditAgain) {
			if (zoomImageView!=null){
				zoomImageView.setEnabled(false);
				zoomImageView.setTouchEnable(false);
			}

		}

	}
	/**
	 * Scales to the layout width while keeping the aspect ratio; for example, 500×750 on a
	 * 1080-wide layout becomes 1080×1620. A layout width of zero makes the scaling throw. The copy
	 * is mutable ARGB_8888.
	 */
	public void setMubanImageBitmap(Bitmap muban){
		if (muban != null) {
			mubanBitmap = Bitmap.createScaledBitmap(muban, getWidth(),
					muban.getHeight() * getWidth() / muban.getWidth(), true);
			mubanBitmap = mubanBitmap.copy(
					Bitmap.Config.ARGB_8888, true);
			zoomImageView.setImageBitmapMuban(mubanBitmap);
			applyMode(LPIMGMode.MUBAN);
		} else {
			zoomImageView.setImageBitmapMuban(null);
			mubanBitmap = null;
			applyMode(LPIMGMode.NONE);
		}
	}
	/**
	 * The listener is only kept in a field and is not passed on to FrameLayout.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
	}

	/**
	 * Live preview: 45 gives alpha 0.45. It applies to the base view in BEIJING mode, otherwise to
	 * the selected sticker.
	 */
	public void setUserChangeAlpha(int progress) {
		userAlpha = progress;
		if (currentMode == LPIMGMode.BEIJING) {
			zoomImageView.setAlpha(userAlpha * 1.0f / 100);
		} else if (foreSticker != null) {
			foreSticker.setAlpha(userAlpha * 1.0f / 100);
		}
	}

	/**
	 * A null bitmap deletes the selected sticker from the layout and the list and returns to NONE.
	 * Otherwise the bitmap replaces the image of an LPStickerImageView only, matched by simple
	 * name.
	 */
	public void updateStickerImage(Bitmap mBitmap) {
		if (mBitmap == null || foreSticker == null) {
			if (foreSticker != null) {
				removeView(foreSticker);
				stickers.remove(foreSticker);//集合中移除贴图
				foreSticker = null;

				inEditMode = false;

				this.applyMode(LPIMGMode.NONE);
			}
		} else {
			if (foreSticker != null
					&& foreSticker.getClass().getSimpleName()
					.equals("LPStickerImageView")) {
				((LPStickerImageView) foreSticker).setBitmap(mBitmap);
			}
		}

	}

	public void zoomOut() {
		if (currentMode == LPIMGMode.MUBAN) {
			zoomImageView.scaleImage(0.99f);
		} else if (foreSticker != null) {
			foreSticker.scaleBy(0.99f);
		}
	}

	public void rotateLeft() {
		if (currentMode == LPIMGMode.MUBAN) {
			zoomImageView.translateY(-5.0f);
		} else if (foreSticker != null) {
			foreSticker.translateYBy(-5.0f);
		}
	}

	public boolean isInEditMode() {
		return inEditMode;
	}


	/**
	 * A selected sticker is only deselected and stays in the list and the layout. Any other
	 * sticker is removed from the list but not from the layout.
	 */
	public void removeSticker(LPStickerView sticker) {
		if (foreSticker == sticker) {
			foreSticker = null;
		} else {
			stickers.remove(sticker);
		}
	}
}
