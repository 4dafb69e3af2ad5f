package com.zalleria.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import com.zalleria.localization.StringsFactory;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;
import com.zalleria.model.Product;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

final class AmazonPurchaseObserver extends BasePurchasingObserver {
    String purchaseToken;
    String userId;
    Context context;
    PaymentDialog dialog;
    private LocalizedStrings strings;

    public AmazonPurchaseObserver(Context context, PaymentDialog dialog) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        this.strings = StringsFactory.forLocale(this.context.getResources().getConfiguration().locale);
    }

    private static String toHex(char aChar) {
        return Integer.toHexString(aChar).toUpperCase(Locale.ENGLISH);
    }

    private static String escapeString(String input) throws Exception {
        String output = null;
        if (input == null) {
            output = null;
        } else {
            try {
                StringWriter writer = new StringWriter(input.length() * 2);
                writeEscaped(writer, input, false, false);
                output = writer.toString();
            } catch (IOException e) {
                throw new Exception(e);
            }
        }
        return output;
    }

    private static void writeEscaped(Writer out, String str, boolean escapeSingleQuote, boolean escapeSlash) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        } else if (str != null) {
            int sz = str.length();
            for (int i = 0; i < sz; i++) {
                char ch = str.charAt(i);
                if (ch > '\u0fff') {
                    out.write("\\u" + toHex(ch));
                } else if (ch > '\u00ff') {
                    out.write("\\u0" + toHex(ch));
                } else if (ch > '\u007f') {
                    out.write("\\u00" + toHex(ch));
                } else if (ch < ' ') {
                    switch (ch) {
                        case '\b':
                            out.write('\\');
                            out.write('b');
                            break;
                        case '\t':
                            out.write('\\');
                            out.write('t');
                            break;
                        case '\n':
                            out.write('\\');
                            out.write('n');
                            break;
                        case '\f':
                            out.write('\\');
                            out.write('f');
                            break;
                        case '\r':
                            out.write('\\');
                            out.write('r');
                            break;
                        default:
                            if (ch > '\u000f') {
                                out.write("\\u00" + toHex(ch));
                                break;
                            }
                            out.write("\\u000" + toHex(ch));
                            break;
                    }
                } else {
                    switch (ch) {
                        case '\"':
                            out.write('\\');
                            out.write('"');
                            break;
                        case '\'':
                            out.write('\'');
                            break;
                        case '/':
                            out.write('/');
                            break;
                        case '\\':
                            out.write('\\');
                            out.write('\\');
                            break;
                        default:
                            out.write(ch);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final void onGetUserIdResponse(GetUserIdResponse response) {
        if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            this.userId = response.getUserId();
            HashSet<String> skus = new HashSet<String>();
            skus.add(Product.getInstance().getAmazonItemId());
            PurchasingManager.initiateItemDataRequest(skus);
        } else if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.FAILED) {
            if (this.dialog != null) {
                this.dialog.show();
            } else {
                DialogUtils.showErrorDialog(this.context, this.strings.getGenericError());
            }
        }
        super.onGetUserIdResponse(response);
    }

    @Override
    public final void onItemDataResponse(ItemDataResponse response) {
        if (response.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL) {
            Logger.log("Amazon Item Id", Product.getInstance().getAmazonItemId());

            final Item item = response.getItemData().get(Product.getInstance().getAmazonItemId());
            final Map< String, Item > itemData = response.getItemData();

            for(final Object key : itemData.keySet()) {
                Logger.log("Key : " + key.toString() + " Value : " + itemData.get(key));
            }

            Logger.log("Product Type", item.getItemType().name());

            if(item.getItemType() == Item.ItemType.CONSUMABLE) {
                PurchasingManager.initiatePurchaseRequest(Product.getInstance().getAmazonItemId());
            }
            else {
                Log.e("<< PaySdk >>", "The amazon product need to be a consumable product.");
            }
        } else {
            Log.e("<< PaySdk >>", "Unable to get ItemDataResponse from Amazon Server");
            if (this.dialog != null) {
                this.dialog.show();
            } else {
                DialogUtils.showErrorDialog(this.context, this.strings.getGenericError());
            }
        }
        super.onItemDataResponse(response);
    }

    @Override
    public final void onPurchaseResponse(PurchaseResponse response) {
        Logger.log(response.getPurchaseRequestStatus().name());
        if (response.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
            this.purchaseToken = response.getReceipt().getPurchaseToken();
            try {
                this.purchaseToken = escapeString(this.purchaseToken);
                new AmazonPurchaseTask().execute(new Context[0]);
            } catch (Exception e) {
                Logger.log("Error in string escape", e.getMessage());
                e.printStackTrace();
            }
        } else if (response.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.FAILED) {
            if (this.dialog != null) {
                this.dialog.show();
            } else {
                DialogUtils.showPurchaseFailed((Activity) this.context, null);
            }
        }
        super.onPurchaseResponse(response);
    }

    @Override
    public final void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        super.onPurchaseUpdatesResponse(response);
    }

    @Override
    public final void onSdkAvailable(boolean isTestMode) {
        super.onSdkAvailable(isTestMode);
        Logger.log("Amazon SDK available", isTestMode);
    }

    public final class AmazonPurchaseTask extends AsyncTask<Object, Object, Object> {
        private AmazonPurchaseObserver owner = AmazonPurchaseObserver.this;
        private ApiClient api;
        private ProgressDialog progress = DialogUtils.createProgressDialog(this.owner.context);

        private Boolean checkPurchase() {
            Boolean checkResult;
            try {
                Looper.prepare();
            } catch (Exception e) {
            }
            this.api = new ApiClient(this.owner.context);
            // The Kiwi class decides between live and sandbox verification
            try {
                AmazonPayment.class.getClassLoader().loadClass("com.amazon.android.Kiwi");
                Logger.log("LIVE");
                checkResult = this.api.verifyAmazonPurchase(this.owner.context, this.owner.purchaseToken, this.owner.userId, "LIVE");
            } catch (Exception e) {
                checkResult = this.api.verifyAmazonPurchase(this.owner.context, this.owner.purchaseToken, this.owner.userId, "SANDBOX");
            }
            return checkResult;
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            return checkPurchase();
        }

        @Override
        protected final void onPreExecute() {
            this.progress.show();
            Logger.log("Amazon Complete", "complete");
            super.onPreExecute();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Boolean purchaseResult = (Boolean) result;
            this.progress.dismiss();
            if (purchaseResult) {
                if (Product.getInstance().getType().equals("CONSUMABLE")) {
                    new ApiClient(this.owner.context).consumeItem(this.owner.context);
                }
                Logger.log("Purchase success", "Purchase Success");
                DialogUtils.showSuccess(this.owner.context, this.owner.dialog);
            } else {
                String err = this.api.getErrorMessage();
                DialogUtils.showErrorDialog(this.owner.context, err);
            }
            if (this.owner.dialog != null) {
                this.owner.dialog.dismiss();
            }
            super.onPostExecute(purchaseResult);
        }
    }
}
