/*
 * Feeds a list of users into a list or grid as avatar cells, and tapping a cell opens that user's
 * page. Rows are recycled: a holder stored in each view's tag keeps the avatar view, so the lookup
 * runs only once per inflated row. setUsers swaps the backing list and triggers a redraw.
 */
package com.callavo.pigtv.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.UserNavigator;

import java.util.List;

/**
 * 赞 adapter
 */
public class AdmireAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> users;

    public AdmireAdapter(Context context, List<UserInfo> users){
        this.users=users;
        this.context=context;
    }

    /**
     * Stores the caller's list reference as is and redraws every row, so later changes to that
     * list show up on the next redraw.
     */
    public void setUsers(List<UserInfo> list){
        this.users=list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across setUsers.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AdmireHolder viewHolder = null;
        if (convertView == null) {
            // With a null root, the inflater ignores the layout params on the XML root element.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_admires, null);
            viewHolder = new AdmireHolder((SimpleDraweeView) convertView.findViewById(R.id.sdv_images_icon));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AdmireHolder) convertView.getTag();
        }

        ImageLoader.loadImage(users.get(position).getHeadimage(), viewHolder.avatar);
        // The listener is set on every call so that a recycled row opens the user at its current
        // position; it reads the list at click time, not at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这是点击事件
                UserNavigator.openUserPage(users.get(position).getUid(),context);
            }
        });
        return convertView;
    }

    class AdmireHolder{
        public SimpleDraweeView avatar;

        public AdmireHolder(SimpleDraweeView avatar) {
            this.avatar=avatar;
        }
    }
}
