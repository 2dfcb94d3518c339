package com.zenrelin.huoqibao.common.order;

import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.company.CompanyApi;
import com.zenrelin.huoqibao.login.LoginService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder for the order list, each order's assets and per-order summaries. Listeners
 * are told after a server sync.
 */
public class OrderManager {
    public interface OrderListener{
        void onChanged();
    }
    /**
     * Created lazily under the class lock in getInstance. No other method here is synchronized.
     */
    private static OrderManager instance;
    private boolean loggedIn;
    private boolean synced;
    private boolean loading;
    private boolean paying;

    /**
     * Raw lists: orderItems and serverItems hold OrderItem and are cast when iterated.
     */
    private List orderItems;
    private Map<Integer,OrderSummary> summaries;
    private Map<Integer,OrderSummary> pendingSummaries;
    private Map<Integer,List<CompanyProduct>> itemsByOrder;
    private List listeners;
    private Map<Integer, OrderGroup> groupInfos;

    private OrderDetail info;

    public OrderDetail getInfo() {
        return info;
    }

    public void setInfo(OrderDetail info) {
        this.info = info;
    }

    private OrderManager(){
        loggedIn=false;
        loading=false;
        synced=false;
        paying=false;
        summaries=new HashMap<>();
        pendingSummaries=new HashMap<>();
        itemsByOrder=new HashMap<>();
        groupedItems =new HashMap<>();
        orderItems=new ArrayList();
        serverItems=new ArrayList();
        info=null;
        listeners=new ArrayList();
        groupInfos=new HashMap<>();
    }
    /**
     * Asset lists fetched during a sync, keyed by order id. commitPending copies them into
     * itemsByOrder.
     */
    private Map<Integer,List<CompanyProduct>> groupedItems;
    List serverItems;

    public void putItems(int orderId,List cached){
        groupedItems.put(orderId,cached);
    }
    public static synchronized OrderManager getInstance(){
        if (instance==null){
            instance=new OrderManager();
        }
        return instance;
    }

    /**
     * Counts the sync as done once groupedItems holds as many lists as there are server items.
     * This is also true when both are empty.
     */
    public boolean isSynced() {
        if (groupedItems.size() == serverItems.size()) {
            synced=true;
            return synced;
        }else{
            return false;
        }
    }

    public void setServerItems(List serverItems){
        this.loggedIn=true;
        this.serverItems=serverItems;
    }
    public List getSummaryList(){
        List result=new ArrayList();
        for(OrderItem item:(List<OrderItem>)orderItems){
            result.add(summaries.get(item.orderId));
        }
        return result;
    }

    public void setLoading(boolean b) {
        loading=b;
    }

    /**
     * loggedIn turns true once any entry is loaded and is never cleared here. A later empty load
     * after a non-empty one still counts as logged in.
     */
    public void loadOrders() {
        orderItems = LoginService.loadCompanies();
        if (orderItems.size() > 0) {
            loggedIn = true;
        }
        if (loggedIn) {
            for (OrderItem item : (List<OrderItem>) orderItems) {
                List items = CompanyApi.loadCachedAssets(item.orderId);
                itemsByOrder.put(item.orderId, items);
            }
            synced = true;
        }else{
            synced=false;
        }
        buildSummaries();
    }

    public List getItems(int orderId){
        return itemsByOrder.get(orderId);
    }
    /**
     * Before login or sync, only a placeholder summary with zero texts is stored, under key -1. An
     * order with no asset list gets no summary, so getSummaryList can hold null entries.
     */
    public void buildSummaries(){
        if (!loggedIn || !synced) {
            OrderSummary s = new OrderSummary();
            s.fill(null, null);
            summaries.put(-1, s);
            return;
        }
        for(OrderItem order:(List<OrderItem>)orderItems){
            List result=new ArrayList();
            OrderSummary s=new OrderSummary();
            result.add(s);
            List items = itemsByOrder.get(order.orderId);
            if (items!=null){
                s.fill(order,items);
                summaries.put(order.orderId,s);
            }
        }
    }

