/*
 * Combines static formatting helpers for deal cards with per-bind state: a kind, the response item
 * and the holder. The holder's bind creates a binder for each item, sets mItem and mViewHolder,
 * then reads mKind to choose which views to show. The instance methods reach the views through
 * mViewHolder, so it must be set before they run. The static helpers format prices, countdown text
 * and percentages for the card's text views.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.content.res.Resources;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.contentservices.ShoppingRequestHandler;

import gen.base_module.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.concurrent.TimeUnit;

/**
 * A view holder binder class that translates a shopping response item to the holder's views
 * according to the kind of deal.
 */
public final class TodaysDealsCarouselRecommendationHolder$DefaultBinder {
  public ShoppingRequestHandler.ResponseItem mItem;
  public final int mKind;
  public TodaysDealsCarouselRecommendationHolder mViewHolder;

  public TodaysDealsCarouselRecommendationHolder$DefaultBinder(int kind) {
    mKind = kind;
  }


  /**
   * A non-positive price shows the see-more text in link blue instead of a number. A negative
   * price first logs through DCheck and then takes the same branch.
   */
  public static void formatDealPrice(TextView priceTextView, double price, String currencyCode) {
    if (price < 0) {
        DCheck.logException("Price should not be negative.");
    }
    if (price <= 0) {
        Resources res = priceTextView.getContext().getResources();
        priceTextView.setText(res.getString(R.string.shopping_carousel_card_see_more_text));
        priceTextView.setTextColor(res.getColor(R.color.aui_link_blue));
    } else {
        priceTextView.setText(formatPrice(currencyCode, price));
    }
  }

  /**
   * A null code falls back to USD, and Currency.getInstance throws IllegalArgumentException for an
   * unknown code. The symbol comes from the default locale. Examples: USD 1234.5 gives the symbol
   * then "1,234.50"; EUR 1234.5 gives "1.234,50" then the symbol; JPY 1234 gives the symbol then
   * "1,234" with no decimals. Other currencies use the USD pattern with the symbol in front.
   */
  public static String formatPrice(String currencyCode, double price) {
    String priceText;
    if (currencyCode == null) {
        currencyCode = "USD";
    }
    Currency currency = Currency.getInstance(currencyCode);
    String currencySymbol = currency.getSymbol();
    if (currency.getCurrencyCode().equals("USD")) {
        DecimalFormat usdFormat = new DecimalFormat("#,###,##0.00");
        priceText = currencySymbol + usdFormat.format(price);
    } else if (currency.getCurrencyCode().equals("EUR")) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        DecimalFormat euroFormat = new DecimalFormat("#,###,##0.00", symbols);
        priceText = euroFormat.format(price) + currencySymbol;
    } else if (currency.getCurrencyCode().equals("JPY")) {
        DecimalFormat yenFormat = new DecimalFormat("#,###,##0");
        priceText = currencySymbol + yenFormat.format(price);
    } else {
        DecimalFormat defaultFormat = new DecimalFormat("#,###,##0.00");
        priceText = currencySymbol + defaultFormat.format(price);
    }
    return priceText;
  }

  /**
   * Any span of one day or more shows only whole days, so 90,000,000 ms (25 h) gives "1d". Below a
   * day, zero parts are left out and larger parts are inserted in front. For example, 3,725,000 ms
   * is 1 h 2 m 5 s and gives "1h 2m 5s", while 3,600,000 ms gives "1h" once trim removes the
   * trailing space. A positive value under one second, such as 500 ms, has no non-zero part and
   * returns an empty string.
   */
  public static String getCountdownTimeText(long millisUntilFinished) {
    if (millisUntilFinished <= 0) {
        return "0s";
    }
    long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
    if (days >= 1) {
        return days + "d";
    }
    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24;
    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
    StringBuilder displayTextBuilder = new StringBuilder();
    if (seconds > 0) {
        displayTextBuilder.append(seconds).append("s");
    }
    if (minutes > 0) {
        displayTextBuilder.insert(0, minutes + "m ");
    }
    if (hours > 0) {
        displayTextBuilder.insert(0, hours + "h ");
    }
    return displayTextBuilder.toString().trim();
  }

  public static String getPercentFormat(int percent) {
    // The percent instance multiplies by 100, so 25 becomes 0.25 here and formats as "25%" in a
    // typical locale. Separators and sign placement follow the default locale.
    double percentValue = percent / 100.0;
    NumberFormat format = NumberFormat.getPercentInstance();
    format.setMinimumFractionDigits(0);
    return format.format(percentValue);
  }

  /**
   * Used by bind when the deal's end time is not in the future.
   */
  public final void displayDealHasExpiredUI() {
    mViewHolder.mExpirationTimeView.setTextColor(getResources().getColor(R.color.aui_red));
    mViewHolder.mExpirationTimeView.setText(getResources().getString(R.string.deal_expired));
  }

  /**
   * Resources are resolved through the expiration view, so this needs mViewHolder to be set.
   */
  public final Resources getResources() {
    return mViewHolder.mExpirationTimeView.getContext().getResources();
  }
}
