// Stand-in for uCrop's UCropFragmentCallback: the host of a UCropFragment hears of crop progress and result.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
