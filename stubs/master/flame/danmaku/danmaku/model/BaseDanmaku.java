// Stand-in for DanmakuFlameMaster's BaseDanmaku (the library is not served at the version used):
// one danmaku item with the fields that the app sets and reads. nickname is the app's own field
// beside the text.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    public CharSequence text;
    public String nickname;
    public Object tag;
    public int textColor;
    public int padding;
    public byte priority;
    public boolean isLive;
    /** the line the view draws it on, -1 until it is laid out */
    public int line = -1;
    public int paintWidth = -1;
    public int paintHeight = -1;
    private long time;
    private final long duration;
    private boolean shown;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** The time it shows at: its start, not earlier than when it was first shown. */
    public long getActualTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isTimeOut(long currTime) {
        return currTime - time >= duration;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
