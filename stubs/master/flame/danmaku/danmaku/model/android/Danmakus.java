// Stand-in for DanmakuFlameMaster's Danmakus (the library is not served at the version used): the
// items ordered by start time.
package master.flame.danmaku.danmaku.model.android;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final TreeSet<BaseDanmaku> items = new TreeSet<>(new Comparator<BaseDanmaku>() {
        @Override
        public int compare(BaseDanmaku a, BaseDanmaku b) {
            if (a == b) {
                return 0;
            }
            int byTime = Long.compare(a.getTime(), b.getTime());
            return byTime != 0 ? byTime : Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
        }
    });

    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        return items.add(item);
    }

    @Override
    public synchronized boolean removeItem(BaseDanmaku item) {
        return items.remove(item);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Collection<BaseDanmaku> getCollection() {
        return items;
    }
}
