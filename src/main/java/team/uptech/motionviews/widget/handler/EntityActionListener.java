package team.uptech.motionviews.widget.handler;

import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.MotionEntity;

/**
 * Receives presses and releases of a control point.
 */
public interface EntityActionListener {

    void onPressed(MotionView motionView, MotionEntity controlPoint);

    void onReleased(MotionView motionView, MotionEntity controlPoint);
}
