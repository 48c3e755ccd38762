package com.brivirix.gas.common.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment that loads its data once, when its view exists and it is shown: as the current page of
 * a ViewPager, or when its host adds or shows it directly.
 */
public abstract class LazyLoadFragment extends Fragment {
    private boolean isViewCreated;
    private boolean isLoaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        tryToLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryToLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryToLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    private void tryToLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint() && !isHidden()) {
            isLoaded = true;
            fetchData();
        }
    }

    /**
     * Loads the fragment's data; called once, the first time the fragment is shown.
     */
    public abstract void fetchData();
}
