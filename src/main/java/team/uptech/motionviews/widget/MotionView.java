/*
 * A FrameLayout that keeps a list of movable sticker entities, draws them, and turns touches into
 * select, move, scale, rotate, stretch, flip and delete actions. The list order is the z-order:
 * drawEntities paints from first to last, and findEntityAt searches from last to first, so the
 * entity drawn on top is the one hit. Each touch goes through touchListener, which records
 * touchX/touchY, feeds the four gesture detectors, then updates the selection and activeControl.
 * MoveListener reads the shared scaling, activeControl, anchor and touch fields to decide whether
 * a drag scales and rotates, stretches or moves the selected entity. Results reach the host
 * through MotionViewCallback and TouchCallback.
 */
package team.uptech.motionviews.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.sticker.R;

import java.util.ArrayList;
import java.util.List;

import team.uptech.motionviews.model.Layer;
import team.uptech.motionviews.utils.Geometry;
import team.uptech.motionviews.widget.entity.ControlPointEntity;
import team.uptech.motionviews.widget.entity.MotionEntity;
import team.uptech.motionviews.widget.handler.DeleteHandler;
import team.uptech.motionviews.widget.handler.FlipHorizontallyHandler;
import team.uptech.motionviews.widget.handler.ScaleRotateHandler;
import team.uptech.motionviews.widget.handler.StretchHandler;

/**
 * Only the one view instance owns entities, controls and gesture state, so all methods assume
 * calls come from the UI thread that delivers touches and draws.
 */
public class MotionView extends FrameLayout {
    private static final String TAG = MotionView.class.getSimpleName();

    /**
     * Each method fires only on the paths shown below: onEntitySelected only for a non-null entity
     * chosen with redrawAndNotify set, onEntityMoved only after a drag that grabbed no control,
     * and onEntityUnselected only when a tap hits no entity.
     */
    public interface MotionViewCallback {

        void onEntitySelected(MotionEntity entity);

        void onEntityDoubleTap(MotionEntity entity);

        void onEntityDeleted(MotionEntity entity);

        void onEntityMoved(MotionEntity entity);

        void onEntityFlipped(MotionEntity entity);

        void onEntityTransformed(MotionEntity entity);

        void onEntityStretched(MotionEntity motionEntity);

        void onEntityUnselected();
    }

    // entities
    private final List<MotionEntity> entities = new ArrayList<>();

    /**
     * Stays null until setPhotoFrameBitmap is called; while null, drawPhotoFrame draws nothing.
     */
    private Bitmap photoFrameBitmap = null;

    /**
     * Reused on every draw; setScale replaces its whole content, so no earlier transform carries
     * over.
     */
    Matrix frameMatrix = new Matrix();

    // corner controls
    private final List<ControlPointEntity> cornerControls = new ArrayList<>(4);

    // side handle controls
    private final List<ControlPointEntity> edgeControls = new ArrayList<>(4);

    /**
     * Null while nothing is selected; dispatchDraw, the gesture listeners and the control lookups
     * all check this before use.
     */
    private MotionEntity selectedEntity;

    // entity selection stroke
    private int strokeSize;
    private int strokeColor;
    /**
     * Passed only when the selected entity is redrawn above the photo frame in dispatchDraw.
     */
    private Paint paint;

    // last touch position
    private float touchX;
    /**
     * Set on every touch event before the detectors run, so MoveListener's scale-and-rotate branch
     * reads the current finger position through these fields.
     */
    private float touchY;

    // gesture detectors
    private ScaleGestureDetector scaleDetector; // scale detector
    /**
     * Can be set to null by releaseDetectors; the touch listener checks each detector for null
     * before feeding it.
     */
    private RotateGestureDetector rotateDetector = null;
    private MoveGestureDetector moveDetector; // move detector
    private GestureDetectorCompat gestureDetector; // to detect tap & long tap

    private MotionViewCallback callback;
    /**
     * When true, onTouch returns false at once, so neither the detectors nor TouchCallback see the
     * event.
     */
    private boolean forbidTouch;

