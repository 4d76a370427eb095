// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence: shows its steps one after another, once per id, and records progress in PrefsManager.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private final Activity mActivity;
    private final PrefsManager mPrefsManager;
    private final List<MaterialShowcaseView> mShowcaseQueue = new ArrayList<>();
    private ShowcaseConfig mConfig;
    private int mSequencePosition;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        mActivity = activity;
        mPrefsManager = new PrefsManager(activity, sequenceId);
    }

    public void setConfig(ShowcaseConfig config) {
        mConfig = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView showcaseView) {
        mShowcaseQueue.add(showcaseView);
        return this;
    }

    /**
     * Shows the steps not yet seen under this id, starting where an earlier run stopped.
     */
    public void start() {
        if (mPrefsManager.hasFired()) {
            return;
        }
        mSequencePosition = mPrefsManager.getSequenceStatus();
        showNextItem();
    }

    private void showNextItem() {
        if (mSequencePosition < mShowcaseQueue.size() && !mActivity.isFinishing()) {
            MaterialShowcaseView showcaseView = mShowcaseQueue.get(mSequencePosition);
            showcaseView.setSequence(this);
            // Only the navigation-bar setting of the config reaches each step; the library's
            // sequence applies the whole config, such as colours, delay and shape, to every step.
            if (mConfig != null) {
                showcaseView.setRenderOverNavigationBar(mConfig.getRenderOverNavigationBar());
            }
            showcaseView.show(mActivity);
        } else {
            mPrefsManager.setFired();
        }
    }

    void onItemDismissed() {
        mSequencePosition++;
        mPrefsManager.setSequenceStatus(mSequencePosition);
        showNextItem();
    }

    void onSkipped() {
        mPrefsManager.setFired();
    }
}
