// Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentation, not served): the app
// uses none of its fragment-stack calls, only the AppCompatActivity it is.
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
}
