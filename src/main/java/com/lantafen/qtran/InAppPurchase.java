/*
 * Sells ad removal as three products. On open, the screen shows the done text when the upgrade is
 * already stored. Otherwise it asks the billing service for earlier purchases of the three
 * products. Each button starts the purchase of its own product. Both paths report back through
 * onPurchaseResult, which stores the upgrade, turns off the app-wide ads flag and updates the
 * status text.
 */
package com.lantafen.qtran;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lantafen.qtran.utils.AppPreferences;

import java.util.Arrays;

import billing.BillingStandIn;

/**
 * The upgrade screen: offers the remove-ads products through the billing service and turns the
 * ads off only when the service answers that one of them is paid.
 */
public class InAppPurchase extends BaseActivity implements View.OnClickListener,
        BillingStandIn.PurchaseListener {
    /**
     * Query and purchase results come back to this activity, which is passed as the listener.
     */
    private final BillingStandIn billing = new BillingStandIn();
    TextView tvPurchaseStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvPurchaseStatus = findViewById(R.id.tvPurchaseStatus);
        findViewById(R.id.btnRemoveAds).setOnClickListener(this);
        findViewById(R.id.btnRemoveAds1).setOnClickListener(this);
        findViewById(R.id.btnRemoveAds12).setOnClickListener(this);
        // When the upgrade is already stored, no query is made and the status text is set straight
        // away.
        if (AppPreferences.isUpgraded()) {
            tvPurchaseStatus.setText(R.string.upgrade_done);
        } else {
            // Restores a purchase made earlier.
            billing.queryPurchases(Arrays.asList(QApplication.UPGRADE_REMOVE_ADS_SKU_ID,
                    QApplication.UPGRADE_REMOVE_ADS_SKU_ID_1,
                    QApplication.UPGRADE_REMOVE_ADS_SKU_ID_12), this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button maps to one product id; clicks on any other view do nothing.
        if (id == R.id.btnRemoveAds) {
            billing.launchPurchase(QApplication.UPGRADE_REMOVE_ADS_SKU_ID, this);
        } else if (id == R.id.btnRemoveAds1) {
            billing.launchPurchase(QApplication.UPGRADE_REMOVE_ADS_SKU_ID_1, this);
        } else if (id == R.id.btnRemoveAds12) {
            billing.launchPurchase(QApplication.UPGRADE_REMOVE_ADS_SKU_ID_12, this);
        }
    }

    @Override
    public void onPurchaseResult(String sku, boolean purchased) {
        // A paid result persists the upgrade and also clears the in-memory flag, so ads stop in
        // this run as well as in later ones.
        if (purchased) {
            AppPreferences.setUpgradedRemovedAds();
            QApplication.isShowAds = false;
            tvPurchaseStatus.setText(R.string.upgrade_done);
        } else if (!AppPreferences.isUpgraded()) {
            tvPurchaseStatus.setText(R.string.upgrade_not_purchased);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
