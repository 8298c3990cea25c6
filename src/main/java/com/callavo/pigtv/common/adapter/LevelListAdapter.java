/*
 * Renders a level table with a header row followed by one row per string in the levels array,
 * which fills the value column. Type 1 labels that column as experience and compares rows with
 * UserSession.userLevel; type 2 labels it as support value and compares with
 * UserSession.anchorLevel. The row matching the current level is marked selected, and row
 * backgrounds alternate between two colors.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;

public class LevelListAdapter extends RecyclerView.Adapter<LevelListAdapter.LevelViewHolder> {

    private Context context;
    private int type;//1:user,2:anchor
    private String[] levels;


    public static class LevelViewHolder extends RecyclerView.ViewHolder {

        TextView levelText;
        TextView experienceText;
        LinearLayout contentLayout;

        public LevelViewHolder(View view) {
            super(view);
            levelText = (TextView) view.findViewById(R.id.tv_item_level);
            experienceText = (TextView) view.findViewById(R.id.tv_item_level_experience);
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_level_content);
        }
    }

    public LevelListAdapter(Context context, String[] levels, int type) {
        this.context = context;
        this.levels = levels;
        this.type = type;
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LogUtils.logInfo("levelAdapter", "onCreateViewHolder, i: "+i);
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_level_list, null);
        // The row is inflated without a parent, so its width and height are set here to fill the
        // list width.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LevelViewHolder(view);
    }


    @Override
    public void onBindViewHolder(LevelViewHolder holder, int i) {
        // Row 0 is the header, and it is the only row set enabled.
        if(i == 0){
            if(type == 1){
                holder.experienceText.setText("经验值");
            }else{
                holder.experienceText.setText("声援值");
            }
            holder.levelText.setText("等级");
            holder.levelText.setEnabled(true);
            holder.experienceText.setEnabled(true);
        }else{
            // Data rows are shifted by one for the header: row 3 shows levels[2] next to "LV3".
            String level = levels[i -1];
            holder.levelText.setText("LV"+i);
            holder.experienceText.setText(level);
            // UserSession holds levels as strings, so the row number is turned into a string
            // before comparing; for type 1 and userLevel "3", only row 3 is selected. Any type
            // other than 1 or 2 selects no row.
            if((type == 1 && UserSession.userLevel.equals(String.valueOf(i)))
                    || (type == 2 && UserSession.anchorLevel.equals(String.valueOf(i)))){
                holder.levelText.setEnabled(false);
                holder.experienceText.setEnabled(false);
                holder.levelText.setSelected(true);
                holder.experienceText.setSelected(true);
            }else{
                holder.levelText.setEnabled(false);
                holder.experienceText.setEnabled(false);
                holder.levelText.setSelected(false);
                holder.experienceText.setSelected(false);
            }
        }

        // Even rows, the header included, get color_f9 and odd rows get white.
        if(i % 2 == 0){
            holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f9));
        }else {
            holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; a null array gives an empty list, with no header either.
        return levels == null ? 0 : levels.length + 1;
    }
}
