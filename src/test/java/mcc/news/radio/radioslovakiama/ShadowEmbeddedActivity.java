/*
 * A Robolectric shadow of Activity. Wherever a test's configuration installs it, getParent can
 * return the parent the framework attached.
 */
package mcc.news.radio.radioslovakiama;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host gap: Robolectric's ShadowActivity answers getParent() from a field of its own that only
 * tests set, so an activity embedded by an ActivityGroup never sees its group. This answers with
 * the parent that the framework attached.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		// A parent set through the shadow still takes precedence; only when it is null is mParent
		// read by reflection, which is also null for a top-level activity.
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
	}
}
