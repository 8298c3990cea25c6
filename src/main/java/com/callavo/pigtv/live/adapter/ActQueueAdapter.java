/*
 * Shows a numbered queue of anchors, each row with a follow button that is hidden once that anchor
 * is followed. Rows are recycled through a ViewHolder that is stored as the view's tag. Tapping
 * follow sends a follow request. A response whose JSON code is 200 hides the button and tells the
 * optional FollowListener that the uid is now followed. Network failures show a toast, and any
 * other code is ignored.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.actroom.ActAnchroInfo;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.UserRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActQueueAdapter  extends BaseAdapter {

    private Context context;
    /**
     * Held as passed; a null list counts as empty.
     */
    private List<ActAnchroInfo> acts;
    private LayoutInflater inflater;

    public ActQueueAdapter(List<ActAnchroInfo> acts, Context context) {
        this.acts = acts;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setFollowListener(FollowListener followListener) {
        this.followListener = followListener;
    }

    /**
     * Optional; a successful follow still hides the button when this is null.
     */
    private FollowListener followListener;

    @Override
    public int getCount() {
        // Logs the size on every call.
        int count = 0;
        if (acts != null) {
            LogUtils.logInfo("actqueue", "adapter getCount " + acts.size());
            count = acts.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getAnchorInfo(position);
    }

    /**
     * Returns null when the list is null or the position is at or past its end; getItem delegates
     * here.
     */
    public ActAnchroInfo getAnchorInfo(int position) {
        ActAnchroInfo act = null;
        if (acts != null && position < acts.size()) {
            LogUtils.logInfo("actqueue", "adapter getItem : " + acts.get(position).toString());
            act = acts.get(position);
        }
        return act;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.logInfo("actqueue", "viewHolder init");
        ViewHolder holder;
        // A new row builds its holder, whose constructor stores itself as the tag; a recycled row
        // reads that tag back.
        if (convertView == null) {
            LogUtils.logInfo("actqueue", "getView 1");
            convertView = inflater.inflate(R.layout.view_popup_act1_room_queue_item, parent, false);
            LogUtils.logInfo("actqueue", "getView 1-1");
            holder = new ViewHolder(convertView);
            LogUtils.logInfo("actqueue", "getView 1-2");
        } else {
            LogUtils.logInfo("actqueue", "getView 2");
            holder = (ViewHolder) convertView.getTag();
        }
        LogUtils.logInfo("actqueue", "getView 3");
        if (holder != null) {
            holder.bind(position, getAnchorInfo(position));
        }else {
            LogUtils.logInfo("actqueue", "adapter getView holder is null");
        }
        return convertView;
    }

    class ViewHolder {

        TextView countView;
        TextView anchorView;
        TextView followView;

        ViewHolder(View view) {
            LogUtils.logInfo("actqueue", "viewHolder init");
            countView = (TextView) view.findViewById(R.id.tv_act1_item_count);
            anchorView = (TextView) view.findViewById(R.id.tv_act1_item_anchor);
            followView = (TextView) view.findViewById(R.id.tv_act1_item_follow);
            view.setTag(this);
        }

        public void bind(int position, final ActAnchroInfo info) {
            // Shows a 1-based number: the empty-string prefix turns the int into text, so position
            // 4 shows "5".
            countView.setText("" + (position + 1));

            anchorView.setText(info.getNickname());
            // Visibility is set in both branches because the row may be recycled from an anchor
            // with the other follow state.
            if (info.isFollow()) {
                followView.setVisibility(View.GONE);
            } else {
                followView.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind, so a click uses the uid of the anchor last bound
            // to this row.
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(info.getUid() + "", followView);
                }
            });
        }
    }


    /**
     * Sends the follow request with the "on" flag; the TextView passed in is the one hidden on
     * success.
     */
    private void follow(final String uid, final TextView followView) {
        UserRequest.follow(uid, "on", new UserRequest.CallBack() {
            @Override
            public void success(Object object) {
                // Only a non-empty string with JSON code 200 counts as success. optInt reads a
                // missing code as 0, and a JSONException is only printed.
                if (object != null) {
                    String result = (String) object;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                if (followListener != null) {
                                    followListener.onFollowChanged(uid, true);
                                }
                                followView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void neterror(int code, String msg) {
                // Shows the message supplied by the network layer.
                Toast.makeText(PigTvApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int code) {
                Toast.makeText(PigTvApp.getAppContext(), PigTvApp.getAppContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Receives the anchor's uid and true after a successful follow.
     */
    public interface FollowListener {
        void onFollowChanged(String uid, boolean follow);
    }
}
