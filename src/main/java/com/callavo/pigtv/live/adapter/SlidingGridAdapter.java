/*
 * Backs a grid of users from SlidingGridBean entries. Each cell shows a nickname and a round head
 * image loaded with Picasso. getView reuses recycled cells through a GridHolder stored in the view
 * tag. Tapping a head queues message -99 on the optional Handler, then posts message 28 to
 * ClientHolder's client with a UserInfo built from that bean as obj. updateBeans swaps or refills
 * the list and notifies the grid.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.SlidingGridBean;
import com.callavo.pigtv.common.util.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SlidingGridAdapter extends BaseAdapter {

    private ArrayList<SlidingGridBean> beans;
    private Context context;

    /**
     * May be null; a click then skips the handler message and still posts to the client.
     */
    private Handler handler;

    public SlidingGridAdapter(Context context, ArrayList<SlidingGridBean> beans, Handler handler) {
        this.context = context;
        this.beans = beans;
        this.handler = handler;
    }

    /**
     * An existing list is cleared and refilled in place, so the caller's list instance changes
     * too. The given list is adopted when none was held or it is the held one. Passing null while
     * a list is held throws from addAll.
     */
    public void updateBeans(ArrayList<SlidingGridBean> beans) {
        if (this.beans != null && this.beans != beans) {
            this.beans.clear();
            this.beans.addAll(beans);
        } else {
            this.beans = beans;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids follow positions rather than beans after
        // updateBeans.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        GridHolder holder = null;

        // Inflates and looks up the views only for a new cell; a recycled cell gets its holder
        // back from the tag.
        if (view == null) {
            holder = new GridHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_sliding_grid_item, null);

            holder.headImage = (CircleImageView) view.findViewById(R.id.icon_head_img);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name_ach);
            view.setTag(holder);
        } else {
            holder = (GridHolder) view.getTag();
        }

        final SlidingGridBean bean = beans.get(i);

        holder.nameView.setText(bean.getNickname());
        if (!TextUtils.isEmpty(bean.getHeadimage())) {
            Picasso.with(context).load(bean.getHeadimage()).into(holder.headImage);

        } else {
            // Cancels any pending load on this recycled image first, so an earlier bean's picture
            // can't arrive later, then clears the image.
            Picasso.with(context).cancelRequest(holder.headImage);
            holder.headImage.setImageDrawable(null);
        }
        // A new listener is set on every getView and captures this position's bean, replacing the
        // one from the cell's previous use.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handler != null) {
                    // A delay of 0 only queues the message on the handler's looper; it is not
                    // handled inside this click.
                    handler.sendEmptyMessageDelayed(-99, 0);
                }

                // Both nickname setters get the bean's nickname, and the live image comes from
                // getMobileliveimg.
                UserInfo info = new UserInfo();
                info.setUid(bean.getUid());
                info.setHeadimage(bean.getHeadimage());
                info.setDomain(bean.getDomain());
                info.setNickName(bean.getNickname());
                info.setNickname(bean.getNickname());
                info.setLivimage(bean.getMobileliveimg());

                LogUtils.logInfo2("Livimage",bean.getMobileliveimg());

                // Message.obtain takes a Message from the shared pool; what is 28 and obj carries
                // the UserInfo.
                Message msg1 = Message.obtain();
                msg1.obj = info;
                msg1.what = 28;
                ClientHolder.getClient().post(msg1);
            }
        });
        return view;
    }

    class GridHolder {
        CircleImageView headImage;
        TextView nameView;
    }
}