    // init
    public MotionView(Context context) {
        super(context);
        initView(context);
    }

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MotionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {

        // FrameLayout starts with willNotDraw set; clearing it makes the view take part in its own
        // drawing pass.
        setWillNotDraw(false);

        // create paint
        paint = new Paint();
        // Alpha 63 out of 255 is about a quarter opacity.
        paint.setAlpha(63);
        paint.setAntiAlias(true);

        // entity selector attributes
        strokeColor = ContextCompat.getColor(getContext(), R.color.sticker_stroke_color);

        strokeSize = getResources().getDimensionPixelSize(R.dimen.sticker_stroke_size);

        initCornerControls();

        initEdgeControls();

        // create detectors
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        rotateDetector = new RotateGestureDetector(context, new RotateListener());

        moveDetector = new MoveGestureDetector(context, new MoveListener());

        gestureDetector = new GestureDetectorCompat(context, new TapListener());

        // Touches are handled in a listener rather than an onTouchEvent override; setForbidTouch
        // works by making this listener decline events.
        setOnTouchListener(touchListener);

        refresh();
    }

    /**
     * Builds the delete (index 0), flip (index 1) and scale-and-rotate (index 3) controls; these
     * indices are what onSingleTapUp and MoveListener switch on, and no control here gets index 2.
     * Each touch radius is half the icon width plus a 10 px padding.
     */
    private void initCornerControls() {
        int padding = 10;
        // add close sticker
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Layer viewState1 = new Layer();
        viewState1.setScale(1.0f);

        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_ic_close_black_36dp);
        // Index 0 is the control onSingleTapUp answers with onPressed.
        ControlPointEntity closeReference = new ControlPointEntity(viewState1, bitmap1, 0, bitmap1.getWidth(), bitmap1.getHeight());
        closeReference.setControlPaint(paint);
        closeReference.setListener(new DeleteHandler());
        // Integer division, so odd widths round down.
        closeReference.setTouchSize(bitmap1.getWidth() / 2);
        closeReference.setTouchPadding(padding);

