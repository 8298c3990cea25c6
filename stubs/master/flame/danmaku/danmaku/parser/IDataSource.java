// Stand-in for DanmakuFlameMaster's IDataSource (the library is not served at the version used).
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();

    void release();
}
