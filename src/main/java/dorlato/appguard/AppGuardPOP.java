/*
 * Shows a dimmed, portrait popup with two multi-choice lists of apps, one filled from the
 * service's active-internet list and one from its active-SMS list. The user can whitelist or
 * blacklist every checked package through a bound remote service. The connection is a static
 * ServiceConnector: if it has no service yet, onCreate binds and registers a callback that fills
 * the adapters once connected; otherwise onCreate reads the lists directly. Clicking a row in
 * either list copies its checked state onto rows with the same package name in the other list.
 * After each button action, refreshLists fetches both lists again and clears every check.
 */
package dorlato.appguard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import app.core.AppGuardLog;
import app.core.AppListAdapter;
import app.core.ServiceConnector;
import app.core.ServiceController;

public class AppGuardPOP extends FragmentActivity {

	/**
	 * Static, so it outlives this activity; onCreate, the callback, the button handler and
	 * refreshLists all call through connection.service.
	 */
	private static ServiceConnector connection;

	private ArrayList<AppGuardApp> netApps = new ArrayList<AppGuardApp>();
	private ArrayList<AppGuardApp> smsApps = new ArrayList<AppGuardApp>();

	private ListView netList;
	private ListView smsList;
	private AppListAdapter netAdapter;
	private AppListAdapter smsAdapter;

	/**
	 * Runs when the bind started in onCreate completes, and only swaps the adapters' data and
	 * redraws, so it relies on onCreate having already built netAdapter and smsAdapter.
	 */
	ServiceConnector.ConnectedCallback callback = new ServiceConnector.ConnectedCallback() {

		@Override
		public void onConnected() {
			AppGuardLog.log();

			// If a remote call throws, that list keeps what it held before (the empty initial list
			// on a first connection), and the adapters are refreshed with it anyway.
			try {
				netApps = (ArrayList<AppGuardApp>) connection.service
						.getActiveInternetApps();
				smsApps = (ArrayList<AppGuardApp>) connection.service
						.getActiveSmsApps();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			netAdapter.setApps(netApps);
			smsAdapter.setApps(smsApps);
			netAdapter.notifyDataSetChanged();
			smsAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Binding happens only when the shared connector holds no service; a popup opened while it
		// is already bound skips the bind and reads the lists near the end of onCreate.
		connection = ServiceConnector.getInstance2();
		if (connection.service == null) {
			AppGuardLog.log();
			// The package name travels as the mContext extra, which the service's onBind stores as
			// its bound package.
			Intent i = new Intent(ServiceController.ACTION_START).setPackage(getPackageName());
			i.putExtra("mContext", getPackageName());
			bindService(i, connection, BIND_AUTO_CREATE);
			connection.setConnectedCallback(callback);
		}

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.7F;

		getWindow().setAttributes(params);
		// Layouts and view ids are resolved by name at run time through getIdentifier, so these
		// resource names must exist in this package.
		setContentView(getResources().getIdentifier("btw_ag_pop", "layout",
				getPackageName()));

		findViewById(
				getResources().getIdentifier("btw_ag_close", "id",
						getPackageName()))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		Button btnWhite = (Button) findViewById(getResources().getIdentifier(
				"btw_ag_white", "id", getPackageName()));
		Button btnBlock = (Button) findViewById(getResources().getIdentifier(
				"btw_ag_block", "id", getPackageName()));
		btnWhite.setOnClickListener(clickListener);
		btnBlock.setOnClickListener(clickListener);

		netList = (ListView) findViewById(getResources().getIdentifier(
				"btw_ag_list_net", "id", getPackageName()));
		netList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// keep the same package checked in both lists
		netList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every net row is compared with every SMS row instead of only the clicked one;
				// with 3 net and 4 SMS rows that is 12 comparisons. smsList is assigned later in
				// onCreate, before any click can arrive, and setItemChecked does not fire the
				// other list's click listener, so the copying never bounces back.
				int cnt = netList.getCount();
				SparseBooleanArray sbArray = netList.getCheckedItemPositions();

				for (int i = 0; i < cnt; i++) {
					AppGuardApp selectedItem = (AppGuardApp) netList
							.getItemAtPosition(i);

					int cnt2 = smsList.getCount();
					for (int j = 0; j < cnt2; j++) {

						AppGuardApp selectedItem2 = (AppGuardApp) smsList
								.getItemAtPosition(j);
						if (selectedItem.packageName
								.equals(selectedItem2.packageName)) {
							AppGuardLog.log(j, sbArray.get(i));
							smsList.setItemChecked(j, sbArray.get(i));
						}
					}
				}

			}
		});
		smsList = (ListView) findViewById(getResources().getIdentifier(
				"btw_ag_list_sms", "id", getPackageName()));
		smsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		smsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same matching in the other direction: SMS checked states are copied onto net
				// rows with the same package.
				int cnt2 = smsList.getCount();
				SparseBooleanArray sbArray2 = smsList
						.getCheckedItemPositions();

