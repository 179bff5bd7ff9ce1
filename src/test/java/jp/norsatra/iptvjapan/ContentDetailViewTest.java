/*
 * Checks that ContentDetailView loads the category tree into its expandable list and keeps at most
 * one group open.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.start;
import static jp.norsatra.iptvjapan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category browser. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailViewTest {

	@Test
	public void showsTheCategoryGroupsOneOpenAtATime() {
		ContentDetailView activity = start(ContentDetailView.class, new Intent());
		ExpandableListView list = activity.findViewById(R.id.ex_listview);
		// The adapter is set only after the background load returns, so the test polls the looper
		// until it appears.
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> groups = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			groups.add(name(adapter.getGroup(i)));
		}
		assertEquals(Arrays.asList("Japanese", "International"), groups);
		assertEquals("Movies", name(adapter.getChild(1, 0)));
		assertEquals("Kids", name(adapter.getChild(1, 1)));

		// Opening group 0 closes group 1 and the other way round, so the list holds one open group
		// at a time.
		list.expandGroup(1);
		assertTrue(list.isGroupExpanded(1));
		list.expandGroup(0);
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));
		list.expandGroup(1);
		assertFalse(list.isGroupExpanded(0));
	}

	/**
	 * Groups and children are maps, each carrying its label under the key name.
	 */
	private static String name(Object entry) {
		return ((Map<?, ?>) entry).get("name").toString();
	}
}
