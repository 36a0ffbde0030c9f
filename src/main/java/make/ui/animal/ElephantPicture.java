package make.ui.animal;

/**
 * Base of the screens that work on pictures; its close button leaves as back does.
 */
public class ElephantPicture extends Elephant {

    protected void onCloseClicked() {
        handleBackPressed();
    }
}
