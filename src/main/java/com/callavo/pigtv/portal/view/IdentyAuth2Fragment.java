/*
 * Second step of an identity-verification flow. It collects name, ID number, bank card, bank,
 * region, branch and phone number, checks them, and copies them into IdentyBean's static fields
 * before moving on to IdentyAuth3Fragment. Region and bank are chosen from bottom pickers that
 * onClick rebuilds on every tap: regions come from CityDao, banks from the R.array.bank resource.
 * loadData reads the "type" int from the fragment bundle and clears IdentyBean. submitInfo then
 * writes the text fields and that type into IdentyBean, so later steps read shared static state
 * rather than arguments.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.callavo.pigtv.R;
import com.callavo.pigtv.database.CityDao;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.IdentyBean;
import com.callavo.pigtv.bean.city.Area;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.pickerview.OptionsPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证页面2 银行信息
 *
 */
public class IdentyAuth2Fragment extends BaseFragment implements View.OnClickListener, CommonListener {
    private IdentityDialog dialog;

    private String  tag ="IdentyAuth2Fragment";
    /**
     * Stays 1 only when there is no bundle. If a bundle exists but lacks "type", Bundle.getInt
     * returns 0, and that 0 is what submitInfo stores.
     */
    private int identyType =1;
    private EditText phoneEdit;
    /**
     * provinceNames and cityNames are parallel lists: cityNames.get(i) holds the cities of
     * provinceNames.get(i). The area picker's callback indexes both with the same options1, so
     * they must be filled in the same loop.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    private List<List<String>> cityNames = new ArrayList<>();
    /**
     * Refilled from R.array.bank by showBankPicker; the selected picker index is used directly as
     * an index into this list.
     */
    private List<String> bankNames = new ArrayList<>();
    EditText nameEdit;//姓名
    EditText idNumberEdit;//身份证
    EditText cardNumberEdit; //银行卡号
    EditText bankEdit; //开户行
    EditText localEdit; //开卡所在省市
    EditText bankBranchEdit; //支行名称
    OptionsPicker areaPicker;//区域选择器
    OptionsPicker bankPicker; //银行选择器

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_identy_auth2;
    }

    @Override
    protected void initView(ViewGroup viewGroup) {
        super.initView(viewGroup);

        bankBranchEdit = (EditText) viewGroup.findViewById(R.id.et_auth2_bank_name);
        localEdit = (EditText) viewGroup.findViewById(R.id.et_auth2_local);
        bankEdit = (EditText) viewGroup.findViewById(R.id.et_auth2_bank);
        cardNumberEdit= (EditText) viewGroup.findViewById(R.id.et_auth2_card);
        idNumberEdit= (EditText) viewGroup.findViewById(R.id.et_auth2_identy);
        nameEdit= (EditText) viewGroup.findViewById(R.id.et_auth2_name);
        phoneEdit = (EditText) viewGroup.findViewById(R.id.et_auth2_phonenumber);

        // Both the row containers and the region and bank EditTexts get the listener, so a tap on
        // either part of a row opens its picker.
        bindClickListeners(viewGroup);
    }

    @Override
    protected void loadData() {
        setMiddleTitle("身份信息");
        setTitleStyle(titleStyleGray);
        // Without a bundle the default identyType of 1 is kept.
        if(bundle!=null){
            identyType = bundle.getInt("type");
            LogUtils.logInfo2(tag, "传过来的ID标示个人还是公会" + identyType);
        }
        // IdentyBean is static state shared across the verification pages; it is cleared here when
        // this step starts, after the type has been read.
        IdentyBean.clear();

    }

    @Override
    public void onEvent(Object object, Object... args) {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void bindClickListeners(ViewGroup viewGroup) {
        viewGroup.findViewById(R.id.tv_auth2_next).setOnClickListener(this);
        viewGroup.findViewById(R.id.ll_auth2_local).setOnClickListener(this);
        viewGroup.findViewById(R.id.et_auth2_local).setOnClickListener(this);
        viewGroup.findViewById(R.id.ll_auth2_bank).setOnClickListener(this);
        viewGroup.findViewById(R.id.et_auth2_bank).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ll_auth2_bank:
            case R.id.et_auth2_bank :
                KeyboardUtils.hideKeyboard(getActivity());//隐藏键盘
                // showBankPicker assigns a new bankPicker, so it must run before showAtLocation
                // reads that field.
                showBankPicker();
                bankPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.ll_auth2_local:
            case R.id.et_auth2_local :
                KeyboardUtils.hideKeyboard(getActivity());//隐藏键盘
                // Same ordering: buildAreaPicker assigns areaPicker before it is shown.
                buildAreaPicker();
                areaPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.tv_auth2_next ://下一步
                submitInfo();
                break;

            default:
                break;
        }
    }

    /**
     * Both name lists are cleared before refilling, so repeated taps do not append duplicates.
     * Each province's cities are queried by its code inside the same loop, which keeps the two
     * lists index-aligned.
     */
    private void buildAreaPicker() {
        areaPicker = new OptionsPicker(getActivity());
        provinceNames.clear();
        cityNames.clear();
        List<Area> provinces = CityDao.getInstance(getActivity()).getProvinces();
        for (Area p: provinces) {
            provinceNames.add(p.getName());
            List<Area> cities = CityDao.getInstance(getActivity()).getCitiesByPcode(p.getCode());
            ArrayList<String> tempCityNames = new ArrayList<>();
            for (Area city : cities) {
                tempCityNames.add(city.getName());
            }
            cityNames.add(tempCityNames);
        }
        areaPicker.setPicker(provinceNames, cityNames);
        // Starts the picker on the first province and its first city.
        areaPicker.setSelectOptions(0,0);
        areaPicker.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, final int option2, final int options3) {
                // Example: province "A" with city "B" shows "AB". When both names are equal, e.g.
                // "A" and "A", only "A" is shown.
                String left = provinceNames.get(options1) + cityNames.get(options1).get
                        (option2);
                if (provinceNames.get(options1).equals(cityNames.get(options1).get(option2))) {
                    left = provinceNames.get(options1);
                }
                // Only this callback sets IdentyBean.province and city. submitInfo checks that
                // localEdit is non-empty but never copies its text.
                IdentyBean.province =provinceNames.get(options1).trim();
                IdentyBean.city = cityNames.get(options1).get(option2).trim();
                localEdit.setText(left);
            }
        });
    }

    /**
     * 显示银行的picker
     */
    private void showBankPicker() {
        bankPicker = new OptionsPicker(getActivity());
        bankNames.clear();
        String[] bankArr = getResources().getStringArray(R.array.bank);
        for(int i = 0 ; i< bankArr.length ; i++){
            bankNames.add(bankArr[i]);
        }
        bankPicker.setPicker(bankNames);
        bankPicker.setSelectOptions(0,0);
        bankPicker.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, final int option2, final int options3) {
                String bankStr = bankNames.get(options1);
                bankEdit.setText(bankStr);
            }
        });
    }

    /**
     * 提交个人的信息
     */
    private void submitInfo() {
        // Checks run in field order, and msg keeps only the first failure. Emptiness tests use the
        // untrimmed text while length tests trim it. Example: a 15-digit card fails the
        // at-least-16 rule and 16 digits pass. The ID must be exactly 18 characters after
        // trimming, so "   " passes the empty check and then fails the length check.
        String msg = null;
        if(TextUtils.isEmpty(nameEdit.getText().toString())){
            msg = "请正确输入真实姓名";
        }else if(TextUtils.isEmpty(idNumberEdit.getText().toString())){
            msg = "请正确输入身份证号";
        }else if(idNumberEdit.getText().toString().trim().length()!=18){
            msg = "身份证号为18位，请正确输入身份证号";
        }else if(TextUtils.isEmpty(cardNumberEdit.getText().toString())){
            msg = "请正确输入银行卡号";
        }else if(cardNumberEdit.getText().toString().trim().length()<16){
            msg = "银行卡号至少16位，请正确输入银行卡号";
        }else if(TextUtils.isEmpty(bankEdit.getText().toString())){
            msg = "请正确输入开户银行";
        }else if(TextUtils.isEmpty(localEdit.getText().toString())){
            msg = "请正确输入开卡所在省、市";
        }else if(TextUtils.isEmpty(bankBranchEdit.getText().toString())){
            msg = "请正确输入支行名称";
        }else if(TextUtils.isEmpty(phoneEdit.getText().toString())){
            msg = "请正确输入手机号码";
        }

        // These assignments run whether or not validation failed, so IdentyBean always ends up
        // with the latest trimmed input.
        IdentyBean.name =nameEdit.getText().toString().trim();
        IdentyBean.identyNum =idNumberEdit.getText().toString().trim();
        IdentyBean.bankCard =cardNumberEdit.getText().toString().trim();
        IdentyBean.bank =bankEdit.getText().toString().trim();
        IdentyBean.bankBrunch =bankBranchEdit.getText().toString().trim();
        IdentyBean.phonenumber =phoneEdit.getText().toString().trim();
        // Stored as a string, e.g. 1 becomes "1".
        IdentyBean.type =identyType+"";



        LogUtils.logInfo("IdentyAuthFragment", "IdentyAuthFragment msg : "+(msg==null?"null":msg));
        if(msg!=null){
            showDialog(msg);
            return;
        }else{
            // Pops this page before opening step 3, handing on the same bundle so the type and any
            // other extras carry forward.
            getFragmentManager().popBackStack();
            navigator.startFragment(IdentyAuth3Fragment.class,bundle, true);
        }
    }


    /**
     * Each call replaces the dialog field with a new dialog. The OK listener dismisses whatever
     * the field holds when tapped, which is the dialog built here, since it is assigned before it
     * is shown.
     */
    private void showDialog(String msg) {
        dialog = new IdentityDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(msg)

                .setOkButton("确认",new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
