/*
 * Lists the product names of the current company and opens a follow-up screen for the tapped
 * product through JumpItemClickListener. The JUMP_TYPE extra read in onCreate and the productList
 * field are package-visible so the listener can choose the target screen and map a row position
 * back to a product. The rows are built in productList order, so row n of the list is element n of
 * productList.
 */
package com.zenrelin.huoqibao.jump;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.common.order.CompanyProduct;
import com.zenrelin.huoqibao.common.order.OrderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JumpActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private ListView listView;
    String jumpType;
    List productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jump);

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent this stays null, and the click listener then ignores every
            // tap.
            jumpType = intent.getStringExtra("JUMP_TYPE");
        }

        listView = (ListView) findViewById(R.id.data_list);
        backButton = findViewById(R.id.top_title_back_button);
        backButton.setOnClickListener(this);

        productList = OrderManager.getInstance().getProducts(
                AppStore.getCurrentCompanyId());
        List dataList = new ArrayList();

        // A null product list gives an empty adapter, so there is no row to tap.
        if (productList != null) {
            for (Iterator i = productList.iterator(); i.hasNext();) {
                CompanyProduct product = (CompanyProduct) i.next();
                Map map = new HashMap();
                map.put("NAME", product.name);
                dataList.add(map);
            }
        }
        SimpleAdapter adapter = new SimpleAdapter(this, dataList,
                R.layout.jump_list_item, new String[] { "NAME" },
                new int[] { R.id.jump_list_item_text });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new JumpItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
}
