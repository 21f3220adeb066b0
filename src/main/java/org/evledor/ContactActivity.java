/*
 * Shows the contacts of the current event in a list, reading them from the local database first
 * and calling AzureServices only when none are stored. A progress dialog opens in onCreate and is
 * dismissed by the task callback that ends loading, and again in onDestroy. The activity passes
 * itself to AzureServices as the completion listener, so onTaskComplete and onTaskInComplete are
 * where loading ends on either path.
 */
package org.evledor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.evledor.BL.AsyncTaskCompleteListener;
import org.evledor.BL.AzureServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Contacts;
import org.evledor.entities.EventContext;

public class ContactActivity extends ActionBarActivity implements
        AsyncTaskCompleteListener<ArrayList<?>> {

    /**
     * Source for the list rows. onTaskComplete reads this field, not its argument, so the field
     * must hold the contacts before that callback runs.
     */
    private List<Contacts> contactList = new ArrayList<Contacts>();
    private ContactAdapter adapter;
    private ProgressDialog pDialog;

    private AzureServices azureservice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        pDialog = new ProgressDialog(ContactActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        azureservice = new AzureServices(ContactActivity.this,
                ContactActivity.this);

        DatabaseServices dbServices = new DatabaseServices(
                ContactActivity.this);
        // Local lookup keyed by the current event's ID, so EventContext must already hold a
        // current event when this activity starts.
        contactList = dbServices.getContacts(EventContext.GetCurrentEvent().getEventID());

        // A null result and an empty result both go to the remote fetch. A single stored contact
        // is enough to skip it.
        if (contactList == null || contactList.size() == 0) {
            try {
                contactList = azureservice
                        .GetContactsForActivity(EventContext.GetCurrentEvent()
                                .getEventID());
            } catch (Exception ex) {
                ex.printStackTrace();
                // An exception reports failure at once, which dismisses the dialog and shows the
                // network toast.
                onTaskInComplete();
            }
        } else {
            // The copy passed here is not read by onTaskComplete, which iterates contactList
            // directly.
            onTaskComplete(new ArrayList<Contacts>(contactList));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings is consumed with no action. The example item only shows a usage hint.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_example) {
            Toast.makeText(ContactActivity.this,
                    "Press the Phone and Email icon to call and email.", Toast.LENGTH_SHORT)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskComplete(ArrayList<?> result) {
        // A new adapter is built on every call, so a repeated completion replaces the rows instead
        // of appending to them.
        adapter = new ContactAdapter(this, R.layout.row_listofcontact);
        ListView listViewContact = (ListView) findViewById(R.id.contactListView);
        listViewContact.setAdapter(adapter);
        for (Contacts item : contactList) {
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
        pDialog.dismiss();
    }

    @Override
    public void onTaskInComplete() {
        pDialog.dismiss();
        Toast.makeText(this, "Network connectivity issue, try again later", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pDialog.dismiss();
    }
}
