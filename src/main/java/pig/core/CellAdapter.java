/*
 * ListView adapter that keeps a list of cells and asks a Presenter to fill it. init wires the
 * presenter's callback back to this adapter, so load results arrive in onLoadSuccess, which
 * updates the list and calls notifyDataSetChanged. Row views come from CellHolder objects made by
 * the CellProvider and are reused through each view's tag.
 */
package pig.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callavo.pigtv.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CellAdapter extends BaseAdapter implements LoadCallback, LoadMoreHandler {
    private static final boolean debug = true;

    protected List<Cell> cells;
    protected CellProvider cellProvider;
    protected Presenter presenter;

    /**
     * Must run before any other method: it creates the cell list and sets the fields the other
     * methods read.
     */
    public void init(CellProvider provider, Presenter presenter){
        this.cellProvider = provider;
        this.presenter = presenter;
        this.cells = new ArrayList<Cell>();

        presenter.setCallback(this);
    }

    public void loadCache(){
        presenter.loadCache();
    }
    public void loadRemote(){
        presenter.loadRemote();
    }
    public void reset(){
        presenter.reset();
    }
    public void unregister(){
        presenter.unregister();
    }

//------------------------------------------------------------
// Adapter 子类
//------------------------------------------------------------
    @Override
    public int getCount() {
        if(debug) LogUtils.logInfo(this, "cell 总数： " + cells.size());
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return cellProvider.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cell cell = (Cell)getItem(position);
        CellHolder holder;
        // A new row gets a holder from the provider and keeps it in the view's tag; a recycled row
        // reads it back, so setTag must stay paired with getTag.
        if (convertView == null) {
            holder = cellProvider.createHolder();
            convertView = holder.createView(LayoutInflater.from(parent.getContext()));

            convertView.setTag(holder);
        } else {
            holder = (CellHolder) convertView.getTag();
        }
        holder.setItem(cell);
        holder.bind(cell);

        return convertView;
    }

    @Override
    public void onLoadMore() {
        // Ignores the request when the presenter reports no more pages.
        if(presenter.canLoadMore()){
            presenter.loadMore();
        }
    }

    @Override
    public void onLoadSuccess(BaseLoader.LoadType type, List list) {
        if(debug) LogUtils.logWarn(this, "数据请求成功！");
        // More appends and any other type replaces: with 20 cells, a More result of 10 gives 30,
        // while a Remote result of 10 leaves 10.
        if( type == BaseLoader.LoadType.More ){
            cells.addAll(list);
        }
        else{
            cells.clear();
            cells.addAll(list);
            if(debug)
                LogUtils.logInfo(this, "jjjjjjjjj itemsize 的 size 是 : "+ cells.size() );
        }

        if(debug) LogUtils.logInfo(this, "当前adapter对象为： " + this.getClass().hashCode());

        notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed(BaseLoader.LoadType type) {
        if(debug) LogUtils.logInfo(this, "数据请求失败！");
    }
}
