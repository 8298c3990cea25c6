// Stand-in for DanmakuFlameMaster's IllegalDataException (the library is not served at the version
// used).
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
