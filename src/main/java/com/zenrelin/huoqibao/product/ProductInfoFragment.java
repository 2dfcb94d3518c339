/*
 * Product screen that shows two yield figures, a history line chart switched between them by two
 * tabs, and a company card with assets and returns. onCreateView binds the views and sets up
 * pull-to-refresh and the chart. It then registers AccountChangeListener with OrderManager, calls
 * it once, loads the product detail into DataCallback and selects the annual-yield tab. The helper
 * classes in this package write its package-private fields directly. selectedTab picks the series
 * updateChart plots, and productData keeps the last detail so a tab switch can redraw without
 * loading again.
 */
package com.zenrelin.huoqibao.product;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.WebActivity;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.OrderDetail;
import com.zenrelin.huoqibao.common.order.OrderItem;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.costomview.RunningTextView;
import com.zenrelin.huoqibao.register.ReregisterCompanyActivity;
import com.zenrelin.huoqibao.transaction.TransactionHistoryActivity;
import com.zenrelin.huoqibao.transaction.TransferringAssetsActivity;
import com.zenrelin.huoqibao.transaction.WithdrawActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductInfoFragment extends Fragment implements View.OnClickListener {
    TextView annualYieldView;

    TextView tenKReturnView;

    private TextView tenKReturnTextView;
    private TextView annualYieldTextView;

    TextView institutionProductIdView;

    TextView annualYieldTimesView;

    TextView lastDayView;
    /**
     * IncomeUpdateTask animates this view; AccountChangeListener sets its text directly in all
     * other cases.
     */
    RunningTextView lastDayIncomeView;
    TextView companyInfoView;
    TextView companyNameView;
    TextView totalIncomeView;
    private TextView addCompanyView;
    TextView amountView;

    private View annualYieldLayout;
    private View tenKReturnLayout;

    private View withdrawButton;

    private View depositButton;

    private Button openAccountButton;

    private View amountLayout;
    private View totalIncomeLayout;

    /**
     * Null until the first selectTab; it is compared by identity with tenKReturnLayout to choose
     * the plotted series.
     */
    private View selectedTab;
    private View hasBuyLayout;

    private LineChart lineChart;
    private OrderItem company;

    private TextView titleView;

    /**
     * Null until DataCallback succeeds; selectTab redraws the chart only once it is set.
     */
    OrderDetail productData;

    PtrClassicFrameLayout refreshLayout;

    private int visibleCount = 10;

    /**
     * AccountChangeListener sets this after scheduling the first income animation, so the
     * animation plays once per fragment instance.
     */
    boolean incomeAnimated = false;
    private final float animationStep = 0.1f;
    /**
     * Both helpers are created with the fragment, and the same listener instance is added to
     * OrderManager and later removed from it.
     */
    private ResultCallback dataCallback = new DataCallback(this);
    private OrderManager.OrderListener accountListener = new AccountChangeListener(this);

    public ProductInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_product_info, container, false);

        initRefreshLayout(view);

        lineChart = (LineChart) view.findViewById(R.id.product_info_line_chart);
        annualYieldView = (TextView) view.findViewById(R.id.product_info_annual_yield);
        annualYieldLayout = view.findViewById(R.id.product_info_annual_yield_layout);
        annualYieldTextView = (TextView) view.findViewById(R.id.product_info_annual_yield_text);
        tenKReturnView = (TextView) view.findViewById(R.id.product_info_10K_return);
        tenKReturnLayout = view.findViewById(R.id.product_info_10K_return_layout);
        tenKReturnTextView = (TextView) view.findViewById(R.id.product_info_10K_return_text);
        institutionProductIdView = (TextView) view.findViewById(R.id.product_info_institution_product_id);
        annualYieldTimesView = (TextView) view.findViewById(R.id.product_info_annual_yield_times);

        lastDayIncomeView = (RunningTextView) view.findViewById(R.id.company_card_layout_last_day_income);
        lastDayView = (TextView) view.findViewById(R.id.company_card_layout_last_day);
        companyInfoView = (TextView) view.findViewById(R.id.company_card_layout_company_info);
        companyNameView = (TextView) view.findViewById(R.id.company_card_layout_company_name);
        totalIncomeView = (TextView) view.findViewById(R.id.company_card_layout_total_income);
        addCompanyView = (TextView) view.findViewById(R.id.company_card_layout_add_company);
        amountView = (TextView) view.findViewById(R.id.company_card_layout_amount);

        withdrawButton = view.findViewById(R.id.product_info_withdraw_button);
        openAccountButton = (Button) view.findViewById(R.id.product_info_open_account);
        depositButton = view.findViewById(R.id.product_info_deposit_button);


        amountLayout = view.findViewById(R.id.product_info_amount_layout);
        totalIncomeLayout = view.findViewById(R.id.product_info_total_income_layout);
        hasBuyLayout = view.findViewById(R.id.product_info_has_buy_layout);

        withdrawButton.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        amountLayout.setOnClickListener(this);
        totalIncomeLayout.setOnClickListener(this);
        tenKReturnLayout.setOnClickListener(this);
        annualYieldLayout.setOnClickListener(this);
        openAccountButton.setOnClickListener(this);

        institutionProductIdView.setOnClickListener(this);

        // Looked up in the activity's layout, not the fragment's; onResume writes the title
        // through it, so it has to be set before the first onChanged below.
        titleView = (TextView) getActivity().findViewById(R.id.top_title_title_text);

        initChart();

        // Registration and the immediate onChanged come after every findViewById call, since
        // onChanged and the onResume it runs write to these views.
        OrderManager.getInstance().addListener(accountListener);
        accountListener.onChanged();

        // The result arrives in DataCallback, which fills the yield views and draws the chart.
        ProductLoader.loadProductDetail(1, 7, dataCallback, false);

        // selectedTab is still null here, so selectTab colours the tabs; the chart is drawn only
        // if productData is already loaded.
        selectTab(annualYieldLayout);

        return view;
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.product_info_ptr_layout);

        // A pull runs OrderManager's sync through RefreshHandler; AccountChangeListener closes the
        // header with refreshComplete.
        refreshLayout.setPtrHandler(new RefreshHandler(this));

        refreshLayout.setLastUpdateTimeRelateObject(this);

        // The settings below give pull resistance 1.7 and a trigger at 1.2 times the header
        // height. They also set close durations of 200 and 1000 ms, a refresh on release rather
        // than during the pull, and a header that stays shown while refreshing.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        refreshLayout.postDelayed(new NoOpTask(this), 150);
    }

    private void initChart() {
        lineChart.setDescription("");
        lineChart.setHighlightEnabled(true);

        // With touch, drag and scale switched off, the chart is display-only.
        lineChart.setTouchEnabled(false);
        //是否可以拖拽
        lineChart.setDragEnabled(false);

        //设置缩放
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(false);

        lineChart.getLegend().setEnabled(false);

        XAxis x = lineChart.getXAxis();
        x.setTextSize(12f);
        x.setDrawAxisLine(true);
        x.setAxisLineColor(Color.TRANSPARENT);
        x.setTextColor(getResources().getColor(R.color.text_color_grey));
        x.setDrawGridLines(false);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setTextSize(10f);
        x.setAvoidFirstLastClipping(false);

        // A modulus of 1 draws every x label instead of letting the chart skip some.
        x.mAxisLabelModulus = 1;

        YAxis left = lineChart.getAxisLeft();
        left.setTextColor(getResources().getColor(R.color.text_color_grey));
        // Lets the left axis start at the minimum set in updateChart instead of at 0.
        left.setStartAtZero(false);
        left.setDrawAxisLine(false);
        left.setDrawGridLines(true);

        YAxis right = lineChart.getAxisRight();
        // The right axis stays enabled, but its labels get size 0 and a fully transparent colour,
        // so nothing of it is visible.
        right.setEnabled(true);
        right.setDrawGridLines(false);
        right.setDrawAxisLine(false);

        right.setTextSize(0f);
        right.setTextColor(0x00ffffff);
    }

    /**
     * Each map needs a "date" key and the value key for the current tab; a missing or non-numeric
     * value makes Float.parseFloat throw.
     */
    void updateChart(List<Map<String, String>> items) {
        // The tab is read once, so the labels, values and axis bounds all come from the same
        // series.
        boolean tenKMode = selectedTab == tenKReturnLayout;
        // The seeds only have to lie outside the real values; with no items they stay as they are,
        // and the axis bounds below come from them.
        float min = 100, max = -100;
        int count = items.size();
        List<String> xlabels = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String label = items.get(i).get("date");
            int start = label.indexOf("-");
            // Drops the text up to the first '-' and turns the remaining '-' into '.', so "a-b-c"
            // becomes "b.c"; a label without '-' is kept whole because indexOf gives -1.
            xlabels.add(label.substring(start + 1).replace("-", "."));

            float value;
            if (tenKMode) {
                value = Float.parseFloat(items.get(i).get("return_per_10k"));
            } else {
                value = Float.parseFloat(items.get(i).get("annualized_return"));
            }
            if (min > value) min = value;
            if (max < value) max = value;

            // The x index i pairs each value with the label at the same position in xlabels.
            entries.add(new Entry(value, i));
        }

        LineDataSet dataSet = new LineDataSet(entries, "");

        dataSet.setColor(getResources().getColor(R.color.chart_blue));
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setCircleColorHole(Color.WHITE);
        dataSet.setDrawValues(false);
        dataSet.setLineWidth(2.0f);
        dataSet.setCircleSize(0.0F);

        List<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        LineData data = new LineData(xlabels, dataSets);

        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);

        YAxis left = lineChart.getAxisLeft();
        // The top gets a margin above the highest value, and the bottom is capped before its
        // margin is taken off. For example, annual values from 3.4 to 3.9 give an axis from 3.25 -
        // 0.2 = 3.05 to 3.9 + 0.2 = 4.1.
        if (selectedTab == tenKReturnLayout) {
            left.setAxisMaxValue(max + 0.05479452f);
            if (min > 0.6849315f) {
                min = 0.6849315f;
            }
            left.setAxisMinValue(min - 0.1f);
        } else {
            left.setAxisMaxValue(max + 0.2f);
            if (min > 3.25f) {
                min = 3.25f;
            }
            left.setAxisMinValue(min - 0.2f);
        }
        // Five left-axis labels are spread between those bounds.
        left.setLabelCount(5);


        lineChart.setData(data);


        // These settings follow setData but change the same dataSet object the chart holds, so
        // they show when invalidate redraws.
        dataSet.setDrawCubic(true);
        dataSet.setCubicIntensity(0.2f);
        dataSet.setDrawFilled(true);
        dataSet.setFillAlpha(155);
        dataSet.setFillColor(getResources().getColor(R.color.chart_blue));
        dataSet.setHighLightColor(getResources().getColor(R.color.line));
        dataSet.setDrawCircleHole(false);

        lineChart.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onHiddenChanged and AccountChangeListener also call this directly, so the hidden check
        // stops a hidden fragment from rewriting the activity's title views.
        if (!this.isHidden()) {
            TextView companyView = (TextView) getActivity().findViewById(R.id.top_title_text);
            companyView.setText("公司");
            titleView.setText(R.string.htf_title_text);

            company = OrderManager.getInstance().getCurrentCompany();

            if (company != null) {
                addCompanyView.setText("");
                // Status 1 hides the open-account button, and 2 offers it again with the failure
                // text. Status 3 shows the has-buy layout and a disabled under-review button, and
                // any other status leaves these views as they were.
                switch (company.companyStatus) {
                    default:
                        break;
                    case 1:
                        openAccountButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        openAccountButton.setVisibility(View.VISIBLE);
                        openAccountButton.setText(R.string.company_card_fail_text);
                        openAccountButton.setEnabled(true);
                        break;
                    case 3:
                        hasBuyLayout.setVisibility(View.VISIBLE);
                        openAccountButton.setVisibility(View.VISIBLE);
                        openAccountButton.setText(R.string.company_card_under_view_text);
                        openAccountButton.setEnabled(false);
                        break;

                }
            } else {
                // With no company, the card prompts to add one, clears the last-day income and
                // offers to open an account.
                addCompanyView.setText("待添加公司");
                lastDayIncomeView.setText("");
                openAccountButton.setVisibility(View.VISIBLE);
                openAccountButton.setText(getString(R.string.open_accont_text));
                openAccountButton.setEnabled(true);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onCreateView, so notifications stop reaching views that no
        // longer exist.
        OrderManager.getInstance().removeListener(accountListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions don't run onPause or onResume on their own, so they are
        // forwarded here.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == withdrawButton) {

            // Withdrawal needs company status 1; any other status shows a wait message and stops.
            if (OrderManager.getInstance().getCurrentCompanyStatus() != 1) {
                Toast.makeText(getActivity(), R.string.wait_check_account, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), WithdrawActivity.class);
            intent.putExtra("JUMP_PRODUCT_ID", 1);
            startActivity(intent);
        } else if (v == depositButton) {

            // Deposit only proceeds when the current company status is 1; otherwise a toast is shown.
            if (OrderManager.getInstance().getCurrentCompanyStatus() == 1) {
                Intent intentTransfer = new Intent(getActivity(), TransferringAssetsActivity.class);
                intentTransfer.putExtra("productID", 1);
                startActivity(intentTransfer);
            } else {
                Toast.makeText(getActivity(), "未审核通过，跳到可以查看账户信息的界面", Toast.LENGTH_SHORT).show();
            }
        } else if (v == openAccountButton) {
            Intent intent = new Intent(getActivity(), ReregisterCompanyActivity.class);
            intent.putExtra("REOPEN_COMPANY_ID", AppStore.getCurrentCompanyId());
            startActivity(intent);
        } else if (v == totalIncomeLayout) {

            // Opens history only when a summary with a company exists and its company status is 1.
            if (OrderManager.getInstance().getCurrentSummary() != null && OrderManager.getInstance().getCurrentSummary().company != null && OrderManager.getInstance().getCurrentSummary().company.companyStatus == 1) {
                Intent intent = new Intent(getActivity(), TransactionHistoryActivity.class);
                intent.putExtra("JUMP_PRODUCT_ID", 1);
                intent.putExtra("LOAD_TYPE", 3);
                startActivity(intent);
            }
        } else if (v == amountLayout) {

            // Same status-1 check as the total-income row, but it opens the history with load type
            // 0 instead of 3.
            if (OrderManager.getInstance().getCurrentSummary() != null && OrderManager.getInstance().getCurrentSummary().company != null && OrderManager.getInstance().getCurrentSummary().company.companyStatus == 1) {
                Intent intent = new Intent(getActivity(), TransactionHistoryActivity.class);
                intent.putExtra("JUMP_PRODUCT_ID", 1);
                intent.putExtra("LOAD_TYPE", 0);
                startActivity(intent);
            }
        } else if (v == institutionProductIdView) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("web_type", 4);
            startActivity(intent);
        } else if (v == tenKReturnLayout) {
            // The backgrounds are swapped here; selectTab handles the text colours and the chart
            // redraw.
            tenKReturnLayout.setBackgroundResource(R.drawable.button1_bg_selected_right);
            annualYieldLayout.setBackgroundResource(0);
            selectTab(v);
        } else if (v == annualYieldLayout) {
            tenKReturnLayout.setBackgroundResource(0);
            annualYieldLayout.setBackgroundResource(R.drawable.button1_bg_selected_left);
            selectTab(v);
        }
    }

    private void selectTab(View tab) {
        // Returning early for the current tab keeps repeated taps from redrawing the chart.
        if (selectedTab == tab) {
            return;
        }

        // The chosen tab's figures take card_text_color, and the other tab's take text_color_blue.
        int white = getResources().getColor(R.color.card_text_color);
        int blue = getResources().getColor(R.color.text_color_blue);
        if (tab == tenKReturnLayout) {
            tenKReturnView.setTextColor(white);
            tenKReturnTextView.setTextColor(white);

            annualYieldView.setTextColor(blue);
            annualYieldTextView.setTextColor(blue);
        } else {
            tenKReturnView.setTextColor(blue);
            tenKReturnTextView.setTextColor(blue);

            annualYieldView.setTextColor(white);
            annualYieldTextView.setTextColor(white);
        }
        selectedTab = tab;

        // Before DataCallback has delivered there is nothing to plot; the chart is drawn when the
        // data arrives.
        if (productData != null) {
            updateChart(productData.history);
        }
    }

}
