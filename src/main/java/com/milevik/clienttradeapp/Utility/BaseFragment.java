/*
 * An empty Fragment subclass that adds no members or behavior.
 */
package com.milevik.clienttradeapp.Utility;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
