/*
 * Shows the user's balances and a server list of exchange options, and sends the chosen option's
 * money amount as an exchange request. loadData fills the balance views from the fragment bundle,
 * binds configAdapter to the configs list and starts requestExchangeConfig. Tapping a row opens
 * showExchangeConfirm, and confirming calls exchange, whose response rewrites the balance views.
 * The three balance views are written from three places: the bundle at load, loadWithdrawInfo on
 * each resume, and a successful exchange. configs is shared with the adapter and is cleared and
 * refilled in place after loadData creates it, never reassigned.
 */
package com.callavo.pigtv.portal.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.exchange.ExChangeBean;
import com.callavo.pigtv.common.ItemRenderer;
import com.callavo.pigtv.common.ListHolderAdapter;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.ConfigCache;
import com.callavo.pigtv.common.widget.ExChangeLineView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.net.WithdrawHisrRequest;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pig.core.Cell;

public class ExChangeFragment extends BaseFragment {
    private List<Cell> configs;
    private ExChangeFragment.ConfigAdapter configAdapter;
    private TextView myBeansView;
    private TextView withdrawMoneyView;
    private TextView withdrawThisTimeView;
    private ListView exchangeListView;

    /**
     * 兑换配置url
     */
    private String configUrl = Api.getBaseURL() + "user/exchangeconfig";
    /**
     * Filled with the chosen option's zhutou count to form the confirm dialog's message.
     */
    private String confirmFormat = "确定要兑换%s猪币";

    /**
     * Written only by the config request callbacks in requestExchangeConfig.
     */
    private boolean loadFailed;

