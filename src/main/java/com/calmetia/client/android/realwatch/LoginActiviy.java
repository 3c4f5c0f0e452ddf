/*
 * Collects credentials, sends a login task to ClientService and reacts to the reply. A click
 * disables the button, checks both fields are non-empty and queues a LoginInfoBean that carries
 * messageHandler. The service answers through that handler with a result code. On success,
 * remembered credentials are saved, phone info is reported and NewCameraPlayActiviy opens; each
 * listed error shows a dialog that re-enables the button. Activity-private preferences hold the
 * username, password and remember flag, which prefill the form on the next start.
 */
package com.calmetia.client.android.realwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.calmetia.client.android.bean.LoginInfoBean;
import com.calmetia.client.android.http.Constants;
import com.calmetia.client.android.service.ClientService;
import com.zentalix.zb.http.vo.ReportactiveuserReq;
import com.zentalix.zb.util.PhoneUtil;

public class LoginActiviy extends Activity {
    public static final String K_SUBMIT_PHONE_INFO = "K_SUBMIT_PHONE_INFO";
    private static final String TAG = LoginActiviy.class.getSimpleName();

    private EditText usernameEditor;
    private EditText passwordEditor;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private ProgressDialog progressDialog;
    private Handler messageHandler;
    private Button loginButton;
    private CheckBox saveFlagBox;
    private CheckBox testFlagBox;
    private SharedPreferences savedUserInfo;
    /**
     * Preference keys; values already saved are found only under these exact strings.
     */
    private String usernameKey = "username";
    private String passwordKey = "passowrd";
    private String saveFlagKey = "flag";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        iniWidget();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes the remember flag on every stop. Unchecking it turns off prefill on the next
        // start, while the stored username and password stay.
        savedUserInfo.edit().putBoolean(saveFlagKey, saveFlagBox.isChecked()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A successful login leaves the button disabled, so it is re-enabled when the user comes
        // back to this screen.
        loginButton.setEnabled(true);
    }

    /**
     * 弹出提示框，点击OK后重新启用登录按钮
     */
    private void showAlertDialog(int messageId) {
        // The shared builder is reused; each call replaces its message and OK button before
        // creating a new dialog.
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.OK,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        loginButton.setEnabled(true);
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    private void iniWidget() {

        // Services are started before any login task can be queued.
        ClientService.getInstance().startServices();
        builder = new AlertDialog.Builder(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(
                R.string.waitinglogin));
        progressDialog.setCancelable(false);
        loginButton = (Button) findViewById(R.id.loginButton_button);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once to block repeat submissions. It is enabled again through the OK
                // button of showAlertDialog, or in onResume.
                loginButton.setEnabled(false);
                String username = usernameEditor.getText().toString();
                String password = passwordEditor.getText().toString();

                // The username is checked before the password, so at most one prompt appears per
                // click.
                if (username == null || username.equals("")) {
                    showAlertDialog(R.string.login_username_insert);
                } else if (password == null || password.equals("")) {
                    showAlertDialog(R.string.login_pwd_insert);
                } else {
                    // The handler lets the service deliver its result on the UI thread; the
                    // progress dialog stays up until a reply arrives.
                    ClientService.getInstance().addTask(
                            new LoginInfoBean(messageHandler, username,
                                    password, getResources().getString(
                                            R.string.addressurl)));
                    progressDialog.show();
                }
            }

        });

        savedUserInfo = getPreferences(MODE_PRIVATE);
        saveFlagBox = (CheckBox) findViewById(R.id.saveFlag_box);
        testFlagBox = (CheckBox) findViewById(R.id.testFlag_box);
        usernameEditor = (EditText) findViewById(R.id.username_edit);
        passwordEditor = (EditText) findViewById(R.id.password_edit);
        // Prefills only when the remember flag was saved as true; append adds to any text already
        // in the fields.
        if (savedUserInfo.getBoolean(saveFlagKey, false)) {
            saveFlagBox.setChecked(true);
            usernameEditor.getText().append(
                    savedUserInfo.getString(usernameKey, ""));
            passwordEditor.getText().append(
                    savedUserInfo.getString(passwordKey, ""));
        }
        
        testFlagBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box fills both fields with a fixed value. Unchecking restores the
                // saved values if remember is checked, and otherwise clears the fields.
                if(testFlagBox.isChecked()){
                    usernameEditor.setText("10010");
                    passwordEditor.setText("10010");
                }else if(saveFlagBox.isChecked()){
                    usernameEditor.setText(savedUserInfo.getString(usernameKey, ""));
                    passwordEditor.setText(savedUserInfo.getString(passwordKey, ""));
                }else{
                    usernameEditor.setText("");
                    passwordEditor.setText("");
                }
                
                
            }
        });

        messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Dismissed for every reply; a code not listed below only dismisses it.
                progressDialog.dismiss();
                switch (msg.what) {
                case Constants.COMMAND_RESP_OK:

                    // Credentials are stored only after the server accepts them, and only if
                    // remember is checked.
                    if (saveFlagBox.isChecked()) {
                        SharedPreferences.Editor editor = savedUserInfo.edit();
                        editor.putString(usernameKey, usernameEditor.getText()
                                .toString());
                        editor.putString(passwordKey, passwordEditor.getText()
                                .toString());
                        editor.putBoolean(saveFlagKey, true);
                        editor.commit();
                    }
                    // Reports the account before opening the player.
                    submitPhoneInfo(usernameEditor.getText().toString());
                    Intent intent = new Intent();
                    intent.setClass(LoginActiviy.this,
                            NewCameraPlayActiviy.class);
                    startActivity(intent);
                    break;
                case Constants.COMMAND_RESP_ERROR_REQUEST:
                    showAlertDialog(R.string.login_error_request);
                    break;
                case Constants.COMMAND_RESP_SERVER_ERROR:
                    showAlertDialog(R.string.login_server_error);
                    break;
                case Constants.NETWORK_ERROR:
                    showAlertDialog(R.string.login_network_error);
                    break;
                case Constants.LOGIN_COMMAND_RESP_NO_USER:
                    showAlertDialog(R.string.login_no_user);
                    break;
                case Constants.LOGIN_COMMAND_RESP_PWD_ERROR:
                    showAlertDialog(R.string.login_pwd_error);
                    break;
                default:
                    break;
                }
            }
        };
    }

    private void submitPhoneInfo(String account) {
        // Fills a report object with the account and the phone's IMSI and number, then hands it
        // with the preferences to PhoneUtil.submitPhoneInfo.
        ReportactiveuserReq vo = new ReportactiveuserReq();
        vo.setUsername("YOUR_REPORT_USERNAME");
        vo.setPassword("YOUR_REPORT_PASSWORD");
        vo.setAccount(account);
        vo.setApplication("广东视频分享1.0");
        vo.setOs("ANDROID");
        vo.setImsi(PhoneUtil.getPhoneImsiWillNull(this));
        vo.setUsernumber(PhoneUtil.getPhoneNumber(this));
        vo.setIpaddress("");
        vo.setAccessUrl("http://203.0.113.10:8080/UserInfo/doAction");
        PhoneUtil.submitPhoneInfo(this, savedUserInfo, account, vo);
    }

}
