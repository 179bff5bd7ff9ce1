/*
 * Registers a free account. Fields are read from the form, and a TextWatcher keeps valid_email in
 * step with the email field. A tap on the register image requires every field to be filled, a
 * recorded valid email, and matching passwords, and then posts the data through FreeLoginFormTask.
 * The task shows a wait dialog and reports the server's message in a dialog. After a success, OK
 * returns to FreeLogin in a cleared task, and cancel goes back there the same way.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.Logger;
import jp.norsatra.iptvjapan.util.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeLoginFormActivity extends Activity {
    private static final String TAG = "FreeLoginFormActivity";

  private EditText firstnameView;
    private EditText lastnameView;
    private EditText emailView;
    private EditText passwordView;
    private EditText retypepasswordView;
    private ImageView registerImageView;
    private ImageView cancelImageView;
    /**
     * Set by the email watcher to the field's text when it matches the address pattern, and null
     * otherwise. It also stays null until the field has been edited at least once.
     */
    private String valid_email;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_login_form);


        firstnameView = (EditText) findViewById(R.id.firstName);
        lastnameView = (EditText) findViewById(R.id.lastName);
        emailView = (EditText) findViewById(R.id.Email);
        // Needs emailView to be assigned first, because it attaches the watcher to that view.
        initilizeUI();

        passwordView = (EditText) findViewById(R.id.Password);
        retypepasswordView = (EditText) findViewById(R.id.RetypePassword);
        registerImageView = (ImageView) findViewById(R.id.register_Button);
        cancelImageView = (ImageView) findViewById(R.id.cancel_Button);


        registerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstname = firstnameView.getText().toString().trim();
                String lastname = lastnameView.getText().toString().trim();
                String email = emailView.getText().toString().trim();
                String password = passwordView.getText().toString().trim();
                String retypepassword = retypepasswordView.getText().toString().trim();

                // Every field is trimmed before the check, so any field holding only spaces counts
                // as empty.
                if (firstname.length() > 0 && lastname.length() > 0 && email.length() > 0 && password.length() > 0 && retypepassword.length() > 0) {

                    // The watcher checks the untrimmed text, so an address with surrounding spaces
                    // is rejected here even though the version sent would be trimmed.
                    if (valid_email == null) {
                        Toast.makeText(getApplicationContext(), "Invalid Email Address", Toast.LENGTH_LONG).show();
                    } else if (password.equals(retypepassword)) {
                        // The query mark is left on the URL. The fields travel in the POST body
                        // built by the task.
                        new FreeLoginFormTask(firstname, lastname, email, password).execute(Util.getBaseUrl() + "v2/save_free_user.jsp?");
                    } else {
                        Toast.makeText(getApplicationContext(), "Password & Retype Password does not match.", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "All fields are required", Toast.LENGTH_LONG).show();
                }


            }

        });

        // Returns to the login screen in a fresh task, so Back does not reopen the form.
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FreeLoginFormActivity.this, FreeLogin.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }


    private void initilizeUI() {


        // Only afterTextChanged does any work, so the check runs again after every edit to the
        // email field.
        emailView.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                Is_Valid_Email(emailView);
            }

            // Stores the text only when it matches Android's EMAIL_ADDRESS pattern. Otherwise it
            // clears valid_email and shows an error on the field.
            public void Is_Valid_Email(EditText edt) {
                if (edt.getText().toString() == null) {
                    edt.setError("Invalid Email Address");
                    valid_email = null;
                } else if (isEmailValid(edt.getText().toString()) == false) {
                    edt.setError("Invalid Email Address");
                    valid_email = null;
                } else {
                    valid_email = edt.getText().toString();
                }
            }

            // Matches the whole text, so extra characters before or after an address make it
            // invalid.
            boolean isEmailValid(CharSequence email) {
                return Patterns.EMAIL_ADDRESS.matcher(email).matches();
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.free_login_form, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is handled here and does nothing. Other items fall through to the base
        // class.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds one set of form values for one registration request. It follows the same wait-dialog,
     * post and parse sequence as the login task.
     */
    private class FreeLoginFormTask extends AsyncTask<String, Void, String> {

        private String firstname;
        private String lastname;
        private String email;
        private String password;
        private AlertDialog alertDialog;

        public FreeLoginFormTask(String fname, String lname, String mail, String pass) {
            this.firstname = fname;
            this.lastname = lname;
            this.email = mail;
            this.password = pass;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(FreeLoginFormActivity.this);
            builder.setMessage("Please wait...");
            builder.setCancelable(false);
            alertDialog = builder.create();
            alertDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            DownloadUtil dUtil = new DownloadUtil(params[0]);
            Logger.d(TAG, params[0]);
            // The 2 is only the starting capacity. The list grows to hold all seven fields.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("first_name", firstname));
            nameValuePairs.add(new BasicNameValuePair("last_name", lastname));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            // Vendor, source and platform are fixed values that this form always sends.
            nameValuePairs.add(new BasicNameValuePair("vendor", "NORSATRA"));
            nameValuePairs.add(new BasicNameValuePair("source", "FORM"));
            nameValuePairs.add(new BasicNameValuePair("platform", "ANDROID"));
            return dUtil.postDataAndGetStringResponse(nameValuePairs);


        }

        @Override
        protected void onPostExecute(String result) {

            // An empty reply only closes the wait dialog. No message or toast is shown.
            if (!"".equals(result)) {

                try {

                    JSONObject root = new JSONObject(result);
                    Logger.d(TAG, root.toString());
                    // message is read before success, so a reply missing either key goes to the
                    // JSONException toast.
                    String message = root.getString("message");
                    boolean success = root.getBoolean("success");
                    Logger.d(TAG, "" + message);
                    Logger.d(TAG, "" + success);

                    // Both outcomes use the same custom_dialogue layout and show the server's
                    // message text.
                    if (success) {

                        final Dialog dialogue = new Dialog(FreeLoginFormActivity.this);
                        dialogue.setTitle("Success:");
                        dialogue.setCanceledOnTouchOutside(false);
                        dialogue.setContentView(R.layout.custom_dialogue);

                        TextView success_message = (TextView) dialogue.findViewById(R.id.success_msg);
                        success_message.setText(message);
                        Button okbtn = (Button) dialogue.findViewById(R.id.ok);
                        okbtn.setFocusable(true);

                        okbtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // On success, OK replaces the whole task with the login screen, so
                                // the form cannot be reached again with Back.
                                Intent intent = new Intent(getApplicationContext(), FreeLogin.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }
                        });
                        dialogue.show();
                    } else {

                        // On failure, the dialog only closes and the form keeps its input for
                        // another try.
                        final Dialog dialogue = new Dialog(FreeLoginFormActivity.this);
                        dialogue.setTitle("Failed:");
                        dialogue.setCanceledOnTouchOutside(false);
                        dialogue.setContentView(R.layout.custom_dialogue);
                        TextView error_message = (TextView) dialogue.findViewById(R.id.success_msg);
                        error_message.setText(message);
                        Button okbtn = (Button) dialogue.findViewById(R.id.ok);
                        okbtn.setFocusable(true);
                        dialogue.show();
                        okbtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialogue.dismiss();

                            }
                        });


                    }

                } catch (JSONException e) {
                    // Raised when the reply is not JSON or lacks message or success.
                    Logger.e(TAG, "JSONException " + e.getMessage());
                    Toast.makeText(getApplicationContext(), "Registration Failed", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    // Catches any other failure while building the dialogs and reports it with the
                    // same toast.
                    e.printStackTrace();
                    Logger.e(TAG, "Exception " + e.getMessage());
                    Toast.makeText(getApplicationContext(), "Registration Failed", Toast.LENGTH_LONG).show();
                }
            }
            // Runs whether the reply was parsed, empty or failed, so the wait dialog is always
            // closed.
            alertDialog.dismiss();

        }

    }

}
