/*
 * Builds a settings menu of fixed entries and starts the matching activity when a row is tapped.
 * Each entry pairs a display name with an activity class. The name of the tapped entry decides
 * which page link, if any, is added to the intent under LINK_TO_LOAD, so the target screen knows
 * what to load.
 */
package jp.norsatra.iptvjapan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.AboutActivity;
import jp.norsatra.iptvjapan.AccountActivity;
import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.SimpleWebViewActivity;
import jp.norsatra.iptvjapan.adapter.NavigationItemListAdapter;
import jp.norsatra.iptvjapan.entity.NavigationItem;
import jp.norsatra.iptvjapan.util.Links;

public class SettingsFragment extends Fragment {
	
	private final String TAG = "com.nitv.worldondemand.app.fragments.SettingsFragment";
	private ArrayList<NavigationItem> settingsItemList;
	private ListView settingsListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View settingList = inflater.inflate(R.layout.settings_main, container, false);
		
		settingsListView = (ListView)settingList.findViewById(R.id.settingsList);
		
		// Row positions follow the order of these additions, and the click handler looks entries
		// up by that position.
		settingsItemList = new ArrayList<NavigationItem>();
		
        settingsItemList.add(new NavigationItem("Account", AccountActivity.class));
        settingsItemList.add(new NavigationItem("Privacy Policy", SimpleWebViewActivity.class));
        settingsItemList.add(new NavigationItem("About", AboutActivity.class));
		
		NavigationItemListAdapter adapter = new NavigationItemListAdapter(getActivity(), R.layout.settings_list_item, settingsItemList);
		settingsListView.setAdapter(adapter);
		settingsListView.setOnItemClickListener(new SettingItemClickListener());
		
		return settingList;
	}
	
	private class SettingItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position can index settingsItemList directly because the adapter was built from
			// the same list in the same order.
			NavigationItem item = settingsItemList.get(position);
			Intent goToPage = new Intent(getActivity(), item.getNavigationTargetClass());
			
			// The extra is chosen by exact display name. The privacy entry gets a relative page
			// name, the other listed names resolve a link from string resources through Links, and
			// any unmatched name starts the activity with no extra.
			if("Privacy Policy".equals(item.getNavigationName())) {
				goToPage.putExtra("LINK_TO_LOAD", "privacy.html");
			} else if("Subscribe".equals(item.getNavigationName())) {
				goToPage.putExtra("LINK_TO_LOAD", Links.getLink(getActivity(), R.string.subscription_link));
			} else if("Renew".equals(item.getNavigationName())) {
				goToPage.putExtra("LINK_TO_LOAD", Links.getLink(getActivity(), R.string.login_link));
			} else if("Packages".equals(item.getNavigationName())) {
				goToPage.putExtra("LINK_TO_LOAD", Links.getLink(getActivity(), R.string.package_link));
			} else if("Contact Us".equals(item.getNavigationName())) {
				goToPage.putExtra("LINK_TO_LOAD", Links.getLink(getActivity(), R.string.contact_link));
			}
			
			getActivity().startActivity(goToPage);
		}
		
	}
}
