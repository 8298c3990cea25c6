/*
 * Receives the outcome of each load, tagged with its LoadType.
 */
package pig.core;

import java.util.List;

public interface LoadCallback {
    void onLoadSuccess(BaseLoader.LoadType type, List list);
    void onLoadFailed(BaseLoader.LoadType type);
}
