/*
 * Signs a paid account in. The login button checks that both fields are filled, then LoginTask
 * posts the credentials to validateuser.jsp off the main thread while a blocking "Please wait..."
 * dialog shows. On a valid answer the account data goes into the shared preferences through the
 * editor field, and the user lands on MainActivity or UserMessageActivity. An expired subscription
 * also opens UserMessageActivity, and any other refusal shows the service's info text as a toast.
 * The other two buttons open FreeLogin, or open MainActivity in a fresh task without logging in.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.Logger;
import jp.norsatra.iptvjapan.util.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The paid (account) login, with ways to the free login and to watching free.
 */
public class LoginActivity extends Activity {

    private static final String TAG = "LoginActivity";

    private EditText usernameView;
    private EditText passwordView;
    /**
     * Made once in onCreate and used later by LoginTask.onPostExecute, which replaces it with what
     * Util.buildUserData returns.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameView = (EditText) findViewById(R.id.usernameField);
        passwordView = (EditText) findViewById(R.id.passwordField);
        ImageView loginbuttonImageView = (ImageView) findViewById(R.id.login_Button);

        // AppTestSupport.prefs opens this same file by name, so the two names must stay equal.
        SharedPreferences prefs = getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", MODE_PRIVATE);
        editor = prefs.edit();

        loginbuttonImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are trimmed, so a field holding only spaces counts as empty: "  "
                // becomes "" and the toast shows instead of a request.
                String username = usernameView.getText().toString().trim();
                String password = passwordView.getText().toString().trim();

                if ("".equals(username) || "".equals(password)) {
                    Toast.makeText(LoginActivity.this, "Please enter both username and password", Toast.LENGTH_SHORT).show();
                    usernameView.requestFocus();
                } else {
                    // The full URL arrives in doInBackground as params[0]; each tap with both
                    // fields filled starts a new task.
                    new LoginTask(username, password).execute(Util.getBaseUrl() + "validateuser.jsp");
                }
            }
        });

        findViewById(R.id.free_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, FreeLogin.class));
            }
        });

        findViewById(R.id.watch_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInNewTask(new Intent(LoginActivity.this, MainActivity.class));
            }
        });
    }

    /**
     * NEW_TASK with CLEAR_TASK starts the target as the root of a fresh task, so Back from it does
     * not return to this login screen.
     */
    private void startInNewTask(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Runs in the order AsyncTask fixes: onPreExecute shows the dialog on the main thread,
     * doInBackground posts the form on a worker thread, and onPostExecute handles the answer back
     * on the main thread, where it may touch views, the editor and startActivity.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {

        private String username;
        private String password;
        private AlertDialog alertDialog;

        public LoginTask(String user, String pass) {
            username = user;
            password = pass;
        }

        @Override
        protected String doInBackground(String... params) {
            Logger.d(TAG, username);
            DownloadUtil dUtil = new DownloadUtil(params[0]);
            // The same username and password go under two pairs of names, uname/pswd and
            // user/pass, together with a fixed attempt of 0 and the platform ANDROID.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("uname", username));
            nameValuePairs.add(new BasicNameValuePair("pswd", password));
            nameValuePairs.add(new BasicNameValuePair("user", username));
            nameValuePairs.add(new BasicNameValuePair("pass", password));
            nameValuePairs.add(new BasicNameValuePair("attempt", "0"));
            nameValuePairs.add(new BasicNameValuePair("platform", "ANDROID"));
            return dUtil.postDataAndGetStringResponse(nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty answer skips all parsing: no screen opens and no message shows, and only
            // the dialog is dismissed below.
            if (!"".equals(result)) {
                try {
                    JSONObject root = new JSONObject(result);
                    Logger.d(TAG, root.toString());
                    // getBoolean throws JSONException when the key is absent, which lands in the
                    // catch below and leaves the user on this screen with nothing shown.
                    if (root.getBoolean("validate")) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Every getString here runs before any editor write, so an answer missing
                        // one of these six keys throws with nothing stored and nothing started.
                        map.put("USERNAME", root.getString("username"));
                        map.put("SUBSCRIBER_ID", root.getString("subscriber_id"));
                        map.put("DEVICE_KEY", root.getString("key"));
                        map.put("SESSION_KEY", root.getString("session_id"));
                        map.put("MULTI_LOGIN_CHECK_INTERVAL", root.getString("multiple_login_check"));
                        map.put("USER_INFO", root.getString("info"));
                        // The login status, type, time and typed password go in first, then
                        // Util.buildUserData adds the map's values and Util.saveUserData receives
                        // the editor; the returned editor is kept in the field for a later login.
                        editor.putInt("LOGIN_STATUS", Util.LOGIN_STATUS_LOGGEDIN);
                        editor.putInt("LOGIN_TYPE", Util.LOGIN_TYPE_ACCOUNT);
                        editor.putLong("USER_LOGIN_MILLIS", Calendar.getInstance().getTimeInMillis());
                        editor.putString("PASSWORD", password);
                        editor = Util.buildUserData(map, editor);
                        Util.saveUserData(editor);
                        // A user_status of 1 opens the main screen; any other number opens the
                        // message screen with the service's info text, in both cases after the
                        // login data was stored.
                        if (root.getInt("user_status") == 1) {
                            startInNewTask(new Intent(LoginActivity.this, MainActivity.class));
                        } else {
                            Intent intent = new Intent(LoginActivity.this, UserMessageActivity.class);
                            intent.putExtra(UserMessageActivity.MESSAGE_DATA, root.getString("info"));
                            startInNewTask(intent);
                        }
                    } else if (root.getBoolean("expired")) {
                        Intent intent = new Intent(LoginActivity.this, UserMessageActivity.class);
                        intent.putExtra(UserMessageActivity.MESSAGE_DATA, root.getString("info"));
                        intent.putExtra(UserMessageActivity.MESSAGE_REASON, UserMessageActivity.MESSAGE_SUBSCRIPTION_EXPIRED);
                        startInNewTask(intent);
                    } else {
                        Toast.makeText(LoginActivity.this, root.getString("info"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "JSONException " + e.getMessage());
                } catch (Exception e) {
                    Logger.e(TAG, "Exception " + e.getMessage());
                }
            }
            // Sits after the try, so the dialog shown in onPreExecute closes on every path,
            // including an empty answer and a caught exception.
            alertDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setMessage("Please wait...");
            // Not cancelable, so Back cannot close it and it stays until onPostExecute dismisses
            // it.
            builder.setCancelable(false);
            alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
