/*
 * Builds three labelled SeekBars, each 0-9, stacked in rows. Any change writes the level into the
 * bound BeautyParams. When a recorder is bound, it also passes beautyStyle and all three levels to
 * setBeautyDepth. Nothing is written until bindRecorder supplies params.
 */
package com.callavo.pigtv.shortvideo.view.txugc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.ugc.TXUGCRecord;

/**
 * 美颜面板：磨皮、美白、红润三个滑杆（0~9），拖动时写回参数并交给录制器
 */
public class FaceBeautyViewNew extends LinearLayout {

    private static final int MAX_LEVEL = 9;

    private TXUGCRecord recorder;
    private RecordPaths.BeautyParams params;
    private final SeekBar beautyBar;
    private final SeekBar whiteningBar;
    private final SeekBar ruddyBar;

    public FaceBeautyViewNew(Context context) {
        this(context, null);
    }

    public FaceBeautyViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        beautyBar = addLevel(context, "磨皮");
        whiteningBar = addLevel(context, "美白");
        ruddyBar = addLevel(context, "红润");
    }

    private SeekBar addLevel(Context context, String name) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        TextView label = new TextView(context);
        label.setText(name);
        label.setTextColor(Color.WHITE);
        row.addView(label);
        SeekBar bar = new SeekBar(context);
        bar.setMax(MAX_LEVEL);
        // A width of 0 with weight 1 lets the bar take the row's space left after the label.
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (params == null) {
                    return;
                }
                // One listener serves all three bars, so it tells them apart by identity; any bar
                // other than the first two is the ruddy one.
                if (seekBar == beautyBar) {
                    params.beautyLevel = progress;
                } else if (seekBar == whiteningBar) {
                    params.whiteningLevel = progress;
                } else {
                    params.ruddyLevel = progress;
                }
                if (recorder != null) {
                    recorder.setBeautyDepth(params.beautyStyle, params.beautyLevel, params.whiteningLevel, params.ruddyLevel);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }

    /**
     * 滑杆显示 params 的当前值
     */
    public void bindRecorder(TXUGCRecord recorder, RecordPaths.BeautyParams params) {
        // The recorder is cleared while the bars are set, so setProgress callbacks copy values
        // into params without pushing them to the old or new recorder; the new recorder is
        // attached only afterwards.
        this.recorder = null;
        this.params = params;
        // params must not be null, because its levels are read directly here.
        beautyBar.setProgress(params.beautyLevel);
        whiteningBar.setProgress(params.whiteningLevel);
        ruddyBar.setProgress(params.ruddyLevel);
        this.recorder = recorder;
    }
}
