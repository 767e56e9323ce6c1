// Stand-in for the 360 (Qihoo) SDK's ContainerActivity, the screen its login, pay and quit pages run in.
// Only the class is named (as an Intent target); the stand-in Matrix answers without starting it.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
