/*
 * Checks the list of other apps on the main screen: loading it from a server, showing it under an
 * ad header, keeping it for later starts, and the error and empty states that reload on a tap or a
 * pull. Two servers are used, Env's server and a small HttpServer built here that answers
 * /moreapps with a given JSON list. Both use port 8089, so setUp and tearDown stop them, and serve
 * must run only while Env's server is down. The tests read the error and empty messages from the
 * loading widget's visible text view, and they touch that view through the window.
 */
package com.belnetia.catface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnetia.catface.Core.ui.MainActivity;
import com.google.gson.Gson;
import com.mocolara.viewcatview.R;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import promo.apps.data.remote.helper.AdsHelper;
import testsupport.Env;
import toolimage.editor.data.model.DudeModel;
import toolimage.editor.ui.widget.medium.NativeAdsLayout;

/** The more-apps list on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	/**
	 * Made by serve; null until then, and stopped in tearDown if set.
	 */
	private HttpServer tiny;

	@Before
	public void setUp() throws Exception {
		// Stops any server left from an earlier test so the port is free.
		Env.stopServer();
		Robolectric.setupContentProvider(PicassoProvider.class);
	}

	@After
	public void tearDown() throws Exception {
		Env.stopServer();
		if (tiny != null) {
			tiny.stop(0);
		}
	}

	/** The server stand-in's apps other than this app. */
	private static List<DudeModel> otherApps() throws Exception {
		List<DudeModel> apps = new ArrayList<>();
		// Reads the server data file and drops this app's own entry; the list is expected to show
		// the rest in the file's order.
		for (DudeModel app : new Gson().fromJson(Files.readString(Paths.get("stubs/server/data/moreapps.json")), DudeModel[].class)) {
			if (!app.getPackageName().equals("com.mocolara.viewcatview")) {
				apps.add(app);
			}
		}
		return apps;
	}

	/** Answers /moreapps on the stand-in's port with these apps. */
	private void serve(String appsJson) throws Exception {
		tiny = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		tiny.createContext("/moreapps", ex -> {
			// Wraps the given array as data.apps.
			byte[] body = ("{\"data\":{\"apps\":" + appsJson + "}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		tiny.start();
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static List<View> rows(Activity a) {
		RecyclerView list = a.findViewById(R.id.recycleview);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only children holding a title view count as app rows, so the ad header and any other
			// views are skipped.
			if (list.getChildAt(i).findViewById(R.id.title) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private static List<String> titles(Activity a) {
		List<String> titles = new ArrayList<>();
		for (View row : rows(a)) {
			titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	/** The text view the loading widget shows, null when the widget is hidden. */
	private static TextView shownTextView(Activity a) {
		ViewGroup widget = a.findViewById(R.id.myLoadingWidget);
		// The loop stops at once when the widget is not visible, so a hidden widget gives null, as
		// does a visible widget with no visible text view.
		for (int i = 0; widget.getVisibility() == View.VISIBLE && i < widget.getChildCount(); i++) {
			if (widget.getChildAt(i) instanceof TextView && widget.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (TextView) widget.getChildAt(i);
			}
		}
		return null;
	}

	private static String shownText(Activity a) {
		TextView text = shownTextView(a);
		return text == null ? null : text.getText().toString();
	}

	/** A finger put on the shown text through the window and moved down by dy: a tap when 0. */
	private static void touchShownText(Activity a, float dy) throws Exception {
		TextView text = shownTextView(a);
		int[] at = new int[2];
		text.getLocationInWindow(at);
		// Drags the decor view from the centre of the text's window position, so the touch passes
		// through the whole view tree.
		Env.drag(a.getWindow().getDecorView(), at[0] + text.getWidth() / 2f, at[1] + text.getHeight() / 2f, 0, dy);
		Env.idle(1500);
	}

	@Test
	public void mainScreenListsOtherAppsUnderAdHeaderAndRowsOpenTheirLinks() throws Exception {
		Env.startServer();
		MainActivity a = start();
		Env.idle(1500);

		List<DudeModel> apps = otherApps();
		RecyclerView list = a.findViewById(R.id.recycleview);
		// Child 0 of the list is the native ad layout, and the app rows follow it.
		assertTrue(list.getChildAt(0) instanceof NativeAdsLayout);
		List<View> rows = rows(a);
		assertEquals(apps.size(), rows.size());
		assertEquals(null, shownText(a));
		for (int i = 0; i < apps.size(); i++) {
			View row = rows.get(i);
			assertEquals(apps.get(i).getTitle(), ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals(apps.get(i).getDescription(), ((TextView) row.findViewById(R.id.description)).getText().toString());
			assertEquals(apps.get(i).getRating(), ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0.01);
			// Each link has {SOURCE} replaced by 1 and {ADS_TYPE} by the helper's constant; both
			// the row and its action button must open this URI with ACTION_VIEW.
			Uri link = Uri.parse(apps.get(i).getLink().replace("{SOURCE}", "1").replace("{ADS_TYPE}", AdsHelper.ADS_TYPE));
			for (View tapped : new View[] {row, row.findViewById(R.id.myButtonAction)}) {
				tapped.performClick();
				Intent opened = shadowOf(a).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, opened.getAction());
				assertEquals(link, opened.getData());
			}
		}
		// After links were opened, the activity's openingLink flag is set.
		assertTrue((Boolean) ReflectionHelpers.getField(a, "openingLink"));
	}

	@Test
	public void laterStartShowsStoredListWithPullToRefreshAndPullReloads() throws Exception {
		Env.startServer();
		start();
		Env.idle(1500);
		// The first start stored the list, so with the server down the second start still shows
		// it, in the same order.
		Env.stopServer();

		MainActivity a = start();
		List<String> stored = new ArrayList<>();
		otherApps().forEach(app -> stored.add(app.getTitle()));
		assertEquals(stored, titles(a));
		SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
		assertTrue(swipe.isEnabled());

		serve("[{\"title\":\"Fresh\",\"packageName\":\"com.example.fresh\",\"link\":\"https://example.com\"}]");
		// Calls the listener the layout holds directly, as a pull would, so the list reloads from
		// the server made by serve.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		Env.idle(1500);
		assertEquals(List.of("Fresh"), titles(a));
		// The spinner is off once the reload ends.
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void failedFirstLoadShowsErrorAndTapLoadsOnceServerIsUp() throws Exception {
		// No server is running, so the first load fails, showing the error text and no rows.
		MainActivity a = start();
		Env.idle(1000);
		assertEquals(a.getString(R.string.more_load_error), shownText(a));
		assertTrue(rows(a).isEmpty());

		Env.startServer();
		// A tap on the error text retries the load; the server is up now, so the rows appear and
		// the message goes.
		touchShownText(a, 0);
		assertEquals(null, shownText(a));
		assertEquals(otherApps().size(), rows(a).size());
	}

	@Test
	public void serverListWithoutAppsShowsEmptyTextAndPullOnItReloads() throws Exception {
		// An empty app array gives the empty-list text.
		serve("[]");
		MainActivity a = start();
		Env.idle(1000);
		assertEquals(a.getString(R.string.empty_list), shownText(a));
		assertTrue(rows(a).isEmpty());

		// Stopped and cleared so that Env's server can take the port and tearDown skips it.
		tiny.stop(0);
		tiny = null;
		Env.startServer();
		// A 200-pixel downward move on the empty text acts as a pull and starts the refresh
		// spinner.
		touchShownText(a, 200);
		SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
		assertTrue(swipe.isRefreshing());
		// Robolectric ends no spinner animation, whose end calls the refresh listener: call it here.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		Env.idle(1500);
		assertEquals(null, shownText(a));
		assertEquals(otherApps().size(), rows(a).size());
	}
}