    /**
     * Replaces the live orders, assets and summaries with the synced copies. pendingSummaries
     * keeps entries from earlier syncs until clearAll empties it.
     */
    public void commitPending(){
        if (loggedIn && synced){
            if(groupedItems.size()>0||serverItems.size()>0){
                // These are copies, so clearAll clearing groupedItems and serverItems leaves the
                // committed data intact.
                itemsByOrder=new HashMap<>(groupedItems);
                orderItems=new ArrayList(serverItems);
                for(OrderItem order:(List<OrderItem>)orderItems){
                    List result=new ArrayList();
                    OrderSummary s=new OrderSummary();
                    result.add(s);
                    List items = itemsByOrder.get(order.orderId);
                    if (items!=null){
                        s.fill(order,items);
                        pendingSummaries.put(order.orderId,s);
                    }
                }
                summaries=new HashMap<>(pendingSummaries);
            }
        }
    }
    /**
     * serverItems, groupedItems, pendingSummaries, group infos and info are left as they are.
     */
    public void reset(){
        loggedIn=false;
        synced=false;
        paying=false;
        if (summaries!=null) {
            summaries.clear();
        }
        if(itemsByOrder!=null) {
            itemsByOrder.clear();
        }
        if(orderItems!=null) {
            orderItems.clear();
        }
    }
    /**
     * Listeners run on the calling thread, in the order they were added.
     */
    public void notifyListeners(){
        for(OrderListener l:(List<OrderListener>)listeners){
            l.onChanged();
        }
    }
    public void addListener(OrderListener l){
        listeners.add(l);
    }
    public void removeListener(OrderListener l){
        listeners.remove(l);
    }
    /**
     * Empties the staging state and refreshes the session. SyncCallback then starts the per-item
     * asset fetches.
     */
    public void clearAll(boolean queryServer) {
        this.loggedIn=false;
        this.synced=false;
        serverItems.clear();
        groupedItems.clear();
        pendingSummaries.clear();
        LoginService.refreshSession(new SyncCallback(this));

    }

    /**
     * Returns -1 when the current company id matches no order.
     */
    public int getCurrentCount(){
        final int companyId = AppStore.getCurrentCompanyId();
        for(OrderItem i:(List<OrderItem>)orderItems){
            if(i.orderId==companyId){
                return i.quantity;
            }
        }
        return -1;
    }

    public String getCurrentName() {
        for(OrderItem i:(List<OrderItem>)orderItems){
            if (i.orderId==AppStore.getCurrentCompanyId()){
                return i.name;
            }
        }
        return "";
    }

    /**
     * Scans the order's assets in order and returns the first match. An absent itemId, or an order
     * with no asset list, gives "" here and 0 in the price and total lookups.
     */
    public String getItemName(int orderId,int itemId){
        if(itemsByOrder.get(orderId)==null){
            return "";
        }
        for(CompanyProduct p:itemsByOrder.get(orderId)){
            if(p.id==itemId){
                return p.bankAccountNo;
            }
        }
        return "";
    }
    public String getItemUnit(int orderId,int itemId){
        if(itemsByOrder.get(orderId)==null){
            return "";
        }
        for(CompanyProduct p:itemsByOrder.get(orderId)){
            if(p.id==itemId){
                return p.bankCategory;
            }
        }
        return "";
    }
    public String getItemCode(int orderId,int itemId){
        if(itemsByOrder.get(orderId)==null){
            return "";
        }
        for(CompanyProduct p:itemsByOrder.get(orderId)){
            if(p.id==itemId){
                return p.bankBranchName;
            }
        }
        return "";
    }
    public double getItemPrice(int orderId,int itemId){
        if(itemsByOrder.get(orderId)==null){
            return 0;
        }
        for(CompanyProduct p:itemsByOrder.get(orderId)){
            if(p.id==itemId){
                return p.normalWithdrawLeftQuota;
            }
        }
        return 0;
    }
    public double getItemTotal(int orderId,int itemId){
        if(itemsByOrder.get(orderId)==null){
            return 0;
        }
        for(CompanyProduct p:itemsByOrder.get(orderId)){
            if(p.id==itemId){
                return p.quickWithdrawLeftQuota;
            }
        }
        return 0;
    }

    public OrderSummary getCurrentSummary() {
        final int companyId = AppStore.getCurrentCompanyId();
        return summaries.get(companyId);
    }

    public boolean isPaying() {
        return paying;
    }

    public void setPaying(boolean b) {
        paying=b;
    }

    public void putGroupInfo(int orderId, OrderGroup group) {
        groupInfos.put(orderId,group);
    }

    public OrderGroup getGroupInfo(int orderId) {
        return groupInfos.get(orderId);
    }

    /**
     * With no selection (-1), the first order becomes current and is written back to AppStore.
     * Returns null when there are no orders or the stored id matches none.
     */
    public OrderItem getCurrentItem(){
        int selected=AppStore.getCurrentCompanyId();
        if (selected==-1&&orderItems!=null&&orderItems.size()>0){
            selected=((OrderItem)orderItems.get(0)).orderId;
            AppStore.setCurrentCompanyId(selected);

        }
        if (selected==-1){
            return null;
        }
        for (Object orderItem : orderItems) {
            OrderItem item = (OrderItem) orderItem;
            if (item.orderId == selected) {
                return item;
            }
        }
        return null;
    }
}
