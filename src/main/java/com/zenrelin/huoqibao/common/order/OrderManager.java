package com.zenrelin.huoqibao.common.order;

import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.company.CompanyApi;
import com.zenrelin.huoqibao.login.LoginService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder for the company list, each company's products and per-company summaries.
 * Listeners are told after a server sync.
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
     * Raw lists: companies and serverCompanies hold OrderItem and are cast when iterated.
     */
    private List companies;
    private Map<Integer,OrderSummary> summaries;
    private Map<Integer,OrderSummary> pendingSummaries;
    private Map<Integer,List<CompanyProduct>> productsByCompany;
    private List listeners;
    private Map<Integer, OrderGroup> groupInfos;

    private OrderDetail productDetail;

    public OrderDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(OrderDetail productDetail) {
        this.productDetail = productDetail;
    }

    private OrderManager(){
        loggedIn=false;
        loading=false;
        synced=false;
        paying=false;
        summaries=new HashMap<>();
        pendingSummaries=new HashMap<>();
        productsByCompany=new HashMap<>();
        fetchedProducts =new HashMap<>();
        companies=new ArrayList();
        serverCompanies=new ArrayList();
        productDetail=null;
        listeners=new ArrayList();
        groupInfos=new HashMap<>();
    }
    /**
     * Product lists fetched during a sync, keyed by company id. commitPending copies them into
     * productsByCompany.
     */
    private Map<Integer,List<CompanyProduct>> fetchedProducts;
    List serverCompanies;

    public void putProducts(int companyId,List cached){
        fetchedProducts.put(companyId,cached);
    }
    public static synchronized OrderManager getInstance(){
        if (instance==null){
            instance=new OrderManager();
        }
        return instance;
    }

    /**
     * Counts the sync as done once fetchedProducts holds as many lists as there are server companies.
     * This is also true when both are empty.
     */
    public boolean isSynced() {
        if (fetchedProducts.size() == serverCompanies.size()) {
            synced=true;
            return synced;
        }else{
            return false;
        }
    }

    public void setServerCompanies(List serverCompanies){
        this.loggedIn=true;
        this.serverCompanies=serverCompanies;
    }
    public List getSummaryList(){
        List result=new ArrayList();
        for(OrderItem item:(List<OrderItem>)companies){
            result.add(summaries.get(item.companyId));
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
    public void loadCompanies() {
        companies = LoginService.loadCompanies();
        if (companies.size() > 0) {
            loggedIn = true;
        }
        if (loggedIn) {
            for (OrderItem item : (List<OrderItem>) companies) {
                List items = CompanyApi.loadCachedAssets(item.companyId);
                productsByCompany.put(item.companyId, items);
            }
            synced = true;
        }else{
            synced=false;
        }
        buildSummaries();
    }

    public List getProducts(int companyId){
        return productsByCompany.get(companyId);
    }
    /**
     * Before login or sync, only a placeholder summary with zero texts is stored, under key -1. A
     * company with no product list gets no summary, so getSummaryList can hold null entries.
     */
    public void buildSummaries(){
        if (!loggedIn || !synced) {
            OrderSummary s = new OrderSummary();
            s.fill(null, null);
            summaries.put(-1, s);
            return;
        }
        for(OrderItem order:(List<OrderItem>)companies){
            OrderSummary s=new OrderSummary();
            List items = productsByCompany.get(order.companyId);
            if (items!=null){
                s.fill(order,items);
                summaries.put(order.companyId,s);
            }
        }
    }

    /**
     * Replaces the live companies, products and summaries with the synced copies. pendingSummaries
     * keeps entries from earlier syncs until sync empties it.
     */
    public void commitPending(){
        if (loggedIn && synced){
            if(fetchedProducts.size()>0||serverCompanies.size()>0){
                // These are copies, so sync clearing fetchedProducts and serverCompanies leaves the
                // committed data intact.
                productsByCompany=new HashMap<>(fetchedProducts);
                companies=new ArrayList(serverCompanies);
                for(OrderItem order:(List<OrderItem>)companies){
                    OrderSummary s=new OrderSummary();
                    List items = productsByCompany.get(order.companyId);
                    if (items!=null){
                        s.fill(order,items);
                        pendingSummaries.put(order.companyId,s);
                    }
                }
                summaries=new HashMap<>(pendingSummaries);
            }
        }
    }
    /**
     * serverCompanies, fetchedProducts, pendingSummaries, group infos and productDetail are left as
     * they are.
     */
    public void reset(){
        loggedIn=false;
        synced=false;
        paying=false;
        if (summaries!=null) {
            summaries.clear();
        }
        if(productsByCompany!=null) {
            productsByCompany.clear();
        }
        if(companies!=null) {
            companies.clear();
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
     * Empties the staging state and refreshes the session. SyncCallback then starts the per-company
     * asset fetches.
     */
    public void sync(boolean queryServer) {
        this.loggedIn=false;
        this.synced=false;
        serverCompanies.clear();
        fetchedProducts.clear();
        pendingSummaries.clear();
        LoginService.refreshSession(new SyncCallback(this));

    }

    /**
     * Returns -1 when the current company id matches no company.
     */
    public int getCurrentCompanyStatus(){
        final int companyId = AppStore.getCurrentCompanyId();
        for(OrderItem i:(List<OrderItem>)companies){
            if(i.companyId==companyId){
                return i.companyStatus;
            }
        }
        return -1;
    }

    public String getCurrentCompanyName() {
        for(OrderItem i:(List<OrderItem>)companies){
            if (i.companyId==AppStore.getCurrentCompanyId()){
                return i.name;
            }
        }
        return "";
    }

    /**
     * Scans the company's products in order and returns the first match. An absent productId, or a
     * company with no product list, gives "" here and 0 in the two quota lookups.
     */
    public String getBankAccountNo(int companyId,int productId){
        if(productsByCompany.get(companyId)==null){
            return "";
        }
        for(CompanyProduct p:productsByCompany.get(companyId)){
            if(p.id==productId){
                return p.bankAccountNo;
            }
        }
        return "";
    }
    public String getBankCategory(int companyId,int productId){
        if(productsByCompany.get(companyId)==null){
            return "";
        }
        for(CompanyProduct p:productsByCompany.get(companyId)){
            if(p.id==productId){
                return p.bankCategory;
            }
        }
        return "";
    }
    public String getBankBranchName(int companyId,int productId){
        if(productsByCompany.get(companyId)==null){
            return "";
        }
        for(CompanyProduct p:productsByCompany.get(companyId)){
            if(p.id==productId){
                return p.bankBranchName;
            }
        }
        return "";
    }
    public double getNormalWithdrawLeftQuota(int companyId,int productId){
        if(productsByCompany.get(companyId)==null){
            return 0;
        }
        for(CompanyProduct p:productsByCompany.get(companyId)){
            if(p.id==productId){
                return p.normalWithdrawLeftQuota;
            }
        }
        return 0;
    }
    public double getQuickWithdrawLeftQuota(int companyId,int productId){
        if(productsByCompany.get(companyId)==null){
            return 0;
        }
        for(CompanyProduct p:productsByCompany.get(companyId)){
            if(p.id==productId){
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

    public void putGroupInfo(int companyId, OrderGroup group) {
        groupInfos.put(companyId,group);
    }

    public OrderGroup getGroupInfo(int companyId) {
        return groupInfos.get(companyId);
    }

    /**
     * With no selection (-1), the first company becomes current and is written back to AppStore.
     * Returns null when there are no companies or the stored id matches none.
     */
    public OrderItem getCurrentCompany(){
        int selected=AppStore.getCurrentCompanyId();
        if (selected==-1&&companies!=null&&companies.size()>0){
            selected=((OrderItem)companies.get(0)).companyId;
            AppStore.setCurrentCompanyId(selected);

        }
        if (selected==-1){
            return null;
        }
        for (Object orderItem : companies) {
            OrderItem item = (OrderItem) orderItem;
            if (item.companyId == selected) {
                return item;
            }
        }
        return null;
    }
}
