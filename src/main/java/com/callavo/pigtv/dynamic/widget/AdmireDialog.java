/*
 * Shows a dialog for sending a tip to the author of a DynamicSquare item. Six preset tiles and a
 * free-form input all write the shared admireCount, and the commit button sends that amount
 * through DynamicRequest.admire. setSquare also copies the square into the fragment arguments, so
 * onCreate can recover it when the fragment is rebuilt. onCreateView routes every view to the
 * single onClick handler, preselects the first tile and fills in the author's avatar and nickname,
 * so square must be set before the view is created. On success the new reward count is written
 * back to the square and passed to the RewardListener.
 */
package com.callavo.pigtv.dynamic.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.widget.LoginEditText;
import com.callavo.pigtv.net.DynamicRequest;

/**
 * 用户打赏的弹窗
 */

public class AdmireDialog extends DialogFragment implements View.OnClickListener {

    private DynamicSquare square;
    private RewardListener rewardListener;

    ImageView closeButton;
    SimpleDraweeView headImage;
    TextView nicknameView;

    LinearLayout admireLayout1;
    LinearLayout admireLayout2;
    LinearLayout admireLayout3;
    LinearLayout admireLayout4;
    LinearLayout admireLayout5;
    LinearLayout admireLayout6;
    LoginEditText customAdmireInput;
    Button commitButton;

    LinearLayout[] admireLayouts;
    long lastClickTime;
    /**
     * Minimum gap between handled clicks, used by the debounce check in onClick.
     */
    private final long clickIntervalMs = 500;
    /**
     * Amount to send; it starts at 1 to match the first tile, which onCreateView preselects.
     */
    int admireCount = 1;

