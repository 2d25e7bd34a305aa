/*
 * Shows one pager page per subscription tier and runs the Play in-app billing flow for the
 * selected tier. onCreate binds the billing service, and its connection callback loads prices on a
 * background task, reads this user's owned subscriptions, checks purchase history for trial
 * eligibility and refreshes the subscribe button. The button requests a buy intent for the current
 * page's tier, replacing any owned SKU, and onActivityResult sends the returned product id and
 * purchase token to the backend through subscribeCustomer. mService, mOwnedSkus and
 * mTrialElligible are shared state that the connection callback fills and the button logic reads;
 * mService stays null until the service connects.
 */
package com.garverex.kewe.fragment.pro;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.vending.billing.IInAppBillingService;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.activity.SubscriptionSuccessActivity;
import com.garverex.kewe.adapter.SubscriptionTierAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.SubscriptionTier;
import com.garverex.kewe.data.request.SubscribeBody;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscriptionTierPurchaseFragment extends BaseFragment {
    private static final String TAG = "SubscriptionTier";
    /**
     * Item type passed to the buy, SKU details and purchase history calls; getPurchases and
     * restorePurchase pass the same literal directly.
     */
    private static final String TYPE = "subs";

    // Billing response codes
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Identifies this app to the billing service on every call.
     */
    private static final String PACKAGE_NAME = "com.garverex.kewe";

    /**
     * Request code for the buy intent; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_CODE_BUY = 1001;

    /**
     * Billing API version sent with every billing call.
     */
    private static final int API_VERSION = 6;

    /**
     * Remote billing interface, set when the service connects and cleared on disconnect;
     * launchSubscriptionFlow checks it for null, the other callers do not.
     */
    IInAppBillingService mService;
    /**
     * Created in onCreate and nulled in onDestroy after unbinding, so the service is unbound at
     * most once.
     */
    ServiceConnection mServiceConn;

    @BindView(R.id.view_pager) ViewPager mViewPager;
    @BindView(R.id.indicator) PageIndicatorView mIndicator;
    @BindView(R.id.btn_subscribe) Button mSubscribeButton;
    @BindView(R.id.terms) TextView mTerms;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * Supplies the tier pages; prices arrive later from FetchSubscriptionPriceTask.
     */
    private SubscriptionTierAdapter mAdapter = new SubscriptionTierAdapter();

    @Inject @Named("new") ApiService mApi;
    @Inject AuthHelper mAuthHelper;

    /**
     * False until the connection callback computes it, so before that the button never offers the
     * free trial.
     */
    boolean mTrialElligible;

    /**
     * SKUs whose purchase payload matches the current user id, refilled by getPurchases. Only the
     * first entry drives tier comparisons, while the whole list is sent as skusToReplace.
     */
    ArrayList<String> mOwnedSkus = new ArrayList<>();

    @Override
    protected void inject() {
        // Fills mApi and mAuthHelper from the application component.
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);

                // SKU details come from a remote call, so prices load on a background task while
                // the calls below run directly in this callback.
                new FetchSubscriptionPriceTask().execute();

                getPurchases();

                // getPurchases already refreshed the button once, so it is refreshed again below
                // for the trial text to reflect this flag.
                mTrialElligible = checkTrialElligibility();

                updateSubscribeButton();
            }
        };

        // Binds explicitly to the Play Store's billing service; BIND_AUTO_CREATE starts the
        // service if it is not running.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_subscription_tier_purchase, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager.setAdapter(mAdapter);
        // Keeps the indicator dot and the button text in step with the visible tier.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setSelected(position);
                SubscriptionTier tier = SubscriptionTier.values()[position];

                updateSubscribeButton();
            }
        });
        // Opens on the second tier (index 1).
        mViewPager.setCurrentItem(1);
        // A negative margin of 40 times R.dimen.dip pulls adjacent pages inward so their edges
        // show beside the current one.
        mViewPager.setPageMargin(-40 * getResources().getDimensionPixelSize(R.dimen.dip));
        // Keeps two pages on each side built, so neighbouring tiers are ready when swiped to.
        mViewPager.setOffscreenPageLimit(2);

        mIndicator.setPageCount(mAdapter.getCount());
        mIndicator.setSelected(mViewPager.getCurrentItem());
        mIndicator.setIndicator(R.drawable.xml_indicator_dot_subscription);
        mIndicator.setSize(getResources().getDimensionPixelSize(R.dimen.subscription_indicator_size));

        mTerms.setOnClickListener(v -> showTerms());
        mSubscribeButton.setOnClickListener(v -> {
            // Page index is used as an enum ordinal, so page order must match SubscriptionTier
            // declaration order.
            SubscriptionTier tier = SubscriptionTier.values()[mViewPager.getCurrentItem()];

            launchSubscriptionFlow(tier.sku);
        });

        initToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServiceConn != null) {
            // Unbinding in onDestroy balances the bind made in onCreate.
            getActivity().unbindService(mServiceConn);
            mServiceConn = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BUY) {

            // Stays -1 when no result data came back, so the already-owned branch cannot match.
            int responseCode = -1;
            if (data != null) {
                responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            }

            // On success the purchase JSON gives productId and purchaseToken; a JSON failure is
            // only logged and nothing reaches the backend.
            if (resultCode == Activity.RESULT_OK) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                try {
                    JSONObject jsonPurchase = new JSONObject(purchaseData);
                    String sku = jsonPurchase.getString("productId");
                    String purchaseToken = jsonPurchase.getString("purchaseToken");

                    Log.d(TAG, purchaseData);

                    subscribeCustomer(sku, purchaseToken);
                } catch (JSONException e) {
                    Log.d(TAG, "Failed to parse purchase data.");
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED && responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                restorePurchase();
            }
        }
    }

    /**
     * Chooses the button label from the current page and the first owned SKU by comparing enum
     * ordinals. Example: owning ordinal 1, page 1 gives disabled "Active", page 0 "Downgrade" and
     * page 2 "Upgrade". With nothing owned, trial-eligible users on a tier whose trial flag is set
     * see "Try it for free", and everyone else sees the tier title.
     */
    private void updateSubscribeButton() {
        SubscriptionTier tier = SubscriptionTier.values()[mViewPager.getCurrentItem()];

        if (mOwnedSkus.size() > 0) {
            SubscriptionTier ownedTier = SubscriptionTier.fromSku(mOwnedSkus.get(0));
            if (tier == ownedTier) {
                mSubscribeButton.setText("Active");
                mSubscribeButton.setEnabled(false);
            } else if (tier.ordinal() < ownedTier.ordinal()) {
                mSubscribeButton.setText("Downgrade");
                mSubscribeButton.setEnabled(true);
            } else {
                mSubscribeButton.setText("Upgrade");
                mSubscribeButton.setEnabled(true);
            }
        } else {
            if (mTrialElligible && tier.trial) {
                mSubscribeButton.setText("Try it for free");
            } else {
                mSubscribeButton.setText("Get Kewe Pro " + getResources().getString(tier.titleRes));
            }
        }
    }

    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_ab_back_white);
    }

    private void showTerms() {
        // Opens the terms page in MinimalBrowserActivity through its url and title extras.
        Intent intent = new Intent(getActivity(), MinimalBrowserActivity.class);
        intent.putExtra("url", "http://terms.example/legal");
        intent.putExtra("title", "Terms & Privacy Policy");
        startActivity(intent);
    }

    /**
     * Requests a buy intent and starts it with REQUEST_CODE_BUY; the outcome arrives in
     * onActivityResult. A non-OK response or a failed call shows a toast and starts nothing.
     */
    private void launchSubscriptionFlow(String sku) {
        if (mService == null) {
            Toast.makeText(getContext(), "Google Play service not available", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The user id goes in as developer payload; getPurchases later counts only purchases
            // whose payload matches it.
            String developerPayload = mAuthHelper.getUserData("user_id");

            // Currently owned subscriptions are replaced when upgrading or downgrading
            Bundle subscriptionsTag = new Bundle();
            subscriptionsTag.putStringArrayList("skusToReplace", mOwnedSkus);
            // Example: owning ordinal 0 and buying ordinal 2 sets proration true; with nothing
            // owned it is false.
            boolean isUpgrade = isUpgrade(mOwnedSkus.size() > 0 ? mOwnedSkus.get(0) : null, sku);
            Log.d(TAG, "isUpgrade? " + isUpgrade);
            subscriptionsTag.putBoolean("replaceSkusProration", isUpgrade);

            Bundle buyIntentBundle = mService.getBuyIntentExtraParams(API_VERSION, PACKAGE_NAME,
                    sku, TYPE, developerPayload, subscriptionsTag);

            int billingResponse = buyIntentBundle.getInt("RESPONSE_CODE");
            Log.d(TAG, "response code:" + billingResponse);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
                getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
                        REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
            } else {
                Toast.makeText(getContext(), "Unable to initialize purchase", Toast.LENGTH_SHORT).show();
            }
        } catch (IntentSender.SendIntentException | RemoteException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Unable to launch Google Play service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the second SKU's tier has a higher ordinal than the first's, e.g. 0
     * to 2 is true, 2 to 0 is false; a null SKU on either side gives false.
     */
    private boolean isUpgrade(String sku1, String sku2) {
        if (sku1 == null || sku2 == null) {
            return false;
        }

        SubscriptionTier tier1 = SubscriptionTier.fromSku(sku1);
        SubscriptionTier tier2 = SubscriptionTier.fromSku(sku2);

        return tier1.ordinal() < tier2.ordinal();
    }

    /**
     * Sends only the first owned subscription to the backend, because of the break below, and
     * applies no payload check. A missing response code counts as success here.
     */
    private void restorePurchase() {
        Log.d(TAG, "restorePurchase");
        try {
            Bundle ownedItems = mService.getPurchases(API_VERSION, PACKAGE_NAME, "subs", null);
            int response = ownedItems.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                for (String purchaseData : purchaseDataList) {
                    JSONObject jsonPurchase = null;
                    jsonPurchase = new JSONObject(purchaseData);
                    String sku = jsonPurchase.getString("productId");
                    Log.d(TAG, "sku:" + sku);
                    String purchaseToken = jsonPurchase.getString("purchaseToken");
                    Log.d(TAG, "purchaseToken:" + purchaseToken);
                    subscribeCustomer(sku, purchaseToken);
                    break;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the purchase with the backend; on success it stores the pro_subscriber preference
     * and opens the success screen, and on failure it shows an error on this fragment's view.
     */
    private void subscribeCustomer(String sku, String purchaseToken) {
        Log.d(TAG, "You purchased " + sku);
        Log.d(TAG, "token:" + purchaseToken);

        SubscribeBody subscribeBody = new SubscribeBody();
        subscribeBody.purchaseToken = purchaseToken;
        subscribeBody.subscriptionId = sku;
        mApi.subscribeConsumer(subscribeBody, new Callback<SubscribeResponse>() {
            @Override
            public void success(SubscribeResponse subscribeResponse, Response response) {
                mAuthHelper.setPreference("pro_subscriber", true);

                startSuccessActivity();
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.showErrorSnack(getView(), error);
            }
        });
    }

    private void startSuccessActivity() {
        // Returns early once the fragment is detached, because both the finish and the start need
        // the host activity.
        if (getActivity() == null) {
            return;
        }

        getActivity().finish();
        startActivity(new Intent(getActivity(), SubscriptionSuccessActivity.class));
    }

    /**
     * Rebuilds mOwnedSkus from the owned-subscription lists, which are read as parallel lists
     * sharing index i. Clearing first keeps repeated calls from duplicating entries, and a
     * purchase whose JSON fails to parse is skipped without stopping the loop.
     */
    private void getPurchases() {
        try {
            Bundle ownedItems = mService.getPurchases(API_VERSION, PACKAGE_NAME, "subs", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> skus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                mOwnedSkus.clear();

                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = skus.get(i);

                    try {
                        JSONObject purchase = new JSONObject(purchaseData);
                        String devPayload = purchase.getString("developerPayload");

                        // Counts a purchase only if its developer payload equals this user's id,
                        // so purchases made under another account are left out.
                        if (devPayload != null && devPayload.equals(mAuthHelper.getUserData("user_id"))) {
                            mOwnedSkus.add(sku);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.d(TAG, "purchaseData:" + purchaseDataList.toString());
                Log.d(TAG, "skus:" + mOwnedSkus);

                if (mOwnedSkus.size() > 0) {
                    String sku = mOwnedSkus.get(0);
                    // An owned TWENTY_FOUR or SIXTY SKU moves the pager to index 2.
                    if (sku.equals(SubscriptionTier.TWENTY_FOUR.sku) || sku.equals(SubscriptionTier.SIXTY.sku)) {
                        mViewPager.setCurrentItem(2);
                    }
                }

                updateSubscribeButton();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Eligible only when neither the TWENTY_FOUR nor the SIXTY SKU appears anywhere in purchase
     * history. Example: history containing SIXTY's SKU gives false. A non-zero response code or a
     * remote failure also gives false.
     */
    private boolean checkTrialElligibility() {
        Log.d(TAG, "checkTrialElligibility");
        try {
            Bundle result = mService.getPurchaseHistory(
                    API_VERSION,
                    PACKAGE_NAME,
                    TYPE,
                    null,
                    null);

            int responseCode = result.getInt("RESPONSE_CODE");
            Log.d(TAG, "responseCode: " + responseCode);

            if (responseCode == 0) {
                ArrayList skuList = result.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                Log.d(TAG, "history " + skuList);

                return !skuList.contains(SubscriptionTier.TWENTY_FOUR.sku)
                        && !skuList.contains(SubscriptionTier.SIXTY.sku);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Loads tier prices off the main thread; doInBackground returns null when the remote call or
     * JSON parsing fails.
     */
    private class FetchSubscriptionPriceTask extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... params) {
            Log.d("SubscriptionFragment", "FetchSubscriptionPriceTask");

            List<String> prices = null;
            try {
                prices = fetchSubscriptionPrice();
            } catch (RemoteException | JSONException e) {
                e.printStackTrace();
            }

            return prices;
        }

        @Override
        protected void onPostExecute(List<String> prices) {
            // Skips the update once the fragment is detached; otherwise the adapter receives the
            // list as-is, even when it is null or empty.
            if (getActivity() == null) {
                return;
            }

            Log.d("SubscriptionFragment", "FetchSubscriptionPriceTask onPostExecute");
            mAdapter.setPrices(prices);
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Requests details for every tier's SKU in one call and collects each entry's price string
         * in the order the response lists them. A non-OK response yields an empty list, and JSON
         * errors propagate to doInBackground.
         */
        private List<String> fetchSubscriptionPrice() throws RemoteException, JSONException {
            List<String> prices = new ArrayList<>();

            SubscriptionTier[] tiers = SubscriptionTier.values();

            ArrayList<String> skus = new ArrayList<>();
            for (SubscriptionTier tier : tiers) {
                skus.add(tier.sku);
            }

            Bundle skuDetails = new Bundle();
            skuDetails.putStringArrayList("ITEM_ID_LIST", skus);
            Bundle skuDetailsBundle = mService.getSkuDetails(API_VERSION, PACKAGE_NAME, TYPE, skuDetails);

            int response = skuDetailsBundle.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> responseList
                        = skuDetailsBundle.getStringArrayList("DETAILS_LIST");

                if (responseList != null && responseList.size() >= 1) {
                    for (String thisResponse : responseList) {
                        Log.d(TAG, "subscription details:" + thisResponse);
                        JSONObject object = new JSONObject(thisResponse);
                        prices.add(object.getString("price"));
                    }
                }
            }

            return prices;
        }
    }
}
