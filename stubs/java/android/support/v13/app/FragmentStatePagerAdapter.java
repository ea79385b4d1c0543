// Stand-in for support-v13's android.support.v13.app.FragmentStatePagerAdapter: pages android.app.Fragment over support-v4's PagerAdapter.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;
	private SparseArray<Fragment.SavedState> mSavedState = new SparseArray<Fragment.SavedState>();
	private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
	private Fragment mCurrentPrimaryItem = null;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = mFragments.get(position);
		if (fragment != null) {
			return fragment;
		}
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		fragment = getItem(position);
		Fragment.SavedState fss = mSavedState.get(position);
		if (fss != null) {
			fragment.setInitialSavedState(fss);
		}
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		mFragments.put(position, fragment);
		mCurTransaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		mSavedState.put(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
		mFragments.remove(position);
		mCurTransaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		// Saved states go under "s" plus the position and fragments under "f" plus the position,
		// whereas the support library keeps all saved states as one array under "states". So
		// restoreState here reads only bundles this stub wrote, and it takes any key not starting
		// with "s" as a fragment.
		Bundle state = new Bundle();
		for (int i = 0; i < mSavedState.size(); i++) {
			state.putParcelable("s" + mSavedState.keyAt(i), mSavedState.valueAt(i));
		}
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment f = mFragments.valueAt(i);
			if (f != null && f.isAdded()) {
				mFragmentManager.putFragment(state, "f" + mFragments.keyAt(i), f);
			}
		}
		return state.isEmpty() ? null : state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state == null) {
			return;
		}
		Bundle bundle = (Bundle) state;
		bundle.setClassLoader(loader);
		mSavedState.clear();
		mFragments.clear();
		for (String key : bundle.keySet()) {
			int position = Integer.parseInt(key.substring(1));
			if (key.startsWith("s")) {
				mSavedState.put(position, (Fragment.SavedState) bundle.getParcelable(key));
			} else {
				Fragment f = mFragmentManager.getFragment(bundle, key);
				if (f != null) {
					f.setMenuVisibility(false);
					mFragments.put(position, f);
				}
			}
		}
	}
}
