/*
 * List adapter that fills notification message rows from PaymentRecord entries. Each row shows the
 * account number on top, the holder name below, and a date parsed from the record's issuer field.
 * The date is formatted with one pattern when it falls on today and with another otherwise. Rows
 * are inflated only when no recycled convertView is passed in.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.PaymentRecord;
import com.google.zxing.client.android.aj;
import com.google.zxing.client.android.result.ResultHandlerFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationMessageAdapter extends ArrayAdapter<PaymentRecord> {
    private Context context;
    private List<PaymentRecord> items;

    public NotificationMessageAdapter(Context context, int textViewResourceId, List<PaymentRecord> objects) {
        super(context, textViewResourceId, objects);
        // Keeps its own reference to the list given to the base adapter, and getView reads records
        // from it by position.
        this.items = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with no parent, so the layout parameters on the row's root in
            // XML are not applied.
            convertView = ((LayoutInflater) this.context.getSystemService(aj.bA(""))).inflate(R.layout.notification_message_row, null);
        }
        PaymentRecord paymentRecord = this.items.get(position);
        // For a null record the recycled row is returned unchanged, still showing what it last
        // held.
        if (paymentRecord != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(ResultHandlerFactory.ib(""));
                TextView topText = (TextView) convertView.findViewById(R.id.toptext);
                TextView bottomText = (TextView) convertView.findViewById(R.id.bottomtext);
                TextView messageDate = (TextView) convertView.findViewById(R.id.messageDate);
                if (topText != null) {
                    topText.setText(paymentRecord.getAccountNumber());
                }
                if (bottomText != null) {
                    bottomText.setText(paymentRecord.getHolderName());
                }
                if (messageDate != null) {
                    // The date is cleared first, so a recycled row doesn't keep an old date if
                    // parsing fails below.
                    messageDate.setText(null);
                    Date issuer = format.parse(paymentRecord.getIssuer());
                    // DateUtils.isToday judges the parsed time against today in the device's
                    // default time zone.
                    if (!DateUtils.isToday(issuer.getTime())) {
                        messageDate.setText(new SimpleDateFormat(aj.bA("")).format(issuer));
                    } else {
                        messageDate.setText(new SimpleDateFormat(ResultHandlerFactory.ib("")).format(issuer));
                    }
                }
            } catch (ParseException e) {
                // A parse failure only prints the stack trace. The row is still returned with the
                // texts set so far and an empty date.
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
