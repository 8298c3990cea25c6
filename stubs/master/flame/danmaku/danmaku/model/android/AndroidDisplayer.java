// Stand-in for DanmakuFlameMaster's AndroidDisplayer (the library is not served at the version
// used): only the drawing settings handed to a cache stuffer.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {

    public static class DisplayerConfig {
        public float scaleTextSize = 1.0f;
    }
}
