/*
 * Feeds a list view with every user after the first three of the list given to setUsers. getCount
 * subtracts three, and getItem and getView add three to each position, so row 0 shows the fourth
 * user and is numbered "4.". Each row is built from the item_dialog_listitem layout, with views
 * cached in a ViewHolder kept as the view's tag. The row shows the avatar (loaded by Picasso, and
 * a tap opens the user through DialogManager), the nickname with a sex icon, the anchor and user
 * level icons and the formatted money count. release drops the context and empties the held list.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 排行榜列表，显示前三名之后的用户
 *
 */
public class SupportListAdapter extends BaseAdapter {

    private Context context = null;
    private List<UserInfo> users=null;

    @Override
    public Object getItem(int position) {
            // The index is shifted by three to skip the top three users; a position past the end
            // gives null through getUser.
            return getUser(position + 3);
    }

    public SupportListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is held by reference, so release() later clears the caller's own list object.
     */
    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }


    public void release(){
        context = null;
        if(users!=null){
            users.clear();
            users=null;
        }
    }


    @Override
    public int getCount() {
            // Example: 10 users give 7 rows; a list of three or fewer, or no list, gives 0.
            return users!=null && users.size()>3 ? users.size()-3: 0;

    }

    public UserInfo getUser(int position){
        // Returns null when no list is set or the index is at or past the end.
        return users!=null && position<users.size() ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its views in a holder, while a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_listitem, null);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.supportIcon);
            holder.name = (TextView) convertView.findViewById(R.id.supportName);
            holder.number = (TextView) convertView.findViewById(R.id.supportNo);
            holder.count = (TextView) convertView.findViewById(R.id.supportCount);
            holder.addFollow = (ImageView) convertView.findViewById(R.id.addFollow);
            holder.content = (LinearLayout) convertView.findViewById(R.id.supportContent);
            holder.anchorLevel = (ImageView) convertView
                    .findViewById(R.id.iv_anchor_level);
            holder.userLevel = (ImageView)convertView.
                    findViewById(R.id.iv_user_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Same three-place offset as getItem, so the row matches the item the list reports.
        final UserInfo user = getUser(position + 3);

        if(user!=null){

            if (!TextUtils.isEmpty(user.getHeadimage())) {
                Picasso.with(context).load(user.getHeadimage())
                        .placeholder(R.drawable.ic_menu_default)
                        .transform(new RoundedCornerTransformation(90))
                        .into(holder.icon);
            } else {
                // Cancelling any pending load keeps an image requested for an earlier user of this
                // recycled view from replacing the default icon.
                Picasso.with(context).cancelRequest(holder.icon);
                holder.icon.setImageResource(R.drawable.ic_menu_default);
            }
            // The listener is set again on each bind, so a tap on a recycled row opens the user it
            // shows now.
            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogManager.startPortal(context, user);
                }
            });
            holder.name.setText(user.getNickname());
            Drawable sexDrawable = null;
            if(user.isSex()){
                sexDrawable = context.getResources().getDrawable(R.drawable.ic_menu_man);
            }else {
                sexDrawable = context.getResources().getDrawable(R.drawable.ic_menu_woman);
            }
            // setCompoundDrawables draws nothing unless the drawable has bounds, so its minimum
            // size is used.
            sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
            holder.name.setCompoundDrawables(null, null, sexDrawable, null);
            // An empty level string maps to level 0; a non-numeric one makes Integer.parseInt
            // throw.
            holder.anchorLevel.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(TextUtils.isEmpty(user.getAnchorLevel()) ? 0 : Integer.parseInt(user.getAnchorLevel()) ));
            holder.userLevel.setImageResource(LevelIcons.getInstance().getUserLevelIcon(TextUtils.isEmpty(user.getUserLevel()) ? 0 : Integer.parseInt(user.getUserLevel())));
            holder.content.setVisibility(View.VISIBLE);
            holder.addFollow.setVisibility(View.GONE);
            // Position 0 shows "4.", because three are skipped and ranks start at 1.
            holder.number.setText((position + 4) + ".");
            // A null money value is shown as "0".
            String money = user.getMoney()==null? "0" : user.getMoney();
            holder.count.setText(StringUtils.formatCount(money));

        }

        return convertView;
    }

    private class ViewHolder {
        CircleImageView icon;
        TextView name;
        TextView number;
        TextView extraText;
        TextView count;
        ImageView addFollow;
        ImageView anchorLevel;
        ImageView userLevel;
        LinearLayout content;
    }

}
