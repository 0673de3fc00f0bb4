/*
 * Replaces Robolectric's setSelection on AbsSpinner with a call straight into the framework's own
 * method.
 */
package mcc.news.radio.radioslovakiama;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host gap: Robolectric's ShadowAbsSpinner tells the selection listener at once with no view,
 * where Android tells it after layout with the selected row. This leaves it to the framework.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerSelection extends ShadowAbsSpinner {
	@RealObject
	private AbsSpinner real;

	@Implementation
	@Override
	protected void setSelection(int position) {
		// @Direct reaches the framework body and skips this shadow. Calling real.setSelection here
		// would come back into this method.
		reflector(AbsSpinnerReflector.class, real).setSelection(position);
	}

	/**
	 * Robolectric binds this interface to AbsSpinner and maps its methods by name and parameter
	 * types.
	 */
	@ForType(AbsSpinner.class)
	interface AbsSpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
