package pig.list.remote;

/**
 * Implementers reload their list when it is pulled down from the top.
 */
public interface PagingTrigger {
    public void onRefresh();
}
