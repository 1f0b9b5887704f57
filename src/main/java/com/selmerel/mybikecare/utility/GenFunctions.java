/*
 * Static helpers for the app: blank checks with defaults, punctuation stripping, picking a
 * currency from the SIM country or the device locale, and formatting or converting date strings.
 * Job card and invoice status enums live here too. The helpers share no state; each date method
 * builds its own formatters per call.
 */
package com.selmerel.mybikecare.utility;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

public class GenFunctions extends AppCompatActivity {

    public enum JobCardStatus{
        NEW,
        CLOSE,
        DELETE,
        CANCEL
    };

    public enum InvoiceStatus{
        NEW,
        PAID,
        PARTIAL_PAID,
        DELETE,
        CANCEL
    };

    /**
     * Because of the trim, a whitespace-only string such as "   " counts as blank, just like null
     * or "".
     */
    public static boolean isNullOrBlank(String param) {
        return param == null || param.trim().length() == 0;
    }

    /**
     * Whitespace-only text also falls back, so replaceNull("  ", "n/a") returns "n/a".
     */
    public static String replaceNull(String text, String defaultString) {
        String textReturn = defaultString;

        if (!GenFunctions.isNullOrBlank(text)) {
            textReturn = text;
        }

        return textReturn;
    }

    /**
     * Strips - + . ^ : , double quotes and square brackets, so "[1,2.5]" becomes "125"; a null
     * text throws NullPointerException.
     */
    public static String replaceSpecialCharacter(String text) {
        return text.replaceAll("[\\-\\+\\.\\^:,]","").replace("\"","").replace("[","").replace("]","");
    }

    public static Currency GetCurrency(Context context) {
        Currency currency;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = telephonyManager.getSimCountryIso();
        // The SIM's ISO country code fills both the language and the country of the Locale; only
        // the country decides the currency. Without a SIM country, as on a Wi-Fi only device, the
        // device's own locale decides.
        currency = Currency.getInstance(isNullOrBlank(countryCodeValue) ? Locale.getDefault() : new Locale(countryCodeValue,countryCodeValue));
        return currency;
    }

    public static String GetDate(){
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Gives 17 digits from year down to milliseconds, so these strings sort in time order.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String datetime = dateFormat.format(date);
        return  datetime;
    }

    public static String ConvertDate(String dateString, String sourceFormat, String targetFormat){
        String displayDate = "";

        // Both formatters use the default locale, and pattern strings must be valid or the
        // constructor throws IllegalArgumentException.
        SimpleDateFormat sourceDate = new SimpleDateFormat(sourceFormat);
        SimpleDateFormat targetDate = new SimpleDateFormat(targetFormat);

        try {
            Date parsed = sourceDate.parse(dateString);
            displayDate = targetDate.format(parsed).toString();
        }catch(ParseException e){
            // unparseable input yields an empty string
        }

        return displayDate;
    }

}
