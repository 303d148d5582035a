/*
 * Hosts the app's pages in a ViewPager fed by SectionsPagerAdapter, with one action-bar tab per
 * page. Choosing a tab moves the pager, and swiping a page selects the matching tab, so both
 * always show the same position. The locale is recorded at creation, and the activity rebuilds
 * itself on return when the configuration's locale differs. The menu opens SettingsActivity, and
 * database changes reported by the pages reach the adapter through notifyDataSetChanged.
 */
package com.dranevel.bloodpressure;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;

/**
 * The launcher: one action-bar tab per page of SectionsPagerAdapter, kept in step with the pager.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener,
		EnterFragment.OnSaveClickListener, HistoryFragment.OnDatabaseUpdatedListener {

	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	// The language the screens were built in; a change made in the settings rebuilds them.
	private Locale locale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Read after setContentView so that onRestart has the locale these screens were built with
		// to compare against.
		locale = getResources().getConfiguration().locale;

		final ActionBar actionBar = getActionBar();
		// Tab navigation mode must be on before the tabs are added below.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the tab calls back onTabSelected, which sets the pager to the position
				// it already shows. The adapter is then told which page is current.
				actionBar.setSelectedNavigationItem(position);
				mSectionsPagerAdapter.setCurrentFragment(position);
			}
		});

		// Tabs are added in adapter order, so a tab's position is its page index, and
		// onTabSelected and onPageSelected rely on that.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setIcon(mSectionsPagerAdapter.getPageIcon(i))
					.setTabListener(this));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the activity comes back from being stopped, for example from
		// SettingsActivity, so a language change made there is picked up here.
		if (!locale.equals(getResources().getConfiguration().locale)) {
			recreate();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	// A save in EnterFragment or a change in HistoryFragment reloads the other pages; see
	// SectionsPagerAdapter.getItemPosition.
	@Override
	public void onDatabaseUpdated() {
		mSectionsPagerAdapter.notifyDataSetChanged();
	}
}
