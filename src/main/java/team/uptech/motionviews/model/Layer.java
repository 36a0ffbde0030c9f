package team.uptech.motionviews.model;

/**
 * Holds transform state. scale, scaleX and scaleY all start at 0.4, and translation starts at zero.
 */
public class Layer {
    private float angle;      //旋转角度
    private float scale;
    private float scaleX;   //缩放比例
    private float scaleY;    //缩放比例
    private boolean flipped;  //翻转
    private float translateX; //x轴坐标
    private float translateY; //y轴坐标
    public Layer() {
        reset();
    }

    protected void reset() {
        angle = 0;
        scale = 0.4F;
        flipped = false;
        translateX = 0;
        translateY = 0;
        scaleX = 0.4F;
        scaleY = 0.4F;
    }

    /**
     * Changes scaleX and scaleY, not the translation. The whole change is dropped if either result
     * falls outside 0.05 to 4. With scaleX at 3.9 and deltaX 0.2, scaleX would be 4.1, so neither
     * scaleX nor scaleY changes.
     */
    public void changeScale(float deltaX, float deltaY) {
        float newScaleX = scaleX + deltaX;
        float newScaleY = scaleY + deltaY;
        if (newScaleX >= getMinScale() && newScaleX <= getMaxScale() && newScaleY >= getMinScale() && newScaleY <= getMaxScale()) {
            this.scaleX = newScaleX;
            this.scaleY = newScaleY;
        }
    }

    protected float getMaxScale() {
        return 4F;
    }

    protected float getMinScale() {
        return 0.05F;
    }

    public float getDefaultScale() {
        return 0.4F;
    }

    /**
     * Java % keeps the dividend's sign, so the angle stays between -360 and 360. For example, -370
     * becomes -10.
     */
    public void rotate(float deltaAngle) {
        this.angle += deltaAngle;
        this.angle %= 360;
    }

    public void translate(float offsetX, float offsetY) {
        this.translateX += offsetX;
        this.translateY += offsetY;
    }

    public void flip() {
        this.flipped = !flipped;
    }

    public float getDefaultOffset() {
        return 0.4F;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Overwrites scaleX and scaleY with the same value, with no range check.
     */
    public void setScale(float scale) {
        this.scale = scale;
        this.scaleX = scale;
        this.scaleY = scale;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}
