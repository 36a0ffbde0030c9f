package team.uptech.motionviews.model;

/**
 * Holds transform state. scale, x and y all start at 0.4, and translation starts at zero.
 */
public class Layer {
    private float angle;      //旋转角度
    private float scale;
    private float x;   //缩放比例
    private float y;    //缩放比例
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
        x = 0.4F;
        y = 0.4F;
    }

    /**
     * Changes x and y, not the translation. The whole move is dropped if either result falls
     * outside 0.05 to 4. With x at 3.9 and offsetX 0.2, x would be 4.1, so neither x nor y
     * changes.
     */
    public void moveBy(float offsetX, float offsetY) {
        float x1 = x + offsetX;
        float y1 = y + offsetY;
        if (x1 >= getMinScale() && x1 <= getMaxScale() && y1 >= getMinScale() && y1 <= getMaxScale()) {
            this.x = x1;
            this.y = y1;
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
     * Overwrites x and y with the same value, with no range check.
     */
    public void setScale(float scale) {
        this.scale = scale;
        this.x = scale;
        this.y = scale;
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

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
