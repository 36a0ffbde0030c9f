/*
 * Deletes the view's selected entity as soon as the control point is pressed. Releasing it does
 * nothing.
 */
package team.uptech.motionviews.widget.handler;

import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.MotionEntity;

/*Delete handler*/
public class DeleteHandler implements EntityActionListener {
    @Override
    public void onPressed(MotionView motionView, MotionEntity controlPoint) {
        // A press with no view or no selection is ignored.
        if (motionView != null && motionView.getSelectedEntity() != null) {
            motionView.deleteSelectedEntity();
        }
    }

    @Override
    public void onReleased(MotionView motionView, MotionEntity controlPoint) {

    }
}
