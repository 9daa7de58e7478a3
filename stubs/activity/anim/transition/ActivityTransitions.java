// Stand-in for the intent-animation helper library, which is not served here (see README).
package activity.anim.transition;

import android.app.Activity;

public class ActivityTransitions {

    // Animates leaving a screen; "right-to-left" is the only type the app uses
    public static void applyTransition(Activity activity, String type) {
        if ("right-to-left".equals(type)) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
