package unnamed;

public final class Easing {
    /**
     * 三次方缓出效果
     * @param currentTime 当前时间
     * @param beginValue 起始值
     * @param changeValue 变化值
     * @param duration 持续时间
     * @return  变化后的值
     */
    public static float easeOut(float currentTime, float beginValue, float changeValue,float duration) {
        // This runs from -1 at time 0 to 0 at duration, so the result moves from beginValue to
        // beginValue + changeValue. At half the duration it has covered 0.875 of the change.
        float animTime = (currentTime / duration) - 1.0F;
        return changeValue * (animTime * animTime * animTime + 1) + beginValue;
    }

    /**
     * 三次方缓入缓出效果
     * @param currentTime 当前时间
     * @param beginValue 起始值
     * @param changeValue 变化值
     * @param duration 持续时间
     * @return  变化后的值
     */
    public static float easeInOut(float currentTime, float beginValue, float changeValue, float duration) {
        // This scales time to the range 0..2, and the curve passes half the change at the
        // midpoint.
        currentTime /= duration / 2;
        if (currentTime < 1)
            return changeValue / 2 * currentTime * currentTime * currentTime + beginValue;
        currentTime -= 2;
        return changeValue / 2 * (currentTime * currentTime * currentTime + 2) + beginValue;
    }

}
