/*
 * Shows a paged transaction history with four tabs (all, in, out, income), each backed by its own
 * record list and page counter. Selecting a tab, either from the LOAD_TYPE extra in onCreate or by
 * the user, reuses that tab's list if it already holds records and otherwise requests page 1
 * through TransactionApi.getHistory. Pulling to load more asks for the current tab's next page.
 * Each reply reaches handleResponse through a PageResponseHandler that remembers the tab, company,
 * product and page of its request. handleResponse turns each JSON transaction into a HashMap of
 * display strings that HistoryAdapter binds to rows, and caches raw first pages in AppStore.
 */
package com.zenrelin.huoqibao.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.common.order.OrderSummary;
import com.zenrelin.huoqibao.costomview.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, XScrollView.IXScrollViewListener
{
    /**
     * Tab index 0 to 3 in the order all, in, out, income. It is static, so every instance of this
     * activity shares it, and onLoadMore, onItemClick and handleResponse all read it to pick the
     * list or page counter.
     */
    private static int currentTab = 0;
    /**
     * Product filter sent with every request and used in the cache key; it is -1 when the intent
     * carries no JUMP_PRODUCT_ID.
     */
    private int productId;

    private View backButton;
    private RadioGroup tabGroup;
    private View loadingView;
    private TextView titleText;
    private TextView tipText;               // 顶部提示文字
    private View tipLayout;

    private TextView noDataText;

    private ListView listView;

    private XScrollView scrollView;

    private OrderSummary assetSummary;


    /**
     * Records of tab 0, each element being a HashMap built in handleResponse. The adapter may hold
     * this same list object, so it is cleared and appended in place rather than replaced.
     */
    private List allRecords = new ArrayList();

    private List inRecords = new ArrayList();

    private List outRecords = new ArrayList();

    private List incomeRecords = new ArrayList();

    /**
     * Last page requested per tab. It starts at 1 because selecting a tab loads page 1, and
     * onLoadMore increments before requesting, so the first load-more asks for page 2.
     */
    private int allPage = 1;
    private int inPage = 1;
    private int outPage = 1;
    private int incomePage = 1;

    /**
     * Created on the first parsed reply. onCheckedChanged only calls it when a list is non-empty,
     * and a list can only fill after a reply has created it.
     */
    private HistoryAdapter adapter = null;

    private Handler handler;

    /**
     * Passed to every history request; success replies go instead to a new PageResponseHandler
     * made per request.
     */
    private Response.ErrorListener errorListener = new TransactionHistoryErrorListener(this);

    private Response.Listener successListener = new TransactionHistoryResponseListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        productId = -1;

        setContentView(R.layout.activity_detail);
        assetSummary = OrderManager.getInstance().getCurrentSummary();

        backButton = findViewById(R.id.top_title_back_button);
        tabGroup = (RadioGroup) findViewById(R.id.detail_bottom_bar);
        loadingView = findViewById(R.id.detail_loading_progress);
        // The listener is registered before a radio button is checked further down, so that check
        // runs onCheckedChanged and starts the first load.
        tabGroup.setOnCheckedChangeListener(this);

        tipText = (TextView) findViewById(R.id.detail_list_tip_text);
        tipLayout = findViewById(R.id.detail_list_tip_text_layout);

        titleText = (TextView) findViewById(R.id.top_title_title_text);
        noDataText = (TextView) findViewById(R.id.detail_no_data_text);
        // Must run before the tab is checked, because the first onCheckedChanged calls scrollToTop
        // and the later reply needs listView.
        initScrollView();

        // 获取要跳转的页面
        Intent intent = getIntent();
        int type = 0;
        if (intent != null) {
            productId = intent.getIntExtra("JUMP_PRODUCT_ID", -1);
            type = intent.getIntExtra("LOAD_TYPE", 0);
        }

        // Maps LOAD_TYPE 0 to 3 onto the tab buttons in tab order; for example LOAD_TYPE 2 checks
        // detail_out_button, which makes onCheckedChanged set currentTab to 2.
        int checkedId = 0;
        switch (type) {
            case 0:
                checkedId = R.id.detail_list_button;
                break;
            case 1:
                checkedId = R.id.detail_in_button;
                break;
            case 2:
                checkedId = R.id.detail_out_button;
                break;
            case 3:
                checkedId = R.id.detail_income_button;
                break;
            default:
                break;
        }

        ((RadioButton) findViewById(checkedId)).setChecked(true);
        backButton.setOnClickListener(this);
    }


    /**
     * Builds the pull-to-load container with load-more enabled and pull-to-refresh disabled, and
     * places an inflated layout holding the list inside it.
     */
    protected void initScrollView()
    {
        handler = new Handler();
        scrollView = (XScrollView) findViewById(R.id.data_scroll_view);
        scrollView.setPullLoadEnable(true);
        scrollView.setPullRefreshEnable(false);
        scrollView.setIXScrollViewListener(this);

        View innerView = LayoutInflater.from(this).inflate(R.layout.scroll_view_content, null);
        if (innerView != null) {
            listView = (ListView) innerView.findViewById(R.id.scroll_view_data_list);
            listView.setOnItemClickListener(this);
        }

        scrollView.setView(innerView);
    }

    @Override
    public void onRefresh()
    {
        // 啥都不干
    }

    @Override
    public void onLoadMore()
    {
        // Advances only the current tab's counter, so each tab pages on its own; with allPage at
        // 3, a load-more on tab 0 requests page 4 with 20 records.
        switch (currentTab) {
            case 0:
                loadTransactions(currentTab, ++allPage, 20);
                break;
            case 1:
                loadTransactions(currentTab, ++inPage, 20);
                break;
            case 2:
                loadTransactions(currentTab, ++outPage, 20);
                break;
            case 3:
                loadTransactions(currentTab, ++incomePage, 20);
                break;
        }

        // Posts a TransactionHistoryRefresher to run 2.5 seconds later, whether or not the request
        // has answered by then.
        handler.postDelayed(new TransactionHistoryRefresher(this), 2500);
    }


    final void stopLoading()
    {
        // Stop refresh and load
        scrollView.stopRefreshAndLoad();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    private void loadTransactions(int type, int page, int pageSize)
    {
        // The company id is read at call time and the tab number is sent as the type filter, so
        // tab 0 asks with 0 and tabs 1 to 3 with their own number; any other type sends no
        // request.
        int companyId = AppStore.getCurrentCompanyId();
        switch (type) {
            case 0:
                TransactionApi.getHistory(companyId, productId, page, pageSize, 0, new PageResponseHandler(type, companyId, productId, page), errorListener);
                break;
            case 1:
                TransactionApi.getHistory(companyId, productId, page, pageSize, 1, new PageResponseHandler(type, companyId, productId, page), errorListener);
                break;
            case 2:
                TransactionApi.getHistory(companyId, productId, page, pageSize, 2, new PageResponseHandler(type, companyId, productId, page), errorListener);
                break;
            case 3:
                TransactionApi.getHistory(companyId, productId, page, pageSize, 3, new PageResponseHandler(type, companyId, productId, page), errorListener);
                break;
        }
    }

    private void scrollToTop()
    {
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onClick(View buttonView)
    {
        if (buttonView == backButton) {
            finish();
        }
    }

    /**
     * A JSONException on any entry drops the whole page. The lists stay unchanged and loading
     * stops.
     */
    private void handleResponse(int type, JSONObject result, int companyId, int productId, int page)
    {
        try {
            // An empty array still runs the rest of the method, so a page 1 with no entries clears
            // the tab's list and shows the no-data text if that tab is selected.
            JSONArray transactions = result.getJSONObject("data").getJSONArray("transactions");
            List list = new ArrayList();
            for (int idx = 0; idx < transactions.length(); idx++) {
                JSONObject transaction = transactions.getJSONObject(idx);

                double amount = transaction.getDouble("amount");
                String time = transaction.getString("time");
                String type_readable = transaction.getString("readable_transaction_type");
                int typeInt = transaction.getInt("type");
                String status = transaction.getString("status");

                String nickName = "";

                // Type 3 entries have no "by" object, so their nick name stays empty; every other
                // type must carry by.nick_name or the whole page is dropped.
                if (typeInt != 3) {
                    JSONObject by = transaction.getJSONObject("by");
                    nickName = by.getString("nick_name");
                }

                HashMap map = new HashMap();
                // The amount goes to amount_green with a "+ " prefix for types 1 and 3, and to
                // amount_red with "- " for types 2 and 4; type 1 also keeps its return fields and
                // types 2 and 4 require a comment.
                switch (typeInt) {
                    case 1:
                        String return_to_account = transaction.getString("return_to_account");
                        String return_since = transaction.getString("return_since");
                        map.put("amount_green", "+ " + AppStore.moneyFormat.format(amount));
                        map.put("return_since", return_since);
                        map.put("return_to_account", return_to_account);
                        break;
                    case 2:
                    case 4:
                        // accounting_date is optional: a missing value is swallowed here and the
                        // entry is kept without that key, while a missing comment on the next line
                        // still drops the page.
                        try {
                            String accounting_date = transaction.getString("accounting_date");
                            map.put("accounting_date", accounting_date);
                        } catch (Exception e) {

                        }
                        String comment = transaction.getString("comment");
                        map.put("amount_red", "- " + AppStore.moneyFormat.format(amount));
                        map.put("comment", comment);
                        break;
                    case 3:
                        map.put("amount_green", "+ " + AppStore.moneyFormat.format(amount));
                        break;
                }
                map.put("time", time);
                // Types 1, 2 and 4 show the readable type followed by the nick name in full-width
                // parentheses, so readable type R with nick name N gives "R（N）"; type 3 shows the
                // readable type alone.
                if (typeInt == 1) {
                    map.put("type", type_readable + "（" + nickName + "）");
                } else if (typeInt == 2) {
                    map.put("type", type_readable + "（" + nickName + "）");
                } else if (typeInt == 3) {
                    map.put("type", type_readable);
                } else if (typeInt == 4) {
                    map.put("type", type_readable + "（" + nickName + "）");
                }
                map.put("status", status);
                map.put("nick_name", nickName);
                // Stored as an Integer; onItemClick and bindView cast it back to compare with 3.
                map.put("item_type", typeInt);

                list.add(map);
            }

            if (adapter == null) {
                adapter = new HistoryAdapter();
                listView.setAdapter(adapter);
            }

            // Page 1 replaces the tab's list and later pages append. The adapter keeps a reference
            // to the same list, not a copy. A late reply for a tab no longer selected only fills
            // that tab's list.
            if (type == 0) {
                if (page == 1) {
                    allRecords.clear();
                }
                allRecords.addAll(list);
                if (currentTab == type) adapter.setData(allRecords);
            } else if (type == 1) {
                if (page == 1) {
                    inRecords.clear();
                }

                inRecords.addAll(list);
                if (currentTab == type) adapter.setData(inRecords);
            } else if (type == 2) {
                if (page == 1) {
                    outRecords.clear();
                }
                outRecords.addAll(list);
                if (currentTab == type) adapter.setData(outRecords);
            } else if (type == 3) {
                if (page == 1) {
                    incomeRecords.clear();
                }
                incomeRecords.addAll(list);
                if (currentTab == type) adapter.setData(incomeRecords);
            }

            stopLoading();

            // Only first pages are cached. The key joins the numbers with "_": company 12,
            // product -1, type 0 gives "trade_history_12_-1_0".
            if (page == 1) {
                AppStore.putData("trade_history_" + companyId + "_" + productId + "_" + type, result.toString());
            }
        } catch (JSONException e) {
            // The loading view is hidden here directly, because adapter.setData, which normally
            // hides it, is not reached.
            loadingView.setVisibility(View.GONE);
            stopLoading();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Picks the record at the clicked position from the current tab's list. A failed lookup is
        // swallowed and leaves data null, so nothing opens.
        HashMap data = null;
        try {
            switch (currentTab) {
                case 0:
                    data = (HashMap) allRecords.get(position);
                    break;
                case 1:
                    data = (HashMap) inRecords.get(position);
                    break;
                case 2:
                    data = (HashMap) outRecords.get(position);
                    break;
                case 3:
                    data = (HashMap) incomeRecords.get(position);
                    break;
            }
        } catch (Exception e) {

        }

        if (data != null) {
            // Type 3 rows open nothing, matching bindView, which hides their arrow.
            if ((Integer) data.get("item_type") == 3) {
                return;
            }
            Intent intent = new Intent(this, TransactionDetailActivity.class);
            // The whole display HashMap is passed to TransactionDetailActivity as a Serializable
            // extra.
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Shown on every tab switch; adapter.setData hides it, either at once for a filled list or
        // after a reply is parsed.
        loadingView.setVisibility(View.VISIBLE);
        switch (checkedId) {
            case R.id.detail_list_button:
                currentTab = 0;

                titleText.setText(R.string.detail_list);

                tipLayout.setVisibility(View.VISIBLE);
                // Only tabs 0 and 3 show the tip line, filled from the order summary read in
                // onCreate; tabs 1 and 2 hide it.
                tipText.setText(getString(R.string.total_asset_tip_text, assetSummary.getTotalAssetText()));

                scrollToTop();

                // A tab whose list is empty, including one whose last load returned zero records,
                // is requested again from page 1 each time it is selected.
                if (allRecords != null && allRecords.size() > 0) {
                    adapter.setData(allRecords);
                } else {
                    loadTransactions(0, 1, 20);
                }
                break;

            case R.id.detail_in_button:
                currentTab = 1;

                titleText.setText(R.string.detail_in);

                tipLayout.setVisibility(View.GONE);
                scrollToTop();

                if (inRecords != null && inRecords.size() > 0) {
                    adapter.setData(inRecords);
                } else {
                    loadTransactions(1, 1, 20);
                }
                break;

            case R.id.detail_out_button:
                currentTab = 2;

                titleText.setText(R.string.detail_out);

                tipLayout.setVisibility(View.GONE);
                scrollToTop();

                if (outRecords != null && outRecords.size() > 0) {
                    adapter.setData(outRecords);
                } else {
                    loadTransactions(2, 1, 20);
                }
                break;

            case R.id.detail_income_button:
                currentTab = 3;

                titleText.setText(R.string.detail_income);

                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText(getString(R.string.total_return_tip_text, assetSummary.getTotalReturnText()));

                scrollToTop();

                if (incomeRecords != null && incomeRecords.size() > 0) {
                    adapter.setData(incomeRecords);
                } else {
                    loadTransactions(3, 1, 20);
                }
                break;
        }
    }


    /**
     * Listener bound to one request. It keeps that request's parameters so handleResponse can
     * route the reply to the right list and cache key, even if the user has switched tabs since.
     */
    private class PageResponseHandler implements Response.Listener
    {
        /**
         * companyId holds the company id passed from loadTransactions.
         */
        private int type, companyId, productId, page;

        @Override
        public void onResponse(Object response)
        {
            // Volley delivers an Object here; the cast expects the request to produce a
            // JSONObject.
            onResponse((JSONObject) response);
        }

        PageResponseHandler(int type, int companyId, int productId, int page)
        {
            this.type = type;
            this.companyId = companyId;
            this.productId = productId;
            this.page = page;
        }

        public void onResponse(JSONObject result)
        {
            handleResponse(type, result, companyId, productId, page);
        }
    }

    private class HistoryAdapter extends BaseAdapter
    {
        private List items;
        private LayoutInflater inflater = null;

        /**
         * Keeps a reference to the given list rather than a copy, so later appends to that tab
         * list show after the next notifyDataSetChanged. It also hides the loading view and shows
         * the no-data text for an empty list.
         */
        public void setData(List items)
        {
            this.items = items;
            loadingView.setVisibility(View.GONE);
            if (items.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        /**
         * Item ids are not used, so every row reports 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (inflater == null) {
                inflater = getLayoutInflater();
            }

            // Only newly inflated rows look up their views; a recycled row brings its ViewHolder
            // in its tag.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.transaction_history_list_item, null);
                viewHolder.typeText = (TextView) convertView.findViewById(R.id.transaction_history_list_item_type); // 交易类型
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.transaction_history_list_item_time); // 交易时间
                viewHolder.amountGreenText = (TextView) convertView.findViewById(R.id.transaction_history_list_item_amount_green); // 交易金额
                viewHolder.amountRedText = (TextView) convertView.findViewById(R.id.transaction_history_list_item_amount_red); // 交易金额
                viewHolder.incomeText = (TextView) convertView.findViewById(R.id.transaction_history_list_item_income); // 派发金额
                viewHolder.statusText = (TextView) convertView.findViewById(R.id.transaction_history_list_item_state); // 交易状态
                viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.transaction_history_list_item_arrow); // 箭头
                viewHolder.lineView = convertView.findViewById(R.id.transaction_history_list_item_line); // 分割线
                convertView.setTag(viewHolder);
            }
            bindView(position, convertView);
            return convertView;
        }

        private void bindView(int position, View view)
        {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.timeText.setText(((HashMap) items.get(position)).get("time").toString());
            viewHolder.typeText.setText(((HashMap) items.get(position)).get("type").toString());

            // Only types 2 and 4 carry amount_red, and only types 1 and 3 carry amount_green; the
            // missing one comes back null.
            String amount_red = (String) ((HashMap) items.get(position)).get("amount_red");
            String amount_green = (String) ((HashMap) items.get(position)).get("amount_green");

            viewHolder.amountRedText.setText(amount_red);

            // A type 3 (income) row moves its amount into the income column and clears the green
            // amount column; the following lines also hide its arrow and status.
            if ((Integer) ((HashMap) items.get(position)).get("item_type") == 3) {
                viewHolder.incomeText.setText(amount_green);
                viewHolder.amountGreenText.setText("");
            } else {
                viewHolder.incomeText.setText("");
                viewHolder.amountGreenText.setText(amount_green);
            }

            viewHolder.statusText.setText(((HashMap) items.get(position)).get("status").toString());

            viewHolder.arrowView.setVisibility((Integer) ((HashMap) items.get(position)).get("item_type") == 3 ? View.GONE : View.VISIBLE);
            viewHolder.statusText.setVisibility((Integer) ((HashMap) items.get(position)).get("item_type") == 3 ? View.GONE : View.VISIBLE);
            // The divider line is hidden on the first row only.
            viewHolder.lineView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        private class ViewHolder
        {
            TextView amountGreenText;
            TextView amountRedText;
            TextView timeText;
            TextView statusText;
            TextView typeText;
            TextView incomeText;
            ImageView arrowView;
            View lineView;
        }
    }
}
