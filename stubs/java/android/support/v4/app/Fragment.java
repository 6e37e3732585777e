/*
 * Stand-in for Fragment of the Android support library (android.support.v4.app; served only as an
 * AAR, see the README): the platform's android.app.Fragment, which already has every member the
 * app calls (getContext, getActivity, getArguments, requestPermissions,
 * onRequestPermissionsResult, setUserVisibleHint, getUserVisibleHint, ...). Such fragments are
 * added through the activity's getFragmentManager().
 */
package android.support.v4.app;

/**
 * Extends the platform Fragment here; the support library's Fragment does not.
 */
public class Fragment extends android.app.Fragment {
}
