/*
 * Flips the view's selected entity when its control point is released. Pressing has no effect.
 */
package team.uptech.motionviews.widget.handler;

import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.MotionEntity;

/**
 * Flips the selected entity when the control point is released.
 */

public class FlipHorizontallyHandler implements EntityActionListener {

    @Override
    public void onPressed(MotionView motionView, MotionEntity controlPoint) {

    }

    @Override
    public void onReleased(MotionView motionView, MotionEntity controlPoint) {
        // A release with no view or no selected entity is ignored, so no flip is attempted.
        if (motionView != null && motionView.getSelectedEntity() != null) {
            motionView.flipSelectedEntity();
        }
    }
}
