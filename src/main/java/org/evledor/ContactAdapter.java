/*
 * Binds each Contacts entry to a row showing name, description, phone and email, and wires the
 * row's phone and email icons to start a call or an email chooser. ContactActivity creates it with
 * the row layout and fills it through add. getView reuses convertView when one is given and
 * inflates the layout otherwise. The context must be an Activity, because it is cast to one for
 * inflating and is also used to start the intents.
 */
package org.evledor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.evledor.entities.Contacts;

public class ContactAdapter extends ArrayAdapter<Contacts> {
    Context mContext;
    int mLayoutResourceId;

    public ContactAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Final so that the click listeners act on the contact bound in this call. A recycled row
        // gets new listeners on its next bind.
        final Contacts currentItem = getItem(position);
        LayoutInflater inflater = null;
        if (row == null) {
            inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);
        }
        final View rowTemp = row;
        if (convertView == null) {
            inflater.inflate(R.layout.row_listofcontact, null);
        }

        // Stores the bound contact on the row view, where getTag can recover it.
        row.setTag(currentItem);

        TextView contactName = (TextView) rowTemp
                .findViewById(R.id.contactName);
        contactName.setText(currentItem.getContactName());

        TextView contactDesc = (TextView) rowTemp
                .findViewById(R.id.contactDesc);
        contactDesc.setText(currentItem.getContactDesc());

        TextView contactPhone = (TextView) rowTemp
                .findViewById(R.id.contactPhoneCont);
        contactPhone.setText(currentItem.getContactNumber());

        TextView contactEmail = (TextView) rowTemp
                .findViewById(R.id.contactEmailCont);
        System.out.println("CONTACT ID :::::::" + currentItem.getContactId());

        // Null and empty strings are both shown as the placeholder text.
        if (currentItem.getContactEmail() != null && currentItem.getContactEmail().length() != 0) {
            contactEmail.setText(currentItem.getContactEmail());

        } else {
            contactEmail.setText("NOT AVAILABLE");
        }

        ImageView call = (ImageView) rowTemp.findViewById(R.id.phoneImg);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView mobileNum = (TextView) rowTemp
                        .findViewById(R.id.contactPhoneCont);
                // Only null is checked here. The dialled number is read from the row's phone text
                // view, not from the contact. ACTION_CALL places the call directly, which needs
                // the CALL_PHONE permission.
                if (currentItem.getContactNumber() != null) {
                    System.out.println("Mobile Number sleceted:::::::" + mobileNum.getText());
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + mobileNum.getText()));
                    mContext.startActivity(intent);
                }
                else
                {
                    Toast.makeText(mContext, "Contact No. not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView email = (ImageView) rowTemp.findViewById(R.id.emailImg);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TextView email = (TextView) rowTemp
                        .findViewById(R.id.contactEmailCont);
               // The guard tests the contact's own email, so the placeholder text is never used as
               // an address. When the guard passes, the view holds the real email.
               if (currentItem.getContactEmail() != null && currentItem.getContactEmail().length() != 0) {
                   // SENDTO with a mailto URI limits the chooser to email apps, and the subject is
                   // prefilled.
                   Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                           Uri.fromParts("mailto", email.getText().toString(), null));
                   emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Event Query");
                   mContext.startActivity(Intent.createChooser(emailIntent, "Send email..."));
               }
                else
               {
                   Toast.makeText(mContext, "Email ID not available", Toast.LENGTH_SHORT).show();
               }
            }
        });

        return rowTemp;
    }
}
