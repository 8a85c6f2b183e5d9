// Stand-in for the QQ app's login page that wtlogin's quick login opens (closed SDK, another app):
// asks for the QQ account and hands it back as the activity result, as the quick-login result
// extras that LoginManager and WtloginHelper read.
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QuickLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("QQ");
        final EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("QQ");
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = input.getText().toString().trim();
                if (!account.isEmpty()) {
                    Intent data = new Intent();
                    data.putExtra("quicklogin_ret", 0);
                    data.putExtra("quicklogin_uin", account);
                    data.putExtra("quicklogin_buff", Ticket.randomBytes());
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }
}
