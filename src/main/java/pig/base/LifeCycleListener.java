package pig.base;

/**
 * Receives packets as its fragment enters, leaves or is released.
 */
public interface LifeCycleListener {
    /**
     * enter fragment不可见
     */
    void onEnter(LifeCyclePacket packet);

    /**
     * leave fragment可见
     */
    void onLeave(LifeCyclePacket packet);

    /**
     * release fragment被移除
     */
    void onRelease(LifeCyclePacket packet);

    /**
     * 是否可被返回键拦截
     */
    boolean isBackInterceptable();
}
