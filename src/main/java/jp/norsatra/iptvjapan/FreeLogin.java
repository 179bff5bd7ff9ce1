/*
 * Handles sign-in for free accounts. A tap on the login image checks that both trimmed fields are
 * filled and then starts FreeLoginTask. The task shows a blocking wait dialog, posts the
 * credentials, and parses the JSON reply on the UI thread. A validated reply writes the session
 * data and the login state through the shared editor field into private preferences. The app then
 * opens MainActivity or UserMessageActivity depending on user_status. A rejected reply shows the
 * server's message in a dialog, and the sign-up text opens the registration form.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

public class FreeLogin extends Activity {

    private static final String TAG = "FreeLoginActivity";

    private EditText usernameView;
    private EditText passwordView;
    private ImageView loginbuttonImageView;
    private TextView freeSignUpText;
    /**
     * Editor for the shared preferences file. FreeLoginTask later writes the login data through
     * it.
     */
    private SharedPreferences.Editor editor;

    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_login);

        freeSignUpText = (TextView) findViewById(R.id.free_SignUp);
        usernameView = (EditText) findViewById(R.id.usernameField);
        passwordView = (EditText) findViewById(R.id.passwordField);
        loginbuttonImageView = (ImageView) findViewById(R.id.login_Button);

        // Uses the same preferences file name that AccountActivity reads USER_INFO from.
        SharedPreferences prefs = getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", MODE_PRIVATE);
        editor = prefs.edit();

        loginbuttonImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String username = usernameView.getText().toString().trim();
                String password = passwordView.getText().toString().trim();

                // Fields are trimmed first, so input made only of spaces also counts as empty and
                // stops the request.
                if ("".equals(username) || "".equals(password)) {
                    Toast.makeText(FreeLogin.this, "Please enter both username and password", Toast.LENGTH_SHORT).show();
                    usernameView.requestFocus();
                } else {

                    // The keyboard is hidden after the task is started. The request itself runs
                    // off the UI thread.
                    new FreeLoginTask(username, password).execute(Util.getBaseUrl() + "v2/validatefreeuser.jsp");
                    hideKeyboard();
                }


            }

        });


        // SignUp TextView button
        freeSignUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FreeLogin.this, FreeLoginFormActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.free_login, menu);
        return true;
    }

    /**
     * Holds the entered credentials for one request. onPreExecute, doInBackground and
     * onPostExecute run in that order, and the dialog created in the first is dismissed in the
     * last.
     */
    private class FreeLoginTask extends AsyncTask<String, Void, String> {
        private String username;
        private String password;
        private AlertDialog alertDialog;

        public FreeLoginTask(String user, String pass) {
            this.username = user;
            this.password = pass;
        }

        @Override
        protected String doInBackground(String... params) {

            Logger.d(TAG, username);
            DownloadUtil dUtil = new DownloadUtil(params[0]);
            Logger.d(TAG, params[0]);
            List<NameValuePair> nameValuePairs = new ArrayList<>(2);
            nameValuePairs.add(new BasicNameValuePair("user", username));
            nameValuePairs.add(new BasicNameValuePair("pass", password));
            // This screen always sends attempt "0" and platform "ANDROID" along with the
            // credentials.
            nameValuePairs.add(new BasicNameValuePair("attempt", "0"));
            nameValuePairs.add(new BasicNameValuePair("platform", "ANDROID"));
            // Returns the raw response body. onPostExecute treats an empty string as no reply.
            return dUtil.postDataAndGetStringResponse(nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {

            // An empty reply skips parsing and only closes the wait dialog, so nothing is shown to
            // the user.
            if (!"".equals(result)) {
                try {
                    JSONObject root = new JSONObject(result);
                    Logger.d(TAG, root.toString());
                    // Both branches need this key. If it is missing, a JSONException is thrown and
                    // the "Login Failed" toast is shown.
                    boolean validate = root.getBoolean("validate");
                    Logger.d(TAG, "" + validate);

                    if (validate) {

                        // Read before anything is stored. A missing field here, or any getString
                        // below, throws before the editor receives any login data.
                        int userStatus = root.getInt("user_status");
                        // Keys are the preference names that Util.buildUserData writes into the
                        // editor. USER_INFO is the value AccountActivity later reads back.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("USERNAME", root.getString("username"));
                        map.put("SUBSCRIBER_ID", root.getString("subscriber_id"));
                        map.put("DEVICE_KEY", root.getString("key"));
                        map.put("SESSION_KEY", root.getString("session_id"));
                        map.put("MULTI_LOGIN_CHECK_INTERVAL", root.getString("multiple_login_check"));
                        map.put("USER_INFO", root.getString("info"));

                        // Marks the user as signed in with a free account and stamps the login
                        // time in epoch milliseconds.
                        editor.putInt("LOGIN_STATUS", Util.LOGIN_STATUS_LOGGEDIN);
                        editor.putInt("LOGIN_TYPE", Util.LOGIN_TYPE_FREE);
                        editor.putLong("USER_LOGIN_MILLIS", Calendar.getInstance().getTimeInMillis());

                        // Keeps the entered user name and password as typed, after trimming, under
                        // USER_EMAIL and PASSWORD.
                        editor.putString("USER_EMAIL", username);
                        editor.putString("PASSWORD", password);

                        Logger.d(TAG + "username" + "email and password", username);

                        // buildUserData returns an editor, and that editor replaces the field
                        // before it is handed to saveUserData.
                        editor = Util.buildUserData(map, editor);
                        Util.saveUserData(editor);

                        // Only a user_status of 1 opens the main screen. Any other value shows the
                        // server's info text on the message screen.
                        if (userStatus == 1) {
                            Logger.d(TAG, "" + userStatus);
                            Intent intent = new Intent(FreeLogin.this, MainActivity.class);
                            // Clearing the task means Back from the next screen does not return to
                            // this login screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(FreeLogin.this, UserMessageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("MESSAGE_DATA", root.getString("info"));
                            startActivity(intent);
                        }

                    } else {
                        // On a rejected login, the server's info string becomes the dialog body.
                        String info = root.getString("info");
                        Logger.d(TAG + "this is the information", info);
                        // error
                        final Dialog dialogue = new Dialog(FreeLogin.this);
                        dialogue.setTitle("Login Failed:");
                        // Touching outside does not close the dialog, so the OK button is the
                        // intended way out.
                        dialogue.setCanceledOnTouchOutside(false);
                        dialogue.setContentView(R.layout.custom_dialogue);
                        TextView error_code_text = (TextView) dialogue.findViewById(R.id.success_msg);
                        error_code_text.setText(info);
                        dialogue.show();
//				         this button hides the custom dialogue window

                        Button reloginbtn = (Button) dialogue.findViewById(R.id.ok);
                        reloginbtn.setFocusable(true);
                        reloginbtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogue.dismiss();
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Covers missing or mistyped keys and a body that is not JSON.
                    Logger.e(TAG, "JSONException " + e.getMessage());
                    Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "Exception " + e.getMessage());
                    Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_LONG).show();
                }
            }
            // Runs on every path, including an empty reply and a caught exception, so the wait
            // dialog never stays on screen.
            alertDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(FreeLogin.this);
            builder.setMessage("Please wait...");
            builder.setCancelable(false);
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

}
