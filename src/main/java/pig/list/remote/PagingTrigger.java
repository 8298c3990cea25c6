package pig.list.remote;

/**
 * Implementers wire their left button to paging.
 */
public interface PagingTrigger {
    public void bindLeftButton();
}
