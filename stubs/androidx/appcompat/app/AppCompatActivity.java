// Stand-in for androidx.appcompat.app.AppCompatActivity (AppCompat AAR): the framework Activity,
// whose members are all its subclasses here call.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Declares no AppCompat members, such as getSupportActionBar.
 */
public class AppCompatActivity extends Activity {
}
