/*
 * Base for row holders: createView builds the row once, then setItem and bind run for every item
 * shown in it.
 */
package pig.core;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Item操作抽象类
 */
public abstract class CellHolder<ItemData> {
    protected ItemData item;
    protected int position;
    public abstract View createView(LayoutInflater inflater);
    public abstract void bind(ItemData data);

    public void setItem(ItemData data){
        item = data;
    }

    public void setPosition(int pos){
        position = pos;
    }
}
