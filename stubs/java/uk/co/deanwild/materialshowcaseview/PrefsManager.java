// Stand-in for MaterialShowcaseView's PrefsManager: keeps, per showcase id, how far its sequence got in shared preferences.
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    public static final int SEQUENCE_NEVER_STARTED = 0;
    public static final int SEQUENCE_FINISHED = -1;

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS = "status_";

    private final SharedPreferences mPrefs;
    private final String mShowcaseId;

    public PrefsManager(Context context, String showcaseId) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mShowcaseId = showcaseId;
    }

    public boolean hasFired() {
        return getSequenceStatus() == SEQUENCE_FINISHED;
    }

    public void setFired() {
        setSequenceStatus(SEQUENCE_FINISHED);
    }

    public int getSequenceStatus() {
        return mPrefs.getInt(STATUS + mShowcaseId, SEQUENCE_NEVER_STARTED);
    }

    public void setSequenceStatus(int status) {
        mPrefs.edit().putInt(STATUS + mShowcaseId, status).apply();
    }

    public void resetShowcase() {
        mPrefs.edit().remove(STATUS + mShowcaseId).apply();
    }
}
