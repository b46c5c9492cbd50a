// Stand-in for Meta's app events: the logger records the purchases it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final class Purchase {
        public final BigDecimal amount;
        public final Currency currency;
        public final Bundle parameters;

        Purchase(BigDecimal amount, Currency currency, Bundle parameters) {
            this.amount = amount;
            this.currency = currency;
            this.parameters = parameters;
        }
    }

    public static final List<Purchase> purchases = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only stores the purchase in the static list here, whereas Meta's SDK logs it as an app
     * event.
     */
    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        purchases.add(new Purchase(amount, currency, parameters));
    }
}
