package au.com.welvavan.evie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.host.HostActivity;
import app.util.AppConfig;
import app.util.Config;

/** The launcher: loads the bundled project, points Config at its server and opens the host. */
public class Loader extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig config = AppConfig.reload(this);
        if (Config.baseUrl.isEmpty()) {
            Config.setServer(config.getServer());
        }
        startActivity(new Intent(this, HostActivity.class));
        finish();
    }
}
