// Stand-in for appcompat-v7's AppCompatActivity: the platform Activity (no registry serves appcompat-v7).
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