    public AdmireDialog() { }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialogFragment);
        super.onCreate(savedInstanceState);
        // Falls back to the arguments only when the field is empty, as happens when the fragment
        // is rebuilt through the no-argument constructor.
        if (square == null && getArguments() != null) {
            square = getArguments().getParcelable("dynamic");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dynamic_admire, null);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        headImage = (SimpleDraweeView) view.findViewById(R.id.sdv_head_img);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        admireLayout1 = (LinearLayout) view.findViewById(R.id.ll_admire_1);
        admireLayout1.setOnClickListener(this);
        admireLayout2 = (LinearLayout) view.findViewById(R.id.ll_admire_2);
        admireLayout2.setOnClickListener(this);
        admireLayout3 = (LinearLayout) view.findViewById(R.id.ll_admire_3);
        admireLayout3.setOnClickListener(this);
        admireLayout4 = (LinearLayout) view.findViewById(R.id.ll_admire_4);
        admireLayout4.setOnClickListener(this);
        admireLayout5 = (LinearLayout) view.findViewById(R.id.ll_admire_5);
        admireLayout5.setOnClickListener(this);
        admireLayout6 = (LinearLayout) view.findViewById(R.id.ll_admire_6);
        admireLayout6.setOnClickListener(this);
        customAdmireInput = (LoginEditText) view.findViewById(R.id.custom_admire);
        customAdmireInput.setOnClickListener(this);
        commitButton = (Button) view.findViewById(R.id.btn_admire_commit);
        commitButton.setOnClickListener(this);

        // Array order matches the indices onClick passes to selectOption: index 0 is ll_admire_1
        // and index 5 is ll_admire_6.
        admireLayouts = new LinearLayout[]{admireLayout1, admireLayout2, admireLayout3,
                admireLayout4, admireLayout5, admireLayout6};

        customAdmireInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Re-parses after every edit; if the text is empty or not an integer, parseInt throws
            // and admireCount keeps its previous value.
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    admireCount = Integer.parseInt(customAdmireInput.getText().toString());
                } catch (Exception e) {
                    if (AppConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Highlights the first tile to match the initial count of 1; bindUserInfo reads square, so
        // square must be set by this point.
        selectOption(0);
        bindUserInfo();
        return view;
    }

    /**
     * Besides setting the field, stores the square in the arguments under "dynamic" so onCreate
     * can restore it from there.
     */
    public void setSquare(DynamicSquare square) {
        this.square = square;
        Bundle bundle = new Bundle();
        bundle.putParcelable("dynamic", square);
        setArguments(bundle);
    }

    private void bindUserInfo() {
        ImageLoader.loadImage(square.getHeadimage(), headImage);
        nicknameView.setText(square.getNickname());
    }

    /**
     * Selects the tile at index n and clears all the others; an index outside 0..5, such as -1,
     * leaves no tile selected.
     */
    private void selectOption(int n) {
        if (admireLayouts != null) {
            for (int i = 0; i < admireLayouts.length; i++) {
                if (i == n) {
                    admireLayouts[i].setSelected(true);
                } else {
                    admireLayouts[i].setSelected(false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Debounce: a click is handled only if at least 500 ms have passed since the last handled
        // one. With a handled click at t=1000, a click at 1300 is dropped and one at 1500 goes
        // through.
        if (System.currentTimeMillis() - lastClickTime >= clickIntervalMs) {
            lastClickTime = System.currentTimeMillis();
            switch (view.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.ll_admire_1:
                    // Clearing the input fires afterTextChanged, which fails to parse the empty
                    // text and leaves the count unchanged. The preset assigned after it then takes
                    // effect.
                    customAdmireInput.setText("");
                    selectOption(0);
                    admireCount = 1;
                    break;
                case R.id.ll_admire_2:
                    customAdmireInput.setText("");
                    selectOption(1);
                    admireCount = 5;
                    break;
                case R.id.ll_admire_3:
                    customAdmireInput.setText("");
                    selectOption(2);
                    admireCount = 10;
                    break;
                case R.id.ll_admire_4:
                    customAdmireInput.setText("");
                    selectOption(3);
                    admireCount = 50;
                    break;
                case R.id.ll_admire_5:
                    customAdmireInput.setText("");
                    selectOption(4);
                    admireCount = 98;
                    break;
                case R.id.ll_admire_6:
                    customAdmireInput.setText("");
                    selectOption(5);
                    admireCount = 188;
                    break;
                // Tapping the input deselects every tile and takes the number it holds; if the
                // text is empty or not a number, the count from the last tile stays.
                case R.id.custom_admire:
                    selectOption(-1);
                    try {
                        admireCount = Integer.parseInt(customAdmireInput.getText().toString());
                    } catch (Exception e) {
                        if (AppConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.btn_admire_commit:
                    // Amounts above 500 get a toast and no request. The count is sent as a decimal
                    // string, so 188 becomes "188".
                    if (admireCount > 500) {
                        Toast.makeText(getContext(), "最多打赏500猪币哦！", Toast.LENGTH_SHORT).show();
                    } else {
                        DynamicRequest.admire(square.getId(), ""+admireCount, new DynamicRequest.CallBack() {
                            @Override
                            public void success(Object... objs) {
                                // The reply can arrive after the dialog has lost its host, so
                                // dismiss and the toast are skipped when there is no context; the
                                // reward update below still runs.
                                if (getContext() != null) {
                                    dismiss();
                                    Toast.makeText(getContext(), "送花成功", Toast.LENGTH_SHORT).show();
                                }
                                // The first callback value is taken as the new reward total; it
                                // updates the square and is forwarded to the listener.
                                int reward = (int) objs[0];
                                square.setRewardCount(reward);
                                if (rewardListener != null) {
                                    rewardListener.onRewarded(reward);
                                }
                            }

                            @Override
                            public void error(int code, String msg) {
                                if (getContext() != null) {
                                    dismiss();
                                    Toast.makeText(getContext(), StringUtils.isEmpty(msg) ? "赞赏失败" : msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Receives the updated reward total after a successful tip.
     */
    public interface RewardListener {
        void onRewarded(int reward);
    }


}