				for (int i = 0; i < cnt2; i++) {
					AppGuardApp selectedItem = (AppGuardApp) smsList
							.getItemAtPosition(i);

					int cnt = netList.getCount();
					for (int j = 0; j < cnt; j++) {

						AppGuardApp selectedItem2 = (AppGuardApp) netList
								.getItemAtPosition(j);
						if (selectedItem.packageName
								.equals(selectedItem2.packageName)) {
							AppGuardLog.log(j, sbArray2.get(i));
							netList.setItemChecked(j, sbArray2.get(i));
						}
					}
				}
			}
		});
		// Only reached with data when the connector was already bound; the lists are then read
		// before the adapters are built.
		if (connection.service != null) {
			try {
				netApps = (ArrayList<AppGuardApp>) connection.service
						.getActiveInternetApps();
				smsApps = (ArrayList<AppGuardApp>) connection.service
						.getActiveSmsApps();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		netAdapter = new AppListAdapter(getApplicationContext(), netApps, 0);
		smsAdapter = new AppListAdapter(getApplicationContext(), smsApps, 0);

		netList.setAdapter(netAdapter);
		smsList.setAdapter(smsAdapter);

	}

	@Override
	protected void onDestroy() {
		try {
			// Drops the callback so the static connector stops calling into this activity; any
			// exception from unbinding is swallowed.
			unbindService(connection);
			connection.setConnectedCallback(null);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	/**
	 * Serves both buttons, told apart by comparing the view id with ids looked up by name. Each
	 * branch sends every checked package from both lists, so a package checked in both, as the
	 * mirroring makes likely, is sent twice.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == getResources().getIdentifier("btw_ag_white", "id",
					getPackageName())) {
				android.util.SparseBooleanArray checked = netList
						.getCheckedItemPositions();

				if (checked != null) {
					// The array also keeps positions that were checked and later unchecked, with
					// value false, so those are skipped; keyAt gives the list position.
					for (int i = 0; i < checked.size(); i++) {
						if (!checked.valueAt(i))
							continue;
						AppGuardApp selectedItem = (AppGuardApp) netList
								.getAdapter().getItem(checked.keyAt(i));
						AppGuardLog.log(selectedItem.packageName
								+ " was selected");
						try {
							connection.service
									.whitelistPackage(selectedItem.packageName);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}

				android.util.SparseBooleanArray checked2 = smsList
						.getCheckedItemPositions();

				if (checked2 != null) {
					for (int i = 0; i < checked2.size(); i++) {
						if (!checked2.valueAt(i))
							continue;
						AppGuardApp selectedItem = (AppGuardApp) smsList
								.getAdapter().getItem(checked2.keyAt(i));
						AppGuardLog.log(selectedItem.packageName
								+ " was selected");
						try {
							connection.service
									.whitelistPackage(selectedItem.packageName);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (v.getId() == getResources().getIdentifier("btw_ag_block",
					"id", getPackageName())) {
				android.util.SparseBooleanArray checked = netList
						.getCheckedItemPositions();

				if (checked != null) {
					for (int i = 0; i < checked.size(); i++) {
						if (!checked.valueAt(i))
							continue;
						AppGuardApp selectedItem = (AppGuardApp) netList
								.getAdapter().getItem(checked.keyAt(i));
						AppGuardLog.log(selectedItem.packageName
								+ " was selected");
						try {
							connection.service
									.blacklistPackage(selectedItem.packageName);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}

				android.util.SparseBooleanArray checked2 = smsList
						.getCheckedItemPositions();

				if (checked2 != null) {
					for (int i = 0; i < checked2.size(); i++) {
						if (!checked2.valueAt(i))
							continue;
						AppGuardApp selectedItem = (AppGuardApp) smsList
								.getAdapter().getItem(checked2.keyAt(i));
						AppGuardLog.log(selectedItem.packageName
								+ " was selected");
						try {
							connection.service
									.blacklistPackage(selectedItem.packageName);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}

			}
			// Runs after either branch, so lists and checks reflect the service's state after
			// every click.
			refreshLists();
		}

	};

	/**
	 * Clears the old lists before fetching; if the first remote call throws, the adapters get the
	 * cleared, empty lists. Choices are cleared because old checked positions would otherwise land
	 * on whatever rows the new data puts there.
	 */
	private void refreshLists() {
		netApps.clear();
		smsApps.clear();
		try {
			netApps = (ArrayList<AppGuardApp>) connection.service
					.getActiveInternetApps();
			smsApps = (ArrayList<AppGuardApp>) connection.service
					.getActiveSmsApps();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		netList.clearChoices();
		smsList.clearChoices();
		netAdapter.setApps(netApps);
		smsAdapter.setApps(smsApps);
		netAdapter.notifyDataSetChanged();
		smsAdapter.notifyDataSetChanged();
	}
}
