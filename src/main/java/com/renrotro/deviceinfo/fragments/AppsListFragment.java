/*
 * Lists installed apps in a RecyclerView. A spinner filters them to all, user or system apps, and
 * a dialog picks the sort order; both choices are kept in PrefsManager under "apps_mode" and
 * "apps_sort_type". Each change goes through reloadApps, which cancels any running LoadAppsTask
 * and starts a new one. That task scans packages only when both cached lists are empty, then
 * filters, sorts and passes the result to updateList. The cached lists are saved into the
 * arguments and restored in onCreate, so a recreated fragment skips the scan. Tapping a row opens
 * AppDetailsFragment for that app.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.model.AppFilter;
import com.renrotro.deviceinfo.model.AppInfo;
import com.renrotro.deviceinfo.model.AppSize;
import com.renrotro.deviceinfo.model.SortOrder;
import com.renrotro.deviceinfo.utils.AdManager;
import com.renrotro.deviceinfo.utils.BaseTask;
import com.renrotro.deviceinfo.utils.FragmentSwitcher;
import com.renrotro.deviceinfo.utils.IconLoader;
import com.renrotro.deviceinfo.utils.PackageSizeUtils;
import com.renrotro.deviceinfo.utils.PrefsManager;
import com.renrotro.deviceinfo.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsListFragment extends BaseFragment {

	/**
	 * Restored from "apps_mode" in onCreate, and changed only by the spinner listener, which saves
	 * it back.
	 */
	private AppFilter filterMode;
	private SortOrder sortType;
	private Spinner modeSpinner;
	private TextView countView;
	private RecyclerView recyclerView;
	private AppsAdapter adapter;
	private FragmentSwitcher progressView;
	private LoadAppsTask loadTask;
	
	/**
	 * The last package scan, split by AppInfo.system. LoadAppsTask.loadApps replaces these lists,
	 * while filterApps and onSaveInstanceState read them.
	 */
	private final List<AppInfo> userAppList = new ArrayList<>();
	private final List<AppInfo> systemAppList = new ArrayList<>();

	public static AppsListFragment newInstance() {
		final Bundle args = new Bundle();

		final AppsListFragment fragment = new AppsListFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The dialog lists SortOrder.values(), checks sortType.ordinal(), and turns the clicked
	 * position back into values()[which], so all three rely on the same enum order. Picking the
	 * current order only closes the dialog without reloading.
	 */
	private void showSortDialog() {
		final ArrayAdapter listAdapter = new ArrayAdapter<>(activity, R.layout.list_item_single_choice, SortOrder.values());
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final SortOrder selectedItem = SortOrder.values()[which];
				if (sortType != selectedItem) {
					sortType = selectedItem;
					PrefsManager.getInstance().putInt("apps_sort_type", sortType.code);
					reloadApps();
				}
				dialog.dismiss();
			}
		};

		android.support.v7.app.AlertDialog dialog = UiUtils.DialogUtils.createDialogBuilder(activity)
				.setTitle(R.string.sort)
				.setSingleChoiceItems(listAdapter, sortType.ordinal(), listener)
				.create();

		dialog.setCanceledOnTouchOutside(true);
		UiUtils.DialogUtils.showDialog(dialog);
	}

	/**
	 * The listener is attached after setSelection. If the spinner still reports the preselected
	 * item, the filterMode check turns that call into a no-op, so there is no second reload.
	 */
	private void setupModeSpinner() {
		final ArrayAdapter<AppFilter> spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, AppFilter.values());
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		modeSpinner.setAdapter(spinnerAdapter);
		modeSpinner.setSelection(filterMode.ordinal());
		modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				final AppFilter selectedItem = spinnerAdapter.getItem(position);

				if (filterMode != selectedItem) {
					filterMode = selectedItem;
					PrefsManager.getInstance().putInt("apps_mode", filterMode.code);
					reloadApps();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * The adapter is reused only while it is still attached to this list; otherwise a new one is
	 * made and set. The count row reads the hint, a space and the item count, so 42 apps give
	 * "<hint> 42".
	 */
	private void updateList(List<AppInfo> apps) {
		if (adapter != null && recyclerView.getAdapter() == adapter) {
			adapter.replaceApps(apps);
		} else {
			adapter = new AppsAdapter(apps);
			recyclerView.setAdapter(adapter);
		}

		countView.setText(countView.getHint() + " " + adapter.getItemCount());
	}

	/**
	 * Cancels the running task before starting a new one, and takes the current filter and sort at
	 * this moment.
	 */
	private void reloadApps() {
		cancelLoad();
		loadTask = new LoadAppsTask(activity, filterMode, sortType);
		loadTask.start();
	}

	private void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancelTask();
			loadTask = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fr_apps_list, container, false);

		modeSpinner = rootView.findViewById(R.id.modeSpinner);
		countView = rootView.findViewById(R.id.countText);
		recyclerView = rootView.findViewById(R.id.recyclerView);

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// No item animator, so notifyItemChanged from a size callback swaps the row in place
		// without animating.
		recyclerView.setItemAnimator(null);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// "LIST_1" and "LIST_2" are written by onSaveInstanceState. On a first start they are null
		// and the cache stays empty, so the first load scans packages.
		ArrayList<AppInfo> userApps = getArguments().getParcelableArrayList("LIST_1");
		if(userApps!=null) {
			userAppList.clear();
			userAppList.addAll(userApps);
		}

		ArrayList<AppInfo> systemApps = getArguments().getParcelableArrayList("LIST_2");
		if(systemApps!=null) {
			systemAppList.clear();
			systemAppList.addAll(systemApps);
		}

		
		
		// Code 0 is used when nothing is stored yet; fromCode maps it to an enum value.
		filterMode = AppFilter.fromCode(PrefsManager.getInstance().getInt("apps_mode", 0));
		sortType = SortOrder.fromCode(PrefsManager.getInstance().getInt("apps_sort_type", 0));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_apps, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_sort) {
			showSortDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		// Must exist before reloadApps, because the task's onPreExecute may show the progress view
		// in items_container.
		progressView = new FragmentSwitcher(fragmentManager, R.id.items_container);

		setupModeSpinner();
		reloadApps();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// the cached lists are kept in the arguments and read back in onCreate
		getArguments().putParcelableArrayList("LIST_1", new ArrayList<>(userAppList));
		getArguments().putParcelableArrayList("LIST_2", new ArrayList<>(systemAppList));
	}

	@Override
	public void onDestroy() {
		// Loading is cancelled before the icon cache is cleared.
		cancelLoad();
		IconLoader.clearCache();
		super.onDestroy();
	}

	/**
	 * Keeps its own copy of the list, so changes to the caller's list have no effect until
	 * replaceApps copies again.
	 */
	private class AppsAdapter extends RecyclerView.Adapter<AppViewHolder> {

		private final List<AppInfo> apps = new ArrayList<>();
		private final PackageManager packageManager;

		public AppsAdapter(List<AppInfo> items) {
			apps.addAll(items);
			packageManager = activity.getPackageManager();
		}

		/**
		 * Shows the loading text until the size is known, and the formatted byte count after that.
		 */
		private void setSizeText(TextView view, long size, boolean loaded) {
			String sizeStr = !loaded ?
					activity.getString(R.string.loading) :
					Formatter.formatFileSize(activity, size);
			view.setText(view.getHint() + " " + sizeStr);
		}

		@Override
		public int getItemCount() {
			return apps == null ? 0 : apps.size();
		}

		@SuppressWarnings("ConstantConditions")
		@Override
		public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			final View view = LayoutInflater.from(activity).inflate(R.layout.list_item_app_info, viewGroup, false);
			return new AppViewHolder(view);
		}

		public AppInfo getApp(int adapterPosition) {
			return apps.get(adapterPosition);
		}

		@Override
		public void onBindViewHolder(AppViewHolder holder, int i) {
			final AppInfo app = getApp(i);
			IconLoader.getInstance(packageManager).loadIcon(holder.iconView, app.packageName);

			holder.titleView.setText(app.label);
			holder.packageNameView.setText(app.packageName);
			holder.versionView.setText(holder.versionView.getHint() + " " + app.versionName);
			// When no size is cached, 0 is passed with loaded false, so the row shows the loading
			// text rather than a zero size.
			setSizeText(holder.sizeView, app.getSize() != null ? app.getSize().totalSize : 0, app.getSize() != null);

			
			// The callback stores the size and refreshes the row found by indexOf on a new AppInfo
			// built from the package name. That lookup depends on how AppInfo.equals compares, and
			// any exception in the callback is swallowed.
			if(app.getSize()==null) {
				
				PackageSizeUtils.fetchPackageSize(activity, app.packageName, new PackageSizeUtils.SizeCallback() {
					@Override
					public void onSizeResult(String packageName, AppSize size) {
						try {
							app.setSize(size);
							notifyItemChanged(apps.indexOf(new AppInfo(packageName)));
						}
						catch(Exception e) {
							
							
						}
					}
					
				});
				
				
			}
			

			// Opens the details dialog on the child fragment manager kept by BaseFragment, then
			// asks AdManager for an interstitial.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  AppDetailsFragment.newInstance(app).show(fragmentManager, "AppDetailsFragment");
				  AdManager.showInterstitial();
				}
			});

		}

		public void replaceApps(List<AppInfo> newApps) {
			apps.clear();
			apps.addAll(newApps);
			notifyDataSetChanged();
		}
	}

	private class AppViewHolder extends RecyclerView.ViewHolder {

		ImageView iconView;
		TextView titleView;
		TextView packageNameView;
		TextView versionView;
		TextView sizeView;

		public AppViewHolder(View view) {
			super(view);

			iconView = view.findViewById(R.id.icon_image);
			titleView = view.findViewById(R.id.title);
			packageNameView = view.findViewById(R.id.package_name);
			versionView = view.findViewById(R.id.version);
			sizeView = view.findViewById(R.id.size);
		}
	}

	/**
	 * Takes the filter and sort it was built with, so later changes only matter through the new
	 * task that reloadApps starts.
	 */
	private class LoadAppsTask extends BaseTask {

		private final PackageManager packageManager;
		private final AppFilter filterMode;
		private final SortOrder sortType;
		private List<AppInfo> apps;
		private final boolean hasCache;

		public LoadAppsTask(Activity context, AppFilter mode, SortOrder sort) {
			packageManager = context.getPackageManager();
			filterMode = mode;
			sortType = sort;
			// Decided once at construction. A task made while both lists are empty always rescans,
			// even if another task fills them meanwhile.
			hasCache = !userAppList.isEmpty() || !systemAppList.isEmpty();
		}

		private AppInfo createAppInfo(PackageInfo packageInfo, PackageManager packageManager) {
			final AppInfo appInfo = new AppInfo(packageInfo, packageManager);

			// For size sorting, each app's size fetch starts during the scan, which gives the wait
			// loop in loadApps less to wait for.
			if (sortType == SortOrder.SORT_BY_SIZE ) {
				PackageSizeUtils.fetchPackageSize(activity, appInfo.packageName, new PackageSizeUtils.SizeCallback() {
					@Override
					public void onSizeResult(String packageName, AppSize size) {
						appInfo.setSize(size);
					}
				});
			}

			return appInfo;
		}

		private void sortApps(List<AppInfo> apps) {
			Collections.sort(apps, sortType.comparator);
		}

		private List<AppInfo> loadApps() {
			if (!hasCache) {
				final List<AppInfo> systemApps = new ArrayList<>();
				final List<AppInfo> usersApps = new ArrayList<>();

				for (PackageInfo info : packageManager.getInstalledPackages(PackageManager.GET_META_DATA)) {
					// Every cancellation check returns null, and doInBackground then skips
					// sorting.
					if (isCancelled()) return null;

					final AppInfo appInfo = createAppInfo(info, packageManager);

					if (appInfo.system) {
						systemApps.add(appInfo);
					} else {
						usersApps.add(appInfo);
					}
				}

				// The cached lists are replaced only after a complete scan, so a cancelled scan
				// leaves their old contents in place.
				userAppList.clear();
				systemAppList.clear();

				userAppList.addAll(usersApps);
				systemAppList.addAll(systemApps);
			}

			if (isCancelled()) return null;

			List<AppInfo> result = filterApps();

			// Sorting by size visits each filtered app and starts a fetch if its size is missing.
			// The loop then polls every 10 ms until the callback has stored the size or the task
			// is cancelled.
			if (sortType == SortOrder.SORT_BY_SIZE) {
				for (AppInfo appInfo : result) {
					if (isCancelled()) return null;

					if (appInfo.getSize() == null) {
						PackageSizeUtils.fetchPackageSize(activity, appInfo.packageName, new PackageSizeUtils.SizeCallback() {
							@Override
							public void onSizeResult(String packageName, AppSize size) {
								appInfo.setSize(size);
							}
						});
					}

					// sorting by size needs every size, so wait for the callback
					while (appInfo.getSize() == null && !isCancelled()) {
						SystemClock.sleep(10);
					}
				}
			}
			return result;
		}

		/**
		 * "All" puts the user apps first, then the system apps. A mode matching none of the three
		 * branches gives an empty list.
		 */
		private List<AppInfo> filterApps() {
			final List<AppInfo> filtered = new ArrayList<>();
			if (filterMode == AppFilter.All) {
				filtered.addAll(userAppList);
				filtered.addAll(systemAppList);
			} else if (filterMode == AppFilter.USER_APPS) {
				filtered.addAll(userAppList);
			} else if (filterMode == AppFilter.SYSTEM_APPS) {
				filtered.addAll(systemAppList);
			}
			return filtered;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress view is shown only when a scan runs or sizes must be waited for; a
			// cached list in another order appears without it.
			if (!hasCache || sortType == SortOrder.SORT_BY_SIZE ) {
				progressView.showFragment();
				
			}
		}

		@Override
		protected void onResult() {
			super.onResult();

			// Hides the progress view before passing the loaded list to updateList.
			progressView.removeFragment();
			updateList(apps);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			apps = loadApps();
			if (apps == null) return null;
			sortApps(apps);

			return null;
		}

	}

}