    @Override
    protected void loadData() {
        setTitleStyle(titleStyleMain);
        setMiddleTitle(getBaseActivity().getString(R.string.exchange_title));
        // The right nav button, labelled with exchange_history, opens ExchangeHistoryFragment with
        // no arguments.
        setNavBarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExChangeFragment.this.navigator.startFragment(ExchangeHistoryFragment.class, null, true);
            }
        }, -1, BaseFragment.NavBarButtonType.NavBarButtonTypeRight, R.string.exchange_history);
        // These bundle values show until a later request overwrites them. credit goes to
        // myBeansView, cash to withdrawMoneyView and money to withdrawThisTimeView, each
        // unformatted.
        if (bundle != null) {
            String credit = bundle.getString("credit");
            String money = bundle.getString("money");
            String cash = bundle.getString("cash");
            myBeansView.setText(credit);
            withdrawMoneyView.setText(cash);
            withdrawThisTimeView.setText(money);
        }
        // The list exists before the adapter and the request, so the config callbacks always have
        // a non-null list to fill.
        configs = new ArrayList<>();
        configAdapter = new ExChangeFragment.ConfigAdapter(configs);
        exchangeListView.setAdapter(configAdapter);
        // The clicked position indexes straight into configs in showExchangeConfirm.
        exchangeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showExchangeConfirm(position);
            }
        });
        requestExchangeConfig();
    }

    /**
     * Fills the list from the response cached by the last successful load. Without one the list
     * stays as it is.
     */
    private void loadCachedConfig() {
        ConfigCache cache = ConfigCache.get(PigTvApp.getAppContext());
        String response = cache.load(configUrl);
        Gson gson = new Gson();
        // Gson yields null for a null or empty string, which is how having nothing cached leaves
        // the list untouched.
        ExChangeBean exchangeBean = gson.fromJson(response, ExChangeBean.class);
        if (exchangeBean == null) {
            return;
        }
        // Replaces all rows instead of merging, so the list matches the cached response exactly.
        List<ExChangeBean.DataEntity.ConfigEntity> newConfigs = exchangeBean.getData().getConfig();
        configs.clear();
        configs.addAll(newConfigs);
        configAdapter.notifyDataSetChanged();
    }

    /**
     * 执行兑换操作
     *
     * @param money
     */
    private void exchange(final int money) {
        // Sends the option's money amount. Only code 200 with a data.exchange object updates the
        // balances. Any other code shows the server message, or the generic error when the message
        // is empty. An answer that comes after the page is left only dismisses the progress.
        showProgress(-1);
        SimpleRequestHelper.get().url(Api.getBaseURL() + "user/exchange").addParams("money", String.valueOf(money)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The toast needs the fragment attached; the progress dialog is dismissed
                        // either way.
                        if (isAdded()) {
                            showToastRes(R.string.exchange_error);
                        }
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgress();
                        if (!isAdded()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject res = new JSONObject(response);
                                int code = res.optInt("code");
                                String msg = res.optString("message");
                                if (200 == code) {
                                    JSONObject data = res.optJSONObject("data");
                                    // Code 200 without a data object counts as a failure. Data
                                    // without an exchange object shows no toast and changes
                                    // nothing.
                                    if (data != null) {
                                        JSONObject moneyJson = data.optJSONObject("exchange");
                                        if (moneyJson != null) {
                                            // The new balances arrive as strings. credit goes to
                                            // myBeansView as is; zhutou goes to
                                            // withdrawThisTimeView and money to withdrawMoneyView,
                                            // both prefixed with the yuan sign. The server message
                                            // is then shown.
                                            String credit = moneyJson.optString("credit");
                                            String beans = moneyJson.optString("zhutou");
                                            String money = moneyJson.optString("money");
                                            myBeansView.setText(credit);
                                            withdrawThisTimeView.setText("￥" + beans);
                                            withdrawMoneyView.setText("￥" + money);
                                            showToast(msg);
                                        }
                                    } else {
                                        showToastRes(R.string.exchange_error);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(msg)) {
                                        showToast(msg);
                                    } else {
                                        showToastRes(R.string.exchange_error);
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON falls back to the generic exchange error.
                                e.printStackTrace();
                                showToastRes(R.string.exchange_error);
                            }
                        } else {
                            showToastRes(R.string.exchange_error);
                        }
                    }
                });
    }

    /**
     * Starts the config request. A successful response is cached under configUrl; a failed one
     * fills the list from that cache.
     */
    private void requestExchangeConfig() {
        SimpleRequestHelper.get().url(configUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loadFailed = true;
                loadCachedConfig();
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    ExChangeBean exchangeBean = gson.fromJson(response, ExChangeBean.class);
                    // Only code 200 counts as success. The raw response is cached before the list
                    // is rebuilt, so a later failed load can show the same rows.
                    if (exchangeBean != null && 200 == exchangeBean.getCode()) {
                        ConfigCache.get(PigTvApp.getAppContext()).save(configUrl, response);
                        List<ExChangeBean.DataEntity.ConfigEntity> newConfigs = exchangeBean.getData().getConfig();
                        configs.clear();
                        configs.addAll(newConfigs);
                        configAdapter.notifyDataSetChanged();
                        loadFailed = false;
                    } else {
                        loadFailed = true;
                    }
                } else {
                    loadFailed = true;
                }
                // A non-200 code and an empty body both set loadFailed above and end up falling
                // back to the cached response.
                if (loadFailed) {
                    loadCachedConfig();
                }
            }
        });
    }

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        // loadData writes to these views straight away, so the lookups have to happen before it
        // runs.
        myBeansView = (TextView) container.findViewById(R.id.myBeans);
        withdrawMoneyView = (TextView) container.findViewById(R.id.withdrawMoney);
        withdrawThisTimeView = (TextView) container.findViewById(R.id.withdrawMoneyThisTime);
        exchangeListView = (ListView) container.findViewById(R.id.listView);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Balances are fetched again on each resume and replace the bundle values once the
        // response arrives.
        loadWithdrawInfo();
    }

    private void showExchangeConfirm(int position) {
        // The cast holds because configs is only ever filled with ConfigEntity items from
        // ExChangeBean.
        ExChangeBean.DataEntity.ConfigEntity entity = (ExChangeBean.DataEntity.ConfigEntity) configs.get(position);
        // The dialog shows the option's zhutou count, while the request sends its money amount.
        final int beans = entity.getZhutou();
        final int money = entity.getMoney();
        final IdentityDialog.Builder builder = new IdentityDialog.Builder(getBaseActivity());
        builder.setMessage(String.format(confirmFormat, beans));
        // The Ensure label sits on the builder's cancel button and is the one that runs exchange.
        // The Cancel label sits on its ok button and only dismisses the dialog.
        builder.setCancelButton(getString(R.string.Ensure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange(money);
                builder.dismiss();
            }
        });
        builder.setOkButton(getString(R.string.Cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.build();
        builder.show();
    }

    private void loadWithdrawInfo() {
        WithdrawHisrRequest.requestWithdrawInfo(new WithdrawHisrRequest.CallBack() {
            @Override
            public void success(Object object) {
                // A null result updates nothing. The array is read as credit at index 0 and, at
                // index 1, the amount for withdrawMoneyView, formatted through R.string.mony.
                if (object != null) {
                    String[] info = (String[]) object;
                    // Checked before any view or resource access, since getContext needs an
                    // attached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    myBeansView.setText(info[0]);
                    withdrawMoneyView.setText(getContext().getResources().getString(R.string.mony, info[1]));
                    int total = Integer.parseInt(info[1]);
                    int thisTimeTotal = Integer.parseInt(info[2]);
                    if (total < thisTimeTotal) {
                        info[2] = info[1];
                    }
                    // withdrawThisTimeView shows UserSession.getMoney(), formatted with
                    // R.string.mony.
                    withdrawThisTimeView.setText(getContext().getResources().getString(R.string.mony, UserSession.getMoney()));
                }
            }

            @Override
            public void neterror(int respcode, String message) {
            }

            @Override
            public void error(int respcode) {
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_fragment_exchange;
    }

    private class ConfigAdapter extends ListHolderAdapter<ExChangeBean.DataEntity.ConfigEntity> {

        /**
         * Receives the shared configs list, so clearing and refilling that list, followed by
         * notifyDataSetChanged, changes the rows.
         */
        public ConfigAdapter(List datas) {
            super(datas);
        }

        @Override
        public ItemRenderer createHolder(int type) {
            // Each call makes a new holder. The type argument is ignored because every row uses
            // the same line view.
            return new ExChangeFragment.ExChangeLineHolder();
        }
    }

    /**
     * Each holder owns one ExChangeLineView. createView must run before bindData, which passes the
     * row's Cell straight to that view.
     */
    private class ExChangeLineHolder implements ItemRenderer {

        private ExChangeLineView lineView;

        @Override
        public void bindData(Cell bean) {
            lineView.bindData(bean);
        }

        @Override
        public View createView(LayoutInflater inflater) {
            lineView = new ExChangeLineView(inflater.getContext());
            return  lineView;
        }
    }
}
