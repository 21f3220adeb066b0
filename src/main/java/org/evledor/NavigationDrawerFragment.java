/*
 * Hosts the drawer's ListView and forwards taps to the host activity, which must implement
 * NavigationDrawerCallbacks. setUp must be called with the drawer container's id and the
 * DrawerLayout before any tap, because closing the drawer and isDrawerOpen rely on the fields it
 * sets.
 */
package org.evledor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The drawer's list of the eight sections. Position p is section p + 1 of the host activity.
 */
public class NavigationDrawerFragment extends Fragment {

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the callbacks fails here with ClassCastException, at
		// attach time rather than on the first tap.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		// The array's order fixes the positions: 0 to 2 are the first three sections, 3 is
		// contact, and 7 is the event poll, all handed on unchanged to the callback.
		mDrawerListView.setAdapter(new MyDrawerAdapter(getActivity(), new String[]{
				getString(R.string.title_section1),
				getString(R.string.title_section2),
				getString(R.string.title_section3),
				getString(R.string.action_contact),
				getString(R.string.title_section4),
				getString(R.string.title_section5),
				getString(R.string.title_action_attendeeslist),
				getString(R.string.title_action_event_poll)}));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is marked before the drawer closes and the host is told, so the check is
				// in place even if the host replaces content at once.
				mDrawerListView.setItemChecked(position, true);
				CloseDrawer();
				mCallbacks.onNavigationDrawerItemSelected(position);
			}
		});
		// The first section is shown when the drawer starts.
		mDrawerListView.setItemChecked(0, true);
		// This first callback runs during onCreateView, possibly before setUp, which is fine
		// because this path never touches the drawer fields.
		mCallbacks.onNavigationDrawerItemSelected(0);
		return mDrawerListView;
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
	}

	public boolean isDrawerOpen() {
		// Needs setUp first; until then both fields are null.
		return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void CloseDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}
}
