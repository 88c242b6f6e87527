/*
 * Shows a dimmed screen holding only a dialog, which either asks the user to block or allow a
 * package or says that a package is already blocked. onCreate reads the package name, the two
 * permission flags and the dialog kind from the launching Intent. If the shared ServiceConnector
 * has no service yet, it binds this app's own service. It then opens dialog 0 or 1 through
 * showDialog, which calls onCreateDialog. Every button and cancel path ends in finish(), and
 * onDestroy releases the binding.
 */
package dorlato.appguard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import app.core.AppGuardLog;
import app.core.ServiceConnector;
import app.core.ServiceController;

public class AppGuardWarning extends FragmentActivity
{

    /**
     * Shared connector whose service field the block and allow buttons call; both buttons check it
     * for null first.
     */
    private ServiceConnector serviceConnection;

    /**
     * Dialog id passed to showDialog: 0 asks the user to block or allow, and 1 shows the blocked
     * notice. It comes from the "block" extra and defaults to 0.
     */
    private int blockType = 0;

    private String processName = "";

    private String appLabel = "";

    private boolean hasInternetPermission = false;

    private boolean hasSmsPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        serviceConnection = ServiceConnector.getInstance2();
        // A bind is requested only when the connector holds no service. setPackage limits the
        // Intent to this package, and BIND_AUTO_CREATE starts the service if it is not running.
        if (serviceConnection.service == null) {
            // bind the service
            AppGuardLog.logBindAttempt();
            Intent serviceIntent = new Intent(ServiceController.ACTION_START).setPackage(getPackageName());
            serviceIntent.putExtra("mContext", getPackageName());
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
         }

        this.processName = getIntent().getStringExtra("processName");
        this.hasInternetPermission = getIntent().getBooleanExtra("permission_i", false);
        this.hasSmsPermission = getIntent().getBooleanExtra("permission_s", false);

        try {
            // If the lookup fails in any way, for example because the package is not installed,
            // the empty catch leaves appLabel as "" and the dialogs fall back to processName.
            appLabel = (String) getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(processName, 0));
        } catch (Exception e) {
        }

        this.blockType = getIntent().getIntExtra("block", 0);

        // FLAG_DIM_BEHIND with dimAmount 0.70 darkens the content behind this window, so only the
        // dialog stands out.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.70f;
        getWindow().setAttributes(params);
        this.showDialog(blockType);
    }

    @Override
    protected void onDestroy()
    {
        // Absorbs the IllegalArgumentException that unbindService throws when this activity never
        // bound, as happens when the connector already had a service in onCreate.
        try {
            unbindService(serviceConnection);
            serviceConnection.setConnectedCallback(null);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Any id other than 0 or 1 returns null, so no dialog is created for it.
     */
    protected Dialog onCreateDialog(int id)
    {
        switch (id) {
            case 0: {
// Permission warning: let the user block or allow the app
                String appLabel2 = "";
                // The two flags choose the sentence that follows the name. For example, internet
                // true with SMS false gives the network-only line, and with neither flag the text
                // says the app is not configured.
                if (hasInternetPermission && hasSmsPermission)
                    appLabel2 = " : 해당 앱은 네트워크 통신을 사용하고, SMS를 수신하는 앱 입니다.\n";
                else if (hasInternetPermission && !hasSmsPermission)
                    appLabel2 = " : 해당 앱은 네트워크 통신을 사용하는 앱 입니다.\n";
                else if (!hasInternetPermission && hasSmsPermission)
                    appLabel2 = " : 해당 앱은 SMS를 수신하는 앱 입니다.\n";
                else
                    appLabel2 = " : 해당 앱은 미설정 앱입니다. ";

                String promptLabel = appLabel;
                if (appLabel == null || appLabel.length() == 0) {
                    promptLabel = processName;
                }

                AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle("예시은행 앱보호 서비스")
                        .setMessage(promptLabel + appLabel2 + " 해당 앱을 차단/허용할 것인지 선택하여 주세요.")
                        .setNegativeButton("차단", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {

                                // With no service the choice cannot be recorded, so the activity
                                // closes without blacklisting.
                                if (serviceConnection.service == null) {
                                    finish();
                                    return;
                                }

                                try {
                                    // A RemoteException is only printed, and the activity still
                                    // finishes below.
                                    serviceConnection.service.blacklistPackage(processName);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                                finish();
                            }
                        }).setPositiveButton("허용", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                if (serviceConnection.service == null) {
                                    finish();
                                    return;
                                }

                                try {
                                    // Same flow as the block button, but it whitelists the
                                    // package.
                                    serviceConnection.service.whitelistPackage(processName);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            // Dismissing the dialog without pressing a button closes the activity
                            // and puts the package on neither list.
                            public void onCancel(DialogInterface dialog)
                            {
                                finish();
                            }
                        }).create();
                return alert;
            }
            // Notice only: the confirm button and cancel both just finish, with no service call.
            case 1: {
// Blocked app notice
                String packageLabel = appLabel;
                if (appLabel == null || appLabel.length() == 0) {
                    packageLabel = processName;
                }

                return new AlertDialog.Builder(this)
                .setTitle("예시은행 앱보호 서비스")
                .setMessage(packageLabel + " : 해당 앱은 앱보호 서비스에 의해 차단 되고 있습니다")
                        .setNegativeButton("확인", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            public void onCancel(DialogInterface dialog)
                            {
                                finish();
                            }
                        }).create();
            }
        }
        return null;
    }
}
