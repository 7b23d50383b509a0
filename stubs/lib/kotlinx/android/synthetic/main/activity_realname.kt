// Stand-in for what the kotlin-android-extensions compiler plugin would generate for
// res/layout/activity_realname.xml: that plugin can't run in the Maven build. One property per
// view id RelnameActivity uses, each a findViewById on the activity.
package kotlinx.android.synthetic.main.activity_realname

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.nornevel.component_mine.R
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

val Activity.view: View get() = findViewById(R.id.view)
val Activity.img_self: ImageView get() = findViewById(R.id.img_self)
val Activity.img_z: ImageView get() = findViewById(R.id.img_z)
val Activity.img_f: ImageView get() = findViewById(R.id.img_f)
val Activity.qmui_self: QMUIRoundButton get() = findViewById(R.id.qmui_self)
val Activity.qmui_z: QMUIRoundButton get() = findViewById(R.id.qmui_z)
val Activity.qmui_f: QMUIRoundButton get() = findViewById(R.id.qmui_f)
val Activity.im_camera: ImageView get() = findViewById(R.id.im_camera)
val Activity.ed_name: EditText get() = findViewById(R.id.ed_name)
val Activity.ed_idcard: EditText get() = findViewById(R.id.ed_idcard)
val Activity.tv_buy: QMUIRoundButton get() = findViewById(R.id.tv_buy)
