/*
 * Shows the user's companies as cards in a pull-to-refresh list that ends with an add-company row.
 * The fragment keeps the list, adapter, layout manager and refresh layout in package fields that
 * its helper classes read. PullRefreshHandler starts a sync, CompanyRefreshListener reloads the
 * list and ends the refresh when the order manager reports a change, and CompanyScrollListener
 * allows pulling only at the top. The change listener is added in onCreateView and removed in
 * onDestroyView. Tapping a card sets the current company, notifies listeners and goes back, while
 * tapping the add row opens registration unless the order manager reports paying.
 */
package com.zenrelin.huoqibao.company;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.common.order.OrderSummary;
import com.zenrelin.huoqibao.register.ReregisterCompanyActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * Lists the companies and lets the user switch to one or add a new one.
 */
public class SwitchCompanyFragment extends android.app.Fragment {

    private RecyclerView recyclerView;
    /**
     * Created once with the fragment, then added in each onCreateView and removed in each
     * onDestroyView, so one registration lasts for one view's life.
     */
    private OrderManager.OrderListener companyListener = new CompanyRefreshListener(this);
    /**
     * These fields are package-visible so the helper listeners can reach them. The list is
     * reassigned on each refresh, and the adapter reads the field on every call, so it works on
     * the latest list.
     */
    PtrClassicFrameLayout refreshLayout;
    CompanyCardAdapter adapter;
    LinearLayoutManager layoutManager;
    List<OrderSummary> companies;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        OrderManager.getInstance().addListener(companyListener);
        View view = inflater.inflate(R.layout.fragment_switch_company, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.switch_company_recyclerview);
        // The card spacing dimension becomes the gap above each item after the first.
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.company_card_layout_spacing);
        recyclerView.addItemDecoration(new TopSpacingDecoration(paddingTop));
        // initViews sets the scroll listener on recyclerView, so the recycler view must be looked
        // up before this call.
        initViews(view);
        // The summary list gets an extra entry of value 2 at its end, which the adapter draws as
        // the add-company row; the refresh listener repeats the same steps.
        companies = OrderManager.getInstance().getSummaryList();
        OrderSummary addcompany = new OrderSummary();
        addcompany.setValue(2);
        companies.add(addcompany);
        // CompanyScrollListener reads this field to decide whether pulling is allowed.
        layoutManager = new CompanyLayoutManager(this,getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CompanyCardAdapter();

        recyclerView.setAdapter(adapter);
        return view;
    }

    private void initViews(View rootView) {

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.switch_company_ptr_layout);
        // The handler accepts every pull; the scroll listener set next does the gating by enabling
        // the layout only at the top.
        refreshLayout.setPtrHandler(new PullRefreshHandler(this));
        // 设置滚动监听器，列表在顶部时才允许下拉刷新
        recyclerView.setOnScrollListener(new CompanyScrollListener(this));

        refreshLayout.setLastUpdateTimeRelateObject(this);
        // These settings give a pull resistance of 1.7 and trigger a refresh past 1.2 header
        // heights. The close animations take 200 and 1000 ms, the refresh starts on release
        // because pull-to-refresh is off, and the header stays visible while refreshing.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        // The runnable posted here does nothing when it runs 150 ms later.
        refreshLayout.postDelayed(new NoOpRunnable(this), 150);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment through a transaction does not call onResume or onPause, so
        // they are called here to swap the title text.
        if (hidden) {
            this.onPause();
        } else {
            this.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the list is visible the activity's shared title text is cleared; onPause puts the
        // company title back.
        TextView titleText = (TextView) getActivity().findViewById(R.id.top_title_text);
        titleText.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        TextView titleText = (TextView) getActivity().findViewById(R.id.top_title_text);
        titleText.setText("公司");
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // This pairs with the addListener call in onCreateView, so the order manager stops calling
        // into a fragment whose views are gone.
        OrderManager.getInstance().removeListener(companyListener);
    }


    /**
     * Adds the spacing above every item except adapter position 0. With a spacing of 16 the tops
     * are 0, 16, 16 and so on, so the first card sits flush with the list top.
     */
    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        public TopSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if(parent.getChildAdapterPosition(view) == 0){
                outRect.top=0;
            }else{
                outRect.top=spacing;
            }
        }
    }

    /**
     * View types come from each summary's value: 0 builds a company card and 2 builds the
     * add-company row.
     */
    class CompanyCardAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder =null;
            if(viewType==0){
                // Inflated with no parent, the card carries no layout params, so RecyclerView
                // takes CompanyLayoutManager's defaults of full width and wrapped height.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_card_layout, null);
                holder = new CompanyCardViewHolder(view);
            }else if(viewType==2){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switch_company_add_layout, null);
                holder = new AddCompanyViewHolder(view);
            }
            return holder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only company cards are bound; the add row has no data to show.
            if(holder instanceof CompanyCardViewHolder) {
                OrderSummary item = companies.get(position);
                ((CompanyCardViewHolder) holder).position = position;

                CompanyCardViewHolder cardHolder = (CompanyCardViewHolder)holder;
                cardHolder.arrowView.setVisibility(View.VISIBLE);
                switch (item.company.companyStatus) {
                    // Status 1 picks one of three layouts from the totals. If asset and return are
                    // both under 0.01, the card shows the no-asset text. If the asset is above
                    // 0.01 and the return under 0.01, the info line shows the return date range.
                    // Anything else shows the last day's date and return. For example, asset 500
                    // with return 0 gives the range, and asset 500 with return 3 gives the
                    // last-day row.
                    case 1:
                        // Both bounds are strict. A total asset of exactly 0.01 with no return fails
                        // both tests and shows the status and total.
                        if(item.totalAssetValue<0.01&&item.totalReturnValue<0.01){
                            ((CompanyCardViewHolder) holder).companyInfo.setText(R.string.company_card_no_asset_text);
                            ((CompanyCardViewHolder) holder).lastDay.setText("");
                            ((CompanyCardViewHolder) holder).companyInfo.setVisibility(View.VISIBLE);
                            ((CompanyCardViewHolder) holder).lastDayIncome.setVisibility(View.GONE);
                        }else if(item.totalAssetValue>0.01&&item.totalReturnValue<0.01){
                            ((CompanyCardViewHolder) holder).companyInfo.setVisibility(View.VISIBLE);
                            ((CompanyCardViewHolder) holder).lastDayIncome.setVisibility(View.GONE);
                            ((CompanyCardViewHolder) holder).lastDay.setText(null);
                            // The range text is built only when both boundary strings exist.
                            if(item.returnSince!=null&&item.returnToAccount!=null) {
                                String[] dateBoundary = item.returnSince.split("-");
                                // Keeps the second and third dash-separated parts joined by a dot,
                                // so a three-part Y-M-D value shows as M.D; any other number of
                                // parts gives an empty string.
                                String beginDate = dateBoundary.length==3?dateBoundary[1]+"."+dateBoundary[2]:"";
                                String[] endBoundary = item.returnToAccount.split("-");
                                String endDate = endBoundary.length==3?endBoundary[1]+"."+endBoundary[2]:"";
                                ((CompanyCardViewHolder) holder).companyInfo.setText(getString(R.string.has_asset_no_income_text,beginDate,endDate));
                                ((CompanyCardViewHolder) holder).lastDayIncome.setText("");
                            }
                        }else{
                            ((CompanyCardViewHolder) holder).lastDay.setText(item.getLastInfoDate());
                            ((CompanyCardViewHolder) holder).lastDayIncome.setText(item.getLastDayReturnText());
                            ((CompanyCardViewHolder) holder).companyInfo.setVisibility(View.GONE);
                            ((CompanyCardViewHolder) holder).lastDayIncome.setVisibility(View.VISIBLE);
                        }
                        ((CompanyCardViewHolder) holder).amount.setText(item.getTotalAssetText());
                        ((CompanyCardViewHolder) holder).totalIncome.setText(item.getTotalReturnText());
                        ((CompanyCardViewHolder) holder).companyName.setText(item.getCompanyName());
                        break;
                    // Status 2 shows the fail text in the info line instead of daily figures, and
                    // still fills in the totals and name.
                    case 2:
                        ((CompanyCardViewHolder) holder).lastDay.setText("");
                        ((CompanyCardViewHolder) holder).companyInfo.setVisibility(View.VISIBLE);
                        ((CompanyCardViewHolder) holder).lastDayIncome.setVisibility(View.GONE);
                        ((CompanyCardViewHolder) holder).companyInfo.setText(getString(R.string.company_card_fail_text));
                        ((CompanyCardViewHolder) holder).amount.setText(item.getTotalAssetText());
                        ((CompanyCardViewHolder) holder).totalIncome.setText(item.getTotalReturnText());
                        ((CompanyCardViewHolder) holder).companyName.setText(item.getCompanyName());
                        break;
                    // Status 3 does the same with the company_card_under_view_text string.
                    case 3:
                        ((CompanyCardViewHolder) holder).lastDay.setText("");
                        ((CompanyCardViewHolder) holder).companyInfo.setVisibility(View.VISIBLE);
                        ((CompanyCardViewHolder) holder).lastDayIncome.setVisibility(View.GONE);
                        ((CompanyCardViewHolder) holder).companyInfo.setText(getString(R.string.company_card_under_view_text));
                        ((CompanyCardViewHolder) holder).amount.setText(item.getTotalAssetText());
                        ((CompanyCardViewHolder) holder).totalIncome.setText(item.getTotalReturnText());
                        ((CompanyCardViewHolder) holder).companyName.setText(item.getCompanyName());
                        break;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The appended entry's value 2 picks the add row; each real summary's own value picks
            // its card type.
            return companies.get(position).getValue();
        }

        public class AddCompanyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            public AddCompanyViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // While the order manager reports paying, adding is refused with a toast asking
                // the user to wait for the previous company's review; otherwise the registration
                // screen opens.
                if(OrderManager.getInstance().isPaying()){
                    Toast.makeText(getActivity(), "请等待上一个公司审核通过,再添加新公司.", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReregisterCompanyActivity.class);
                    startActivity(intent);
                }
            }
        }

        public class CompanyCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * Set in onBindViewHolder so the click handler can find the summary this card shows.
             */
            public int position;
            public TextView lastDayIncome;
            public TextView  companyName;
            public TextView  totalIncome;
            public TextView  companyInfo;
            public TextView  lastDay;
            public TextView  amount;

            public View arrowView;

            public CompanyCardViewHolder(View itemView) {
                super(itemView);
                lastDayIncome = (TextView) itemView.findViewById(R.id.company_card_layout_last_day_income);
                companyName = (TextView) itemView.findViewById(R.id.company_card_layout_company_name);
                totalIncome = (TextView) itemView.findViewById(R.id.company_card_layout_total_income);
                companyInfo = (TextView) itemView.findViewById(R.id.company_card_layout_company_info);
                lastDay = (TextView) itemView.findViewById(R.id.company_card_layout_last_day);
                amount = (TextView) itemView.findViewById(R.id.company_card_layout_amount);
                arrowView = itemView.findViewById(R.id.company_card_arrow);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // make the tapped company the current one and go back
                AppStore.setCurrentCompanyId(companies.get(position).company.companyId);
                // The new id is stored before this call, so every listener notified here, this
                // fragment's own included, runs after the switch; the back press then leaves the
                // screen.
                OrderManager.getInstance().notifyListeners();
                getActivity().onBackPressed();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the add row too, so it is one more than the number of companies.
            return companies.size();
        }
    }


}
