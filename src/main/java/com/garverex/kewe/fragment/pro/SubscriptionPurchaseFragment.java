/*
 * Sells the pro subscription through the Play in-app billing service (API version 3) and reports
 * each purchase to the app's backend. If the stored pro_subscriber flag is already set, onCreate
 * goes straight to the success screen. Otherwise it binds the billing service, and once connected
 * a background task looks up the SKU price and writes it into the purchase button. The purchase
 * button launches the store's buy flow, and onActivityResult forwards the resulting purchase token
 * to the backend, or restores an already-owned subscription from the owned-purchases list. A
 * successful backend call sets pro_subscriber and replaces this screen with the success activity.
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
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import com.garverex.kewe.activity.SubscriptionSuccessActivity;
import com.garverex.kewe.activity.SubscriptionTermsActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.request.SubscribeBody;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscriptionPurchaseFragment extends BaseFragment {
    private static final String TAG = "SubscriptionFragment";

    /**
     * Package argument passed to every billing call below.
     */
    private static final String PACKAGE_NAME = "com.garverex.kewe";

    /**
     * Billing API version sent with each request; the bundle keys read below (RESPONSE_CODE,
     * DETAILS_LIST, BUY_INTENT, INAPP_PURCHASE_DATA_LIST) belong to this version.
     */
    private static final int API_VERSION = 3;

    /**
     * Subscription item type, used for the price lookup, the buy intent and the owned-purchases
     * query alike.
     */
    private static final String TYPE = "subs";
    /**
     * The one product this screen sells; it is also the only SKU that restorePurchase accepts from
     * the owned list.
     */
    private static final String SKU_YEAR = "kewe.pro.25.month";

    /**
     * Request code for the purchase flow; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_CODE_BUY = 1001;

    /**
     * Billing response codes: 0 is success, and 7 means the user already owns the item, which
     * leads to a restore instead of a new purchase.
     */
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    @BindView(R.id.btn_purchase)
    Button mPurchaseButton;

    @BindView(R.id.btn_terms)
    View mTermsButton;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.access_badge)
    TextView mAccessBadge;

    /**
     * Backend API bound under the "new" name; here it is used only to register a purchase token.
     */
    @Inject @Named("new") ApiService mApi;
    /**
     * Reads and writes the pro_subscriber flag that decides whether this screen shows at all.
     */
    @Inject AuthHelper mAuthHelper;

    /**
     * Billing service stub: null until onServiceConnected and again after a disconnect, so
     * subscribe checks it before use.
     */
    IInAppBillingService mService;
    /**
     * Kept so onDestroy can unbind; it stays null when onCreate returns early for an existing
     * subscriber.
     */
    ServiceConnection mServiceConn;

    /**
     * Formatted price written by the background task and read on the main thread for the button
     * label and the terms screen; null until a lookup succeeds.
     */
    String mMonthlyPrice;

    @Override
    protected void inject() {
        // onCreate reads mAuthHelper, so the injected fields must be filled by the time it runs.
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Existing subscribers never bind the billing service, and the early return leaves
        // mServiceConn null.
        boolean isProSubscriber = mAuthHelper.getBooleanPreference("pro_subscriber");
        if (isProSubscriber) {
            startSuccessActivity();
            return;
        }

        // Connection callbacks arrive on the main thread, while getSkuDetails is a blocking remote
        // call, so the price lookup is handed to an AsyncTask.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);

                FetchSubscriptionPriceTask task = new FetchSubscriptionPriceTask();
                task.execute(SKU_YEAR);
            }
        };

        // bindService rejects implicit service intents on newer Android releases, so the intent is
        // pinned to the store's package.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription_purchase, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the buy flow for the single SKU; the button's label is replaced with the price
        // once the lookup finishes.
        mPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribe(SKU_YEAR);
            }
        });

        mTermsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTermsActivity();
            }
        });

        // The string resource is passed through Html.fromHtml so that its markup is rendered as
        // styled text.
        mAccessBadge.setText(Html.fromHtml(getResources().getString(R.string.access_25)));

        // The cast requires an AppCompatActivity host; the toolbar becomes its action bar, with a
        // back arrow and no title.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_ab_back_white));
    }

    /**
     * Asks for the details of one SKU and returns the price, formatted in the default locale with
     * the store's currency. It returns null when the response code is not OK or the details list
     * is empty. Blocking call, so it needs mService non-null and a background thread.
     */
    private String fetchSubscriptionPrice(String sku, int devidend) throws RemoteException, JSONException {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(sku);

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Bundle skuDetails = mService.getSkuDetails(API_VERSION, PACKAGE_NAME, TYPE, querySkus);

        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == BILLING_RESPONSE_RESULT_OK) {
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            // Only the first entry is read, because exactly one SKU was requested.
            if (responseList != null && responseList.size() >= 1) {
                String thisResponse = responseList.get(0);
                Log.d(TAG, "subscription details:" + thisResponse);
                JSONObject object = new JSONObject(thisResponse);
                long priceMicros = object.getLong("price_amount_micros");
                String currencyCode = object.getString("price_currency_code");
                java.text.NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
                Currency currency = Currency.getInstance(currencyCode);
                formatter.setCurrency(currency);
                // priceMicros / devidend is long division, so any remainder is dropped before the
                // divide by one million; e.g. 24990000 micros with devidend 1 gives 24.99,
                // formatted as "$24.99" for USD in a US locale.
                double price = priceMicros / devidend / 1e6;
                return formatter.format(price);
            }
        }

        return null;
    }

    /**
     * Requests a buy intent and launches the store's purchase UI; the outcome comes back to
     * onActivityResult under REQUEST_CODE_BUY.
     */
    private void subscribe(String sku) {
        if (mService == null) {
            Toast.makeText(getContext(), "Google Play service not available", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, PACKAGE_NAME, sku, TYPE, "payload123");
            int buyresponse = buyIntentBundle.getInt("RESPONSE_CODE");
            Log.d(TAG, "response code:" + buyresponse);

            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Only an OK response carries a BUY_INTENT to launch; any other code, already-owned
            // included, only shows a toast here.
            if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
                // Zero flag masks and values leave the empty fill-in intent without effect.
                getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
            } else {
                Toast.makeText(getContext(), "Unable to initialize purchase", Toast.LENGTH_SHORT).show();
            }
        } catch (IntentSender.SendIntentException|RemoteException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Unable to launch Google Play service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs fetchSubscriptionPrice off the main thread and puts the result on the button on the
     * main thread; remote or JSON failures are logged and leave mMonthlyPrice unchanged.
     */
    private class FetchSubscriptionPriceTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            Log.d(TAG, "FetchSubscriptionPriceTask");
            try {
                // Divisor 1 leaves the store price undivided.
                mMonthlyPrice = fetchSubscriptionPrice(params[0], 1);
            } catch (RemoteException|JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The fragment may have been detached while the lookup ran, and getString below needs
            // an attached fragment.
            if (getActivity() == null) {
                return;
            }

            Log.d(TAG, "FetchSubscriptionPriceTask onPostExecute");

            mPurchaseButton.setText(getString(R.string.subscription_price_x, mMonthlyPrice));
        }
    }

    /**
     * Handles only the purchase-flow result. RESULT_OK carries the purchase JSON, whose productId
     * and purchaseToken go to the backend. RESULT_CANCELED with code 7 means the subscription is
     * already owned, so it is restored instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_BUY) {
            // Defaults to 0 (OK) when the extra is absent, and to -1 when there is no data intent
            // at all.
            int responseCode = data != null ? data.getIntExtra("RESPONSE_CODE", 0) : -1;
            if (resultCode == Activity.RESULT_OK) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String purchaseSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    String purchaseToken = jo.getString("purchaseToken");

                    Log.d(TAG, "purchase data received for " + sku);
                    subscribeCustomer(sku, purchaseToken);
                }
                catch (JSONException e) {
                    Log.d(TAG, "Failed to parse purchase data.");
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                //handle canceled result
                if (responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                    restorePurchase();
                }
            }
        }
    }

    /**
     * Reads the user's owned subscriptions and registers the first one whose productId equals
     * SKU_YEAR with the backend; the loop stops at that match. The null continuation token asks
     * for the first page of results only. This call runs on the calling thread.
     */
    private void restorePurchase() {
        Log.d(TAG, "restorePurchase");
        try {
            Bundle ownedItems = mService.getPurchases(API_VERSION, PACKAGE_NAME, TYPE, null);
            // A missing RESPONSE_CODE is treated as OK.
            int response = ownedItems.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String>  ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                Iterator<String> iterator = ownedSkus.iterator();
                while(iterator.hasNext()) {
                    String purchaseData = iterator.next();
                    JSONObject jo = new JSONObject(purchaseData);

                    String sku = jo.getString("productId");
                    Log.d(TAG, "sku:" + sku);

                    if (SKU_YEAR.equals(sku)) {
                        String purchaseToken = jo.getString("purchaseToken");
                        Log.d(TAG, "purchaseToken found");
                        subscribeCustomer(sku, purchaseToken);
                        break;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the SKU and purchase token to the backend. On success it stores the pro_subscriber
     * flag, so later visits skip straight to the success screen, and then opens that screen. On
     * failure it shows an error snackbar on this fragment's view and leaves the flag unset.
     */
    private void subscribeCustomer(String subscriptionId, String purchaseToken) {
        Log.d(TAG, "You purchased " + subscriptionId);

        SubscribeBody body = new SubscribeBody();
        body.purchaseToken = purchaseToken;
        body.subscriptionId = subscriptionId;
        mApi.subscribeConsumer(body, new Callback<SubscribeResponse>() {
            @Override
            public void success(SubscribeResponse subscribeResponse, Response response) {
                mAuthHelper.setPreference("pro_subscriber", true);
                startSuccessActivity();
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.showErrorSnack(SubscriptionPurchaseFragment.this.getView(), error);
            }
        });
    }

    /**
     * Swaps the host activity for the success screen, and does nothing once the fragment is
     * detached. finish only schedules the teardown, so startActivity can still use the activity
     * right after it.
     */
    private void startSuccessActivity() {
        if (getActivity() == null) {
            return;
        }

        getActivity().finish();
        startActivity(new Intent(getActivity(), SubscriptionSuccessActivity.class));
    }

    /**
     * Hands the current price string to the terms screen; it is null if the lookup has not
     * finished or has failed.
     */
    private void startTermsActivity() {
        Intent termsIntent = new Intent(getActivity(), SubscriptionTermsActivity.class);
        termsIntent.putExtra("price", mMonthlyPrice);
        startActivity(termsIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mServiceConn is set only when onCreate bound the service, so existing subscribers skip
        // the unbind.
        if (mServiceConn != null) {
            getActivity().unbindService(mServiceConn);
            mServiceConn = null;
        }
    }
}
