// Stand-in for DanmakuFlameMaster's DanmakuTimer (the library is not served at the version used):
// the play time of the danmaku view in milliseconds.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        long last = currMillisecond;
        currMillisecond = curr;
        return curr - last;
    }
}
