/*
 * Shows a full-screen backdrop with a progress dialog while AgentManager loads the security
 * engine, then reports the outcome with setResult. onCreate registers messageHandler with the
 * AgentManager singleton and calls pollStatus. Messages with what codes 0 to 4 update the bar's
 * value, text or maximum, or end the activity with RESULT_OK or RESULT_CANCELED. The dialog's
 * retry and cancel buttons drive AgentManager directly, and every path that rebuilds the dialog
 * goes through showProgress. The numbers appended to AgentManager.stepLog record which of these
 * paths ran.
 */
package dorlato.codeguard.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import app.core.AgentManager;
import app.core.NoopLogger;

public class AgentActivity extends Activity {
    
    protected ProgressDialog progressDialog = null;
    /**
     * Last known maximum, kept outside the dialog so a rebuilt dialog reuses the value set by
     * message 2. It defaults to 100.
     */
    int maxProgress = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AgentManager.stepLog += ",17";
        super.onCreate(savedInstanceState);
        
        LinearLayout engineActivity = new LinearLayout(this);
        engineActivity.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,0.0f));
        // The fallback is color 0: Color.alpha(0) is 0, so the background is fully transparent.
        if (AgentManager.statusIcon != null )
        	engineActivity.setBackgroundDrawable(AgentManager.statusIcon);
        else
        	engineActivity.setBackgroundColor(Color.alpha(0));
        setContentView(engineActivity);

        // display the engine loading progress dialog
        showProgress("보안 엔진 로드 중입니다");

        AgentManager agentManager = AgentManager.getInstance();
        NoopLogger.logInfo("AgentActivity", "onCreate, AgentManager: " + agentManager);
        
        agentManager.setHandler(messageHandler);
        agentManager.pollStatus(this);
    }
    
    
    
    /**
     * Supress the back function while displaying this activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true; // Consume the event
        }
        return super.onKeyDown(keyCode, event);
    }

    // Dismiss the progress dialog
    public void dismissProgress() {
        // Nulling the field makes the next showProgress build a fresh dialog instead of reusing a
        // dismissed one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    public void showProgress(String msg) {

        // Prevents stacking: while a dialog is showing, a repeat call keeps that dialog and
        // ignores msg.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(AgentActivity.this);
        // Logging selects a horizontal bar, otherwise a spinner is used; setMax applies in either
        // case.
        if (AgentManager.loggingEnabled) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMax(maxProgress);
        progressDialog.setMessage(msg);

        // cancel action for the engine install progress dialog
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // "Yes" sets RESULT_CANCELED, finishes, then ends the whole process with
                // System.exit(0). "No" builds a new progress dialog, because the canceled one is
                // no longer showing.
                AlertDialog.Builder builder = new AlertDialog.Builder(AgentActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("알림")
                .setMessage("취소하시겠습니까?\n취소시 어플리케이션을 종료합니다.")
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        System.exit(0);
                    }
                }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // resume the progress dialog
                        showProgress("보안 엔진 로드 중입니다");
                    }
                }).show();
            }
        });

        progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "재시도", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restart order: drop the connection, kill the engine process, clear initialized
                // and reconnect, so loading starts over.
                AgentManager.stepLog += ",23";
                progressDialog.dismiss();
                AgentManager agentManager = AgentManager.getInstance();
                agentManager.disconnect();
                agentManager.killEngineProcess(AgentActivity.this);
                agentManager.initialized = false;
                agentManager.reconnect(AgentActivity.this);

                // display the engine loading progress dialog again
                showProgress("보안 엔진 로드 중입니다");
                // The click dismissed the old dialog, so showProgress built a new one. which is
                // BUTTON_POSITIVE, so this disables retry on the new dialog until message 0 or 2
                // enables it again.
                progressDialog.getButton(which).setEnabled(false);
            }
        });

        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "취소", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The button click has already dismissed the progress dialog. This confirmation
                // decides whether to stop connecting or to rebuild the progress dialog.
                AgentManager.stepLog += ",20";
                AlertDialog.Builder builder = new AlertDialog.Builder(AgentActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("보안 엔진 업데이트 중")
                .setMessage("취소하시겠습니까?\n")
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AgentManager.stepLog += ",21";

                        if(progressDialog != null)
                            progressDialog.dismiss();

                        // Stops the pending connection before reporting RESULT_CANCELED to the
                        // caller.
                        AgentManager.getInstance().cancelConnect();
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AgentManager.stepLog += ",22";

                        if(dialog != null)
                            dialog.dismiss();

                        // resume the progress dialog
                        showProgress("보안 엔진 로드 중입니다");
                    }
                }).show();
            }
        });

        // show the dialog
        try {
            // Back presses and outside touches cannot dismiss the dialog. Any exception from show,
            // such as when the window is already gone, is ignored.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
        }
    }



    /**
     * Created without a Looper on the thread that builds the activity, so the messages run on the
     * UI thread, where dialog calls are allowed.
     */
    final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0: // progress value
                int size = msg.arg1;
                // Updates apply only while the dialog is showing, so values sent during a
                // confirmation prompt are dropped.
                if (progressDialog != null && progressDialog.isShowing()) {
                    // A progress or maximum message re-enables retry after a retry click disabled
                    // it.
                    progressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).setEnabled(true);
                    progressDialog.setProgress(size);
                }
                break;
            case 1: // progress message
                String message = (String) msg.obj;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage(message);
                }
                break;
            case 2: // progress maximum
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).setEnabled(true);
                    // A zero maximum is ignored. For example, arg1 250 sets the maximum to 250,
                    // and a later progress of 125 shows the bar half full.
                    if (msg.arg1 != 0) {
                        maxProgress = msg.arg1;
                        progressDialog.setMax(maxProgress);
                    }
                }
                break;
            case 3: // completed
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Fills the bar before closing. The result and finish below run even when no
                    // dialog is showing.
                    progressDialog.setProgress(progressDialog.getMax());
                }
                AgentManager.stepLog += ",18";
                dismissProgress();
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 4: // canceled
            	// Loading was canceled, so the activity reports RESULT_CANCELED and closes.
            	setResult(Activity.RESULT_CANCELED);
                
            	AgentManager.stepLog += ",19";
                dismissProgress();
                finish();
                break;
            }
        }
    };
}
