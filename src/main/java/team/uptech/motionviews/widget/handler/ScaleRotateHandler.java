package team.uptech.motionviews.widget.handler;

import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.MotionEntity;

/**
 * Handler of the scale and rotate control. MotionView's move listener does the work while the control is
 * dragged, so a press or release does nothing here.
 */
public class ScaleRotateHandler implements EntityActionListener {

    @Override
    public void onPressed(MotionView motionView, MotionEntity controlPoint) {

    }

    @Override
    public void onReleased(MotionView motionView, MotionEntity controlPoint) {

    }
}
