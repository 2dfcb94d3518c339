/*
 * Shows where and when money transferred in arrives. For a positive productID extra it fills the
 * receiving bank branch, a grouped account number and the company name from OrderManager. It then
 * shows two dates taken from the product's cutoff dates. Everything is read once in onCreate and
 * never refreshed. The remaining views either close the screen or open WebActivity or
 * InviteUserActivity on click.
 */
package com.zenrelin.huoqibao.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.common.WebActivity;
import com.zenrelin.huoqibao.common.order.OrderDetail;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.company.InviteUserActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransferringAssetsActivity extends BaseActivity implements View.OnClickListener
{
    private TextView titleText;
    // 主界面
    private View backButton;
    private View ruleText;
    private View inviteView;
    private View oneCardView;

    private TextView firstTimeText;
    private TextView secondTimeText;
    private TextView thirdTimeText;
    private TextView companyNameText;
    private TextView companyBankNoText;
    private TextView companyBankNameText;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferring_assets);
        backButton = findViewById(R.id.top_title_back_button);
        titleText = (TextView) findViewById(R.id.top_title_title_text);
        titleText.setText(R.string.transferring_assets_title);
        ruleText = findViewById(R.id.assets_rule_text);

        inviteView = findViewById(R.id.assets_in_invite);
        oneCardView = findViewById(R.id.one_card_in_out);

        firstTimeText = (TextView) findViewById(R.id.assets_in_time0);
        secondTimeText = (TextView) findViewById(R.id.assets_in_time1);
        thirdTimeText = (TextView) findViewById(R.id.assets_in_time2);

        companyNameText = (TextView) findViewById(R.id.assets_in_company_name);
        companyBankNoText = (TextView) findViewById(R.id.assets_in_company_bank_no);
        companyBankNameText = (TextView) findViewById(R.id.assets_in_company_bank_name);

        Intent intent = getIntent();
        // Without a productID extra the default -1 skips the whole block, leaving the bank,
        // company and time views as the layout defines them. The click listeners below are still
        // set.
        int productID = intent.getIntExtra("productID", -1);
        if (productID > 0) {
            int companyId = AppStore.getCurrentCompanyId();
            // The bank name comes from getBankBranchName and the card number from getBankAccountNo.
            String bankName = OrderManager.getInstance().getBankBranchName(companyId, productID);
            companyBankNameText.setText(bankName);
            String bankCardNo = OrderManager.getInstance().getBankAccountNo(companyId, productID);
            StringBuilder cardNoSB = new StringBuilder();
            try {
                // Groups 4-4-4-4-rest, e.g. "1234567890123456789" gives "1234-5678-9012-3456-789";
                // exactly 16 characters give four groups. Shorter input throws, is caught, and is
                // shown as it is.
                cardNoSB.append(bankCardNo.substring(0, 4)).append("-").append(bankCardNo.substring(4, 8)).append("-").append(bankCardNo.substring(8, 12)).append("-").append(bankCardNo.substring(12, 16));
                if (bankCardNo.length() > 16) {
                    cardNoSB.append("-").append(bankCardNo.substring(16));
                }
                companyBankNoText.setText(cardNoSB.toString());
            } catch (Exception e) {
                // A null account number also throws inside the try and lands here.
                companyBankNoText.setText(bankCardNo);
            }
            companyNameText.setText(OrderManager.getInstance().getCurrentCompanyName());
            OrderDetail orderDetail = OrderManager.getInstance().getProductDetail();

            // Locale.CHINA fixes the parsing locale, independent of the device setting.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date enterDate = null;
            try {
                // At or after 15:00 device-local time afterCutoffDate is used, otherwise beforeCutoffDate. Both
                // must match "yyyy-MM-dd HH:mm:ss".
                if (new Date().getHours() >= 15) {
                    enterDate = formatter.parse(orderDetail.normalDates.afterCutoffDate);
                } else {
                    enterDate = formatter.parse(orderDetail.normalDates.beforeCutoffDate);
                }
            } catch (ParseException e) {
                // On a parse failure enterDate stays null, so the three time views keep their
                // layout text.
                e.printStackTrace();
            }
            if (enterDate != null) {
                // This formatter uses the device's default locale and time zone. The third line
                // shows the entry date plus 86,400,000 ms, so an entry date on the last day of a
                // month shows the first of the next month.
                formatter = new SimpleDateFormat("MM.dd");
                Date afterDate = new Date(enterDate.getTime() + 24 * 60 * 60 * 1000);

                firstTimeText.setText(getString(R.string.receive_account_text));
                secondTimeText.setText(formatter.format(enterDate));
                thirdTimeText.setText(formatter.format(afterDate));
            }
        }
        // Registered outside the productID check, so the buttons work even when no product data
        // was shown.
        backButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        oneCardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View clickView)
    {
        if (clickView == backButton) {
            finish();
            return;
        } else if (clickView == ruleText) {
            // The web_type extra chooses what WebActivity shows: 3 is sent from the rule view and
            // 8 from the one-card view.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web_type", 3);
            startActivity(intent);
        } else if (clickView == inviteView) {
            Intent intent = new Intent();
            intent.setClass(this, InviteUserActivity.class);
            startActivity(intent);
        } else if (clickView == oneCardView) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web_type", 8);
            startActivity(intent);
        }
    }
}