        // add flip sticker
        Layer viewState2 = new Layer();
        viewState2.setScale(1.0f);

        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_ic_flip_white_36dp);
        // Index 1 is the control onSingleTapUp answers with onReleased followed by
        // onEntityFlipped.
        ControlPointEntity flipReference = new ControlPointEntity(viewState2, bitmap2, 1, bitmap2.getWidth(), bitmap2.getHeight());
        flipReference.setControlPaint(paint);
        flipReference.setListener(new FlipHorizontallyHandler());
        flipReference.setTouchSize(bitmap2.getWidth() / 2);
        flipReference.setTouchPadding(padding);

        // add scale & rotate sticker
        Layer viewState3 = new Layer();
        viewState3.setScale(1.0f);

        Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_ic_scale_white_36dp);
        ControlPointEntity scaleReference = new ControlPointEntity(viewState3, bitmap3, 3, bitmap3.getWidth(), bitmap3.getHeight());
        scaleReference.setListener(new ScaleRotateHandler());
        scaleReference.setControlPaint(paint);
        scaleReference.setTouchSize(bitmap3.getWidth() / 2);
        scaleReference.setTouchPadding(padding);

        // The list order matters: findControlAt returns the first hit in this order, so where
        // touch circles overlap, close wins over flip and flip over scale.
        cornerControls.add(closeReference);
        cornerControls.add(flipReference);
        cornerControls.add(scaleReference);

    }

    /**
     * Right after init this drops the delete control; on an empty list ArrayList.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeFirstControl() {
        cornerControls.remove(0);
    }

    /**
     * Keeps at least one control; right after init this drops the scale-and-rotate control.
     */
    public void removeLastControl() {
        if (cornerControls.size() > 1) {
            cornerControls.remove(cornerControls.size()-1);
        }
    }

    /**
     * Only the rotate and scale detectors are dropped; moving and taps still work, and the touch
     * listener skips the null detectors.
     */
    public void releaseDetectors() {
        this.rotateDetector = null;
        this.scaleDetector = null;
    }

    /**
     * Creates one stretch control with index 7, which MoveListener routes to
     * stretchSelectedEntity. Its touch radius comes from half the icon height, and its padding is
     * only 2 px.
     */
    private void initEdgeControls() {
        int padding = 2;

        Layer viewState = new Layer();
        viewState.setScale(1.0f);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_ic_stretch_white_12_28dp);
        ControlPointEntity stretchReference = new ControlPointEntity(viewState, bitmap, 7, bitmap.getWidth(), bitmap.getHeight());
        stretchReference.setTouchSize(bitmap.getHeight() / 2);

        stretchReference.setTouchPadding(padding);
        stretchReference.setListener(new StretchHandler());
        edgeControls.add(stretchReference);
    }

    // getters
    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    public int getEntityCount() {
        return entities != null ? entities.size() : 0;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it change what the view draws
     * and hit-tests.
     */
    public List<MotionEntity> getEntities() {
        return entities;
    }

    // public methods
    public void setMotionViewCallback(MotionViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Does not invalidate; the new frame appears on the next redraw.
     */
    public void setPhotoFrameBitmap(Bitmap photoFrameBitmap) {
        this.photoFrameBitmap = photoFrameBitmap;
    }

    public void drawPhotoFrame(Canvas canvas) {
        if (photoFrameBitmap != null) {
            float bitmapWidth = photoFrameBitmap.getWidth();
            float bitmapHeight = photoFrameBitmap.getHeight();
            // Scales each axis on its own to fill the view, so the aspect ratio is not kept: a
            // 500×1000 bitmap in a 1000×1000 view gets factors 2 and 1.
            frameMatrix.setScale(getWidth() / bitmapWidth, getHeight() / bitmapHeight);
            canvas.drawBitmap(photoFrameBitmap, frameMatrix, null);
        }
    }

    /**
     * Appends the entity last, so it is drawn on top. fitEntity centers it at its default scale,
     * and it is then selected without a redraw or a callback, because refresh follows.
     */
    public void addEntity(MotionEntity entity) {
        if (entity != null) {
            entity.setStrokeWidth(strokeSize);
            entity.setStrokeColor(strokeColor);
            entity.setMidControls(edgeControls);
            entity.setCornerControls(cornerControls);
            fitEntity(entity);
            entities.add(entity);
            selectEntity(entity, false);
            refresh();
        }
    }

    /**
     * Unlike addEntity, this skips fitEntity: it places the center at (x, y) and passes
     * horizontalScaleFactor to setScale.
     */
    public void addEntityAt(MotionEntity entity, float x, float y, float horizontalScaleFactor) {
        if (entity != null) {
            entity.setStrokeWidth(strokeSize);
            entity.setStrokeColor(strokeColor);
            entity.setMidControls(edgeControls);
            entity.setCornerControls(cornerControls);
            entity.moveCenterTo(new PointF(x, y));
            entity.getViewState().setScale(horizontalScaleFactor);
            entities.add(entity);
            selectEntity(entity, false);
            refresh();
        }
    }


    /**
     * Drawing order is children, all entities, the photo frame over them, and then the selected
     * entity a second time with the translucent paint, so the selection still shows through the
     * frame.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawEntities(canvas);
        drawPhotoFrame(canvas);
        if (selectedEntity != null) {
            selectedEntity.draw(canvas, paint);
        }
    }

    /**
     * Draws in list order with no paint, so later entries cover earlier ones.
     */
    private void drawEntities(Canvas canvas) {
        for (int index = 0; index < entities.size(); index++) {
            MotionEntity entity = entities.get(index);
            entity.draw(canvas, null);
        }
    }

    /**
     * Clears the selection first, so dispatchDraw skips the selection overlay in the snapshot; the
     * selection is not restored afterwards. Returns null while the view has a zero width or
     * height, for example before layout.
     */
    public Bitmap getThumbnailImage() {
        Bitmap bitmap = null;
        selectEntity(null, false);

        if (getWidth() > 0 && getHeight() > 0) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
        }
        return bitmap;
    }

    // ####################################################
    // Redraw
    // ####################################################

    private void refresh() {
        invalidate();
    }

    // ####################################################
    // Movements
    // ####################################################

    private void moveSelectedEntity(PointF delta) {
        if (selectedEntity != null) {
            final float centerX = selectedEntity.getCenterX();

            final float newCenterX = centerX + delta.x;

            final float centerY = selectedEntity.getCenterY();

            final float newCenterY = centerY + delta.y;
            boolean moved = false;

            // Margin is the scaled content size times 1.38. For content 200 px wide at scaleX 1 in
            // a 1000 px view, marginX is 276, so a new center x between -276 and 1276 is accepted.
            float marginFactor = 1.38f;

            int marginX = (int) (selectedEntity.getContentWidth() * selectedEntity.getViewState().getScaleX() * marginFactor);
            int marginY = (int) (selectedEntity.getContentHeight() * selectedEntity.getViewState().getScaleY() * marginFactor);

            // only move along an axis while the entity stays near the view
            if ((newCenterX + marginX) < 0) {
            } else if ((newCenterX - marginX) > getWidth()) {
            } else {
                selectedEntity.getViewState().translate(delta.x / getWidth(), 0);
                moved = true;
            }

            if ((newCenterY + marginY) < 0) {
            } else if ((newCenterY - marginY) > getHeight()) {
            } else {
                selectedEntity.getViewState().translate(0, delta.y / getHeight());
                moved = true;
            }

            // Any accepted move hides every control (touch type 1); onMoveEnd shows them again
            // through resetControlStates.
            if (moved) {
                updateControlStates(1);
                refresh();
            }
        }
    }

    // ####################################################
    // Entity manipulations
    // ####################################################

    private void fitEntity(MotionEntity entity) {
        entity.centerInView();
        entity.getViewState().setScale(entity.getViewState().getDefaultOffset());
    }

    // ####################################################
    // Entity selection
    // ####################################################

    public void selectEntity(MotionEntity entity, boolean redrawAndNotify) {

        // unselect the current entity and mark the new one
        if (selectedEntity != null) {
            selectedEntity.setSelected(false);
        }

        if (entity != null) {
            entity.setSelected(true);
        }

        selectedEntity = entity;

        if (selectedEntity != null) {
            bringToFront(selectedEntity);
        }

        if (redrawAndNotify) {
            invalidate();
        }

        // onEntitySelected is never fired for a null entity; selectEntityAt reports that case with
        // onEntityUnselected instead.
        if (redrawAndNotify && callback != null && entity != null) {
            callback.onEntitySelected(entity);
        }
    }

    /**
     * Clears the selection and redraws but fires no callback.
     */
    public void unselectEntity() {
        if (selectedEntity != null) {
            selectEntity(null, false);
            invalidate();
        }
    }

    /**
     * Walks the list from the end so the topmost entity under the point wins; returns null when
     * none contains it.
     */
    private MotionEntity findEntityAt(float x, float y) {
        MotionEntity entity = null;
        PointF point = new PointF(x, y);
        for (int index = entities.size() - 1; index >= 0; index--) {
            if (entities.get(index).containsPoint(point)) {
                entity = entities.get(index);
                break;
            }
        }
        return entity;
    }

    /**
     * A tap on empty space both clears the selection and fires onEntityUnselected.
     */
    private void selectEntityAt(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        MotionEntity entity = findEntityAt(x, y);
        selectEntity(entity, true);
        if (entity == null && callback != null) {
            callback.onEntityUnselected();
        }
    }

    /**
     * Corner controls are tested first in list order, then edge controls from last to first; the
     * first control whose padded circle holds the point is returned, and null means no control was
     * hit.
     */
    protected ControlPointEntity findControlAt(float x, float y) {
        ControlPointEntity control = null;

        for (ControlPointEntity point : cornerControls) {
            float dx = point.getCenterX() - x;
            float dy = point.getCenterY() - y;
            float radius = point.getTouchSize();
            // Circle hit test on squared distances. The touch size is the
            // radius and touch padding widens it, e.g. radius 18 and padding 10 accept touches
            // within 28 px.
            if ((dx * dx + dy * dy) <= Math.pow(radius + point.getTouchPadding(), 2)) {
                return point;
            }
        }

        for (int index = edgeControls.size() - 1; index >= 0; index--) {
            float dx = edgeControls.get(index).getCenterX() - x;
            float dy = edgeControls.get(index).getCenterY() - y;
            float radius = edgeControls.get(index).getTouchSize();

            if ((dx * dx + dy * dy) <= Math.pow(radius + edgeControls.get(index).getTouchPadding(), 2)) {
                return edgeControls.get(index);
            }
        }

        return control;
    }

    // ####################################################
    // Entity ordering
    // ####################################################
    private void handleLongPress(MotionEvent event) {
        if (selectedEntity != null) {
            float x = event.getX();
            float y = event.getY();
            PointF point = new PointF(x, y);

            if (selectedEntity.containsPoint(point)) {
                bringToFront(selectedEntity);
            }
        }
    }

    /**
     * ArrayList.remove returns false for an entity that is not in the list, so an unknown entity
     * is never added here.
     */
    private void bringToFront(MotionEntity entity) {
        if (entities.remove(entity)) {
            entities.add(entity);
            invalidate();
        }
    }


    /**
     * Flips the view state and redraws; no callback is fired here.
     */
    public void flipSelectedEntity() {
        if (selectedEntity != null) {
            selectedEntity.getViewState().flip();
            invalidate();
        }
    }



    /**
     * The callback runs before release, so listeners still see the entity in its live state; the
     * entity is not marked unselected, only the reference is cleared.
     */
    public void deleteSelectedEntity() {
        if (selectedEntity != null) {
            if (entities.remove(selectedEntity)) {
                if (callback != null) {
                    callback.onEntityDeleted(selectedEntity);
                }
                selectedEntity.release();
                selectedEntity = null;
                invalidate();
            }
        }
    }

    /**
     * Unselects first so dispatchDraw no longer refers to an entity that is being released.
     */
    public void clearEntities() {
        unselectEntity();
        if (entities != null && entities.size() > 0) {
            for (MotionEntity entity : entities) {
                entity.release();
            }
            entities.clear();
        }
        invalidate();
    }

    public void setForbidTouch(boolean forbidTouch) {
        this.forbidTouch = forbidTouch;
    }

    // ####################################################
    // gesture listeners
    // ####################################################

    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (forbidTouch) {
                return false;
            }

            if (touchCallback != null) {
                // getAction() is not masked, so a second finger's pointer-down or pointer-up
                // carries pointer-index bits, matches none of these cases and is ignored.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // first finger down only
                        touchCallback.onTouchDown();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchCallback.onTouchUp();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchCallback.onTouchCancel();
                        break;
                    default:
                        break;
                }
            }


            // Must come before the detectors, because moveDetector calls MoveListener, whose
            // scale-and-rotate branch reads touchX/touchY.
            touchX = event.getX();
            touchY = event.getY();

            // feed the event to every detector
            if (scaleDetector != null) {
                scaleDetector.onTouchEvent(event);
            }

            if (rotateDetector != null) {
                rotateDetector.onTouchEvent(event);
            }

            if (moveDetector != null) {
                moveDetector.onTouchEvent(event);
            }

            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }

            // Selection is updated after the detectors have run, so a drag delivered in this same
            // event still acts on the previously selected entity.
            MotionEntity entity = findEntityAt(touchX, touchY);
            boolean selectedSnapRotation = false;
            // While the selected entity is flagged as mid-transform by a scale or rotate gesture,
            // touches never switch the selection to another entity.
            if (MotionView.this.selectedEntity != null) {
                selectedSnapRotation = selectedEntity.isSnapRotation();
            }
            // if the touched entity is not the current one, select it
            if (entity != null && !entity.isSelected() && !scaling && !selectedSnapRotation) {
                selectEntity(entity, true);
            }
            // activeControl is picked only between gestures, so the grabbed control stays fixed
            // for the whole drag.
            if (!scaling) {
                activeControl = findControlAt(touchX, touchY);
            }
            return true;
        }
    };

    /**
     * initScaleX/initScaleY are taken once per drag, when the first onMove finds a grabbed
     * control. onMoveEnd zeroes them together with rotateStartX/rotateStartY.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        private float rotateStartX =0, rotateStartY = 0, initScaleX, initScaleY;

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Pixel movement of the focus point since the previous move event.
            PointF pos = detector.getFocusDelta();

            if (MotionView.this.selectedEntity != null) {

                // The first onMove of a drag sets scaling, which freezes activeControl until
                // onMoveEnd and records the grabbed control's center as the anchor.
                if (!scaling) {
                    scaling = true;
                    if (activeControl != null) {
                        anchorX = activeControl.getCenterX();
                        anchorY  = activeControl.getCenterY();

                        initScaleX = MotionView.this.selectedEntity.getViewState().getScaleX();
                        initScaleY = MotionView.this.selectedEntity.getViewState().getScaleY();
                    }
                }

                // Index 3 is the scale and rotate control created in initCornerControls. These indices
                // must match the ones passed to ControlPointEntity there.
                if (activeControl != null && activeControl.getIndex() == 3) { // sticker scale & rotate handler
                    // The rotation step is the angle between the center-to-handle vector and the
                    // center-to-finger vector. With the handle due right (atan2 0°) and the finger
                    // straight below (90° in screen coordinates), nowAngle is -90, so rotate(90)
                    // runs.
                    float handleX = activeControl.getCenterX() - selectedEntity.getCenterX();
                    float handleY = activeControl.getCenterY() - selectedEntity.getCenterY();
                    float nowAngle = angleBetween(handleY, handleX, touchY - selectedEntity.getCenterY(), touchX - selectedEntity.getCenterX());

                    selectedEntity.getViewState().rotate(-nowAngle * 1);


                    // The scale ratio is finger distance over handle distance from the center, and
                    // each axis gets scale × (ratio − 1): scaleX 1 with ratio 1.2 passes 0.2.
                    float handleDistance = distanceBetween(selectedEntity.getCenterX(), selectedEntity.getCenterY(), activeControl.getCenterX(), activeControl.getCenterY());
                    float scaleRatio = (float) Geometry.ratio(distanceBetween(selectedEntity.getCenterX(), selectedEntity.getCenterY(), touchX, touchY), handleDistance, 4);
                    float scaleX = selectedEntity.getViewState().getScaleX();
                    float scaleY = selectedEntity.getViewState().getScaleY();

                    selectedEntity.getViewState().changeScale(scaleX * (scaleRatio - 1), (scaleRatio - 1) * scaleY);
                    // Marks the drag as a transform, so onMoveEnd reports onEntityTransformed and
                    // the touch listener will not switch the selection mid-drag.
                    selectedEntity.setSnapRotation(true);
                    updateControlStates(2);
                    refresh();
                } else if (activeControl != null && (activeControl.getIndex() == 6 || activeControl.getIndex() == 7)) {
                    selectedEntity.setSnapScale(true);

                    float angle = selectedEntity.getViewState().getAngle();
                    stretchSelectedEntity(rotateStartX, rotateStartY, pos, angle, initScaleX, initScaleY);

                    updateControlStates(2);
                    refresh();
                } else {
                    // Any other drag, including one started on a flip or delete control, moves the
                    // entity.
                    moveSelectedEntity(pos);
                }

            }

            return true;
        }


        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            super.onMoveEnd(detector);

            scaling = false;
            rotateStartX = 0;
            rotateStartY = 0;
            initScaleX = 0;
            initScaleY = 0;
            if (selectedEntity != null) {
                if (selectedEntity.isSnapScale()) {
                    if (callback != null) {
                        callback.onEntityStretched(selectedEntity);
                    }
                } else if (selectedEntity.isSnapRotation()) {
                    if (callback != null) {
                        callback.onEntityTransformed(selectedEntity);
                    }
                }else {
                    if (activeControl == null && callback != null) {
                        callback.onEntityMoved(selectedEntity);
                    }
                }
                selectedEntity.setSnapRotation(false);
                selectedEntity.setSnapScale(false);
                resetControlStates();
            }

        }
    }


    /**
     * Two-finger rotation applies the negated per-event delta, matching the sign used by the
     * handle rotation in MoveListener.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {

            if (MotionView.this.selectedEntity != null) {
                selectedEntity.setSnapRotation(true);
                MotionView.this.selectedEntity.getViewState().rotate(-detector.getRotationDegreesDelta());
                refresh();
            }
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
            super.onRotateEnd(detector);
            if (MotionView.this.selectedEntity != null) {
                selectedEntity.setSnapRotation(false);
                if (callback != null) {
                    callback.onEntityTransformed(selectedEntity);
                }
            }
        }
    }

    /**
     * Pinch scaling splits the change between the axes in proportion to the scales at gesture
     * start, keeping the x:y ratio: initScaleX 2, initScaleY 1 and factor 1.3 pass 0.2 and 0.1.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float initScaleX, initScaleY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (MotionView.this.selectedEntity != null) {
                // Taken only when an entity is selected at pinch start; otherwise onScale reuses
                // the values from the previous pinch.
                initScaleX = MotionView.this.selectedEntity.getViewState().getScaleX();
                initScaleY = MotionView.this.selectedEntity.getViewState().getScaleY();
            }
            return super.onScaleBegin(detector);

        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (MotionView.this.selectedEntity != null) {
                selectedEntity.setSnapRotation(true);
                float scaleFactor = detector.getScaleFactor();
                MotionView.this.selectedEntity.getViewState().changeScale((scaleFactor - 1) * initScaleX / (initScaleX + initScaleY), (scaleFactor - 1) * initScaleY / (initScaleX + initScaleY));
                refresh();
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            super.onScaleEnd(detector);

            if (MotionView.this.selectedEntity != null) {
                selectedEntity.setSnapRotation(false);
                if (callback != null) {
                    callback.onEntityTransformed(selectedEntity);
                }
            }
        }


    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * Null unless setTouchCallback is called; onTouch checks it before each use.
     */
    TouchCallback touchCallback;

    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent event) {
            handleLongPress(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Controls are tested only while an entity is selected. A tap on a control returns
            // false and leaves the selection as it is; indices other than 0 and 1, such as 3 and
            // 7, do nothing on a tap.
            MotionEntity entity = getSelectedEntity();
            if (entity != null) {
                ControlPointEntity control = findControlAt(event.getX(), event.getY());
                if (control != null) {
                    switch (control.getIndex()) {
                        case 0:
                            control.onPressed(MotionView.this, entity);
                            break;
                        case 1:
                            control.onReleased(MotionView.this, entity);
                            if (callback != null) {
                                callback.onEntityFlipped(entity);
                            }
                            break;

                    }
                    return false;
                }
            }
            selectEntityAt(event);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Reports the entity that is selected when the double tap arrives, not one looked up
            // at the tap point.
            if (callback != null && selectedEntity != null) {
                callback.onEntityDoubleTap(selectedEntity);
            }
            return true;
        }
    }

    /**
     * Receives only the plain first-finger down, last-finger up and cancel actions, before the
     * detectors run.
     */
    public interface TouchCallback {
        public void onTouchDown();
        public void onTouchUp();
        public void onTouchCancel();
    }

    /**
     * True from the first onMove of a drag until onMoveEnd; while set, activeControl is not
     * re-picked and touches do not change the selection.
     */
    private boolean scaling;
    /**
     * Center of the grabbed control at drag start; stretchSelectedEntity uses its distance from
     * the entity center as the half width or half height.
     */
    private float anchorX, anchorY;

    /**
     * Takes y before x, as atan2 does, and returns degrees in the range -360 to 360, not
     * normalized.
     */
    public float angleBetween(float y1, float x1, float y2, float x2) {
        return (float) ((Math.atan2(y1, x1) - Math.atan2(y2, x2)) * 180 / Math.PI);
    }

    protected float distanceBetween(float x1, float y1, float x2, float y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The control under the finger, or null. It is re-picked on every touch event while scaling is
     * false, and held for the rest of a drag once scaling is set.
     */
    ControlPointEntity activeControl = null;

    /**
     * Picks the axis by rotation: between 45° and 135° or 225° and 315°, the drag's y part
     * projected by sin(angle) is divided by the half height, otherwise the x part projected by
     * cos(angle) by the half width. At angle 0, an anchor 100 px from the center and pos.x 10 give
     * diff 0.1, so scaleX 1 passes changeScale(0.1, 0). Only the x scale changes, and the sign is
     * inverted when the entity is flipped.
     */
    private void stretchSelectedEntity(float startx, float starty, PointF pos, float angle, float initScaleX, float initScaleY) {
        if (selectedEntity != null) {
            // Brings negative angles into 0–360: -30 becomes 330.
            float nowAngle = (360 + angle) % 360;
            if ((nowAngle > 45 && nowAngle < 135) || (nowAngle < 315 && nowAngle > 225)) {
                float halfHeight = (float) Math.sqrt(Math.pow(anchorY - selectedEntity.getCenterY(), 2));
                float offset = (float) Math.sin(angle / 180f * Math.PI) * pos.y;
                float diff = (startx + offset) / halfHeight;

                if (selectedEntity != null && selectedEntity.getViewState().isFlipped()) {
                    diff = diff * -1;
                }

                if (selectedEntity != null) {
                    selectedEntity.getViewState().changeScale(diff * initScaleX, 0);
                }

            } else {
                float halfWidth = (float) Math.sqrt(Math.pow(anchorX - selectedEntity.getCenterX(), 2));
                float offset = (float) Math.cos(angle / 180f * Math.PI) * pos.x;
                float diff = (startx + offset) / halfWidth;

                if (selectedEntity.getViewState().isFlipped()) {
                    diff = diff * -1;
                }

                selectedEntity.getViewState().changeScale(diff * initScaleX, 0);
            }
        }
    }

    /**
     * touchType 2 keeps only the control matching activeControl visible and needs activeControl to
     * be non-null. touchType 1 hides every control. Other values change nothing.
     */
    public void updateControlStates(int touchType) {
        if (cornerControls != null) {
            for (int index = 0; index < cornerControls.size(); index++) {
                // A null entry ends the scan, so any later controls keep their current hidden
                // state.
                if (cornerControls.get(index) == null) {
                    break;
                }
                if (touchType == 2) { // scale & rotate handler
                    if (cornerControls.get(index).getIndex() != activeControl.getIndex()) {
                        cornerControls.get(index).setHidden(true);
                    } else {
                        cornerControls.get(index).setHidden(false);
                    }
                } else if (touchType == 1) { // move

                    cornerControls.get(index).setHidden(true);
                }
            }

            for (int i = 0; i < edgeControls.size(); i++) {
                if (edgeControls.get(i) == null) {
                    break;
                }
                if (touchType == 2) {
                    if (edgeControls.get(i).getIndex() != activeControl.getIndex()) {
                        edgeControls.get(i).setHidden(true);
                    } else {
                        edgeControls.get(i).setHidden(false);
                    }
                } else if (touchType == 1) { // move
                    edgeControls.get(i).setHidden(true);
                }
            }
        }
    }

    /**
     * Makes every control visible again and redraws; onMoveEnd calls this after every drag that
     * has a selected entity.
     */
    public void resetControlStates() {
        for (int index = 0; index < cornerControls.size(); index++) {
            if (cornerControls.get(index) != null) {
                cornerControls.get(index).setHidden(false);
            }
        }
        for (int i = 0; i < edgeControls.size(); i++) {
            if (edgeControls.get(i) != null) {
                edgeControls.get(i).setHidden(false);
            }
        }
        refresh();
    }
}
