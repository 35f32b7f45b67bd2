/*
 * Gates entry to the territory screen behind a fixed user id and password check, followed by a
 * test connection to a database through the jTDS JDBC driver. onCreate skips the form when the
 * stored user id already matches. Otherwise the sign-in button runs callLoginMethod, which
 * validates the fields and starts the CheckLogin task. That task opens and closes a connection via
 * connectionClass and, on success, saves the credentials in UserDetails before moving on.
 * onDateExpired shows a trial-expired dialog and clears the saved login through delRecordsall.
 */
package com.garrovik.sharma20210201.survival;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Button login;
    EditText username, password;
    ProgressBar progressBar;
    /**
     * Assigned by CheckLogin on its background thread and closed there right after a successful
     * open, so it holds a live connection only briefly.
     */
    Connection con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_login);
            getSupportActionBar().hide();

            // Skip the login screen when the user is already stored
            String userid = new UserDetails(LoginActivity.this).getUserID();

            // finish() does not end onCreate, so the views below are still bound and the listener
            // set even when this branch runs. If getUserID returned null, this call would throw
            // and the catch would swallow it, leaving the button without a listener.
            if (userid.equalsIgnoreCase("egmobile"))
            {
                Intent intent1 = new Intent(LoginActivity.this, TerritoryActivity.class);
                startActivity(intent1);
                finish();
            }


            login = findViewById(R.id.btnSignIn);
            username = findViewById(R.id.etUserId);
            password = findViewById(R.id.etPass);

            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);

            login.setOnClickListener(this);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSignIn)
        {
            callLoginMethod(username.getText().toString(), password.getText().toString());
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty user id, empty password, then the
     * trimmed pair must equal the fixed literals before any network work starts. Old errors are
     * cleared first so a previous message does not linger.
     */
    private void callLoginMethod(String uname, String upass) {
        username.setError(null);
        password.setError(null);

        if (uname.trim().isEmpty())
        {
            username.requestFocus();
            username.setError("Please enter User Id");
        }
        else if (upass.trim().isEmpty())
        {
            password.requestFocus();
            password.setError("Please Enter Password");
        }
        else if (uname.trim().equals("egmobile") && upass.trim().equals("YOUR_PASSWORD"))
        {
            loginApiData();
        }
        else
        {
            Toast.makeText(this, "Please enter correct UserId/Password", Toast.LENGTH_SHORT).show();
        }
    }

    private void loginApiData() {
        new CheckLogin().execute("");
    }

    /**
     * permitAll lets the network calls run on whichever thread calls this. The URL is plain
     * concatenation, so server must already end where database is appended; e.g. server "S/" and
     * database "d" give "S/d;user=u;password=p;". Any failure, including a missing driver class,
     * is printed and yields null.
     */
    private Connection connectionClass(String user, String password, String database,
                                       String server) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        try {

            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // Driver is library which is used for connection.
            connection = DriverManager.getConnection(server + database + ";user=" + user + ";password=" + password + ";");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return connection;
    }

    /**
     * Success means only that a connection could be opened with the DbContract credentials; no
     * query checks the typed values. mes and isSuccess are written in doInBackground and read in
     * onPostExecute after the task ends.
     */
    private class CheckLogin extends AsyncTask<String, String, String>
    {
        String mes = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                con = connectionClass(DbContract.USER_NAME, DbContract.PASS, DbContract.DATABASE, DbContract.HOST);
                if (con == null)
                {
                    mes = "Check your Internet Access!";
                }
                else
                {
                    mes = "Login successful";
                    isSuccess= true;
                    // Closed at once because the connection only serves to prove the server is
                    // reachable.
                    con.close();
                }
            }
            catch (SQLException e)
            {
                isSuccess = false;
                mes = e.getMessage();
                e.printStackTrace();
            }

            return mes;
        }

        @Override
        protected void onPostExecute(String s)
        {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
            // Storing the user id here is what lets onCreate skip this screen on the next launch.
            if (isSuccess)
            {
                UserDetails userDetails = new UserDetails(LoginActivity.this);
                userDetails.setUserID("egmobile");
                userDetails.setPasse("YOUR_PASSWORD");

                Toast.makeText(LoginActivity.this, "Login Successfull", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(LoginActivity.this, TerritoryActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * Clears the stored login immediately and again when OK is pressed, hides the loginid view,
     * and on OK opens a web page and closes this activity.
     */
    protected void onDateExpired()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.alert);
        builder.setTitle("App Trial Expired");
        builder.setMessage("Contact Sample Mapping Co. at 0000000000");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        delRecordsall();
                        onPause();
                        Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                        startActivity(intent);
                        finish();
                    }
                }).show();
        delRecordsall();
        findViewById(R.id.loginid).setVisibility(View.GONE);
        finishActivity(1);

    }

    private void delRecordsall()
    {
        UserDetails userDetails = new UserDetails(this);
        userDetails.clearLogin();

    }
}
