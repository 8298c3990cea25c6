/*
 * Supplies view types and row holders to CellAdapter.
 */
package pig.core;

public interface CellProvider<ItemType> {
    //获取cell的个数
    int getCount();

    //cell的种类
    int getItemViewType(int position);

    //创建cell的holder
    CellHolder createHolder();
}
