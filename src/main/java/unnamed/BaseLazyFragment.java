package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment that defers its first load until the user can see it: in a ViewPager only the page
 * shown gets onFragmentFirstVisible, the neighbours kept alive offscreen do not. It is called
 * once per fragment instance, after the view exists.
 */
public class BaseLazyFragment extends Fragment {
    private boolean viewReady = false;
    private boolean firstVisibleDone = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        dispatchFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchFirstVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchFirstVisible();
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        super.onDestroyView();
    }

    private void dispatchFirstVisible() {
        if (!firstVisibleDone && viewReady && getUserVisibleHint() && !isHidden()) {
            firstVisibleDone = true;
            onFragmentFirstVisible();
        }
    }

    /**
     * Called the first time the fragment is visible to the user. Subclasses start their first
     * load here.
     */
    public void onFragmentFirstVisible() {
    }
}
