/*
 * Screen that only inflates the activity_dictionary layout in onCreate and adds no behavior of its
 * own.
 */
package ir.dorrilor.bonyan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DictionaryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);

    }
}
